/*
 * Fills a ListView with an order's status history, one list_status_history_row per Status_history
 * entry showing its date and status text. getView reuses recycled rows through a holder stored in
 * the row's tag. It colours the status text from the entry's getStatus_color() string and falls
 * back to #212121 when that value is null or Color.parseColor rejects it.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.models.order_history_details.Status_history;

import java.util.List;

/**
 * Adapter for list view of status history of an order
 */
public class StatusHistoryAdapter extends ArrayAdapter<Status_history> {

    private Context context;
    private LayoutInflater inflater;
    private List<Status_history> statuses;

    public StatusHistoryAdapter(Context context, int textViewResourceId, List<Status_history> statuses) {
        super(context, R.layout.list_status_history_row, statuses);

        this.context = context;
        this.statuses = statuses;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatusHistoryViewHolder viewHolder = null;
        // A new row is inflated only when none is offered for reuse. The holder kept in the tag
        // spares reused rows the findViewById lookups.
        if (convertView == null) {
            viewHolder = new StatusHistoryViewHolder();

            convertView = inflater.inflate(R.layout.list_status_history_row,
                    parent, false);

            viewHolder.dateText = (TextView) convertView
                    .findViewById(R.id.textBoxDate);
            viewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.textBoxStatus);
            viewHolder.listItemLayout = (LinearLayout) convertView
                    .findViewById(R.id.linearLayoutListItem);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StatusHistoryViewHolder) convertView.getTag();
        }

        viewHolder.dateText.setText(statuses.get(position).getHistory_date());
        viewHolder.statusText.setText(statuses.get(position).getOrder_status());
        statuses.get(position).getStatus_color();
        // The colour is set on every path, so a recycled row never keeps the previous entry's
        // colour. The trimmed value goes to parseColor, so " #FF0000 " becomes red and a known
        // name such as "red" also parses. "abc" throws IllegalArgumentException and falls back to
        // the default.
        if (statuses.get(position).getStatus_color() != null) {
            try {
                viewHolder.statusText.setTextColor(Color.parseColor(statuses.get(position).getStatus_color().trim()));
            } catch (Exception e) {
                viewHolder.statusText.setTextColor(Color.parseColor("#212121"));
            }
        } else {
            viewHolder.statusText.setTextColor(Color.parseColor("#212121"));
        }
        return convertView;
    }

    private class StatusHistoryViewHolder {
        TextView dateText, statusText;
        LinearLayout listItemLayout;
    }
}

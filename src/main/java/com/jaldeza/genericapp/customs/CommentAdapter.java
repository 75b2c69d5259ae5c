/*
 * Shows a list of Comments objects in a RecyclerView, one seller_comment_item row per entry.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, and these forward to createHolder
 * and bindHolder. Each holder looks up its views once and fills the three caption labels with
 * localized strings. bindHolder writes the per-comment values each time a row is shown or reused.
 * The adapter keeps the list object it was given, and that list's size is the item count.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.seller.Comments;

import java.util.List;

public final class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Read only by the holder's onClick, which does nothing while this is null.
     */
    CommentClickListener listener;
    private final Context context;
    /**
     * Used only by the view holder, which takes the application context from it to fetch the
     * caption strings.
     */
    private final Context appContext;
    List<Comments> comments;
    GlobalClass globalClass;

    public CommentAdapter(Context context, Context appContext, List<Comments> comments) {
        this.context = context;
        this.appContext = appContext;
        this.comments = comments;
        // The cast means the context passed in must be a GlobalClass instance, otherwise
        // construction throws ClassCastException.
        this.globalClass = (GlobalClass) context;
    }

    /**
     * Overwrites every value TextView on each bind, so a recycled row never keeps text from the
     * comment it showed before.
     */
    public void bindHolder(final CommentViewHolder holder, final int position) {
        final Comments comment = comments.get(position);

        holder.titleText.setText(comment.getTitle());
        holder.commentedByText.setText(comment.getCommented_by());
        // getRating() must be non-null. Ratings longer than three characters are cut to their
        // first three, so "4.666" shows as "4.6" while "4.5" is shown unchanged.
        if (comment.getRating().length() > 3)
            holder.ratingText.setText(comment.getRating().substring(0, 3));
        else
            holder.ratingText.setText(comment.getRating());
        holder.dateText.setText(comment.getComment_date());
        holder.commentText.setText(comment.getText());
    }

    public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.seller_comment_item, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface CommentClickListener {
        void onItemClick(View view, int position);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText, commentedByText, ratingText, dateText, commentText,
                commentTitleLabel, commentedByLabel, dateLabel;
        /**
         * Captions are set once here rather than in bindHolder because they do not depend on which
         * comment the row shows.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textViewCommentTextTitle);
            commentedByText = (TextView) itemView.findViewById(R.id.textViewCommentBy);
            ratingText = (TextView) itemView.findViewById(R.id.textViewCommenterRatingNumber);
            dateText = (TextView) itemView.findViewById(R.id.textViewCommentDate);
            commentText = (TextView) itemView.findViewById(R.id.textViewCommentText);
            commentTitleLabel = (TextView) itemView.findViewById(R.id.textViewCommentTitle);
            commentedByLabel = (TextView) itemView.findViewById(R.id.textViewCommentByTitle);
            dateLabel = (TextView) itemView.findViewById(R.id.textViewCommentDateTitle);
            commentTitleLabel.setText(CommonMethods.getLocalizedString(appContext.getApplicationContext(),
                    R.string.app_text_seller_comment));
            commentedByLabel.setText(CommonMethods.getLocalizedString(appContext.getApplicationContext(),
                    R.string.app_text_commented_by));
            dateLabel.setText(CommonMethods.getLocalizedString(appContext.getApplicationContext(),
                    R.string.app_text_posted_on));
        }

        @Override
        public void onClick(View v) {
            // Reports the whole row view, not the clicked view v, along with the position this
            // holder is bound to.
            if (listener != null)
                listener.onItemClick(itemView, getPosition());
        }
    }
}

/*
 * Feeds a BaseExpandableListAdapter from one Second_children node: each entry of its
 * Third_children array is a group, and that entry's Fourth_children array supplies the group's
 * children. Counts come straight from array lengths and the row views index the same arrays, so
 * the list view only asks for positions inside those counts. Group and child objects and ids are
 * not exposed, which matches hasStableIds returning false.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.models.home.Second_children;

/**
 * Nested expandable list view adapter for displaying categories which requires to navigate down to the bottom.
 * It is specifically designed to support the handling
 * of the child nodes of Second_children of individual categories which uses Third_children and Fourth_children
 * array structure.
 * @see Second_children
 */

public class SecondChildrenAdapter extends BaseExpandableListAdapter {
    /**
     * The hierarchical menu which consists of the root and all the sub level
     * categories.
     */
    private Second_children menu;

    /**
     * Context of the calling activity.
     * @see Context
     */
    private Context context;

    /**
     * Instantiates a new sub level second child adapter.
     *
     * @param context Context of the calling activity.
     * @param menu    The hierarchical menu which consists of the root and all the sub level categories.
     * @see Context
     */
    public SecondChildrenAdapter(Context context, Second_children menu) {
        // The menu is kept by reference and read again on every call, so its arrays must stay in
        // place while the list is shown.
        this.context = context;
        this.menu = menu;
    }

    /**
     * Not used; always returns null.
     *
     * @param groupPosition The position of the group for which the child object
     *                      should be returned.
     * @param childPosition The position of the child within the group for which
     *                      the child should be obtained.
     * @return Always null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Not used; always returns 0.
     *
     * @param groupPosition The position of the group that contains the child.
     * @param childPosition The position of the child (for which to get ID) within
     *                      the group.
     * @return Always 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Gets a view that displays the data for the specified child
     * position. Inflates the sub_level_menu_child layout and display the
     * data into the text view element of the layout.
     *
     * @param groupPosition The position of the group.
     * @param childPosition The position of the child within the group.
     * @param isLastChild   Whether the child is the last child within the group.
     * @param convertView   The recycled view to populate. If this is not null,
     *                      you should re-use this view.
     * @param parent        The parent that the view will eventually be attached to.
     * @return The view of the specified child.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        // A recycled view is reused as is and only its text is replaced, so it must come from this
        // same child layout for the lookup of sub_level_menu_child_tv to succeed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sub_level_menu_child, parent, false);
        }
        TextView childTextView = convertView.findViewById(R.id.sub_level_menu_child_tv);
        // Two array lookups pick the name: groupPosition selects the Third_children entry and
        // childPosition selects one of its Fourth_children; for example group 1, child 2 shows
        // getThird_children()[1].getFourth_children()[2].getName().
        childTextView.setText(menu.getThird_children()[groupPosition]
                .getFourth_children()[childPosition].getName());
        return convertView;
    }

    /**
     * Gets the number of children under the specified group.
     *
     * @param groupPosition The position of the group for which the children
     *                      count should be returned.
     * @return The number of Fourth_children of the group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // This length bounds the childPosition values passed to getChildView for the group; a
        // group whose Fourth_children array is empty shows as a header with nothing under it.
        return menu.getThird_children()[groupPosition]
                .getFourth_children().length;
    }

    /**
     * Not used; always returns null.
     *
     * @param groupPosition The position of the group.
     * @return Always null.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * Gets the number of groups.
     *
     * @return The number of groups.
     */
    @Override
    public int getGroupCount() {
        // One group per Third_children entry; an empty array gives an empty list.
        return menu.getThird_children().length;
    }

    /**
     * Not used; always returns 0.
     *
     * @param groupPosition The position of the group for which to get the ID.
     * @return Always 0.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Gets the view for the group at the specified position.
     * Inflates the sub_level_menu_group_header layout and display the data
     * into the text view element of the layout.
     *
     * @param groupPosition The position of the group.
     * @param isExpanded    Whether the group is expanded.
     * @param convertView   The recycled view to populate. If this is not null,
     *                      you should re-use this view.
     * @param parent        The parent that the view will eventually be attached to.
     * @return The view for the group at the specified position
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Same reuse rule as the child rows: a recycled header keeps its layout and only its text
        // is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sub_level_menu_group_header, parent, false);
        }
        TextView groupTextView = convertView.findViewById(R.id.sub_level_menu_group_header_tv);
        // The header shows the Third_children entry's own name, the same entry whose
        // Fourth_children fill the rows below it.
        groupTextView.setText(menu.getThird_children()[groupPosition].getName());
        return convertView;
    }

    /**
     * Indicates whether the child and group IDs are stable across changes
     * to the underlying data.
     *
     * @return True if the IDs of child and group are stable across changes to the
     * underlying data.
     */
    @Override
    public boolean hasStableIds() {
        // getGroupId and getChildId return 0 for every position, so the ids cannot be stable and
        // false is returned.
        return false;
    }

    /**
     * Whether the child at the specified position is selectable.
     *
     * @return True if the child is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive selection and click events from the expandable
        // list view.
        return true;
    }
}

/*
 * A GridView that, after setExpanded(true), measures itself tall enough to show all of its rows,
 * so it can sit inside a scrolling parent without scrolling on its own.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {
    boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getExpanded() {
        return this.expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getExpanded()) {
            // Integer.MIN_VALUE is the bit pattern of MeasureSpec.AT_MOST, and MEASURED_SIZE_MASK
            // is the largest size a spec can carry, so the grid may grow to its full content
            // height.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, Integer.MIN_VALUE));
            ViewGroup.LayoutParams params = getLayoutParams();
            // Storing the measured height in the layout params keeps later layout passes at that
            // full height.
            params.height = getMeasuredHeight();
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

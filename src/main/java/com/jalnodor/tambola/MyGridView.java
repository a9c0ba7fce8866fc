/*
 * The grid of one ticket in a row of the ticket list. A GridView inside a ListView row is measured
 * to a single row of cells; this one measures to its full height, so all the rows of the ticket
 * show.
 */
package com.jalnodor.tambola;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec holds, as an upper bound, lets the grid take the height of
        // all its rows.
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}

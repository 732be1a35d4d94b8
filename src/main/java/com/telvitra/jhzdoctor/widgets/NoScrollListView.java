/*
 * A ListView that measures at the full height of all its rows.
 */
package com.telvitra.jhzdoctor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 以最大高度测量，使列表完整展开
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an AT_MOST spec, ListView sums its rows' heights up to the bound. This very large
        // bound therefore makes it report the whole list height, whatever the parent offered.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}

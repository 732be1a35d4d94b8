/*
 * A ScrollView whose intercept step never claims touch events, so its children receive them.
 */
package com.telvitra.jhzdoctor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //忽略父类拦截处理时抛出的异常
        try {
            // super still sees each event, but its result is ignored and any exception it throws
            // is swallowed.
            super.onInterceptTouchEvent(ev);
        } catch (Exception e) {

        }
        return false;//不拦截子控件的触碰事件
    }

}

/*
 * Builds a vertically flipping ticker. initBasicView inflates a layout holding a ViewFlipper, sets
 * its in and out animations and starts flipping at construction. initMarqueeTextView replaces the
 * flipper's children with one inflated notice per string, and a tap on a notice reports its array
 * index to the listener. setMilliseconds sets the flip interval, and releaseResources stops
 * flipping and drops the views.
 */
package com.telvitra.jhzdoctor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telvitra.jhzdoctor.R;

/**
 * 跑马灯组件
 */
public class MarqueeTextView extends LinearLayout {


    private Context mContext;
    private ViewFlipper viewFlipper;
    private View marqueeTextView;
    private String[] textArrays;
    private MarqueeTextViewClickListener marqueeTextViewClickListener;
    /**
     * This is a stored copy; the flipper uses the interval passed to it in setMilliseconds.
     */
    private int milliseconds;

    public void setMarqueeTextViewClickListener(MarqueeTextViewClickListener marqueeTextViewClickListener) {
        this.marqueeTextViewClickListener = marqueeTextViewClickListener;
    }

    public MarqueeTextView(Context context) {
        super(context);
        this.mContext = context;
        initBasicView();

    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initBasicView();
    }

    /**
     * 显示跑马灯
     */
    public void initBasicView() {
        // Inflated without a parent, so the root's layout params are ignored; MATCH_PARENT width
        // and WRAP_CONTENT height are supplied on addView instead.
        marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(marqueeTextView, params);
        viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top));
        viewFlipper.startFlipping();
    }


    /**
     * 填充跑马灯数据
     */
    public void initMarqueeTextView(String[] textArrays) {
        // An empty array returns early, so the previously shown items stay.
        if (textArrays.length == 0) {
            return;
        }
        viewFlipper.removeAllViews();
        for (int i = 0; i < textArrays.length; i++) {
            View noticeView = LayoutInflater.from(mContext).inflate(R.layout.item_marquee_notice, null);
            TextView textView = (TextView) noticeView.findViewById(R.id.marqueetextview);
            textView.setText(textArrays[i]);
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (marqueeTextViewClickListener != null) {
                        marqueeTextViewClickListener.onClick(view, position);
                    }
                }
            });
            viewFlipper.addView(noticeView);
        }
    }

    /**
     * 释放资源回收内存
     */
    public void releaseResources() {
        // viewFlipper is nulled only when marqueeTextView is non-null, and afterwards both stay
        // null.
        if (marqueeTextView != null) {
            if (viewFlipper != null) {
                viewFlipper.stopFlipping();
                viewFlipper.removeAllViews();
                viewFlipper = null;
            }
            marqueeTextView = null;
        }
    }

    /**
     * 为每个跑马灯选项卡设置监听器
     */
    public interface MarqueeTextViewClickListener {
        /**
         * position is the index of the tapped string in the array passed to initMarqueeTextView.
         */
        public void onClick(View view, int position);

    }

    public void setTextArrays(String[] textArrays) {
        this.textArrays = textArrays;
        initMarqueeTextView(this.textArrays);
    }

    public void setMilliseconds(int milliseconds) {
        this.milliseconds = milliseconds;
        viewFlipper.setFlipInterval(milliseconds); //设置跑马灯循环间隔
    }


}

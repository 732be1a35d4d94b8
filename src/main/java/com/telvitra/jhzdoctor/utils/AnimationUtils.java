/*
 * Slides a view up from one full view height below its place over 400 ms, then keeps it at the end
 * position.
 */
package com.telvitra.jhzdoctor.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class AnimationUtils {

    /**
     * 从底部滑入
     */
    public static void slideToUp(View view) {
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(400);
        // fillAfter keeps the final transform after the animation ends, and fillEnabled makes that
        // fill setting take effect.
        slide.setFillEnabled(true);
        slide.setFillAfter(true);
        view.startAnimation(slide);
    }
}

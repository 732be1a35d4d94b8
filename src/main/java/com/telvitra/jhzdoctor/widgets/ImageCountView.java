/*
 * Shows a horizontal row of dot images. setCountNum rebuilds one ImageView per item, all
 * unselected. setSelectOrder then shows the selected image at one index and the unselected image
 * everywhere else.
 */
package com.telvitra.jhzdoctor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvitra.jhzdoctor.R;

public class ImageCountView extends LinearLayout {

    private ImageView[] images;
    private int round_select = R.mipmap.round_select;
    private int round_unselected = R.mipmap.round_unselect;

    /**
     * Only affects dots created or updated afterwards; existing dots keep their image until
     * setCountNum or setSelectOrder runs.
     */
    public void setImageResource(int select, int unselect) {
        this.round_select = select;
        this.round_unselected = unselect;
    }

    public ImageCountView(Context context) {
        this(context, null);
    }

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setCountNum(int count) {
        // Removes only the dots this view added, so other children stay.
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                removeView(images[i]);
            }
        }
        images = new ImageView[count];
        for (int i = 0; i < count; i++) {
            images[i] = new ImageView(getContext());
            images[i].setImageResource(round_unselected);
            // Padding is in raw pixels, 12 on each side.
            images[i].setPadding(12, 0, 12, 0);
            addView(images[i]);
        }
    }

    public void setSelectOrder(int order) {
        // images is assigned only by setCountNum, so that must run first. An order at or past the
        // count leaves every dot unchanged.
        if(order >= images.length) {
            return;
        }
        int i = 0;
        for (ImageView dot : images) {
            if (i == order) {
                dot.setImageResource(round_select);
            } else {
                dot.setImageResource(round_unselected);
            }
            i++;
        }
    }

}

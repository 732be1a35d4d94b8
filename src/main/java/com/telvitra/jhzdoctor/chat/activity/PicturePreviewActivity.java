/*
 * Shows one image, whose URL comes from the imageUrl extra, in a zoomable view, and closes the
 * page on a single tap.
 */
package com.telvitra.jhzdoctor.chat.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.widgets.TouchImageView;

/**
 * 聊天图片全屏预览，单击或返回关闭
 */
public class PicturePreviewActivity extends BaseMvpActivity {

    private GestureDetector gestureDetector;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void initView() {
        TouchImageView ivPreview = (TouchImageView) findViewById(R.id.iv_preview);
        GlideUtils.showPic(mContext, getIntent().getStringExtra("imageUrl"), ivPreview);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // TouchImageView 自己消费触摸事件，单击在这里识别
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once a double tap has been ruled out, so a
                // double tap does not close the page.
                finish();
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the detector first and then on as usual, so the image view still
        // gets its drags and pinches. This needs initListener to have set gestureDetector before
        // the first touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }
}

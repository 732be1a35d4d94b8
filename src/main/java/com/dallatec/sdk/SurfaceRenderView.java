package com.dallatec.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.dallatec.graphics.BaseSurfaceView;
import com.dallatec.sdk.view.RenderCallback;

/**
 * A render-thread surface view that tells its RenderCallback methods what happens: the surface's
 * creation (onStartRender), change (onResetRender) and destruction (onStopRender), the window
 * hidden or shown again (onPauseRender, onResumeRender), and each frame (onDrawFrame).
 * headerHeight is the height of a title band above the content; viewHeight is the subclass's.
 */
public abstract class SurfaceRenderView extends BaseSurfaceView implements RenderCallback {
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int viewHeight;
    protected int headerHeight;

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFPS(int fps) {
        frameRate = fps;
    }

    @Override
    public final void drawFrame(Canvas canvas) {
        onDrawFrame(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onStartRender();
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        onResetRender();
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        onStopRender();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            onResumeRender();
        } else {
            onPauseRender();
        }
    }
}

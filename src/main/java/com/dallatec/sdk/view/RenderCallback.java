package com.dallatec.sdk.view;

import android.graphics.Canvas;

/** What a render view tells its drawing: see com.dallatec.sdk.SurfaceRenderView. */
public interface RenderCallback {
    void onStartRender();

    void onStopRender();

    void onPauseRender();

    void onResumeRender();

    void onResetRender();

    void onDrawFrame(Canvas canvas);
}

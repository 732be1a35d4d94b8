/*
 * Turns gestures on the browser view into queued work: scrolls add to the owner's pending deltas
 * and flings start its fling helper, both under the owner's dataLock, and the owner's drawFrame
 * applies them later. Taps on the mark bar start a thread that jumps to the previous or next mark.
 */
package com.dallatec.browser.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener implements GestureDetector.OnGestureListener {
    final EcgBrowserView owner;

    GestureListener(EcgBrowserView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (owner.dataLock) {
            // Only the horizontal velocity is used, so flings scroll along the time axis alone.
            owner.flingHelper.fling(velocityX);
            return false;
        }
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A scroll that starts with one pointer but gains a second is consumed without moving;
        // deltas add up until a frame applies them, so scrolls of 12 and 8 px queue 20.
        if (e1.getPointerCount() <= 1) {
            if (e2.getPointerCount() > 1) {
                return true;
            }
            synchronized (owner.dataLock) {
                owner.pendingScrollX = (int) (owner.pendingScrollX + distanceX);
                owner.pendingScrollY = (int) (owner.pendingScrollY + distanceY);
                return true;
            }
        }
        // 不处理多点触摸.
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (owner.markNavigator != null) {
            // hitTest 1 means previous and 2 next; nothing happens while the toaster is not ready,
            // and each jump reads on its own thread.
            int whichSide = owner.markNavigator.hitTest(e);
            switch (whichSide) {
                case 1:
                    if (!owner.toaster.isReady()) return false;
                    owner.toaster.show("跳转到上一个标记");
                    new Thread(new PreviousMarkTask(owner), "read previous mark ").start();
                    return false;
                case 2:
                    if (!owner.toaster.isReady()) return false;
                    owner.toaster.show("跳转到下一个标记");
                    new Thread(new NextMarkTask(owner), "read next mark ").start();
                    return false;
                default:
                    break;
            }
            return false;
        }
        return false;
    }
}

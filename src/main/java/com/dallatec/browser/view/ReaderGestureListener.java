/*
 * Turns touch gestures on an EcgBrowserView into pending scroll offsets, horizontal flings and
 * mark navigation. Scroll and fling updates run under the view's dataLock, so they are serialized
 * with any other code that holds that lock. Taps that markNavigator places in one of two zones
 * show a toast and start a background thread that reads the previous or next mark.
 */
package com.dallatec.browser.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ReaderGestureListener implements GestureDetector.OnGestureListener
{
	/**
	 * Source of the lock, scroll fields, fling helper, toaster and mark navigator that the
	 * callbacks use.
	 */
	final EcgBrowserView reader;

	ReaderGestureListener(EcgBrowserView view)
	{
		this.reader = view;
	}

	public final boolean onDown(MotionEvent motionEvent)
	{
		return false;
	}

	public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY)
	{
		synchronized (this.reader.dataLock)
		{
			// Only the horizontal velocity is passed on, so vertical flings have no effect here.
			this.reader.flingHelper.fling(velocityX);
			return false;
		}
	}

	public final void onLongPress(MotionEvent motionEvent)
	{
	}

	public final boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent, float distanceX, float distanceY)
	{
		// Multi-touch gestures do not scroll the page
		if (startEvent.getPointerCount() > 1)
			return true;

		if (moveEvent.getPointerCount() > 1)
			return true;
		synchronized (this.reader.dataLock)
		{
			// Distances add to the pending totals rather than replace them, and each cast
			// truncates, e.g. a pending value of 10 plus 3.7 becomes 13, dropping the 0.7.
			this.reader.pendingScrollX = (int)(this.reader.pendingScrollX + distanceX);
			this.reader.pendingScrollY = (int)(this.reader.pendingScrollY + distanceY);
			return true;
		}
	}

	public final void onShowPress(MotionEvent motionEvent)
	{
	}

	public final boolean onSingleTapUp(MotionEvent motionEvent)
	{
		EcgBrowserView view = this.reader;
		if (view.markNavigator != null)
		{
			Thread thread;
			// Zone 1 jumps to the previous mark, zone 2 to the next one
			switch (view.markNavigator.hitTest(motionEvent))
			{
			case 1:
				// Taps in either zone do nothing while the toaster is not ready.
				if (view.toaster.isReady())
				{
					view.toaster.show("\u8df3\u8f6c\u5230\u4e0a\u4e00\u4e2a\u6807\u8bb0");
					thread = new Thread(new PreviousMarkTask(view), "read previous mark ");
					break;
				}
				return false;
			case 2:
				if (view.toaster.isReady())
				{
					view.toaster.show("\u8df3\u8f6c\u5230\u4e0b\u4e00\u4e2a\u6807\u8bb0");
					thread = new Thread(new NextMarkTask(view), "read next mark ");
					break;
				}
				return false;
			default:
				return false;
			}
			// Reading the mark runs off the touch-handling thread, so the tap callback returns
			// without waiting for it.
			thread.start();
		}
		// Every path reports the tap as unhandled.
		return false;
	}
}

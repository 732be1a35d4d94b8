package com.dallatec.browser.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ReaderGestureListener implements GestureDetector.OnGestureListener
{
	final PageView reader;

	ReaderGestureListener(PageView pageView)
	{
		this.reader = pageView;
	}

	public final boolean onDown(MotionEvent motionEvent)
	{
		return false;
	}

	public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY)
	{
		// The fling and scroll offsets share the reader's lock with its other users.
		synchronized (this.reader.lock)
		{
			this.reader.flinger.fling(velocityX);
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
		synchronized (this.reader.lock)
		{
			PageView pageForX = this.reader;
			// The sum is truncated toward zero on each event, so fractional distances are dropped,
			// e.g. 10 + 0.7 gives 10.
			pageForX.scrollX = (int)(pageForX.scrollX + distanceX);
			PageView pageForY = this.reader;
			pageForY.scrollY = (int)(pageForY.scrollY + distanceY);
			return true;
		}
	}

	public final void onShowPress(MotionEvent motionEvent)
	{
	}

	public final boolean onSingleTapUp(MotionEvent motionEvent)
	{
		PageView view = this.reader;
		if (view.tapZones != null)
		{
			Thread thread;
			// Zone 1 jumps to the previous mark, zone 2 to the next one
			switch (view.tapZones.zoneAt(motionEvent))
			{
			case 1:
				// Taps in either zone do nothing while the announcer is disabled.
				if (view.announcer.isEnabled())
				{
					view.announcer.announce("\u8df3\u8f6c\u5230\u4e0a\u4e00\u4e2a\u6807\u8bb0");
					thread = new Thread(view.readPreviousMarkTask, "read previous mark ");
					break;
				}
				return false;
			case 2:
				if (view.announcer.isEnabled())
				{
					view.announcer.announce("\u8df3\u8f6c\u5230\u4e0b\u4e00\u4e2a\u6807\u8bb0");
					thread = new Thread(new ReadNextMarkTask(view), "read next mark ");
					break;
				}
				return false;
			default:
				return false;
			}
			// Every path that leaves the switch without returning has assigned thread, so it is
			// always set here; each accepted tap starts a new thread.
			thread.start();
		}
		return false;
	}
}

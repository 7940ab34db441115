/*
 * Lays each child out one page wide, side by side, and shows a page by scrolling the whole view to
 * that page's offset. curScreen is the page shown and is used both by layout and by every snap.
 * Once onInterceptTouchEvent takes a drag from the children, onTouchEvent scrolls with the finger.
 * On lift, snapToScreen starts a 300 ms Scroller run, and computeScroll plays it out frame by
 * frame.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one page as wide as this view. A swipe of a quarter of the
 * width moves one page and tells the listener the new page's 0-based index; setToScreen shows a
 * page directly, without telling the listener.
 */
public class SlidableLayout extends ViewGroup {

	private Scroller scroller;
	private int touchSlop;
	private int curScreen;
	private float downX;
	private float lastX;
	private SlidableLayoutListener listener;

	public SlidableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(SlidableLayoutListener listener) {
		this.listener = listener;
	}

	public void setToScreen(int screen) {
		curScreen = screen;
		// Before the first layout getWidth() is 0, so this scrolls to 0; onLayout scrolls to
		// curScreen again once the width is known.
		scrollTo(screen * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(curScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = event.getX();
		}
		// Only a horizontal move beyond the touch slop since the down takes the gesture, so taps
		// and small moves still reach the children.
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int screen = curScreen;
			// On a 480-pixel view, a lift more than 120 pixels left of the down moves one page on;
			// the result is then clamped to 0..childCount-1.
			if (downX - event.getX() > getWidth() / 4) {
				screen++;
			} else if (event.getX() - downX > getWidth() / 4) {
				screen--;
			}
			snapToScreen(Math.max(0, Math.min(screen, getChildCount() - 1)));
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		scroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0, 300);
		invalidate();
		// The listener hears only real page changes; a swipe past the last page snaps back without
		// a call.
		if (screen != curScreen) {
			curScreen = screen;
			if (listener != null) {
				listener.onSlided(this, screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}

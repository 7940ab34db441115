package cn.net.fendario.xrbridge.mini.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;

/**
 * Pull-to-refresh container around a ListView (its child in the layout): pulling the list down
 * from its top past the header's height and letting go calls the listener's onRefresh on the main
 * thread; the header then says it is refreshing until finishRefreshing.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private TextView header;
	private int headerHeight;
	private ListView listView;
	private PullToRefreshListener listener;
	private float downY = -1;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = SysUtil.dip2px(context, 50);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.pull_to_refresh);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// A negative top margin equal to its own height hides the header above the list; margin 0
		// shows it in full.
		setHeaderMargin(-headerHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list must be the first child in the layout; the header added in the constructor
		// already holds index 0.
		listView = (ListView) getChildAt(1);
		listView.setOnTouchListener(this);
	}

	/**
	 * The id the screens pass is not needed: this view keeps nothing per list.
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
	}

	public void finishRefreshing() {
		refreshing = false;
		header.setText(R.string.pull_to_refresh);
		setHeaderMargin(-headerHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// At the top means the first item is visible and not scrolled above the list; an empty
		// list also counts as at the top.
		boolean atTop = listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
		if (refreshing || !atTop) {
			// Clearing the start point makes a pull that begins after scrolling back to the top
			// measure from its first move there.
			downY = -1;
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// When the down event came while not at the top, the pull starts from this move.
			if (downY < 0) {
				downY = event.getRawY();
			}
			// Half the finger's travel: a 200 px pull moves the header down 100 px, which gives a
			// top margin of 100 minus headerHeight.
			int distance = (int) (event.getRawY() - downY) / 2;
			if (distance > 0) {
				setHeaderMargin(distance - headerHeight);
				header.setText(distance > headerHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// The margin is above 0 exactly when the last distance passed headerHeight, which is
			// when the text said release.
			if (((LayoutParams) header.getLayoutParams()).topMargin > 0) {
				refreshing = true;
				header.setText(R.string.refreshing);
				setHeaderMargin(0);
				// listener must be set before a pull. refreshing stays true until
				// finishRefreshing, and touches meanwhile go to the list.
				listener.onRefresh();
				return true;
			}
			setHeaderMargin(-headerHeight);
			break;
		default:
			// DOWN and other actions record the start point of a possible pull.
			downY = event.getRawY();
		}
		return false;
	}

	private void setHeaderMargin(int margin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		header.setLayoutParams(params);
	}
}

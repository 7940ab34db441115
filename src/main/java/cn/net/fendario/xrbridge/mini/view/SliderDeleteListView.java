/*
 * Lets a list row show a delete button after a leftward swipe. The list feeds all of its own
 * touches to a GestureDetector. Each touch down records the row under the finger and removes any
 * shown button. A fling that is mostly horizontal, more than limitX pixels and leftward adds a
 * freshly inflated button to that row's view, unless setShowDel turned this off or the row's
 * position is listed through setNots. Clicking the button removes it and passes the recorded
 * position to the OnDeleteListner. selectedItem, itemLayout and deleteBtn are shared by these
 * steps.
 */
package cn.net.fendario.xrbridge.mini.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

public class SliderDeleteListView extends ListView implements View.OnTouchListener {
	/**
	 * Adapter position from pointToPosition; it is INVALID_POSITION when the touch hits no row,
	 * and then getChildAt returns null and no button is added.
	 */
	private int selectedItem;
	private boolean isDeleteDown;
	private ViewGroup itemLayout;
	private View deleteBtn;
	private boolean isShowDel = true;
	/**
	 * Adapter positions that never get a delete button; null excludes none.
	 */
	private int[] nots;
	private OnDeleteListner onDeleteListner;
	/**
	 * Raw pixels, not dp.
	 */
	private static final int limitX = 50;

	public SliderDeleteListView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public SliderDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public SliderDeleteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// selectedItem is updated only while isDeleteDown is false.
			if (!isDeleteDown) {
				selectedItem = SliderDeleteListView.this.pointToPosition(
						(int) e.getX(), (int) e.getY());
			}
			SliderDeleteListView.this.removeDelBtn();
			// Returning false lets the ListView's own touch handling run, so scrolling and item
			// clicks keep working.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// 得到水平竖直偏移量
				float x = e2.getX() - e1.getX();
				float y = e2.getY() - e1.getY();
				// 水平方向比竖直方向偏移量大且滑动50个像素点以上时才显示删除按钮
				if (Math.abs(x) > Math.abs(y) && (x > limitX || x < -limitX)
						&& x < 0 && isShowDel && !inNots(selectedItem)) {
					// Returns true, so onTouch reports the event consumed and the ListView skips
					// its own handling of it.
					return SliderDeleteListView.this.addDelBtn();
				} else {
					return SliderDeleteListView.this.removeDelBtn();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};
	private GestureDetector gestureDetector = new GestureDetector(this.getContext(), gestureListener);

	public void setOnDeleteListner(OnDeleteListner onDeleteListner) {
		this.onDeleteListner = onDeleteListner;
	}

	/**
	 * Leaves the layout untouched when no row holds a button, and always returns false.
	 */
	public boolean removeDelBtn() {
		if (itemLayout != null) {
			itemLayout.removeView(deleteBtn);
		}
		isDeleteDown = false;
		return false;
	}

	/**
	 * The previous button is removed first, so at most one row shows one.
	 */
	private boolean addDelBtn() {
		if (itemLayout != null) {
			itemLayout.removeView(deleteBtn);
		}
		isDeleteDown = false;
		// 创建并添加删除按钮，设置删除按钮的事件处理
		deleteBtn = LayoutInflater.from(this.getContext()).inflate(R.layout.delete_btn, null);
		setDeleteBtnClick();
		// getChildAt indexes visible children only. For example, position 12 with first visible
		// position 10 gives child 2.
		itemLayout = (ViewGroup) this.getChildAt(selectedItem - this.getFirstVisiblePosition());
		int w = 55, h = 35;
		// The size is 55x35 dp converted by SysUtil.dip2px, while the 35 right margin stays in
		// pixels. The alignment rules take effect only when the row's root view is a
		// RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SysUtil.dip2px(this.getContext(), w), SysUtil.dip2px(this.getContext(), h));
		params.setMargins(0, 0, 35, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		if (itemLayout != null) {
			itemLayout.addView(deleteBtn, params);
		}
		Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.scal_btn_show);
		deleteBtn.startAnimation(animation);
		deleteBtn.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private void setDeleteBtnClick() {
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemLayout != null) {
					itemLayout.removeView(deleteBtn);
				}
				isDeleteDown = false;
				if (onDeleteListner != null) {
					onDeleteListner.onDelete(selectedItem);
				}
			}
		});
	}

	public void setNots(int[] nots) {
		this.nots = nots;
	}

	/**
	 * Linear scan; returns false when nots is null.
	 */
	private boolean inNots(int pos) {
		if (nots != null) {
			for (int i : nots) {
				if (pos == i) {
					return true;
				}
			}
		}
		return false;
	}

	public void setShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	public interface OnDeleteListner {
		void onDelete(int position);
	}
}

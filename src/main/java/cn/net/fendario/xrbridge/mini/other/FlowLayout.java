package cn.net.fendario.xrbridge.mini.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.net.fendario.xrbridge.mini.util.SysUtil;

/**
 * ViewGroup that lays its children left to right and starts a new row when the next child does
 * not fit; children are kept a small gap apart.
 */
public class FlowLayout extends ViewGroup {

	private int gap;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The same gap, 8dp in pixels, separates children within a row and rows from each other.
		gap = SysUtil.dip2px(context, 8);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The measure pass runs the same placement without laying out, so the measured height
		// matches what onLayout places.
		int height = layoutChildren(width, false);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(r - l, true);
	}

	/**
	 * Places the children in rows within width (only when place is set) and returns the height
	 * they take.
	 */
	private int layoutChildren(int width, boolean place) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x test keeps the first child of a row on that row even when it is wider than the
			// row, so no empty row is left above it.
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			if (place) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
		// The top of the last row plus its tallest child: rows 40 and 30 px tall with a 16 px gap
		// give 40 + 16 + 30, plus padding.
		return y + rowHeight + getPaddingBottom();
	}
}

/*
 * Draws the 26 letters in equal cells down its height and maps a touch's y to a cell the same way,
 * so each drawn letter answers for the band it sits in. The listener must be set before the first
 * touch.
 */
package cn.net.fendario.xrbridge.mini.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A–Z index strip beside a list: the letters share the height evenly. While a finger is on it,
 * the listener gets the letter under the finger; when the finger lifts it gets null.
 */
public class LetterListView extends View {

	public interface OnTouchingChangedListener {
		void onTouchingChanged(String letter);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingChangedListener listener;
	private Paint paint = new Paint();

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingChangedListener(OnTouchingChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		// The text is 80% of a cell, capped at 80% of the width: a height of 520 gives cells of 20
		// and size 16, unless the width is under 20.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 0.8 of the way down cell i; the CENTER alignment centres the
			// letter on x.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			listener.onTouchingChanged(null);
		} else {
			// With height 520, y = 250 gives 250*26/520 = 12.5, truncated to 12, which is "M". An
			// index outside 0..25 (y below the bottom, or more than a cell above the top) sends
			// nothing.
			int index = (int) (event.getY() * LETTERS.length / getHeight());
			if (index >= 0 && index < LETTERS.length) {
				listener.onTouchingChanged(LETTERS[index]);
			}
		}
		// Returning true keeps the gesture's later move and up events coming to this view.
		return true;
	}
}

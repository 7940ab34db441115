package cn.net.fendario.xrbridge.mini.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The exam result page's full-height grid; the same as NoScrollGridView.
 */
public class MyGridView extends NoScrollGridView {

	/**
	 * Adds nothing; full-height measuring lives in NoScrollGridView.
	 */
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

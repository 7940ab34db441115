package cn.net.fendario.xrbridge.mini.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the settings screens; a CompoundButton, so screens use setChecked and
 * setOnCheckedChangeListener.
 */
public class SwitchButton extends Switch {

	/**
	 * Behaves exactly like Switch; layouts inflate it through this constructor.
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Callback interface that passes a string together with an int position.
 */
package cn.net.fendario.xrbridge.mini.util;

public interface MyDialogSelectListener {
	public void refreshActivity(String s, int position);
}

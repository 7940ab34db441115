/*
 * Callback interface that passes a single string to its implementer.
 */
package cn.net.fendario.xrbridge.mini.util;

public interface MyDialogListener {
	public void refreshActivity(String s);
}

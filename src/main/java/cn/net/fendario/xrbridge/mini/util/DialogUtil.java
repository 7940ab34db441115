package cn.net.fendario.xrbridge.mini.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.net.fendario.xrbridge.mini.R;

/**
 * The app's common dialogs: loading, confirm, two-choice and item list. A dialog's answer goes
 * back through the listener with the tag the caller gave.
 */
public class DialogUtil {

	/**
	 * A loading dialog, not yet shown.
	 */
	public static Dialog createLoadingDialog(Context context) {
		// Only built here; callers show it through showDialog.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loading));
		return dialog;
	}

	public static void showDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.show();
		}
	}

	public static void dismissDialog(Dialog dialog) {
		// A null dialog or one already hidden is ignored, so this may be called more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Confirm dialog: OK calls listener.refreshActivity(tag); cancel calls nothing.
	 */
	public static void createDialog(Context context, String msg, final String tag, final MyDialogListener listener) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// listener must not be null; it is only called when OK is clicked.
						listener.refreshActivity(tag);
					}
				})
				.setNegativeButton(R.string.Cancel, null).show();
	}

	/**
	 * Two-button dialog: the left button calls listener.refreshActivity(leftTag), the right one
	 * refreshActivity(rightTag).
	 */
	public static void createDialog(Context context, String msg, String leftText, String rightText,
			final String leftTag, final String rightTag, final MyDialogListener listener) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.refreshActivity(leftTag);
					}
				})
				.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.refreshActivity(rightTag);
					}
				}).show();
	}

	/**
	 * List dialog: picking item i calls listener.refreshActivity(tag, i).
	 */
	public static void itemDialog(Context context, String[] items, final String tag, final MyDialogSelectListener listener) {
		new AlertDialog.Builder(context)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the 0-based index into items.
						listener.refreshActivity(tag, which);
					}
				}).show();
	}
}

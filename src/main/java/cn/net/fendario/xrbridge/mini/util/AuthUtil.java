/*
 * Shows a dialog with the auth error text that cannot be dismissed. Its single button sets the
 * "notpush" preference to true, brings MainTabActivity back to the top, and finishes the caller.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.MainTabActivity;
import cn.net.fendario.xrbridge.mini.R;

import com.caltario.file.SharedPreferencesUtil;

public class AuthUtil {
	public static void loginOut(final Context context) {
		try{
			// Since the dialog cannot be cancelled, the button is the only way out. The click
			// handler casts context to Activity, so callers must pass an Activity.
			new AlertDialog.Builder(context).setCancelable(false).setMessage(R.string.auth_error)
					.setNegativeButton(R.string.Ensure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferencesUtil.saveBoolean(context, "notpush", true);
							Intent intent = new Intent();
							intent.setClass(context, MainTabActivity.class);
							// CLEAR_TOP closes the activities above an existing MainTabActivity in
							// the task, so it returns to the front.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
							((Activity) context).finish();
						}
					}).show();
		}catch(Exception e){
			// A failure to build or show the dialog is only logged, and the user stays on the
			// current screen.
			Log.e("AuthUtil","",e);
		}
	}

}

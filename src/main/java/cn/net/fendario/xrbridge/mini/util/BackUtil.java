/*
 * Implements press-back-twice-to-exit. The first press records the time and shows a toast, and a
 * second press within 5000 ms clears "xrlogin" and "notpush" and finishes the activity.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;

import com.caltario.file.SharedPreferencesUtil;

public class BackUtil {
	/**
	 * This value is static, so every activity calling back shares one timer.
	 */
	private static long time = 0;//控制连续返回键退出
	private static final long TIME = 5000;

	public static void back(final Activity activity) {
			// For example, a press at 10000 ms sets time, and a press at 14000 gives 4000 < 5000,
			// so the activity exits. A press at 16000 gives 6000, which shows the toast again and
			// restarts the timer.
			if((System.currentTimeMillis() - time < TIME)){
				Log.e("BackUtil", "程序返回退出  ");
				SharedPreferencesUtil.saveBoolean(activity, "xrlogin", false);
				SharedPreferencesUtil.saveBoolean(activity, "notpush", false);
				activity.finish();
				// Resetting to 0 makes the next press count as a first press again.
				time = 0;
			}else{
				time = System.currentTimeMillis();
				Toast.makeText(activity, R.string.back_msg, Toast.LENGTH_SHORT).show();
			}
	}
}

/*
 * Starts fault recording on a new thread as soon as it is constructed, passing the activity and a
 * FaultTable built from it to FaultCollectUtil.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.Activity;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.database.FaultTable;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;

/**
 * 在后台线程中启动异常采集
 */
public class LaunchInit implements Runnable {
	private Activity activity;

	public LaunchInit(Activity act) {
		activity = act;
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		// Any startup exception is only logged, so the caller never sees a failure.
		try {
			FaultCollectUtil.infoRecordStart(activity, new FaultTable(activity));
		} catch (Exception e) {
			Log.e("util.LaunchInit.run()", "异常采集启动失败  ");
		}
	}

}

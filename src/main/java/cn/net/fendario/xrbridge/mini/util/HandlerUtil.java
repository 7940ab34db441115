package cn.net.fendario.xrbridge.mini.util;

import android.os.Handler;

/**
 * Stops a screen's Handler when the screen goes away.
 */
public class HandlerUtil {

	/**
	 * Drops every pending message and callback of the handler; a null handler is ignored.
	 */
	public static void stopHandler(Handler handler) {
		if (handler != null) {
			// A null token matches every callback and message on the handler.
			handler.removeCallbacksAndMessages(null);
		}
	}
}

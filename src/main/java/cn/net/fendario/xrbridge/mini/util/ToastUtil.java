package cn.net.fendario.xrbridge.mini.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts beyond SysUtil.showMsg: a long toast kept up for several lengths, and a toast that is
 * not repeated while the same text is still showing.
 */
public class ToastUtil {

	private static String lastMsg;
	private static long lastEnd;

	/**
	 * Shows msg as a long toast, once for each count from shown up to times; the system queues
	 * them, so the text stays up that many long-toast lengths.
	 */
	public static void invokeLongToast(Context context, String msg, int shown, int times) {
		// shown counts toasts already shown: shown 1 and times 3 give two more toasts; shown >=
		// times gives none.
		for (int i = shown; i < times; i++) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows msg for duration (Toast.LENGTH_SHORT or LENGTH_LONG) unless the same text is still
	 * showing from an earlier call.
	 */
	public static void preventRepeatToast(Context context, String msg, int duration) {
		long now = System.currentTimeMillis();
		// msg must not be null; different text always shows.
		if (msg.equals(lastMsg) && now < lastEnd) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
		lastMsg = msg;
		// 3500 and 2000 ms are taken as the long and short toast lengths; the same text within
		// that window is dropped.
		lastEnd = now + (duration == Toast.LENGTH_LONG ? 3500 : 2000);
	}
}

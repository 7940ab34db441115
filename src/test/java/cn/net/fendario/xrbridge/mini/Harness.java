package cn.net.fendario.xrbridge.mini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.caltario.file.SharedPreferencesUtil;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/**
 * The host's part that tests share: the game server's stand-in and the setting that points the
 * app at it, starting screens as the system would, hosting a tab's child, waiting for background
 * work, reading what a screen shows.
 */
public class Harness {
	private static GameServer server;

	/** The running stand-in (started once, with the shipped answers); the app is pointed at it. */
	public static GameServer server() throws Exception {
		if (server == null) {
			server = new GameServer(new File("stubs/server/answers"));
			System.setProperty("xrbridge.server", server.url());
		}
		return server;
	}

	/** The stand-in with no answers set and no requests kept, and no engine calls recorded. */
	public static GameServer fresh() throws Exception {
		server().reset();
		MyjniHelper.calls.clear();
		return server();
	}

	/** The main tab screen of a logged-in user, showing tab index; returns that tab's screen. */
	public static Activity mainTab(int index) throws Exception {
		login(101, "s101");
		return tab(start(MainTabActivity.class, null), index);
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The prefs a logged-in user has. */
	public static void login(int uid, String sessionid) {
		SharedPreferencesUtil.saveInt(app(), "uid", uid);
		SharedPreferencesUtil.saveString(app(), "sessionid", sessionid);
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(app(), cls);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that from asked to start last, or null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Shows tab index of the host and builds its child from the tab's intent, as the host would. */
	@SuppressWarnings("unchecked")
	public static Activity tab(TabActivity host, int index) throws Exception {
		TabHost tabs = host.getTabHost();
		tabs.setCurrentTab(index);
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<? extends Activity> child = Robolectric.buildActivity(cls, intent);
		shadowOf(child.get()).setParent(host);
		child.setup();
		shadowOf(host).setCurrentActivity(child.get());
		return child.get();
	}

	/** Runs the main looper until done holds, for at most ten seconds; says whether it held. */
	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Waits until method has been sent n times to the stand-in, then runs the main looper. */
	public static boolean waitSent(final String method, final int n) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server().requests(method).size() >= n;
			}
		}) && settle();
	}

	/** Lets background answers arrive and be handled. */
	public static boolean settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** The texts of the visible TextViews of a view tree, in order, each followed by a '|'. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** What a screen shows: its window's texts. */
	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The first visible TextView of a view tree that shows text, or null. */
	public static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps what shows text on the screen. */
	public static void tap(Activity a, String text) {
		TextView v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(a));
		}
		v.performClick();
	}

	/** The dialog shown last, if it is still showing. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Taps what shows text in the dialog shown last. */
	public static void tapDialog(String text) {
		TextView v = find(dialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(dialog().getWindow().getDecorView()));
		}
		v.performClick();
	}

	/** Taps row position of a list, as a finger would. */
	public static void tapRow(ListView list, int position) {
		shadowOf(list).performItemClick(position);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.caltario.file.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import server.GameServer;

/**
 * The host's part that tests share: the game server's stand-in and the setting that points the
 * app at it, starting screens as the system would, hosting a tab's child, waiting for background
 * work, reading what a screen shows, touching and tapping it as a finger would. Each tap comes as a
 * user's next tap does, more than a second after the one before (see allowTaps).
 */
public class Harness {
	private static GameServer server;
	/** The screens the harness started since fresh, for destroyScreens. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	/** The running stand-in (started once, with the shipped answers); the app is pointed at it. */
	public static GameServer server() throws Exception {
		if (server == null) {
			server = new GameServer(new File("stubs/server/answers"));
			System.setProperty("xrbridge.server", server.url());
		}
		return server;
	}

	/** The stand-in with no answers set and no requests kept, no engine calls recorded, no screen kept and no tap remembered. */
	public static GameServer fresh() throws Exception {
		server().reset();
		MyjniHelper.calls.clear();
		// Forgets the screens without destroying them; screens left by a test that skipped
		// destroyScreens keep running.
		screens.clear();
		allowTaps();
		return server();
	}

	/** Destroys the screens the harness started in this test, stopping their timers; call it from an @After, as a later test cannot. */
	public static void destroyScreens() {
		// Destroys in reverse start order, so a tab's child goes before its host. Screens the test
		// destroyed itself are skipped.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).destroy();
			}
		}
		screens.clear();
	}

	/** The main tab screen of a logged-in user, showing tab index; returns that tab's screen. */
	public static Activity mainTab(int index) throws Exception {
		login(101, "s101");
		return tab(start(MainTabActivity.class, null), index);
	}

	/** The application under test. */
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
		return launch(cls, intent).get();
	}

	/** Like start, keeping the controller to pause, resume or destroy the screen. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		// A null intent becomes an explicit one for cls. setup runs create, start, resume and
		// makes the screen visible.
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent == null ? new Intent(app(), cls) : intent).setup();
		screens.add(screen);
		return screen;
	}

	/** The game's engine screen as a game shows it to a logged-in user; the engine opens Android screens from it. */
	public static Activity engine() {
		login(101, "s101");
		return start(XRBridge.class, new Intent(app(), XRBridge.class).putExtra("JumpCocos2d", new JumpCocos2d(0, "每日比赛", 1, 1)));
	}

	/** Starts the activity that from asked to start last, or null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// An intent with no component fails here; follow resolves such intents instead.
		return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Starts the game screen from asked to start last; returns the engine call it made. */
	public static String game(Activity from) throws Exception {
		next(from, XRBridge.class);
		return MyjniHelper.last();
	}

	/** Starts the activity that from asked to start last, which must be of class cls. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Activity a = next(from);
		// A start that never happened compares cls against null, so the test fails with both
		// named.
		assertEquals(cls, a == null ? null : a.getClass());
		return (T) a;
	}

	/** Waits until from asks to start an activity (after a reply, say) and returns the intent it asked with. */
	public static Intent started(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		return intent;
	}

	/** Waits until from asks to start an activity, then starts it as the system would (resolving links), keeping its controller. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> follow(Activity from) throws Exception {
		Intent intent = started(from);
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return launch((Class<Activity>) Class.forName(name), intent);
	}

	/** Like follow, for an activity that must be of class cls. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) throws Exception {
		ActivityController<? extends Activity> screen = follow(from);
		assertEquals(cls, screen.get().getClass());
		return (ActivityController<T>) screen;
	}

	/** Hands the result callee set back to caller, which started it for a result, as the system does once callee closes. */
	public static void giveBack(Activity caller, Activity callee) {
		// The callee holds the intent the caller asked with, and receiveResult uses that intent to
		// find which request this result answers.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	/** Answers OK with data, as the screen caller asked a result of last would; returns the intent caller asked with. */
	public static Intent giveBack(Activity caller, Intent data) {
		// asked is null when the caller asked no screen for a result.
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		// The same request also sits in the queue of plain starts; taking it off keeps a later
		// next or started from seeing it again.
		shadowOf(caller).getNextStartedActivity();
		shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, data);
		idle();
		return asked.intent;
	}

	/** Shows tab index of the host and builds its child from the tab's intent, as the host would. */
	public static Activity tab(TabActivity host, int index) throws Exception {
		return launchTab(host, index).get();
	}

	/** Like tab, keeping the controller of the child (of the class the tab names) to pause, resume or destroy it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launchTab(TabActivity host, int index) throws Exception {
		TabHost tabs = host.getTabHost();
		tabs.setCurrentTab(index);
		// Works only for tabs whose content is an intent naming a class; a tab with a view or
		// factory has no such intent.
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<T> child = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		// The parent is set before setup, so the child already has its host as parent while it is
		// created.
		shadowOf(child.get()).setParent(host);
		child.setup();
		screens.add(child);
		// From here on, the host's current activity is this child, as with a tab the host built
		// itself.
		shadowOf(host).setCurrentActivity(child.get());
		return child;
	}

	/** Runs the main looper until done holds, for at most ten seconds; says whether it held. */
	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		// 500 sleeps of 20 ms make the ten seconds, not counting the time spent idling. The looper
		// runs before the first check, so a condition already true costs no sleep.
		for (int i = 0; i < 500; i++) {
			idle();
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

	/** The body the app sent last to method holds each of parts (e.g. "\"fid\":202"). */
	public static void assertSent(String method, String... parts) throws Exception {
		String body = server().last(method);
		for (String part : parts) {
			assertTrue(method + " " + body, body != null && body.contains(part));
		}
	}

	/** Waits until the view tree shows text; fails with what it shows instead. */
	public static void waitText(final View v, final String text) throws Exception {
		if (!waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(v).contains(text);
			}
		})) {
			throw new AssertionError("no \"" + text + "\" in " + texts(v));
		}
	}

	/** Waits until the screen shows text; fails with what it shows instead. */
	public static void waitText(Activity a, String text) throws Exception {
		waitText(a.getWindow().getDecorView(), text);
	}

	/** Waits until the screen is finishing. */
	public static void waitFinishing(final Activity a) throws Exception {
		assertTrue(a.getClass().getSimpleName() + " not finishing", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		}));
	}

	/** Waits until the toast shown last says text. */
	public static void waitToast(final String text) throws Exception {
		if (!waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		})) {
			throw new AssertionError(text + " / " + toast());
		}
	}

	/** Waits until a dialog shows text. */
	public static void waitDialog(final String text) throws Exception {
		if (!waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text);
			}
		})) {
			throw new AssertionError("no dialog shows \"" + text + "\"");
		}
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background answers arrive and be handled. */
	public static boolean settle() throws Exception {
		// 10 sleeps of 30 ms; the last idle handles whatever arrived during the final sleep.
		for (int i = 0; i < 10; i++) {
			idle();
			Thread.sleep(30);
		}
		idle();
		return true;
	}

	/** The texts of the visible TextViews of a view tree, in order, each followed by a '|'. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not VISIBLE hides its whole subtree, even children that are visible
		// themselves. Empty TextViews are skipped, so "a|b|" never holds "||".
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

	/** The view tree shows each of parts. */
	public static void assertShows(View v, String... parts) {
		String shown = texts(v);
		for (String part : parts) {
			assertTrue(shown, shown.contains(part));
		}
	}

	/** The screen shows each of parts. */
	public static void assertShows(Activity a, String... parts) {
		assertShows(a.getWindow().getDecorView(), parts);
	}

	/** The first visible TextView of a view tree that shows text, or null. */
	public static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match here, unlike waitText and assertShows, which accept a part of
		// the joined texts.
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
		allowTaps();
		v.performClick();
	}

	/** Presses what shows text: the nearest view taking taps that is or holds the first such text (a row, not its label). */
	public static void press(View root, String text) {
		View v = tappable(root, text, null);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" to press in " + texts(root));
		}
		allowTaps();
		v.performClick();
	}

	/** Presses what shows text on the screen, as press(View, String) does. */
	public static void press(Activity a, String text) {
		press(a.getWindow().getDecorView(), text);
	}

	private static View tappable(View v, String text, View taps) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// taps is the nearest clickable view at or above v, and a deeper clickable view replaces
		// it. A matching label with nothing clickable above it is passed over and the search goes
		// on.
		taps = v.isClickable() ? v : taps;
		if (taps != null && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return taps;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tappable(((ViewGroup) v).getChildAt(i), text, taps);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the views of ids in turn. */
	public static void click(Activity a, int... ids) {
		for (int id : ids) {
			allowTaps();
			a.findViewById(id).performClick();
		}
	}

	/** Types text into the field id. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Makes SysUtil.isFastDoubleClick forget the last tap, as a user's next tap comes more than a second later. */
	public static void allowTaps() {
		// The field is set by name through reflection, so renaming lastClickTime in SysUtil breaks
		// every tap here only when the tests run, not when they compile.
		ReflectionHelpers.setStaticField(SysUtil.class, "lastClickTime", 0L);
	}

	/** The dialog shown last, if it is still showing. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Taps what shows text in the dialog shown last, and runs the main looper, through which dialogs hand taps on. */
	public static void tapDialog(String text) {
		// With no dialog showing, dialog() is null and this throws before any assertion.
		TextView v = find(dialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(dialog().getWindow().getDecorView()));
		}
		allowTaps();
		v.performClick();
		idle();
	}

	/** Picks the item that shows text in the item list dialog shown last, and runs the main looper. */
	public static void pickItem(String text) {
		// Runs the looper first, so the dialog that the last tap opened is up with its list built.
		idle();
		ListView items = ((AlertDialog) dialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Items match on their string form, so an item matches when its toString equals text.
			if (text.equals(String.valueOf(items.getItemAtPosition(i)))) {
				tapRow(items, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Taps row position of a list, as a finger would. */
	public static void tapRow(ListView list, int position) {
		allowTaps();
		shadowOf(list).performItemClick(position);
	}

	/** The row view of a list at position. */
	public static View row(ListView list, int position) {
		// getChildAt counts only the rows laid out. For position 12 with row 10 first visible,
		// this is child 2; the result is null when the row is not laid out.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Long-presses row position of a list, as a finger would. */
	public static void longPress(ListView list, int position) {
		// The row id is given as 0. A list with no long-press listener throws here.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
	}

	/** A finger drags a list whose last row shows, which is when the screens load their next page. */
	public static void scrollToEnd(AbsListView list) {
		allowTaps();
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		int n = list.getAdapter().getCount();
		// Reports all n rows as visible from row 0, so the first visible row plus the visible
		// count reaches the total. The scroll-state change comes after this, so a listener already
		// knows the last row shows when the drag begins.
		l.onScroll(list, 0, n, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	/** A finger drawn across v from (x0, y0) to (x1, y1). */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// Every event keeps the down time t, so the view treats them as one gesture lasting 150
		// ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** A quick finger stroke across v from x0 to x1 (a tap where they are equal), then the main looper runs. */
	public static void fling(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		// The whole stroke takes 20 ms at y 50. With equal x there is no move, so the view sees a
		// tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 50, 0));
		if (x0 != x1) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 50, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, 50, 0));
		idle();
	}

	/** A finger touches an A-Z strip (view.LetterListView) at letter. */
	public static void touchLetter(View strip, String letter) throws Exception {
		// Each letter gets an equal band of the strip's height, and y is that band's middle. With
		// a height of 520, 'C' gives (2 + 0.5) * 520 / 26 = 50. Only 'A' to 'Z' land on the strip;
		// a lowercase letter falls below it.
		float y = (letter.charAt(0) - 'A' + 0.5f) * strip.getHeight() / 26;
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		settle();
	}

	/** The text of the toast shown last. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

/*
 * Offers two choices over a match: open a web page whose URL comes from the "ggurl" intent extra,
 * or quit the match. Quitting takes two server calls to "cpmatch/quit". The first, with quittype
 * 1, shows the server's message in a dialog tagged "out". refreshActivity then asks for
 * confirmation under the tag "confirm", and the confirmation sends quittype 2. Each call runs on a
 * worker thread and posts its parsed reply to outMatchhandler, which dismisses the loading dialog,
 * re-enables clicks and picks the next step from the reply code and the quittype carried in arg2.
 */
package cn.net.fendario.xrbridge.mini.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.match.SignUpDetailActivity;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class MenuSwiss extends Activity implements View.OnClickListener, MyDialogListener {

	private static final String TAG = "MenuSwiss";
	private Context context;
	public LinearLayout tip, quit_match;
	public String sessionid, ggurl;
	public int uid, cmid;
	/**
	 * Set true only after a successful quittype 2 reply; back() returns it to the caller as the
	 * boolean "data" extra.
	 */
	private boolean quit;
	/**
	 * Cleared when a request starts and restored by the handler on every reply, so taps made while
	 * a request is pending are ignored.
	 */
	private boolean click = true;
	private Dialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menu_swiss);

		context = this;

		tip = (LinearLayout) findViewById(R.id.tip);
		quit_match = (LinearLayout) findViewById(R.id.quit_match);

		tip.setOnClickListener(this);
		quit_match.setOnClickListener(this);

		ggurl = this.getIntent().getStringExtra("ggurl");
		// Defaults to 0 when the caller passes no "cmid" extra.
		cmid = this.getIntent().getIntExtra("cmid", 0);

		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

	}

	@Override
	public void onClick(View v) {
		if (click) {
			switch (v.getId()) {
			case R.id.tip:
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", ggurl);
				intent.putExtra("title", context.getResources().getString(R.string.mtip));
				intent.putExtra("isShare", "unShare");
				startActivity(intent);
				// The menu closes once the web page is opened.
				finish();
				break;
			case R.id.quit_match:
				// Step one of the quit flow; nothing is confirmed yet, and the reply only leads to
				// a dialog.
				outMatch(1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Callback from the dialogs built by DialogUtil, with the tag passed at creation. "out" leads
	 * to the reconfirm dialog and "confirm" to the final quittype 2 request; any other tag is
	 * ignored.
	 */
	@Override
	public void refreshActivity(String obj) {
		if ("out".equals(obj)) {
			DialogUtil.createDialog(context, context.getResources().getString(R.string.reconfirm_quit), "confirm", this);
		} else if ("confirm".equals(obj)) {
			outMatch(2);
		}
	}

	private Handler outMatchhandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			click = true;
			// arg1 is 0 when a reply was parsed and -1 when the worker thread threw; arg2 echoes
			// the quittype that was sent.
			if (msg.arg1 == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// The same success code ends the flow differently by step: quittype 1 opens
					// the "out" dialog, while quittype 2 marks the quit, shows a toast and returns
					// the result.
					if (msg.arg2 == 1) {
						DialogUtil.createDialog(context, resp.getMsg(), "out", MenuSwiss.this);
					} else {
						quit = true;
						Toast.makeText(context, context.getResources().getString(R.string.quit_suc), Toast.LENGTH_LONG).show();
						back();
					}
				} else if ("9945".equals(resp.getRcode())) {
					// The empty-string prefix makes a null message display as "null" instead of
					// failing.
					Toast.makeText(context, "" + resp.getMsg(), Toast.LENGTH_LONG).show();
				} else if ("9998".equals(resp.getRcode())) {
					AuthUtil.loginOut(context);
				} else {
					SysUtil.showErrorMsg(context);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * When NetUtil.checkNet reports no network nothing is sent and click stays true. The request
	 * body carries uid, sessionid, cmid and the given quittype.
	 */
	private void outMatch(final int quittype) {
		try {
			if (NetUtil.checkNet(this)) {
				click = false;
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msgs = new Message();
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("cmid", cmid);
							bodyMap.put("quittype", quittype);
							String msg = InterfaceUtil.sendRequest(context, "cpmatch/quit", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
							msgs.arg1 = 0;
							msgs.arg2 = quittype;
							msgs.obj = resp;
							outMatchhandler.sendMessage(msgs);
						} catch (Exception e) {
							// A failure still posts a message so the handler dismisses the loading
							// dialog and restores click.
							msgs.arg1 = -1;
							outMatchhandler.sendMessage(msgs);

							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 * Hands the quit flag back through setResult with RESULT_OK, then closes.
	 */
	private void back() {
		Intent intent = new Intent(context, SignUpDetailActivity.class);
		intent.putExtra("data", quit);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event goes through back(), so the caller gets a result with the
		// flag; held-key repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes close the menu without setting a result.
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(outMatchhandler);
	}

}

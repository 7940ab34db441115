/*
 * Shows an offline match's two entry slots and one action button, all driven by the status that
 * "offlinematch/getmatchstatus" returns. Each resume calls getDate(1), which requests on a worker
 * thread and posts the parsed reply to infoHandler on the main thread. infoHandler stores the
 * reply in resp and status, repaints through setStatus and setEnterInfo, and on the first load
 * starts a timer that repeats the fetch silently as getDate(2). Slot taps fetch fresh data first
 * (getDate(3) or getDate(4)) and then act through onEdit, while the action button and the right
 * header button call beginmatch and createinput.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.RespOffLineCreateInput;
import cn.net.fendario.xrbridge.mini.entity.RespOffLineStatus;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.Teamenter;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements MyDialogListener so that the replace-enterer confirm dialog created in onEdit can
 * call back refreshActivity with the slot index as its text.
 */
public class OffLineEnterActivity extends Activity implements MyDialogListener {
	private static final String TAG = "OffLineEnterActivityO";
	private Context context;
	private TextView tv_one_name, tv_two_name, tv_one_num, tv_two_num,
			tv_no1,tv_no2;
	private Button btn_match;
	private Dialog waitDialog;
	private String sessionid;
	private int uid;
	/**
	 * status holds the value from the last getmatchstatus reply, or 4 after a beginmatch reply
	 * whose rcode is "0000"; setStatus, onEdit and onMatch all branch on it.
	 */
	private int matchid, status;
	/**
	 * url is filled by the first createinput reply whose rcode is "0000", so later taps on the
	 * right button open the page without another request.
	 */
	private String uname, title, url;
	private LinearLayout ll_open_bg, ll_close_bg;
	/**
	 * Created at most once, by startMatchTimer, and cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * Latest status reply, shared by the handlers, onEdit, setEnterInfo and refreshActivity; it
	 * stays null until the first reply with rcode "0000" arrives.
	 */
	private RespOffLineStatus resp;
	private RelativeLayout rl_num, rl_num2;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_enter);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		context = this;

		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		uname = SharedPreferencesUtil.loadString(this, "uname");
		// Defaults to 0 when the caller passes no match id, and 0 is then sent as-is in every
		// request.
		matchid = getIntent().getIntExtra("matchid", 0);
		title = getIntent().getStringExtra("title");

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(context.getResources().getString(R.string.mdes));
		tv_one_name = (TextView) findViewById(R.id.tv_one_name);
		tv_two_name = (TextView) findViewById(R.id.tv_two_name);
		tv_one_num = (TextView) findViewById(R.id.tv_one_num);
		tv_two_num = (TextView) findViewById(R.id.tv_two_num);
		tv_no1 = (TextView) findViewById(R.id.tv_no1);
		tv_no2 = (TextView) findViewById(R.id.tv_no2);
		btn_match = (Button) findViewById(R.id.btn_match);
		ll_open_bg = (LinearLayout) findViewById(R.id.ll_open_bg);
		ll_close_bg = (LinearLayout) findViewById(R.id.ll_close_bg);
		rl_num = (RelativeLayout) findViewById(R.id.rl_num);
		rl_num2 = (RelativeLayout) findViewById(R.id.rl_num2);

		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(title);
	}

	/**
	 * Runs on the main thread; what 0 carries a RespOffLineCreateInput and -1 means the worker
	 * thread threw.
	 */
	private Handler urlHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);

			if (msg.what == 0) {
				RespOffLineCreateInput resp = (RespOffLineCreateInput) msg.obj;
				String rcode = resp.getRcode();
				if ("0000".equals(rcode)) {

					url = resp.getGgurl();
					Intent it = new Intent(context, WebActivity.class);
					it.putExtra("url", url);
					it.putExtra("title", context.getResources().getString(
							R.string.mdes));
					it.putExtra("isShare", "unShare");
					startActivity(it);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}

		}
	};

	/**
	 * what is set by getDate: type 1 gives 0, type 2 gives 1, type 3 gives 3, type 4 gives 4, and
	 * any exception gives -1 with no object.
	 */
	private Handler infoHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);

			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespOffLineStatus resp = (RespOffLineStatus) msg.obj;
				String rcode = resp.getRcode();
				if ("0000".equals(rcode)) {
					status = resp.getStatus();
					// Stored in the field rather than the local because setEnterInfo, onEdit and
					// startMatchTimer read the field.
					OffLineEnterActivity.this.resp = resp;
					setStatus();

					setEnterInfo();
					// Only the first load starts the timer; what 1 is a timer refresh and just
					// repaints, and 3 and 4 act on slot 0 or 1 with the data just fetched.
					if (msg.what == 0) {
						startMatchTimer();
					} else if (msg.what == 3) {
						onEdit(0);
					} else if (msg.what == 4) {
						onEdit(1);
					}

				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}

		}
	};

	protected void onResume() {
		super.onResume();
		StatService.onResume(this); // 统计启动
		// Refetching on every resume repaints the slots after returning from the edit screen, and
		// the timer's null check keeps repeated resumes from adding timers.
		getDate(1);

	}

	public void toBack(View view) {
		finish();
	}

	/**
	 * Either opens the cached page or, on the first tap, fetches its URL; urlHandler then opens
	 * it.
	 */
	public void OnRight(View view) {
		if (url != null) {
			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("url", url);
			it.putExtra("title",
					context.getResources().getString(R.string.mdes));
			it.putExtra("isShare", "unShare");
			startActivity(it);
		} else {
			getUrlInfo();
		}
	}

	/**
	 * Does nothing when NetUtil.checkNet fails, so no dialog appears and no request is sent.
	 */
	private void getUrlInfo() {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);

							String msg = InterfaceUtil.sendRequest(context,
									"offlinematch/createinput", bodyMap);

							RespOffLineCreateInput resp = JsonUtil
									.deserializeObject(msg,
											RespOffLineCreateInput.class, null);

							urlHandler.sendMessage(urlHandler.obtainMessage(0,
									resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							urlHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}

	}

	/**
	 * type picks the infoHandler what code and the follow-up action; only type 1 shows the loading
	 * dialog, so timer refreshes and slot taps run without it.
	 */
	private void getDate(int type) {

		try {
			if (NetUtil.checkNet(this)) {
				if (type == 1) {
					waitDialog = DialogUtil.createLoadingDialog(context);
					waitDialog.show();
				}

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("matchid", matchid);

							String msg = InterfaceUtil.sendRequest(context,
									"offlinematch/getmatchstatus", bodyMap);

							RespOffLineStatus resp = JsonUtil
									.deserializeObject(msg,
											RespOffLineStatus.class, null);

							if (type == 1) {
								infoHandler.sendMessage(infoHandler
										.obtainMessage(0, resp));
							} else if (type == 2) {
								infoHandler.sendMessage(infoHandler
										.obtainMessage(1, resp));
							} else if (type == 3) {
								infoHandler.sendMessage(infoHandler
										.obtainMessage(3, resp));
							} else if (type == 4) {
								infoHandler.sendMessage(infoHandler
										.obtainMessage(4, resp));
							}
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}

	}

	/**
	 * Maps status to the action button: 1 and 3 hide it, 2 shows startm, 4 shows show_score, and 5
	 * jumps to the final results screen; any other value leaves the button as it was.
	 */
	private void setStatus() {
		if (status == 1) {
			btn_match.setVisibility(View.GONE);
		} else if (status == 2) {
			btn_match.setText(context.getResources().getString(R.string.startm));
			btn_match.setVisibility(View.VISIBLE);
		} else if (status == 3) {
			btn_match.setVisibility(View.GONE);
		} else if (status == 4) {
			btn_match.setVisibility(View.VISIBLE);
			btn_match.setText(context.getResources()
					.getString(R.string.show_score));
		} else if (status == 5) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Reads the class of the top activity in the current task, so a timer refresh that
			// sees status 5 opens the results screen only if it is not already showing.
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			if (!cn.getClassName().contains("OffLineResultFinalActivity")) {
				Intent intent = new Intent(context,
						OffLineResultFinalActivity.class);
				intent.putExtra("matchid", matchid);
				intent.putExtra("title", title);
				context.startActivity(intent);
				finish();
			}
		}
	}

	public void onOne(View v) {
		getDate(3);
	}

	public void onTwo(View v) {
		getDate(4);
	}

	/**
	 * p is the slot index, 0 or 1. With click 0 it only warns during status 3 or 4. Otherwise,
	 * during status 1 or 2, your own name shows mnot_start, another name asks for confirmation
	 * before replacing it, and an empty name opens the edit screen directly. During status 3 or 4
	 * it opens the result-add screen.
	 */
	private void onEdit(int p) {
		if (resp == null || resp.getTeamenter() == null) {
			return;
		}
		if (resp.getTeamenter().get(p).getClick() == 0) {
			if (status == 3 || status == 4) {
				SysUtil.showMsg(context,
						context.getResources().getString(R.string.notauth_join));
			}
		} else {
			String name = resp.getTeamenter().get(p).getEntername();
			if (status == 1 || status == 2) {
				if (!StringUtil.isEmptyOrNull(name) && name.equals(uname)) {
					SysUtil.showMsg(context,
							context.getResources().getString(
									R.string.mnot_start));
				} else {
					if (!StringUtil.isEmptyOrNull(name)) {
						DialogUtil
								.createDialog(
										context,
										context.getResources().getString(
												R.string.luruyuanis)
												+ name
												+ context.getResources()
														.getString(
																R.string.replace_him),
										p + "", this);
					} else {
						Intent intent = new Intent(context,
								OffLineEnterEditActivity.class);
						intent.putExtra("teamid", resp.getTeamenter().get(p)
								.getTeamid());
						// num is 1-based for display, so slot 0 becomes table 1.
						intent.putExtra("num", p + 1);
						context.startActivity(intent);
					}
				}
			} else if (status == 3 || status == 4) {
				Intent intent = new Intent(context,
						OffLineResultAddActivity.class);
				intent.putExtra("matchid", matchid);
				intent.putExtra("title", title);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Only the first two list entries are drawn, onto the open and close slots; a null entername
	 * paints the slot with the free colour and the luruyuan label.
	 */
	private void setEnterInfo() {
		if (resp == null || resp.getTeamenter() == null) {
			return;
		}
		for (int i = 0; i < resp.getTeamenter().size(); i++) {
			Teamenter t = resp.getTeamenter().get(i);
			if (i == 0) {
				if (t.getEntername() != null) {
					ll_open_bg.setBackgroundResource(R.drawable.offline_open_over);
					tv_no1.setTextColor(Color.parseColor("#d68a0d"));
					tv_one_name.setText(t.getEntername());
					tv_one_name.setTextColor(Color.parseColor("#d68a0d"));
				} else {
					ll_open_bg.setBackgroundResource(R.drawable.offline_open);
					tv_no1.setTextColor(Color.parseColor("#3fc649"));
					tv_one_name.setText(context.getResources().getString(
							R.string.luruyuan));
					tv_one_name.setTextColor(Color.parseColor("#3fc649"));
				}
				
				if ( t.getFinishnum() != null) {
					rl_num.setVisibility(View.VISIBLE);
					
					// Shows progress as finished count over total, for example finishnum 3 and
					// pbnnums 12 give "3/12"; a null finishnum hides the counter.
					tv_one_num.setText(t.getFinishnum() + "/" + resp.getPbnnums());
				} else {
					rl_num.setVisibility(View.GONE);
				}
			} else if (i == 1) {
				if (t.getEntername() != null) {
					ll_close_bg.setBackgroundResource(R.drawable.offline_close_over);
					tv_no2.setTextColor(Color.parseColor("#d68a0d"));
					tv_two_name.setText(t.getEntername());
					tv_two_name.setTextColor(Color.parseColor("#d68a0d"));
				} else {
					ll_close_bg.setBackgroundResource(R.drawable.offline_close);
					tv_no2.setTextColor(Color.parseColor("#3fc649"));
					tv_two_name.setText(context.getResources().getString(
							R.string.luruyuan));
					tv_two_name.setTextColor(Color.parseColor("#3fc649"));
				}
				if ( t.getFinishnum() != null) {
					rl_num2.setVisibility(View.VISIBLE);
					tv_two_num.setText(t.getFinishnum() + "/" + resp.getPbnnums());
				} else {
					rl_num2.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Status 2 begins the match, 4 opens the results screen and keeps this one, 5 opens results
	 * and finishes; other values do nothing.
	 */
	public void onMatch(View v) {
		if (status == 2) {
			startMatch();

		} else if (status == 4) {
			Intent intent = new Intent(context, OffLineResultFinalActivity.class);
			intent.putExtra("matchid", matchid);
			intent.putExtra("title", title);
			context.startActivity(intent);

		} else if (status == 5) {
			Intent intent = new Intent(context, OffLineResultFinalActivity.class);
			intent.putExtra("matchid", matchid);
			intent.putExtra("title", title);
			context.startActivity(intent);
			finish();
		}
	}

	/**
	 * Posts to handler with what 0 and the reply, or -1 when the request or parsing throws.
	 */
	private void startMatch() {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("matchid", matchid);

							String msg = InterfaceUtil.sendRequest(context,
									"offlinematch/beginmatch", bodyMap);

							RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
									RespRcodeMsg.class, null);

							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}

	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);

			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				String rcode = resp.getRcode();
				if ("0000".equals(rcode)) {
					// Sets status to 4 locally without refetching, so the button switches to
					// show_score at once.
					status = 4;
					setStatus();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}

		}
	};

	/**
	 * Must run after resp is set. flushinterval is in seconds and 0 disables polling; for example
	 * 5 schedules a tick every 5000 ms.
	 */
	@SuppressLint("HandlerLeak")
	public void startMatchTimer() {

		try {
			if (resp.getFlushinterval() != 0 && timer == null) {
				timer = new Timer();

				// Created on the main thread, so each timer tick runs getDate(2) there rather than
				// on the Timer thread.
				Handler waitHandler = new Handler() {
					public void handleMessage(android.os.Message msg) {

						getDate(2);
					}
				};

				TimerTask tt = new TimerTask() {

					@Override
					public void run() {
						waitHandler.sendEmptyMessage(0);
					}
				};

				// The delay of 0 makes the first refresh fire at once, followed by one every
				// interval.
				timer.schedule(tt, 0, resp.getFlushinterval() * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HandlerUtil.stopHandler(infoHandler);
		HandlerUtil.stopHandler(handler);
	}

	/**
	 * text is the slot index that onEdit passed to the dialog, parsed back to open the edit screen
	 * for that slot's team.
	 */
	@Override
	public void refreshActivity(String text) {
		int p = Integer.valueOf(text);
		Intent intent = new Intent(context, OffLineEnterEditActivity.class);
		intent.putExtra("teamid", resp.getTeamenter().get(p).getTeamid());
		intent.putExtra("num", p + 1);
		context.startActivity(intent);
	}

}

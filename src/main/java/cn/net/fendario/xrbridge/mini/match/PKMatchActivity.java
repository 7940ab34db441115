/*
 * Shows the classmate PK setup screen and sends the PK challenge. On creation it reads the login
 * from shared preferences and the opponent from the intent, then getInfo fetches the play types on
 * a worker thread. InfoHandler builds one selectable row per type on the UI thread. The PK button
 * then posts pkmatch/create with the chosen type, and handler maps the result code either to
 * finishing through back or to re-enabling the button. Both requests share waitDialog, and the
 * create request reads the list field, so it needs getInfo to have succeeded first.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.PkPlayType;
import cn.net.fendario.xrbridge.mini.entity.RespCreate;
import cn.net.fendario.xrbridge.mini.entity.RespMatchQuery;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PKMatchActivity extends Activity implements MyDialogListener {
	private static final String TAG = "PKMatchActivity";
	private Context context;
	private int uid;
	private String sessionid;
	/**
	 * tv_coin_left, tv_coin_right and rl_coin are looked up in onCreate but are not written to
	 * afterwards.
	 */
	private TextView tv_coin_left, tv_coin_right;// 左边数字和右边文字
	private RelativeLayout rl_coin;
	/**
	 * Play types returned by getpkmatchtype; it stays null until InfoHandler gets a "0000" reply,
	 * and createPK(View) checks that.
	 */
	private ArrayList<PkPlayType> list;
	/**
	 * Index into list of the selected row, written only by setCheck and read when building the
	 * create request.
	 */
	private int checked = 0;// 选中的玩法位置
	private int amout;// 仙豆
	private LinearLayout linearLayout = null;
	private Button btn_pk;
	/**
	 * Opponent id from the "fid" extra; it is 0 when the extra is missing.
	 */
	private int fid;
	private String fname;
	/**
	 * Loading dialog shared by both requests; each handler dismisses it before acting on the
	 * reply.
	 */
	private Dialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pk_match);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;

		final TextView titleText = (TextView) findViewById(R.id.tv_headTitle);
		titleText.setText("同学PK");

		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		fid = getIntent().getIntExtra("fid", 0);
		fname = getIntent().getStringExtra("fname");

		rl_coin = (RelativeLayout) findViewById(R.id.rl_coin);
		linearLayout = (LinearLayout) findViewById(R.id.types);
		btn_pk = (Button) findViewById(R.id.btn_pk);
		tv_coin_left = (TextView) findViewById(R.id.tv_coin_left);
		tv_coin_right = (TextView) findViewById(R.id.tv_coin_right);
		getInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Adds one row per play type at its list position, then selects the first row. Passing null as
	 * the description makes getRelative use the single-TextView layout. An empty or null list adds
	 * nothing and leaves checked at 0.
	 */
	private void setView() {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				linearLayout.addView(
						getRelative(list.get(i).getName(), null, i), i);
			}
			setCheck(0);
		}
	}

	/**
	 * 添加内容
	 * 
	 * @param name
	 * @param dec
	 * @param index
	 * @return
	 */
	private RelativeLayout getRelative(String name, String dec, final int index) {
		TextView tv_num = new TextView(this);
		tv_num.setText(name);
		tv_num.setTextSize(18);
		tv_num.setTextColor(Color.parseColor("#212121"));
		tv_num.setGravity(Gravity.CENTER_VERTICAL);

		TextView tv_check = new TextView(this);
		tv_check.setBackgroundResource(R.drawable.choose);
		tv_check.setGravity(Gravity.CENTER_VERTICAL);
		tv_check.setVisibility(View.GONE);

		LinearLayout ll = null;
		// 需要展示描述设置
		if (!StringUtil.isEmptyOrNull(dec)) {
			TextView tv_des = new TextView(this);
			tv_des.setText("  (" + dec + ")");
			tv_des.setTextSize(15);
			tv_des.setTextColor(Color.parseColor("#8b8b8b"));
			tv_des.setGravity(Gravity.CENTER_VERTICAL);

			ll = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.addView(tv_num, 0, layoutParams);
			ll.addView(tv_des, 1, layoutParams);
		}
		LayoutParams leftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftParams.setMargins(SysUtil.dip2px(context, 10), 0, 0, 0);

		LayoutParams rightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.setMargins(0, 0, SysUtil.dip2px(context, 10), 0);

		LayoutParams rlParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, SysUtil.dip2px(context, 50));
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlParams.setMargins(SysUtil.dip2px(context, 10), 0,
				SysUtil.dip2px(context, 10), 0);
		RelativeLayout rl = new RelativeLayout(context);
		// The last row gets the single_blue background and every other row gets item_list_up; with
		// three types, indexes 0 and 1 use item_list_up and index 2 uses single_blue.
		if (index == list.size() - 1) {
			rl.setBackgroundResource(R.drawable.item_list_single_blue);
		} else {
			rl.setBackgroundResource(R.drawable.item_list_up);
		}
		rl.setLayoutParams(rlParams);
		if (!StringUtil.isEmptyOrNull(dec)) {
			rl.addView(ll, 0, leftParams);
		} else {
			rl.addView(tv_num, 0, leftParams);
		}
		// The tick must stay at child index 1, because setCheck finds it with getChildAt(1).
		rl.addView(tv_check, 1, rightParams);
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCheck(index);
			}
		});
		return rl;
	}

	/**
	 * Walks every row in linearLayout, shows the tick only on the row at index and hides it
	 * elsewhere. checked changes only when index matches an existing row, so an out-of-range index
	 * hides every tick and keeps the old selection.
	 */
	private void setCheck(int index) {
		int count = linearLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			RelativeLayout rl = (RelativeLayout) linearLayout.getChildAt(i);
			TextView tv_check = (TextView) rl.getChildAt(1);
			if (i == index) {
				checked = i;
				tv_check.setVisibility(View.VISIBLE);
			} else {
				tv_check.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 获取一些基础数据
	 */
	private void getInfo() {
		try {
			// With no network nothing is sent and no dialog appears, so the list stays null and
			// the PK button does nothing.
			if (NetUtil.checkNet(PKMatchActivity.this)) {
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
									"pkmatch/getpkmatchtype", bodyMap);
							RespMatchQuery resp = JsonUtil
									.deserializeObject(msg,
											RespMatchQuery.class, null);
							// Sends what 0 with the parsed reply to InfoHandler on the UI thread,
							// where the views may be touched.
							InfoHandler.sendMessage(InfoHandler.obtainMessage(
									0, resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							// Any failure, including a parse error, becomes what -1, which makes
							// InfoHandler show the generic error.
							InfoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}

					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}

	}

	/**
	 * 发起PK按钮响应事件
	 * 
	 * @param v
	 */
	public void createPK(View v) {
		// Ignores taps until getInfo has loaded the play types.
		if (list != null) {
			//创建PK
			createPK();
		}

	}

	/**
	 * 创建PK赛 发起PK请求
	 */
	private void createPK() {
		try {
			if (NetUtil.checkNet(PKMatchActivity.this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				// Disabled until the reply arrives so a second tap cannot send a duplicate
				// request. handler re-enables it only for replies that keep the screen open.
				btn_pk.setClickable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("fid", fid);
							// The board count sent with each challenge is fixed at 5.
							bodyMap.put("pbnnums", 5);
							// Reads the shared list and checked fields from the worker thread. An
							// empty list makes this throw inside the try, which is reported as
							// what -1.
							bodyMap.put("playtype", list.get(checked)
									.getPlaytype());

							String json = InterfaceUtil.sendRequest(context,
									"pkmatch/create", bodyMap);
							RespCreate res = JsonUtil.deserializeObject(json,
									RespCreate.class, null);
							handler.sendMessage(handler.obtainMessage(0, res));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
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
	 * Handles the create reply on the UI thread. "0000" and the codes 9969, 9964, 9963, 9962 and
	 * 9960 show a message and finish with data=true. Codes 9959, 9953 and any other code re-enable
	 * the PK button and keep the screen open. A transport failure (what -1) shows the generic
	 * error and also finishes.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespCreate res = (RespCreate) msg.obj;
				if ("0000".equals(res.getRcode())) {
					// 保存对应的pkid
					SharedPreferencesUtil.saveInt(context,
							uid + "," + fid + "," + res.getMsgid(),
							res.getPkid());
					SysUtil.showMsg(context, "同学PK申请发送成功，等待对方同意  ");
					back(true);
				} else if ("9969".equals(res.getRcode())) {
					SysUtil.showMsg(context, "您与该同学今日已存在PK赛  ");
					back(true);
				} else if ("9964".equals(res.getRcode())) {
					SysUtil.showMsg(context, "您今日已发起过与该同学的PK赛  ");
					back(true);
				} else if ("9963".equals(res.getRcode())) {
					// Codes 9963 and 9962 show the same notm_nocpkm string.
					SysUtil.showMsg(context, context.getResources().getString(R.string.notm_nocpkm));
					back(true);
				} else if ("9962".equals(res.getRcode())) {
					SysUtil.showMsg(context,context.getResources().getString(R.string.notm_nocpkm));
					back(true);
				} else if ("9960".equals(res.getRcode())) {
					SysUtil.showMsg(context, fname + "已不是您的同学，不能发起PK赛  ");
					back(true);
				} else if("9959".equals(res.getRcode())) {
					btn_pk.setClickable(true);
					SysUtil.showMsgLong(context,context.getResources().getString(R.string.pai_short));
				}else if("9953".equals(res.getRcode())) {
					btn_pk.setClickable(true);
					SysUtil.showMsgLong(context,context.getResources().getString(R.string.server_error));
				}else{
					btn_pk.setClickable(true);
					InterfaceUtil.defaultResultCode(context, res);
				}
			} else {
				SysUtil.showErrorMsg(context);
				back(true);
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both handlers are passed to HandlerUtil.stopHandler when the activity is destroyed, so
		// replies that arrive late are stopped there.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(InfoHandler);
	}

	/**
	 * 返回按钮监听及方法
	 * 
	 * @param view
	 */
	public void toBack(View view) {
		back(false);
	}

	/**
	 * Always returns RESULT_OK. The boolean "data" extra tells the caller whether a create attempt
	 * finished (true) or the user left (false).
	 */
	private void back(boolean data) {
		Intent intent = new Intent(context, ChooseFriendPkActivity.class);
		intent.putExtra("data", data);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 监听手机返回键处理方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		// Only the first back-key event is handled, so held-key repeats go to the default
		// handling. The event is consumed after finishing with data=false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			back(false);
			status = true;
		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}

	@Override
	public void refreshActivity(String isSatisfy) {
		createPK();
	}

	/**
	 * Handles the play-type reply. On "0000" it stores the types and remaining coins and builds
	 * the rows. Other codes go to InterfaceUtil.defaultResultCode. A -1 message carries no object,
	 * so it only shows the generic error.
	 */
	private Handler InfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			DialogUtil.dismissDialog(waitDialog);
			RespMatchQuery resp = (RespMatchQuery) msg.obj;
			switch (msg.what) {
			case -1:
				SysUtil.showErrorMsg(context);
				break;

			case 0:
				if ("0000".equals(resp.getRcode())) {
					list = resp.getPlaytypes();
					amout = resp.getRemaincoin();
					setView();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;
			default:
				break;
			}

		}
	};
}

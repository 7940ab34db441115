/*
 * Shows the user a choice of PK play types and deck counts, then sends a classmate PK request
 * built from those choices. onCreate reads uid and sessionid from preferences and fid and gid from
 * the intent, then getInfo fetches the play types on a worker thread. InfoHandler receives that
 * reply on the main thread, stores the list and builds one row per type. Row taps record the
 * selected index in checked, and toSelectConf sets pbnnum. createPK posts all of these to the
 * server, and handler reports the outcome, saving a completion flag before closing the screen.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//选择PK形式
public class ChoosePkWayActivity extends Activity {

	private Context context;
	private int uid;
	private String sessionid;

	private int fid;
	private int gid;
	/**
	 * Index into list of the selected row; it is written only by setCheck and read by createPK to
	 * pick the playtype, and its default of 0 matches the row that setView preselects.
	 */
	private int checked = 0 ;
	private LinearLayout linearLayout = null;
	private TextView  tv_pai;

	/**
	 * Labels for the deck-count dialog; position 0 maps to a pbnnum of 2 and position 1 to 5 in
	 * toSelectConf.
	 */
	private String [] pbnnums;

	/**
	 * Deck count sent to the server; it stays 5 unless the user picks from the dialog.
	 */
	private int pbnnum = 5;
	
	private Dialog waitDialog;
	
	/**
	 * Stays null until the play-type query succeeds, so the dialog and the submit button do
	 * nothing before then.
	 */
	private ArrayList<PkPlayType> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pk_way);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		
		tv_pai = (TextView)this.findViewById(R.id.tv_pai);
		TextView tv_headTitle = (TextView) findViewById(R.id.tv_headTitle);
		tv_headTitle.setText("选择PK形式");
		
		pbnnums = new String[]{"2副牌","5副牌"};
		uid = SharedPreferencesUtil.loadInt(context,
				"uid");
		sessionid = SharedPreferencesUtil.loadString(context,
				"sessionid");
		fid = getIntent().getIntExtra("fid", 0);
		gid = getIntent().getIntExtra("gid", 0);
		
		linearLayout = (LinearLayout) findViewById(R.id.types);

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
	public void toSelectConf(View view){
		if(list != null){
			new AlertDialog.Builder(this).setItems(pbnnums, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any index other than 0 gives 5; for example, tapping "5副牌" gives which = 1,
					// so pbnnum becomes 5 and tv_pai shows pbnnums[1].
					if(which == 0){
						pbnnum = 2;
					}else{
						pbnnum = 5;
					}
					tv_pai.setText(pbnnums[which]);
				}
			}).show();
		}
	}
	private void setView() {
		if (list!=null && list.size() > 0) {
			// Each row is inserted at position i so that child index equals list index, which
			// setCheck and the playtype lookup in createPK depend on.
			for (int i = 0; i < list.size(); i++) {
				linearLayout.addView(
						getRelative(list.get(i).getName(), null, i), i);
			}
			// Preselects the first row so the visible check mark agrees with checked = 0.
			setCheck(0);
		}
	}

	/**
	 * 生成一行PK形式选项
	 */
	private RelativeLayout getRelative(String name,
			String des,final int index) {
		TextView tv_num = new TextView(this);
		tv_num.setText(name);
		tv_num.setTextSize(18);
		tv_num.setTextColor(Color.parseColor("#212121"));
		tv_num.setGravity(Gravity.CENTER_VERTICAL);

		TextView tv_check = new TextView(this);
		tv_check.setBackgroundResource(R.drawable.choose);
		tv_check.setGravity(Gravity.CENTER_VERTICAL);
		tv_check.setVisibility(View.GONE);


		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftParams.setMargins(SysUtil.dip2px(context, 10), 0, 0, 0);
		
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.setMargins(0, 0, SysUtil.dip2px(context, 10), 0);
		
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				SysUtil.dip2px(context, 50));
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlParams.setMargins(SysUtil.dip2px(context, 10), 0,
				SysUtil.dip2px(context, 10), 0);
		
		RelativeLayout rl = new RelativeLayout(context);
		// The last row gets a distinct background; with three play types that is index 2.
		if(index == list.size()-1){
			rl.setBackgroundResource(R.drawable.item_list_single_blue);
		}else{
			rl.setBackgroundResource(R.drawable.item_list_up);
		}
		
		rl.setLayoutParams(rlParams);
		rl.addView(tv_num, 0, leftParams);
		// The check mark must be child 1, because setCheck reads getChildAt(1) and casts it to
		// TextView.
		rl.addView(tv_check, 1, rightParams);
		
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is captured as final, so each row passes its own list position.
				setCheck(index);
			}
		});
		return rl;
	}
	private void setCheck(int index){
		// Shows the mark on the row at index and hides it on every other row, so at most one mark
		// is visible; checked changes only when index is within the child count.
		int count = linearLayout.getChildCount();
		for(int i = 0;i < count;i++){
			TextView tv_check = (TextView) ((RelativeLayout)linearLayout.getChildAt(i)).getChildAt(1);
			
			if(i == index){
				checked = i;
				tv_check.setVisibility(View.VISIBLE);
			}else{
				tv_check.setVisibility(View.GONE);
			}
		}
	}

	private Handler InfoHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			// On a -1 message obj is empty, but resp is only used in case 0.
			RespMatchQuery resp = ((RespMatchQuery) msg.obj);
			switch (msg.what) {
			case 0:
				// "0000" is treated as success, and any other code is passed to
				// InterfaceUtil.defaultResultCode.
				if ("0000".equals(resp.getRcode())) {
					list = resp.getPlaytypes();
					setView();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;
			case -1:
				SysUtil.showErrorMsg(context);
				break;
			}
		};
	};

	private void getInfo() {
		try {
			// With no network nothing is requested and no dialog is shown, so list stays null.
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							// The request and JSON parsing run off the main thread, and the result
							// is posted as what = 0; any exception posts -1 instead, so the
							// handler still dismisses the loading dialog.
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid",
									sessionid);

							String msg = InterfaceUtil.sendRequest(context,
									"pkmatch/getpkmatchtype", bodyMap);
							RespMatchQuery resp = JsonUtil
									.deserializeObject(msg,
											RespMatchQuery.class, null);
							InfoHandler.sendMessage(InfoHandler
									.obtainMessage(0,
											resp));

						} catch (Exception e) {
							InfoHandler
									.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	
	//提交
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespCreate res = (RespCreate) msg.obj;
				// A success flag is stored under "classpkfinish" before finish().
				if ("0000".equals(res.getRcode())) {
					SysUtil.showMsg(context, "同学PK申请发送成功，等待对方同意  ");
					SharedPreferencesUtil.saveBoolean(context,
							"classpkfinish", true);
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/** 点击事件判定方法 */
	public void createPK(View v) {
		// The fast-double-click check stops repeated taps from sending several create requests.
		if (list!=null && !SysUtil.isFastDoubleClick()) {
			createPK();
		}
	}

	/**
	 * 创建同学PK
	 */
	private void createPK() {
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
							bodyMap.put("sessionid",
									sessionid);
							bodyMap.put("fid", fid);
							bodyMap.put("gid", gid);
							// The key is "pbnnums" but it carries the single chosen count, 2 or 5.
							bodyMap.put("pbnnums", pbnnum);
							// This read happens on the worker thread and uses the values of list
							// and checked at the time the request is built.
							bodyMap.put("playtype", list.get(checked).getPlaytype());
							
							String json = InterfaceUtil.sendRequest(context,
									"pkmatch/create", bodyMap);
							RespCreate res = JsonUtil
									.deserializeObject(json, RespCreate.class,
											null);

							handler.sendMessage(handler.obtainMessage(
									0, res));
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both handlers are passed to HandlerUtil.stopHandler when the activity is destroyed,
		// since worker threads may still post replies after the screen closes.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(InfoHandler);
	}

	/** 返回事件判定方法 */
	public void toBack(View view) {
		this.finish();
	}
}

/*
 * Lets the user enter one board of an offline match (declarer seat, contract, opening lead and
 * trick result) through four selection panels, then posts it to the "offlinematch/enterresult"
 * endpoint and returns to OffLineResultEditActivity. Values arrive as intent extras; when no
 * contract is passed in, a draft kept in SharedPreferences under a key built from match id, team
 * id, board number and user id is loaded instead, and back() writes it again when the screen is
 * left unsent. Selection handlers fill the part arrays dys and firsts, build the strings dy and
 * first, refresh the header views and open the next panel in the order seat, contract, lead,
 * result. The send runs on a worker thread and reports through infoHandler. A declarer of "NC"
 * marks a passed-out board and blanks every other field.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OffLineResultActivity extends Activity {
	private static final String TAG = "OffLineResultActivity";
	private Context context;
	private TextView tv_dyf;
	private TextView tv_dy;
	private TextView tv_dy_1;
	private TextView tv_dy_2;
	private TextView tv_first;
	private TextView tv_first_1;
	private TextView tv_result;
	private LinearLayout ll_dyf;
	private LinearLayout ll_dy;
	private LinearLayout ll_first;
	private LinearLayout ll_result;
	private Button btn_result1_1;
	private Button btn_result1_2;
	private Button btn_result1_3;
	private Button btn_result1_4;
	private Button btn_result1_5;
	private Button btn_result1_6;
	private Button btn_result1_7;
	private Button btn_result1_8;
	private Button btn_result1_9;
	private Button btn_result1_10;
	private Button btn_result1_11;
	private Button btn_result1_12;
	private Button btn_result1_13;
	private Button btn_result1_14;
	// 庄方
	private String dyf;
	// 定约
	private String dy;
	// 首攻
	private String first;
	// 定约
	private String[] dys;
	// 首攻
	private String[] firsts;
	// 墩位
	private String result;
	private String sessionid;
	private int uid;
	/**
	 * Row index handed in by the caller and passed back unchanged in the result intent after a
	 * successful send.
	 */
	private int position;
	private int matchid;
	private int teamid;
	private int no;
	/**
	 * Stays null until the server accepts the result; back() checks it to choose between returning
	 * the values and saving a draft.
	 */
	private String edit;
	private String title;
	/**
	 * True when the screen opened without a contract, so the values come from or go to the local
	 * draft instead of the caller's extras.
	 */
	private boolean save = false;
	private Dialog waitDialog;
	/**
	 * Built on the thread that creates the activity, so results posted from the worker thread in
	 * setInfo are handled there and may touch views; what 0 carries the parsed response, any other
	 * value means the request threw.
	 */
	private Handler infoHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {

				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// Only rcode "0000" counts as accepted; the draft is removed before back() so the
				// board is not reopened from a stale copy, and every other code goes to the shared
				// rcode handling.
				if ("0000".equals(resp.getRcode())) {
					edit = "success";				
					
					// 清空记录保存
					SharedPreferencesUtil.DeleteData(context, 
							"olr"+matchid+","+teamid+","+no+","+uid);
					back();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}
			else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_result);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		initView();
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		position = getIntent().getIntExtra("position", 0);
		matchid = getIntent().getIntExtra("matchid", 0);
		teamid = getIntent().getIntExtra("teamid", 0);
		no = getIntent().getIntExtra("no", 0);
		title = getIntent().getStringExtra("title");
		dyf = getIntent().getStringExtra("dyf");
		dy = getIntent().getStringExtra("dy");
		first = getIntent().getStringExtra("first");
		result = getIntent().getStringExtra("result");

		dys = new String[] { "", "", "" };
		firsts = new String[] { "", "" };
		
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.di)+no+"副");
		// An empty contract extra means a fresh entry; otherwise the caller's values win and any
		// old draft for this board is deleted.
		if(StringUtil.isEmptyOrNull(dy) ){
			//加载本地缓存
			save = true;
    		try {
				// This local list shadows the field of the same name, which stays true; the list
				// holds declarer, contract, lead and result in the order back() wrote them.
				ArrayList<String> save = (ArrayList<String>) SharedPreferencesUtil.LoadData(context,
						"olr"+matchid+","+teamid+","+no+","+uid);
				if(save!=null && save.size()>0){
					dyf = save.get(0);
		    		dy = save.get(1);
		    		first = save.get(2);
		    		result = save.get(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			SharedPreferencesUtil.DeleteData(context, 
					"olr"+matchid+","+teamid+","+no+","+uid);
		}
		
		// 加载界面数据
		if(!StringUtil.isEmptyOrNull(dy) && dy.length() > 1){
			if("NC".equals(dy)){
				dyf = "NC";
			}else{
				dys[0] = dy.substring(0, 1);
				dys[1] = dy.substring(1, 2);
				if (dy.length() == 3) {
					dys[2] = dy.substring(2, 3);
				} else if(dy.length() == 4) {
					dys[2] = dy.substring(2, 4);
				}
				setDyView();
			}
			// Id 0 matches no row in clickSwitch, so nothing is cleared and switchView hides all
			// four panels.
			clickSwitch(0);
		}
		if (!StringUtil.isEmptyOrNull(dyf)) {
			setDyfView(dyf);
		}
		// The opening lead is the suit (1 char) plus the rank, e.g. "C10".
		if(!StringUtil.isEmptyOrNull(first) && first.length() > 1){
			firsts[0] = first.substring(0, 1);
			firsts[1] = first.substring(1);
			setFirstView();
		}
		if(!StringUtil.isEmptyOrNull(result)){
			setResultView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public void click(View v) {
		clickSwitch(v.getId());
	}

	/**
	 * Maps the seat letter to its label; any unknown value, including empty, leaves the label
	 * blank.
	 */
	private void setDyfView(String dyf) {
		if ("S".equals(dyf)) {
			tv_dyf.setText(context.getResources().getString(R.string.sorth));
		} else if ("N".equals(dyf)) {
			tv_dyf.setText(context.getResources().getString(R.string.north));
		} else if ("E".equals(dyf)) {
			tv_dyf.setText(context.getResources().getString(R.string.east));
		} else if ("W".equals(dyf)) {
			tv_dyf.setText(context.getResources().getString(R.string.west));
		} else if ("NC".equals(dyf)) {
			tv_dyf.setText("ALL PASS");
			// A passed-out board has no contract, lead or result, so those are wiped and redrawn
			// empty.
			setNCView();
		} else {
			tv_dyf.setText("");
		}
	}

	private void setNCView() {
		// 定约
		dy = "";
		dys = new String[] { "", "", "" };
		setDyView();
		result = "";
		setResultView();
		// 首攻
		first = "";
		firsts = new String[] { "", "" };
		setFirstView();
	}

	/**
	 * A passed-out board is sent with type 1 and needs nothing else; otherwise level, strain, lead
	 * suit, lead rank and result must all be set, while the doubling slot may be empty.
	 */
	public void onBtn(View v) {
		if (!StringUtil.isEmptyOrNull(dyf)&&dyf.equals("NC")) {
			setInfo(1);
		} else if (StringUtil.isEmptyOrNull(dyf)
				|| StringUtil.isEmptyOrNull(dys[0])
				|| StringUtil.isEmptyOrNull(dys[1])
				|| StringUtil.isEmptyOrNull(firsts[0])
				|| StringUtil.isEmptyOrNull(firsts[1])
				|| StringUtil.isEmptyOrNull(result)) {
			SysUtil.showMsg(context,context.getResources().getString(R.string.enter_allinfo));
		}else{
			setInfo(2);
		}
	}

	/**
	 * Tapping a header row clears that field and opens its panel. Clearing the contract also
	 * clears the result, because the result buttons are labelled from the contract level. While
	 * the board is "NC" only the seat row reacts.
	 */
	private void clickSwitch(int id) {
		switch (id) {
		case R.id.rl_dyf:
			dyf = "";
			setDyfView(dyf);
			break;
		case R.id.rl_dy:
			if ("NC".equals(dyf)) {
				return;
			}
			dy = "";
			dys = new String[] { "", "", "" };
			setDyView();
			result = "";
			setResultView();
			break;
		case R.id.rl_first:
			if ("NC".equals(dyf)) {
				return;
			}
			first = "";
			firsts = new String[] { "", "" };
			setFirstView();
			break;
		case R.id.rl_result:
			if ("NC".equals(dyf)) {
				return;
			}
			result = "";
			setResultView();
			break;

		default:
			break;
		}
		switchView(id);
	}

	/**
	 * Exactly one panel is shown at a time; id 0 hides them all, and the result panel goes through
	 * setRlresultView because it needs a level first.
	 */
	private void switchView(int id) {
		switch (id) {
		case 0:
			ll_dyf.setVisibility(View.GONE);
			ll_dy.setVisibility(View.GONE);
			ll_first.setVisibility(View.GONE);
			ll_result.setVisibility(View.GONE);
			break;
		case R.id.rl_dyf:
			ll_dyf.setVisibility(View.VISIBLE);
			ll_dy.setVisibility(View.GONE);
			ll_first.setVisibility(View.GONE);
			ll_result.setVisibility(View.GONE);
			break;
		case R.id.rl_dy:
			ll_dyf.setVisibility(View.GONE);
			ll_dy.setVisibility(View.VISIBLE);
			ll_first.setVisibility(View.GONE);
			ll_result.setVisibility(View.GONE);
			break;
		case R.id.rl_first:
			ll_dyf.setVisibility(View.GONE);
			ll_dy.setVisibility(View.GONE);
			ll_first.setVisibility(View.VISIBLE);
			ll_result.setVisibility(View.GONE);
			break;
		case R.id.rl_result:
			setRlresultView();
			break;

		default:
			break;
		}
	}

	private void setRlresultView() {
		// Without a level the labels cannot be computed, so a message is shown and the panels keep
		// their current state.
		if (StringUtil.isEmptyOrNull(dys[0])) {
			SysUtil.showMsg(context,context.getResources().getString(R.string.select_yue_first));
		} else {
			// Button 1 stays the "made exactly" choice ("0"); buttons 2 to 14 take the 13 labels
			// in order.
			String[] result = getResultStrings();
			btn_result1_2.setText(result[0]);
			btn_result1_3.setText(result[1]);
			btn_result1_4.setText(result[2]);
			btn_result1_5.setText(result[3]);
			btn_result1_6.setText(result[4]);
			btn_result1_7.setText(result[5]);
			btn_result1_8.setText(result[6]);
			btn_result1_9.setText(result[7]);
			btn_result1_10.setText(result[8]);
			btn_result1_11.setText(result[9]);
			btn_result1_12.setText(result[10]);
			btn_result1_13.setText(result[11]);
			btn_result1_14.setText(result[12]);
			ll_dyf.setVisibility(View.GONE);
			ll_dy.setVisibility(View.GONE);
			ll_first.setVisibility(View.GONE);
			ll_result.setVisibility(View.VISIBLE);
		}
	}

	// 超墩为 +1..+(7-阶数)，其余为宕墩 -1..
	private String[] getResultStrings() {
		// z is the largest overtrick count and f the largest undertrick count, always 13 together.
		// Level 3 gives z = 4 and f = 9: slots 0-3 hold "+1".."+4" and slots 4-12 hold "-1".."-9".
		// Level 7 gives z = 0, so the first loop is skipped and all 13 slots are "-1".."-13".
		int dyInt = Integer.valueOf(dys[0]);
		int z = 7 - dyInt;
		int f = 13 - z;
		String[] result = new String[13];
		for (int i = 1; i <= z; i++) {
			result[i - 1] = "+" + i;
		}
		for (int i = 1; i <= f; i++) {
			result[(z - 1) + i] = "-" + i;
		}
		return result;
	}
	private void setInfo(final int type) {
		try {
			// Nothing is sent and no dialog opens when the network check fails.
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							// 次局面数据发送至服务端
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// Type 1 sends only the "NC" declarer with the user, session, team and
							// board fields; type 2 adds contract, lead and signed result.
							if(type==1){
								bodyMap.put("declarer", "NC");
							}else{
								// 庄方
								bodyMap.put("declarer", dyf);
								// 定约
								bodyMap.put("contract", dy);
								// 首攻
								bodyMap.put("open", first);
								// 墩位
								// The "+" sign is stripped before parsing, so "+2" is sent as 2
								// and "-3" as -3.
								bodyMap.put("result", Integer.valueOf(result.replace("+", "")));
							}
							bodyMap.put("teamid", teamid);
							bodyMap.put("no", no);
							// 访问接口
							String msg = InterfaceUtil.sendRequest(context,
									"offlinematch/enterresult", bodyMap);
							RespRcodeMsg resp = JsonUtil
									.deserializeObject(msg, RespRcodeMsg.class, null);
							infoHandler.sendMessage(infoHandler.obtainMessage(0,
									resp));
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

	public void toBack(View view) {
		back();
	}

	// 处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back press is handled here; repeats and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// With a panel open, back closes the panels and stays on the screen; a second press
			// leaves through back().
			if(ll_dyf.getVisibility() == View.VISIBLE||ll_dy.getVisibility() == View.VISIBLE
					||ll_first.getVisibility() == View.VISIBLE ||ll_result.getVisibility() == View.VISIBLE){
				clickSwitch(0);
			}else{
				back();
			}
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);;
		}
		return flag;
	}

	/**
	 * After a successful send, the entered values go back to the edit screen. Otherwise, a fresh
	 * entry with any field filled is saved as a draft. The intent is always returned with result
	 * code RESULT_OK.
	 */
	private void back() {
		Intent intent = new Intent(context, OffLineResultEditActivity.class);
		if(edit!=null){
			intent.putExtra("dyf", dyf);
			intent.putExtra("dy", dy);
			intent.putExtra("first", first);
			// The edit screen shows a made contract as "=", so the internal "0" is turned back
			// into that symbol.
			if ("0".equals(result)) {
				intent.putExtra("result", "=");
			} else {
				intent.putExtra("result", result);
			}
			intent.putExtra("position", position);
		}else if(save){
			// A draft is written only if at least one of the four values is non-empty.
			if(!StringUtil.isEmptyOrNull(dyf)||!StringUtil.isEmptyOrNull(dy)||
					!StringUtil.isEmptyOrNull(first)||!StringUtil.isEmptyOrNull(result)){
				try {
					ArrayList<String> list = new ArrayList<String>();
					list.add(dyf);
					list.add(dy);
					list.add(first);
					list.add(result);
					SharedPreferencesUtil.SaveData(context,
							"olr"+matchid+","+teamid+","+no+","+uid, list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The suit icon is shown only for C, H, D or S; the rank text is always refreshed, even when
	 * empty.
	 */
	private void setFirstView() {
		// 首攻
		if ("C".equals(firsts[0])) {
			tv_first_1.setVisibility(View.VISIBLE);
			tv_first_1.setBackgroundResource(R.drawable.c);
		} else if ("H".equals(firsts[0])) {
			tv_first_1.setVisibility(View.VISIBLE);
			tv_first_1.setBackgroundResource(R.drawable.h);
		} else if ("D".equals(firsts[0])) {
			tv_first_1.setVisibility(View.VISIBLE);
			tv_first_1.setBackgroundResource(R.drawable.d);
		} else if ("S".equals(firsts[0])) {
			tv_first_1.setVisibility(View.VISIBLE);
			tv_first_1.setBackgroundResource(R.drawable.s);
		} else {
			tv_first_1.setVisibility(View.GONE);
		}
		tv_first.setText(firsts[1]);
	}

	private void setResultView() {
		// "0" and "=" both display as "="; "=" is stored as "0" so that setInfo can parse it with
		// Integer.valueOf.
		if ("0".equals(result)) {
			tv_result.setText("=");
		} else if ("=".equals(result)) {
			result = "0";
			tv_result.setText("=");
		} else {
			tv_result.setText(result);
		}
	}

	private void initView() {
		tv_dyf = (TextView) findViewById(R.id.tv_dyf);
		tv_dy = (TextView) findViewById(R.id.tv_dy);
		tv_dy_1 = (TextView) findViewById(R.id.tv_dy_1);
		tv_dy_2 = (TextView) findViewById(R.id.tv_dy_2);
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_first_1 = (TextView) findViewById(R.id.tv_first_1);
		tv_result = (TextView) findViewById(R.id.tv_result);

		ll_dyf = (LinearLayout) findViewById(R.id.ll_dyf);
		ll_dy = (LinearLayout) findViewById(R.id.ll_dy);
		ll_first = (LinearLayout) findViewById(R.id.ll_first);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);

		btn_result1_1 = (Button) findViewById(R.id.btn_result1_1);
		btn_result1_2 = (Button) findViewById(R.id.btn_result1_2);
		btn_result1_3 = (Button) findViewById(R.id.btn_result1_3);
		btn_result1_4 = (Button) findViewById(R.id.btn_result1_4);
		btn_result1_5 = (Button) findViewById(R.id.btn_result1_5);
		btn_result1_6 = (Button) findViewById(R.id.btn_result1_6);
		btn_result1_7 = (Button) findViewById(R.id.btn_result1_7);
		btn_result1_8 = (Button) findViewById(R.id.btn_result1_8);
		btn_result1_9 = (Button) findViewById(R.id.btn_result1_9);
		btn_result1_10 = (Button) findViewById(R.id.btn_result1_10);
		btn_result1_11 = (Button) findViewById(R.id.btn_result1_11);
		btn_result1_12 = (Button) findViewById(R.id.btn_result1_12);
		btn_result1_13 = (Button) findViewById(R.id.btn_result1_13);
		btn_result1_14 = (Button) findViewById(R.id.btn_result1_14);

	}

	/**
	 * Result buttons 2 to 14 hand back their own labels, such as "+2" or "-3", so the stored value
	 * follows the labels set by setRlresultView.
	 */
	public void onSelectResult(View v) {
		switch (v.getId()) {
		case R.id.btn_result1_1:
			result = "0";
			break;
		case R.id.btn_result1_2:
			result = btn_result1_2.getText().toString();
			break;
		case R.id.btn_result1_3:
			result = btn_result1_3.getText().toString();
			break;
		case R.id.btn_result1_4:
			result = btn_result1_4.getText().toString();
			break;
		case R.id.btn_result1_5:
			result = btn_result1_5.getText().toString();
			break;
		case R.id.btn_result1_6:
			result = btn_result1_6.getText().toString();
			break;
		case R.id.btn_result1_7:
			result = btn_result1_7.getText().toString();
			break;
		case R.id.btn_result1_8:
			result = btn_result1_8.getText().toString();
			break;
		case R.id.btn_result1_9:
			result = btn_result1_9.getText().toString();
			break;
		case R.id.btn_result1_10:
			result = btn_result1_10.getText().toString();
			break;
		case R.id.btn_result1_11:
			result = btn_result1_11.getText().toString();
			break;
		case R.id.btn_result1_12:
			result = btn_result1_12.getText().toString();
			break;
		case R.id.btn_result1_13:
			result = btn_result1_13.getText().toString();
			break;
		case R.id.btn_result1_14:
			result = btn_result1_14.getText().toString();
			break;

		default:
			break;
		}
		setResultView();
		// Picking a result ends the entry sequence, so all panels are closed.
		clickSwitch(0);
	}

	/**
	 * Suit and rank are chosen separately in either order; each tap records one part and
	 * endSelectFirst decides whether the lead is complete.
	 */
	public void onSelectFirst(View v) {
		switch (v.getId()) {
		case R.id.btn_first1_1:
			firsts[0] = "C";
			break;
		case R.id.btn_first1_2:
			firsts[0] = "D";
			break;
		case R.id.btn_first1_3:
			firsts[0] = "H";
			break;
		case R.id.btn_first1_4:
			firsts[0] = "S";
			break;

		case R.id.btn_first2_1:
			firsts[1] = "A";
			break;
		case R.id.btn_first2_13:
			firsts[1] = "K";
			break;
		case R.id.btn_first2_12:
			firsts[1] = "Q";
			break;
		case R.id.btn_first2_11:
			firsts[1] = "J";
			break;
		case R.id.btn_first2_10:
			firsts[1] = "10";
			break;
		case R.id.btn_first2_9:
			firsts[1] = "9";
			break;
		case R.id.btn_first2_8:
			firsts[1] = "8";
			break;
		case R.id.btn_first2_7:
			firsts[1] = "7";
			break;
		case R.id.btn_first2_6:
			firsts[1] = "6";
			break;
		case R.id.btn_first2_5:
			firsts[1] = "5";
			break;
		case R.id.btn_first2_4:
			firsts[1] = "4";
			break;
		case R.id.btn_first2_3:
			firsts[1] = "3";
			break;
		case R.id.btn_first2_2:
			firsts[1] = "2";
			break;

		default:
			break;
		}
		endSelectFirst();
	}

	private void endSelectFirst() {
		setFirstView();
		if (!StringUtil.isEmptyOrNull(firsts[0])
				&& !StringUtil.isEmptyOrNull(firsts[1])) {
			// Suit then rank, as in "H" + "Q" = "HQ", matching the one-character split used when a
			// lead is loaded in onCreate.
			first = firsts[0] + firsts[1];
			switchView(R.id.rl_result);
		}
	}

	/**
	 * Each tap fills one of the three contract slots; "next" in the doubling slot means undoubled
	 * and is never part of the contract string.
	 */
	public void onSelectDy(View v) {
		switch (v.getId()) {
		case R.id.btn_dy1_1:
			dys[0] = "1";
			break;
		case R.id.btn_dy1_2:
			dys[0] = "2";
			break;
		case R.id.btn_dy1_3:
			dys[0] = "3";
			break;
		case R.id.btn_dy1_4:
			dys[0] = "4";
			break;
		case R.id.btn_dy1_5:
			dys[0] = "5";
			break;
		case R.id.btn_dy1_6:
			dys[0] = "6";
			break;
		case R.id.btn_dy1_7:
			dys[0] = "7";
			break;
		case R.id.btn_dy2_1:
			dys[1] = "C";
			break;
		case R.id.btn_dy2_2:
			dys[1] = "D";
			break;
		case R.id.btn_dy2_3:
			dys[1] = "H";
			break;
		case R.id.btn_dy2_4:
			dys[1] = "S";
			break;
		case R.id.btn_dy2_5:
			dys[1] = "N";
			break;
		case R.id.btn_dy3_1:
			dys[2] = "X";
			break;
		case R.id.btn_dy3_2:
			dys[2] = "XX";
			break;
		case R.id.btn_dy3_3:
			dys[2] = "next";
			break;

		default:
			break;
		}
		endSelectDy();
	}

	private void endSelectDy() {
		boolean end = true;
		for (int i = 0; i < dys.length; i++) {
			if (StringUtil.isEmptyOrNull(dys[i])) {
				end = false;
			}
		}
		// Choosing "next" before level and strain are both set only shows a prompt and leaves dy
		// unchanged.
		if (dys[2].equals("next") && !end) {
			SysUtil.showMsg(context,context.getResources().getString(R.string.over_next));
		} else if (!end) {
			// A partial choice still updates dy and the header, for example "5" alone gives dy
			// "5".
			dy = dys[0] + dys[1];
			setDyView();
		} else if (end) {
			// A full choice builds the final string, for example "4","S","X" gives "4SX" and
			// "3","N","next" gives "3N", then moves on to the lead panel.
			dy = dys[0] + dys[1];
			if (!dys[2].equals("next")) {
				dy = dy + dys[2];
			}
			setDyView();
			switchView(R.id.rl_first);
		}
	}

	private void setDyView() {
		tv_dy.setText(dys[0]);
		if ("C".equals(dys[1])) {
			tv_dy_1.setVisibility(View.VISIBLE);
			tv_dy_1.setBackgroundResource(R.drawable.c);
		} else if ("H".equals(dys[1])) {
			tv_dy_1.setVisibility(View.VISIBLE);
			tv_dy_1.setBackgroundResource(R.drawable.h);
		} else if ("D".equals(dys[1])) {
			tv_dy_1.setVisibility(View.VISIBLE);
			tv_dy_1.setBackgroundResource(R.drawable.d);
		} else if ("S".equals(dys[1])) {
			tv_dy_1.setVisibility(View.VISIBLE);
			tv_dy_1.setBackgroundResource(R.drawable.s);
		} else if ("N".equals(dys[1])) {
			// No-trump has no suit icon, so "NT" is added to the level text instead.
			tv_dy_1.setVisibility(View.GONE);
			if (!StringUtil.isEmptyOrNull(dys[0])) {
				tv_dy.setText(dys[0] + "NT");
			} else {
				tv_dy.setText("NT");
			}
		} else {
			tv_dy_1.setVisibility(View.GONE);
		}
		if ("X".equals(dys[2])) {
			tv_dy_2.setVisibility(View.VISIBLE);
			tv_dy_2.setBackgroundResource(R.drawable.x);
		} else if ("XX".equals(dys[2])) {
			tv_dy_2.setVisibility(View.VISIBLE);
			tv_dy_2.setBackgroundResource(R.drawable.xx);
		} else if ("next".equals(dys[2])) {
			tv_dy_2.setVisibility(View.GONE);
		} else {
			tv_dy_2.setVisibility(View.GONE);
		}
	}

	/**
	 * Passing out closes all panels because no further fields apply; picking a seat moves straight
	 * on to the contract panel.
	 */
	public void onSelectDyf(View v) {
		switch (v.getId()) {
		case R.id.btn_dyf1_pass:
			dyf = "NC";
			setDyfView(dyf);
			clickSwitch(0);
			break;
		case R.id.btn_dyf2_1:
			dyf = "N";
			setDyfView(dyf);
			switchView(R.id.rl_dy);
			break;
		case R.id.btn_dyf2_2:
			dyf = "E";
			setDyfView(dyf);
			switchView(R.id.rl_dy);
			break;
		case R.id.btn_dyf2_3:
			dyf = "S";
			setDyfView(dyf);
			switchView(R.id.rl_dy);
			break;
		case R.id.btn_dyf2_4:
			dyf = "W";
			setDyfView(dyf);
			switchView(R.id.rl_dy);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		clickSwitch(0);
		return true;
	}

}

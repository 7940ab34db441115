/*
 * Runs the screen for creating a personal match or for viewing one already applied for, chosen by
 * whether the intent carries a positive orgid. The input configuration comes either serialized in
 * the intent or from the orgmatch/personalcreateinput request, which runs on a worker thread and
 * hands its result to infoHandler. dealData then fills the form, and in create mode setConf parses
 * the coin tiers and the user range. The count steppers, the two count fields and the bonus field
 * all feed setTotal, which keeps coinTotal and the cost label current. onPersonalCreate validates
 * the form against conf and coinTotal before onSubmit posts orgmatch/personalcreate, and handler
 * closes the screen on success.
 */
package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.OrgCreateCoin;
import cn.net.fendario.xrbridge.mini.entity.OrgCreateInputConf;
import cn.net.fendario.xrbridge.mini.entity.RespOrgCreateInput;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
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
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人赛创建
 * 
 */
public class OrgMatchCreateActivity extends Activity {

	private static final String TAG = "OrgMatchCreateActivity";
	
	/**
	 * Set to this activity in onCreate; the handlers, worker threads and dialogs all use it for
	 * resources and requests.
	 */
	private Context context;
	/**
	 * 会话id
	 */
	private String sessionid;
	/**
	 * 用户账号id
	 */
	private int uid;
	/**
	 * 赛事id
	 */
	private int orgid;
	
	/**
	 * Remark URL taken from the response in dealData. While it is empty, onPersonalCreate and
	 * OnRight do nothing, so neither acts before data has loaded.
	 */
	private String url;
	
	private EditText et_name;
	
	private EditText et_cpname;
	
	private EditText et_msisdn;
	
	private EditText et_email;
	
	private EditText et_bonus;
	
	private EditText et_num;
	
	private EditText et_num_team;
	
	private TextView tv_coin;
	
	private TextView tv_coin_right;
	
	private TextView tv_coin_left;
	
	private TextView tv_num_right;
	
	private TextView tv_team_num_right;
	
	private LinearLayout ll_select;
	
	private LinearLayout ll_select_team;
	
	private TextView tv_cut;
	
	private TextView tv_cut_team;
	
	private TextView tv_add;
	
	private TextView tv_add_team;
	
	private Button btn_submit;
	
	/**
	 * Coin balance reported by the input response in create mode; onPersonalCreate refuses to
	 * submit when it is below coinTotal.
	 */
	private int coin;
	
	/**
	 * Last cost computed by setTotal: users per team times team count times the tier price, plus
	 * the bonus.
	 */
	private int coinTotal;
	
	/**
	 * Stays null in display mode and until dealData runs in create mode. The steppers, add and
	 * EditChangedListener check it, so they do nothing until then.
	 */
	private OrgCreateInputConf conf;
	
	private RespOrgCreateInput resp;
	
	/**
	 * Price tiers parsed by setConf. setTotal reads index 0 and, for larger matches, index 1.
	 */
	private ArrayList<OrgCreateCoin> createcoin;
	
	private Dialog waitDialog;
	
	/**
	 * 按钮是否可点击
	 */
	private boolean btn_click = true;
	
	/**
	 * Created by a no-argument Handler constructor on the main thread, so it runs on the UI thread
	 * the results that getInputInfo's worker posts. what 0 carries the parsed response and -1
	 * marks a failed request. The loading dialog is dismissed in every case.
	 */
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOrgCreateInput resp = (RespOrgCreateInput) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// Stored only on rcode 0000, because dealData reads this field and not the
					// local variable.
					OrgMatchCreateActivity.this.resp = resp;
					dealData();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	/**
	 * Receives the result of onSubmit's worker thread, using the same what 0 / -1 convention as
	 * infoHandler. On success it shows a message and finishes the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					SysUtil.showMsg(context,
							context.getResources().getString(R.string.createsuc_rt));
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_person);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = OrgMatchCreateActivity.this;
		
		Button btn_right = (Button)findViewById(R.id.btn_right);
		btn_right.setText(context.getResources()
				.getString(R.string.cmdes));
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_cpname = (EditText) findViewById(R.id.et_cpname);
		et_msisdn = (EditText) findViewById(R.id.et_msisdn);
		et_email = (EditText) findViewById(R.id.et_email);
		et_bonus = (EditText) findViewById(R.id.et_bonus);
		
		et_num = (EditText) findViewById(R.id.et_num);
		et_num_team = (EditText) findViewById(R.id.et_num_team);
		
		tv_coin = (TextView) findViewById(R.id.tv_coin);
		tv_coin_right = (TextView) findViewById(R.id.tv_coin_right);
		tv_coin_left = (TextView) findViewById(R.id.tv_coin_left);
		
		tv_num_right = (TextView) findViewById(R.id.tv_num_right);
		tv_team_num_right = (TextView) findViewById(R.id.tv_team_num_right);
		
		tv_cut = (TextView) findViewById(R.id.tv_cut);
		tv_cut_team = (TextView) findViewById(R.id.tv_cut_team);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add_team = (TextView) findViewById(R.id.tv_add_team);
		
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		ll_select_team = (LinearLayout) findViewById(R.id.ll_select_team);
		
		// Session identity saved elsewhere in the app's shared preferences; both requests send uid
		// and sessionid.
		uid = SharedPreferencesUtil.loadInt(OrgMatchCreateActivity.this,
				"uid");
		sessionid = SharedPreferencesUtil.loadString(
				OrgMatchCreateActivity.this, "sessionid");
		// 接收参数
		orgid = this.getIntent().getIntExtra("orgid", 0);
		// A response passed in the intent skips the network fetch at the end of onCreate.
		resp = (RespOrgCreateInput) getIntent().getSerializableExtra("info");
		String title = this.getIntent().getStringExtra("title");
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		if(!StringUtil.isEmptyOrNull(title)){
			txtTitle.setText(title);
		} else{
			txtTitle.setText(context.getResources()
					.getString(R.string.perorg));
		}
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// 根据参数判断是去申请还是展示
		if (orgid > 0) {
			tv_num_right.setVisibility(View.VISIBLE);
			tv_team_num_right.setVisibility(View.VISIBLE);
			ll_select.setVisibility(View.GONE);
			ll_select_team.setVisibility(View.GONE);
			
			btn_click = false;
			btn_submit.setText(context.getResources()
					.getString(R.string.shenhe));
			btn_submit.setBackgroundResource(R.drawable.btn_gray);
		} else {
			tv_num_right.setVisibility(View.GONE);
			tv_team_num_right.setVisibility(View.GONE);
			ll_select.setVisibility(View.VISIBLE);
			ll_select_team.setVisibility(View.VISIBLE);
			
			et_bonus.addTextChangedListener(new BonusEditChangedListener());
		}
		// 加一
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add(1);
			}
		});
		// 减一
		tv_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only decrements a non-empty, non-zero count, which is the precondition cut
				// relies on when it parses the field without checking it.
				if(conf != null){
					if(!StringUtil.isEmptyOrNull(et_num.getText().toString()) && 
							Integer.valueOf(et_num.getText().toString()) != 0){
						cut(1);
					}
				}
			}
		});
		// Both count fields share one listener class, so typing in either field recomputes the
		// total from both.
		et_num.addTextChangedListener(new EditChangedListener());
		// 加一
		tv_add_team.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add(2);
			}
		});
		// 减一
		tv_cut_team.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(conf != null){
					if(!StringUtil.isEmptyOrNull(et_num_team.getText().toString()) && 
							Integer.valueOf(et_num_team.getText().toString()) != 0){
						cut(2);
					}
				}
			}
		});
		et_num_team.addTextChangedListener(new EditChangedListener());
		// 展示
		if (resp != null) {
			dealData();
		// 申请
		} else {
			getInputInfo();
		}
	}
	
	/**
	 * 增加
	 */
	private void add(int type){
		if(conf != null){
			int person = 0;
			String user = et_num.getText().toString().trim();
			if(type == 1){
				if(StringUtil.isEmptyOrNull(user)){
					person = 1;
				}else{
					person = Integer.valueOf(user) + 1;
				}
				// setText also fires EditChangedListener, which calls setTotal, so the total is
				// computed twice for one click.
				et_num.setText(person + "");
				et_num.setSelection(user.length());
			} else{
				if (!StringUtil.isEmptyOrNull(user)) {
					person = Integer.valueOf(user);
				}
			}
			
			int team = 0;
			String teamstr = et_num_team.getText().toString().trim();
			if(type == 2){
				if(StringUtil.isEmptyOrNull(teamstr)){
					team = 1;
				}else{
					team = Integer.valueOf(teamstr) + 1;
				}
				et_num_team.setText(team + "");
				et_num_team.setSelection(teamstr.length());
			} else{
				if(!StringUtil.isEmptyOrNull(teamstr)){
					team = Integer.valueOf(teamstr);
				}
			}
			// Gets the same result as the listener, because person and team hold the values just
			// written or read.
			setTotal(person, team);
		}
	}
	
	/**
	 * Mirrors add for decrementing. It has no conf check of its own, so the stepper click handlers
	 * must check conf and a non-empty, non-zero field first; otherwise Integer.valueOf would get
	 * an empty string.
	 */
	private void cut(int type){
		int person = 0;
		String user = et_num.getText().toString().trim();
		if(type == 1){
			person = Integer.valueOf(user) - 1;
			et_num.setText(person + "");
			et_num.setSelection(et_num.getText().length());
		} else{
			if(!StringUtil.isEmptyOrNull(user)){
				person = Integer.valueOf(user);
			}
		}
		
		int team = 0;
		String teamstr = et_num_team.getText().toString().trim();
		if(type == 2){
			team = Integer.valueOf(teamstr) - 1;
			et_num_team.setText(team + "");
			et_num_team.setSelection(et_num_team.getText().length());
		} else{
			if(!StringUtil.isEmptyOrNull(teamstr)){
				team = Integer.valueOf(teamstr);
			}
		}
		setTotal(person, team);
	}
	
	/**
	 * 设置总额
	 * 
	 * @param person
	 * @param team
	 */
	private void setTotal(int person, int team){
		int bonus = 0;
		if(!StringUtil.isEmptyOrNull(et_bonus.getText().toString())){
			bonus = Integer.valueOf(et_bonus.getText().toString());
		}
		int usercoin = 0;
		if(person > 0 && team > 0){
			// Only the first tier's user limit is compared; any count above it uses the second
			// tier's price, and later tiers are never read.
			if (person*team <= createcoin.get(0).getUsernum()) {
				usercoin = createcoin.get(0).getUsercoin();
			} else {
				usercoin = createcoin.get(1).getUsercoin();
			}
		}
		coinTotal = person*team*usercoin + bonus;
		tv_coin_right.setText(coinTotal + context.getResources().getString(R.string.qb));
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
	 * 获取申请的输入信息
	 */
	private void getInputInfo() {
		// The outer try only covers starting the request; failures inside the worker are reported
		// through infoHandler with what -1 and sent to FaultCollectUtil. If checkNet fails, no
		// dialog or thread is started here.
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							String urlPath = "orgmatch/personalcreateinput";
							// 请求参数
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// orgid is sent only when viewing an existing match, so the server can
							// return that match's details and not a blank form.
							if (orgid > 0) {
								bodyMap.put("orgid", orgid);
							}
							String msg = InterfaceUtil.sendRequest(context, urlPath, bodyMap);
							RespOrgCreateInput resp = JsonUtil.deserializeObject(msg,
									RespOrgCreateInput.class, null);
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
	
	private void dealData(){
		// Assigning url first is what unlocks onPersonalCreate and OnRight.
		url = resp.getRemarkurl();
		if (orgid == 0) {
			tv_coin_left.setText(context.getResources().getString(R.string.lk_keyong)
					+ resp.getCoinnum() + context.getResources().getString(R.string.qb_right));
			coin = resp.getCoinnum();
			// conf must be set before the count fields are filled below; those setText calls fire
			// EditChangedListener, which skips recalculation while conf is null.
			conf = resp.getConf();
			setConf();
			// initcoinnum is the cost of the smallest match; if the balance cannot cover even
			// that, submission is disabled from the start.
			if (coin < conf.getInitcoinnum()) {
				btn_click = false;
				btn_submit.setText(context.getResources().getString(R.string.qb_short));
				btn_submit.setBackgroundResource(R.drawable.btn_gray);
			}
			
			tv_coin_right.setText(conf.getInitcoinnum() + context.getResources().getString(R.string.qb));
			
			// Filling in the minimums triggers setTotal, which replaces the initial cost label
			// with the computed total.
			et_num.setText(conf.getMinusernum()+"");
			et_num_team.setText(conf.getMinteamnum()+"");
		} else {
			et_name.setText(resp.getRealname());
			et_cpname.setText(resp.getMatchname());
			et_msisdn.setText(resp.getTel());
			et_email.setText(resp.getEmail());
			// A reward of zero or less hides the bonus field entirely.
			if(resp.getReward()>0) {
				et_bonus.setText(resp.getReward()+"");
				et_bonus.setVisibility(View.VISIBLE);
			} else {
				et_bonus.setVisibility(View.GONE);
			}
			tv_num_right.setText(resp.getTeamusernum() + context.getResources().getString(R.string.peo));
			tv_team_num_right.setText(resp.getTeamnum() + context.getResources().getString(R.string.ge));
			tv_coin.setText(context.getResources().getString(R.string.yikoujian));
			tv_coin_right.setText(resp.getCoinnum() + context.getResources().getString(R.string.qb));
			tv_coin_right.setTextColor(Color.parseColor("#8b8b8b"));
			// Making the fields unfocusable leaves the shown values read-only.
			et_name.setFocusable(false);
			et_cpname.setFocusable(false);
			et_msisdn.setFocusable(false);
			et_email.setFocusable(false);
			et_bonus.setFocusable(false);
			
		}
	}
	
	/**
	 * Parses createcoinnum as tiers separated by ';', each written as 'usernum,usercoin', and
	 * teamusernum as 'min,max'. For example, '50,2;200,1' and '3,10' give two tiers, a user range
	 * of 3 to 10, and initcoinnum 2 × 3 = 6. When createcoinnum is empty, createcoin and the conf
	 * values stay as the response delivered them.
	 */
	private void setConf(){
		String confstr = conf.getCreatecoinnum();
		if (!StringUtil.isEmptyOrNull(confstr)) {
			String[] confs = confstr.split(";");
			createcoin = new ArrayList<OrgCreateCoin>();
			for (String s : confs) {
				String[] coinstr = s.split(",");
				OrgCreateCoin coin = new OrgCreateCoin();
				coin.setUsernum(Integer.valueOf(coinstr[0]));
				coin.setUsercoin(Integer.valueOf(coinstr[1]));
				createcoin.add(coin);
			}
			conf.setCreatecoin(createcoin);
			// Reads teamusernum through resp.getConf(), which dealData has just assigned to conf,
			// so it is the same object.
			String[] num = resp.getConf().getTeamusernum().split(",");
			conf.setMinusernum(Integer.valueOf(num[0]));
			conf.setMaxusernum(Integer.valueOf(num[1]));
			conf.setInitcoinnum(createcoin.get(0).getUsercoin()*conf.getMinusernum());
		}
	}
	
	@SuppressWarnings("deprecation")
	public void onPersonalCreate(View v) {
		if(!StringUtil.isEmptyOrNull(url)) {
			if (btn_click) {
				// 赛事名称
				String cpname = et_cpname.getText().toString().trim();
				if (StringUtil.isEmptyOrNull(cpname)) {
					Toast.makeText(getApplicationContext(),
	    					context.getResources().getString(R.string.orgname_notnull),
	    					Toast.LENGTH_LONG).show();
					return;
				}
				if (SysUtil.banwords(context,cpname)) {
					return;
				}
				// 姓名
				String name = et_name.getText().toString().trim();
				if (StringUtil.isEmptyOrNull(name)) {
					Toast.makeText(getApplicationContext(),
	    					context.getResources().getString(R.string.xname_notnull),
	    					Toast.LENGTH_LONG).show();
					return;
				}
				// 手机号码
				String msisdn = et_msisdn.getText().toString().trim();
				if (StringUtil.isEmptyOrNull(msisdn)) {
					Toast.makeText(getApplicationContext(),
	    					context.getResources().getString(R.string.tel_notnull),
	    					Toast.LENGTH_LONG).show();
					return;
				}
				if (msisdn.length() < 11) {
					Toast.makeText(getApplicationContext(),
	    					context.getResources().getString(R.string.tel_11),
	    					Toast.LENGTH_LONG).show();
					return;
				}
				// 邮箱
				String email = et_email.getText().toString().trim();
				if (StringUtil.isEmptyOrNull(email)) {
					Toast.makeText(getApplicationContext(),
	    					context.getResources().getString(R.string.email_notnull),
	    					Toast.LENGTH_LONG).show();
					return;
				} else if (!SysUtil.checkEmail(email)) {
					Toast.makeText(getApplicationContext(),
	    					context.getResources().getString(R.string.email_formate_error),
	    					Toast.LENGTH_LONG).show();
					return;
				}
				// 参赛人数
				String numStr = et_num.getText().toString().trim();
				// An empty count becomes 0, so it fails the minimum check that follows and is not
				// sent.
				int num = 0;
				if (!StringUtil.isEmptyOrNull(numStr)) {
					num = Integer.valueOf(numStr);
				}
				// 校验参赛人数范围
				if (num < conf.getMinusernum()) {
					SysUtil.showMsg(context,
							context.getResources().getString(R.string.peonotsho_rt)
							+ conf.getMinusernum()
							+ context.getResources().getString(R.string.per_rt));
					return;
				} else if (num > conf.getMaxusernum()) {
					SysUtil.showMsg(context,
							context.getResources().getString(R.string.peo_notover)
							+ conf.getMaxusernum()
							+ context.getResources().getString(R.string.per_rt));
					return;
				}
				// 队伍数量
				String tnumStr = et_num_team.getText().toString().trim();
				int tnum = 0;
				if (!StringUtil.isEmptyOrNull(tnumStr)) {
					tnum = Integer.valueOf(tnumStr);
				}
				if(tnum < conf.getMinteamnum()) {
					SysUtil.showMsg(context, 
							context.getResources().getString(R.string.team_guimo_least)
							+ conf.getMinteamnum()
							+ context.getResources().getString(R.string.ge));
					return;
				}
				String bonus = et_bonus.getText().toString().trim();
				// 判断是否有足够的币可用
				if (coin < coinTotal) {
					Toast.makeText(getApplicationContext(),
							context.getResources().getString(R.string.qb_short),
	    					Toast.LENGTH_LONG).show();
					return;
				}
				// 提交申请
				onSubmit(name, cpname, msisdn, bonus, numStr, email, tnum);
			}
		}
	}

	/**
	 * 发起请求
	 * 
	 * @param name
	 * @param cpname
	 * @param msisdn
	 * @param reward
	 * @param num
	 * @param email
	 * @param teamnum
	 */
	private void onSubmit(final String name, final String cpname,
			final String msisdn, final String reward, final String num,
			final String email, final int teamnum) {
		try {
			if (NetUtil.checkNet(this)) {
				// Ignores rapid repeat taps before a dialog or request is created, so one tap
				// sends only one creation request.
				if (SysUtil.isFastDoubleClick()) {
					return;
				}
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							// Sends the same uid and sessionid as the input request, together with
							// the form values. The parsed RespRcodeMsg goes to handler with what
							// 0, and any exception sends -1.
							String urlPath = "orgmatch/personalcreate";
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid",
									sessionid);
							bodyMap.put("realname", name);
							bodyMap.put("matchname", cpname);
							bodyMap.put("tel", msisdn);
							bodyMap.put("reward", reward);
							bodyMap.put("teamusernum", num);
							bodyMap.put("email", email);
							bodyMap.put("teamnum", teamnum);
							String msg = InterfaceUtil.sendRequest(context, urlPath, bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
									RespRcodeMsg.class, null);
							handler.sendMessage(handler
									.obtainMessage(0, resp));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void toBack(View v) {
		finish();
	}
	
	/**
	 * Opens the remark URL in WebActivity, titled with the same string as the right-hand button;
	 * it does nothing until dealData has set url.
	 */
	public void OnRight(View v) {
		if(!StringUtil.isEmptyOrNull(url)) {
			Intent it = new Intent(context,WebActivity.class);
			it.putExtra("url", url);
			it.putExtra("title", context.getResources().getString(R.string.cmdes));
			it.putExtra("isShare", "unShare");
			startActivity(it);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both handlers receive messages from worker threads, which may still arrive after the
		// screen closes; they are passed to HandlerUtil.stopHandler here.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(infoHandler);
	}
	
	/**
	 * Recomputes the total after either count field changes. If either count is empty or not
	 * positive, the cost drops to just the bonus.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The conf check keeps display mode, and create mode before its data loads, from
			// reaching setTotal, which needs the parsed tiers.
			if(conf != null){
				String usernum = et_num.getText().toString().trim();
				String teamnum = et_num_team.getText().toString().trim();
				if(!StringUtil.isEmptyOrNull(usernum) && Integer.valueOf(usernum) > 0 && 
						!StringUtil.isEmptyOrNull(teamnum) && Integer.valueOf(teamnum) > 0){
					setTotal(Integer.valueOf(usernum), Integer.valueOf(teamnum));
				} else{
					setTotal(0, 0);
				}
			}
		}
	}
	
	
	/**
	 * Recalculates the cost whenever the bonus changes; it is attached only in create mode.
	 */
	class BonusEditChangedListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Type 3 matches neither increment branch, so add only re-reads the current counts and
			// recomputes the total with the new bonus.
			add(3);
		}
	}
	
}

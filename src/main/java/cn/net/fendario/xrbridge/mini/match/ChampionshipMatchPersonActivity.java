/*
 * Runs a screen where a logged-in user creates a personal championship match, or views one that
 * already exists. onCreate reads uid and sessionid from shared preferences, and reads cmid and an
 * optional earlier response from the intent. If no response was passed in, getInputInfo fetches
 * "cpmatch/personalcreateinput" on a worker thread and hands the result to infoHandler on the main
 * thread. setConf parses the board-count configs and makes the first one current, then dealData
 * fills the form. The player-count controls and the text watchers recompute the coin cost through
 * setTotal, and onPersonalCreate validates the form before onSubmit posts "cpmatch/personalcreate"
 * and closes the screen on success.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import cn.net.fendario.xrbridge.mini.entity.PersonalCreateInputConf;
import cn.net.fendario.xrbridge.mini.entity.PersonalInputConf;
import cn.net.fendario.xrbridge.mini.entity.RespPersonalCreateInput;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 个人创建锦标赛页面
 */
public class ChampionshipMatchPersonActivity extends Activity {
	
	/**
	 * Log tag for the error entries written from the request threads.
	 */
	private static final String TAG = "ChampionshipMatchPersonActivity";
	private Context context;
	/**
	 * 用户登录成功后必传字符串参数
	 */
	private String sessionid;
	/**
	 * 用户登录成功后必传参数
	 */
	private int uid;
	/**
	 * 规则说明网页链接
	 */
	private String url;
	/**
	 * Gates onPersonalCreate. It is set false in view mode (cmid > 0) or when the balance is below
	 * the initial cost, and nothing in this class sets it back to true.
	 */
	private boolean btn_click=true; 
	/**
	 * Id of an existing match from the intent. 0 (the default) means create mode, and any value
	 * above 0 means read-only view mode.
	 */
	private int cmid;
	/**
	 * Server response holding the balance, the rules url and the conf8/conf12/conf16 configs.
	 * setConf writes into it, so it must be non-null before setConf runs.
	 */
	private RespPersonalCreateInput resp;
	private EditText et_name;
	private EditText et_cpname;
	private EditText et_msisdn;
	private EditText et_bonus;
	private EditText et_num;
	private TextView tv_coin;
	private TextView tv_coin_left;
	private TextView tv_coin_right;
	private TextView tv_num_right;
	private TextView tv_cut;
	private TextView tv_add;
	private TextView tv_pai;
	private Button btn_submit;
	private Dialog waitDialog;
	/**
	 * Currently selected board config. It stays null until setConf or a pick in toSelectConf sets
	 * it, and both text watchers and both count buttons do nothing while it is null.
	 */
	private PersonalCreateInputConf conf;
	/**
	 * Available coin balance, set only in create mode by dealData.
	 */
	private int coin;
	/**
	 * Cost last computed by setTotal, compared with coin just before submit.
	 */
	private int coinTotal;
	private LinearLayout ll_select;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_championship_person);
		//统计会话超时时间 10 分钟
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context=this;
		Button btn_right=(Button)findViewById(R.id.btn_right);
		btn_right.setText(context.getResources().getString(R.string.cmdes));
		et_name=(EditText)findViewById(R.id.et_name);
		et_cpname=(EditText)findViewById(R.id.et_cpname);
		et_msisdn=(EditText)findViewById(R.id.et_msisdn);
		et_bonus=(EditText)findViewById(R.id.et_bonus);
		et_num=(EditText)findViewById(R.id.et_num);
		tv_coin=(TextView)findViewById(R.id.tv_coin);
		tv_coin_right=(TextView)findViewById(R.id.tv_coin_right);
		tv_coin_left=(TextView)findViewById(R.id.tv_coin_left);
		tv_num_right=(TextView)findViewById(R.id.tv_num_right);
		tv_cut=(TextView)findViewById(R.id.tv_cut);
		tv_add=(TextView)findViewById(R.id.tv_add);
		tv_pai=(TextView)findViewById(R.id.tv_pai);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		uid=SharedPreferencesUtil.loadInt(this, "uid");
		sessionid=SharedPreferencesUtil.loadString(this, "sessionid");
		//编辑传过来的锦标赛ID
		cmid = getIntent().getIntExtra("cmid", 0);
		//从创建界面传过来的选择牌数信息
		resp = (RespPersonalCreateInput) getIntent().getSerializableExtra("info");
		TextView txtTitle = (TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.perchampion));
		btn_submit=(Button)findViewById(R.id.btn_submit);
		// In view mode the count becomes a plain label, the board picker is hidden and submit is
		// greyed out. In create mode the bonus field feeds the total.
		if(cmid>0){
			tv_num_right.setVisibility(View.VISIBLE);
			ll_select.setVisibility(View.GONE);
			btn_click=false;
			btn_submit.setText(context.getResources().getString(R.string.shenhe));
			btn_submit.setBackgroundResource(R.drawable.btn_gray);
		}else{
			tv_num_right.setVisibility(View.GONE);
			ll_select.setVisibility(View.VISIBLE);
			et_bonus.addTextChangedListener(new BonusEditChangedListener());
		}
		// Adds one player, so an empty field becomes 1 and "5" becomes "6". The limit message
		// shows only when the field already exceeds the maximum. Otherwise the et_num watcher
		// enforces the cap when the new text is set.
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(conf!=null){
					if( !StringUtil.isEmptyOrNull(et_num.getText().toString() )
							&&Integer.valueOf(et_num.getText().toString() ) >conf.getMaxusernum() ){
						SysUtil.showMsg(context, context.getResources().getString(R.string.peo_notover)+conf.getMaxusernum()+context.getResources().getString(R.string.per_rt));
					}else{
						int person=StringUtil.isEmptyOrNull(et_num.getText().toString())?1:(Integer.valueOf(et_num.getText().toString())+1);
						et_num.setText(""+person);
						et_num.setSelection(et_num.getText().length());
						setTotal(person);
					}
				}				
			}
		});
		// Removes one player only when the field is non-empty and non-zero, so this button never
		// takes the count below 0.
		tv_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(conf!=null){
					if( !StringUtil .isEmptyOrNull(et_num.getText().toString() ) &&
							Integer.valueOf(et_num.getText().toString() )!=0 ){
						int person=Integer.valueOf(et_num.getText().toString())-1;
						et_num.setText(""+person);
						et_num.setSelection(et_num.getText().length());
						setTotal(person);
					}
				}				
			}
		});
		et_num.addTextChangedListener(new EditChangedListener());
		// A response passed from the previous screen skips the network fetch. Either path ends in
		// setConf followed by dealData.
		if(resp!=null){
			setConf(resp.getConfnew());
			dealData();
		}else{
			getInputInfo();
		}
	}
	/**
	 * Works only in create mode with a response loaded. Dialog items 0, 1 and 2 map to conf8,
	 * conf12 and conf16, and each pick reruns dealData, which resets the count to that config's
	 * minimum.
	 */
	public void toSelectConf(View view){
		/**若为编辑创建的的锦标赛 当前状态默认为不可编辑,不响应 */
		if(cmid<=0&&resp!=null){
			new AlertDialog.Builder(this)
			.setItems(new String[] {resp.getConf8().getPbnnums()+context.getResources().getString(R.string.fupai),
									resp.getConf12().getPbnnums()+context.getResources().getString(R.string.fupai),
									resp.getConf16().getPbnnums()+context.getResources().getString(R.string.fupai)},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								conf=resp.getConf8();
								dealData();
							} else if (1 == which) {
								conf=resp.getConf12();
								dealData();
							} else if(2 == which){
								conf=resp.getConf16();
								dealData();
							}
						}
					}).show();
		}
	}
	/**
	 * Cost is the initial cost plus one step per player above the minimum, plus the bonus, with an
	 * empty bonus counting as 0. Example: init 100, step 10, min 4, 6 players and bonus 20 give
	 * 100 + 2 × 10 + 20 = 140. A count below the minimum pays only init + bonus. Requires conf to
	 * be non-null.
	 */
	private void setTotal(int person){
		int bonus = 0;
		if(!StringUtil.isEmptyOrNull( et_bonus.getText().toString() )){
			bonus = Integer.valueOf(et_bonus.getText().toString());
		}
		if(person<conf.getMinusernum()){
			coinTotal = conf.getInitcoinnum()+bonus;
		}else{
			coinTotal = conf.getInitcoinnum()+(person-conf.getMinusernum())*conf.getStepcoinnum()+bonus;
		}
		tv_coin_right.setText(coinTotal+context.getResources().getString(R.string.qb));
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
	 * 锦标赛-个人-创建-输入 获取信息
	 */
	private void getInputInfo(){
		// Without a network nothing happens and no dialog is shown. Otherwise the loading dialog
		// stays up until infoHandler dismisses it.
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();

				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// cmid is sent only in view mode, so the server returns that match's
							// details.
							if(cmid>0){
								bodyMap.put("cmid", cmid);
							}
							String msg = InterfaceUtil.sendRequest(context, "cpmatch/personalcreateinput", bodyMap);
							RespPersonalCreateInput resp = JsonUtil.deserializeObject(msg, RespPersonalCreateInput.class, null);
							// This local resp shadows the field. The field is replaced only on the
							// main thread, after the success check.
							infoHandler.sendMessage(infoHandler.obtainMessage(0, resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							// what = -1 marks a failed request, and the handler shows a generic
							// error for it.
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
	 * 消息处理
	 */
	private Handler infoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) { 
				RespPersonalCreateInput resp = (RespPersonalCreateInput) msg.obj;
				// Only the "0000" code loads the data. Any other code is passed to
				// InterfaceUtil.defaultResultCode, and the form stays empty.
				if ("0000".equals(resp.getRcode())) {
					ChampionshipMatchPersonActivity.this.resp = resp;
					setConf(resp.getConfnew());
					dealData();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	/**
	 * Fills the form from resp. In create mode it also needs conf to be set.
	 */
	private void dealData(){
		url=resp.getRemarkurl();
		if(cmid==0){
			tv_coin_left.setText(context.getResources().getString(R.string.lk_keyong)+resp.getCoinnum()+context.getResources().getString(R.string.qb_right));
			coin=resp.getCoinnum();
			// A balance below the initial cost disables submit and relabels the button.
			if(coin<conf.getInitcoinnum()){
				btn_click=false;
				btn_submit.setText(context.getResources().getString(R.string.qb_short));
				btn_submit.setBackgroundResource(R.drawable.btn_gray);
			}
			tv_coin_right.setText(conf.getInitcoinnum()+context.getResources().getString(R.string.qb));
			// Setting this text fires EditChangedListener, which calls setTotal with the minimum
			// and so folds in any bonus already typed.
			et_num.setText(""+conf.getMinusernum());
			tv_pai.setText(conf.getPbnnums()+context.getResources().getString(R.string.fupai));
		}else{
			tv_pai.setText(resp.getPbnnums()+context.getResources().getString(R.string.fupai));
			et_name.setText(resp.getRealname());
			et_cpname.setText(resp.getMatchname());
			et_msisdn.setText(resp.getTel());
			if(resp.getReward()>0){
				et_bonus.setText(""+resp.getReward());
				et_bonus.setVisibility(View.VISIBLE);
			}else{
				et_bonus.setVisibility(View.GONE);
			}
			tv_num_right.setText(resp.getUsernum()+context.getResources().getString(R.string.peo));
			tv_coin.setText(context.getResources().getString(R.string.yikoujian));
			tv_coin_right.setText(resp.getCoinnum()+context.getResources().getString(R.string.qb));
			tv_coin_right.setTextColor(Color.parseColor("#8b8b8b")); //139 139 139
			et_name.setFocusable(false);
			et_cpname.setFocusable(false);
			et_msisdn.setFocusable(false);
			et_bonus.setFocusable(false);
		}
		
	}
	
	/**
	 * Each of c8, c12 and c16 holds comma-separated integers in the order pbnnums, initcoinnum,
	 * stepcoinnum, minusernum, maxusernum. Example: "8,100,10,4,20" gives 8 boards, cost 100, step
	 * 10 and 4 to 20 players. A string with fewer than five fields leaves the config already in
	 * resp untouched, and fields past the fifth are ignored. A non-numeric field throws
	 * NumberFormatException. A null confnew leaves conf unchanged.
	 */
	private void setConf(PersonalInputConf confnew) {
		if(confnew!=null){
			if(!StringUtil.isEmptyOrNull( confnew.getC8() )){
				String [] c =confnew.getC8().split(",");
				if(c.length>4){
					PersonalCreateInputConf conf = new PersonalCreateInputConf();
					conf.setPbnnums(Integer.valueOf(c[0]));
					conf.setInitcoinnum(Integer.valueOf(c[1]));
					conf.setStepcoinnum(Integer.valueOf(c[2]));
					conf.setMinusernum(Integer.valueOf(c[3]));
					conf.setMaxusernum(Integer.valueOf(c[4]));
					resp.setConf8(conf);
				}
			}
			if(!StringUtil.isEmptyOrNull( confnew.getC12() )){
				String [] c =confnew.getC12().split(",");
				if(c.length>4){
					PersonalCreateInputConf conf = new PersonalCreateInputConf();
					conf.setPbnnums(Integer.valueOf(c[0]));
					conf.setInitcoinnum(Integer.valueOf(c[1]));
					conf.setStepcoinnum(Integer.valueOf(c[2]));
					conf.setMinusernum(Integer.valueOf(c[3]));
					conf.setMaxusernum(Integer.valueOf(c[4]));
					resp.setConf12(conf);
				}
			}
			if(!StringUtil.isEmptyOrNull( confnew.getC16() )){
				String [] c =confnew.getC16().split(",");
				if(c.length>4){
					PersonalCreateInputConf conf = new PersonalCreateInputConf();
					conf.setPbnnums(Integer.valueOf(c[0]));
					conf.setInitcoinnum(Integer.valueOf(c[1]));
					conf.setStepcoinnum(Integer.valueOf(c[2]));
					conf.setMinusernum(Integer.valueOf(c[3]));
					conf.setMaxusernum(Integer.valueOf(c[4]));
					resp.setConf16(conf);
				}
			}
			// The 8-board config is the default selection after parsing.
			conf=resp.getConf8();
		}
	}
	/**
	 * Returns silently until the rules url has loaded. Checks run in this order: match name,
	 * banned words, real name, phone non-empty and at least 11 characters, player count within
	 * [min, max], and finally balance.
	 */
	public void onPersonalCreate(View v){
		if(StringUtil.isEmptyOrNull(url)){
			return ;
		}
		if(btn_click){
			String cpname=et_cpname.getText().toString().trim();
			if(StringUtil.isEmptyOrNull(cpname)){
				Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.cmname_notnull),Toast.LENGTH_LONG).show();
				return ;
			}
			if(SysUtil.banwords(context, cpname)){
				return ;
			}
			String name=et_name.getText().toString().trim();
			if(StringUtil.isEmptyOrNull(name)){
				Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.xname_notnull),Toast.LENGTH_LONG).show();
				return ;
			}
			String msisdn=et_msisdn.getText().toString().trim();
			if(StringUtil.isEmptyOrNull(msisdn)){
				Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.tel_notnull),Toast.LENGTH_LONG).show();
				return ;
			}
			if(msisdn.length()<11){
				Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.tel_11),Toast.LENGTH_LONG).show();
				return ;
			}
			String numStr=et_num.getText().toString().trim();
			int num=0;
			// An empty count is treated as 0, so it fails the minimum check.
			if(!StringUtil.isEmptyOrNull(numStr)){
				num=Integer.valueOf(numStr);
			}
			if(num<conf.getMinusernum()){
				SysUtil.showMsg(context, context.getResources().getString(R.string.peonotsho_rt)+conf.getMinusernum()+context.getResources().getString(R.string.per_rt));
				return;
			}
			if(num>conf.getMaxusernum()){
				SysUtil.showMsg(context, context.getResources().getString(R.string.peo_notover)+conf.getMaxusernum()+context.getResources().getString(R.string.per_rt));
				return;
			}
			// The bonus is sent as the trimmed raw text and is not parsed here.
			String bonus=et_bonus.getText().toString().trim();
			// coinTotal reflects the last setTotal call from the watchers or buttons.
			if(coin<coinTotal){
				Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.qb_short),Toast.LENGTH_LONG).show();
				return ;
			}
			onSubmit(name, cpname, msisdn, bonus, numStr);
		}
	}
	/**
	 * 提交创建信息 接口
	 */
	private void onSubmit(final String name,final String cpname,final String msisdn,
			final String reward,final String num){
		try {
			// A failed network check or a fast double-click makes the call do nothing at all.
			if (NetUtil.checkNet(this)&&!SysUtil.isFastDoubleClick()) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();

				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("realname", name);
							bodyMap.put("matchname", cpname);
							bodyMap.put("tel", msisdn);
							bodyMap.put("reward", reward);
							bodyMap.put("usernum", num);

							// The board count is read from conf on the worker thread at send time,
							// so it uses the config selected then.
							bodyMap.put("pbnnums", conf.getPbnnums());

							String msg = InterfaceUtil.sendRequest(context, "cpmatch/personalcreate", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));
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
	/**
	 * Dismisses the loading dialog. A "0000" reply closes the screen, other codes go to
	 * defaultResultCode, and what = -1 shows a generic error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					finish();
				}else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	
	
	public void toBack(View v){
		finish();
	}
	
	/**
	 * Opens the rules page in WebActivity with sharing turned off. It does nothing until the
	 * response has supplied a url.
	 */
	public void OnRight(View v){
		if(StringUtil.isEmptyOrNull(url)){
			return ;
		}
		Intent it = new Intent(context,WebActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", context.getResources().getString(R.string.cmdes));
		it.putExtra("isShare", "unShare");
		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The worker threads may still post after the screen closes, so both handlers are passed
		// to HandlerUtil.stopHandler here.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(infoHandler);
	}
	/**
	 * Recomputes the cost when the bonus changes, using the current player count. An empty count
	 * passes 0, which is below the minimum, so the cost becomes init + bonus.
	 */
	class BonusEditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(conf==null){
				return;
			}
			String num=et_num.getText().toString();
			if(!StringUtil.isEmptyOrNull(num)){
				setTotal(Integer.valueOf(num));
			}else{
				setTotal(0);
			}
			
		}
	}
	/**
	 * Keeps the cost in step with the typed player count. A count of 1 to the maximum is used as
	 * typed. A count above the maximum shows the limit message and resets the text to the maximum;
	 * that setText re-enters this watcher, which takes the first branch. For example, with a
	 * maximum of 20, typing 25 leaves "20" in the field. An empty field, 0 or a negative count is
	 * costed as 0.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(conf==null){
				return;
			}
			String num=et_num.getText().toString();
			if(!StringUtil.isEmptyOrNull(num)
				&&	Integer.valueOf(num) >0  
				&&	Integer.valueOf(num) <=conf.getMaxusernum()){
				setTotal(Integer.valueOf(num));		
			}else if( !StringUtil.isEmptyOrNull(num)
					&& Integer.valueOf(num) > conf.getMaxusernum()){
				SysUtil.showMsg(context, context.getResources().getString(R.string.peo_notover)+conf.getMaxusernum()+context.getResources().getString(R.string.per_rt));
				et_num.setText(""+conf.getMaxusernum());
				et_num.setSelection((""+conf.getMaxusernum()).length());
				setTotal(conf.getMaxusernum());
			}else if( !StringUtil.isEmptyOrNull(num)
					&& Integer.valueOf(num) ==0  ){
				setTotal(0);
			}else{
				setTotal(0);
			}
			
		}
	}
}

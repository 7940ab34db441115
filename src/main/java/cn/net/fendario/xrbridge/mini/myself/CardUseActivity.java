/*
 * Shows the details of one card item and lets the user use it, taking the item's id, name, image
 * URL, price, score and count from the launching Intent. onCreate fills the views, loads uid and
 * sessionid from shared preferences, then fetches the item description on a worker thread;
 * infoHandler puts it on screen. Using an item may take two server calls: toNext sends a first
 * request, and after success a dialog's answer returns through refreshActivity, which sends a
 * second one. useWeaponHandler picks the follow-up from id and usetype, both kept in fields shared
 * with the worker threads.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespWeaponInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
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

/** 
 * 道具使用页面 
 * 各种道具的详情及使用方法 
 */
public class CardUseActivity extends Activity implements MyDialogListener{

	private static final String TAG = "CardUseActivity";
	private Dialog waitDialog;
	private Context context;
	/**
	 * Guards against sending a use request twice: useWeapon clears it before starting a request
	 * and useWeaponHandler sets it back when the reply arrives, so taps in between are ignored.
	 */
	private boolean resetClick = true;
	private String url, title, detail;
	private TextView tv_num, tv_detail, tv_use_tip;
	/**
	 * usetype records which step the last use request was: 1 for the first request from toNext, 2
	 * for the confirmation from refreshActivity.
	 */
	private int id, price, num, uid, usetype;
	private Float score;
	private String sessionid;
	/**
	 * Tags passed to DialogUtil.createDialog with this activity as listener, one for each
	 * follow-up dialog.
	 */
	private final static String USE_MOD_UNAME = "use_mod_uname";
	private final static String USE_RESET = "use_reset";
	private final static String USE_WAKEUP = "use_wakeup";
	private Button btn_next;
	private String msgTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_use);
		//启用页面统计
		StatService.setSessionTimeOut(600);
		context = this;
		//获取传来的URL和title
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		id = getIntent().getIntExtra("id",0);
		price = getIntent().getIntExtra("price",0);
		score = getIntent().getFloatExtra("score",0);
		num = getIntent().getIntExtra("num",0);
		//获取页面中要设置的控件
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_use_tip = (TextView) findViewById(R.id.tv_use_tip);
		btn_next = (Button) findViewById(R.id.btn_next);
		//设置为页面标题
		txtTitle.setText(context.getResources().getString(R.string.use)+title);
		ImageCacheMgr.getInstance().loadImage(url, iv_img);
		tv_price.setText(context.getResources().getString(R.string.value_rm)+price+context.getResources().getString(R.string.qb));
		tv_name.setText(title);
		tv_num.setText(num+context.getResources().getString(R.string.zhang));
		// Both worker threads read uid and sessionid, so they are loaded before getWeaponInfo
		// starts its thread.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// For item 5 the usage tip is shown in place of the next button, so that item cannot be
		// used from this button.
		if(id == 5){
			tv_use_tip.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.GONE);
		}
		getWeaponInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//页面统计
		StatService.onResume(this);
	}
	
	/**
	 * 点击下一步按钮时触发
	 */
	public void toNext(View v){
		try {
			// The if/else below is the body of this check, so a tap does nothing while a use
			// request is still pending.
			if(resetClick)
			if(id == 4){
				DialogUtil.createDialog(context, context.getResources().getString(R.string.have_namecard)+num+
						context.getResources().getString(R.string.zhang),USE_MOD_UNAME,this);
			}else{
				// The first step sends the negated id with usetype 1; for id 3 that is type -3,
				// while the confirmation from refreshActivity sends type 3 with usetype 2.
				useWeapon(id*-1, 1);
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	@Override
	public void refreshActivity(String text) {
		// Called back by the dialog listener; for items other than 4 a non-empty answer sends the
		// second-step request, while item 4 always opens UpdateUnameActivity with request code 4.
		if(!StringUtil.isEmptyOrNull(text) && id != 4){
			useWeapon(id,2);
		}else if(4 == id){
			Intent i = new Intent(context, UpdateUnameActivity.class);
			startActivityForResult(i,4);
		}else{
			Log.e(TAG, "未获取到对话框返回数据");
		}
	}
	
	/**
	 * Created while the activity is constructed, so messages from the worker thread are handled on
	 * the main thread, where views and dialogs can be touched.
	 */
	private Handler useWeaponHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			// Re-enabled on every reply, error included, so the button works again after a
			// failure.
			resetClick = true;
			if (msg.what == 0) {
				// 获取方法执行的结果实体
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// 获取状态码执行相关程序
				String rcode = resp.getRcode();
				if ("0000".equals(rcode)) {
					//使用装备成功提示
					if(id == 2){
						if(usetype == 1){
							DialogUtil.createDialog(context, context.getResources().getString(R.string.level_reset)+
									String.valueOf(score)+
									context.getResources().getString(R.string.have_reset)+
									num+context.getResources().getString(R.string.zhang), USE_RESET,CardUseActivity.this);
						}else{
							Toast.makeText(context, context.getResources().getString(R.string.reset_suc),Toast.LENGTH_LONG).show();
							finish();
						}
					}else if(id == 3){
						if(usetype == 1){
							DialogUtil.createDialog(context, context.getResources().getString(R.string.have_wake)
									+num+context.getResources().getString(R.string.zhang), USE_WAKEUP,CardUseActivity.this);
						}else{
							Toast.makeText(context, context.getResources().getString(R.string.wake_suc),Toast.LENGTH_LONG).show();
							finish();
						}
					}else if(id == 4){
						Intent i = new Intent(context, UpdateUnameActivity.class);
						startActivityForResult(i,4);
					}
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else {
				SysUtil.showErrorMsg(context);
			}
		};
	};
	
	/**
	 * 使用装备
	 */
	private void useWeapon(final int type, final int usetype) {
		try {
			// Without a network connection, or while a request is pending, nothing is sent and no
			// loading dialog is shown.
			if(NetUtil.checkNet(this))
			if(resetClick){
				resetClick = false;
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@SuppressWarnings({ "unchecked" })
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("type", type);
							bodyMap.put("num", -1);
							// 向公共请求方法传入参数,得到返回json
							String msg = InterfaceUtil.sendRequest(context,"payment/consume", bodyMap);
							// 反序列化
							RespRcodeMsg resp = (RespRcodeMsg) JsonUtil.deserializeObject(msg,RespRcodeMsg.class,null);
							// Stored before the message is sent, so the handler reads the step
							// that belongs to this reply.
							CardUseActivity.this.usetype = usetype;
							useWeaponHandler.sendMessage(useWeaponHandler.obtainMessage(0,resp));
						} catch (Exception e) {
							useWeaponHandler.sendEmptyMessage(-1);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For any request code, a returned Intent whose boolean extra "data" is true closes this
		// page as well; a null Intent leaves it open.
		if (data != null) {
			boolean result = data.getExtras().getBoolean("data");
			if(result){
				//关闭当前窗口
				finish();
			}
		}
	}
	
	
	/**
	 * Shows the description from a successful reply; other codes go to InterfaceUtil and failed
	 * requests to SysUtil.
	 */
	private Handler infoHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				// 获取方法执行的结果实体
				RespWeaponInfo resp = (RespWeaponInfo) msg.obj;
				// 获取状态码执行相关程序
				String rcode = resp.getRcode();
				if ("0000".equals(rcode)) {
					detail = resp.getDes();
					tv_detail.setText(detail);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else {
				SysUtil.showErrorMsg(context);
			}
		};
	};
	
	//获取道具详细信息
	private void getWeaponInfo() {
		try {
			// Unlike useWeapon this has no resetClick guard; it is called once, from onCreate.
			if(NetUtil.checkNet(this))
			{
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			new Thread(new Runnable() {
				@SuppressWarnings({ "unchecked" })
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("weaponid", id);
						// 向公共请求方法传入参数,得到返回json
						String msg = InterfaceUtil.sendRequest(context,"payment/weaponinfo", bodyMap);
						// 反序列化
						RespWeaponInfo resp = (RespWeaponInfo) JsonUtil.deserializeObject(msg,RespWeaponInfo.class,null);
						infoHandler.sendMessage(infoHandler.obtainMessage(0,resp));
					} catch (Exception e) {
						infoHandler.sendEmptyMessage(-1);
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
	 * 页面后退事件
	 */
	public void toBack(View view) {
		// The View parameter matches the signature Android requires for a layout onClick method
		// and is not read.
		finish();
	}
	
	@Override 
	public void onDestroy() {
		// The superclass teardown runs first, then infoHandler is handed to HandlerUtil.
		super.onDestroy();
		// activity销毁时停止Handler，防止内存泄漏
		HandlerUtil.stopHandler(infoHandler);
	}
}

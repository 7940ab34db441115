/*
 * Drives the login screen: it fills the username and password fields from stored preferences,
 * shows an avatar for the typed username, and sends the login request on a worker thread. Worker
 * threads talk back to the UI only through Handler messages: the avatar lookup goes to
 * updateImgHandler, the image download to initPictureHandler, and the login reply to MyHandler. A
 * successful reply can pass through an upgrade dialog and then a health dialog before
 * startActivity(RespLogin) opens the next screen and finishes this one. The stored flags "xrlogin"
 * and "alreadylogin" are cleared in onCreate and set to true only on that successful path.
 */
package cn.net.fendario.xrbridge.mini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.entity.RespLoadPicture;
import cn.net.fendario.xrbridge.mini.entity.RespLogin;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.regist.RegistMsisdnActivity;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.Md5Util;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.CustomDialog;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity {
	/**
	 * Loading dialog shown while the login request runs; MyHandler dismisses it before it handles
	 * either kind of reply.
	 */
	private Dialog waitDialog;
	private EditText username;
	private EditText password;
	/**
	 * MyHandler instance that gets each login reply, either a RespLogin or an error String.
	 */
	private Handler handler;
	private Handler updateImgHandler;
	private Handler initPictureHandler;
	private ImageView mainball;
	private String name;
	private static final String TAG = "LoginActivity";
	public static final String PICTURE_KEY = "picture_key";
	public static final String PAGE_KEY = "friends_page_";
	private int health;//健康申报 0:不需要, 1需要
	/**
	 * Becomes true once the user picks "later update", so a later reply to MyHandler skips the
	 * upgrade dialog and goes straight to loginCheck.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果为"new"删除它看是否是第一次登录
		String task = SharedPreferencesUtil.loadString(this, "task");
		if ("new".equals(task)) {
			SharedPreferencesUtil.DeleteData(this, "task");
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		// The username is set before the watcher is attached, so filling the field here does not
		// start an avatar lookup; onResume starts one instead.
		name = SharedPreferencesUtil.loadString(this, "uVal");
		username.setText(name);
		username.addTextChangedListener(watcher);
		password.setText(SharedPreferencesUtil.loadString(this, "pVal"));
		handler = new MyHandler();
		mainball = (ImageView) this.findViewById(R.id.picture);
		// Both flags stay false until startActivity(RespLogin) sets them after a successful login.
		SharedPreferencesUtil.saveBoolean(this, "xrlogin",false); 
		SharedPreferencesUtil.saveBoolean(this, "alreadylogin",false);
		
		// Read once from the launching intent; loginCheck compares it with 1 to decide whether the
		// health dialog comes before the next screen.
		health = getIntent().getIntExtra("health", 0);
		
		RongUtil.tokenTime = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume: the cached avatar is shown first, then updateImg may replace it
		// with a fresh lookup for the current username.
		setPicture();
		updateImg();
		processExtraData();
	}
	/**
	 * 来到健康申报
	 * @param view
	 */
	public void toHealth(View view){
		health(null);
	}
	
	/**
	 * @param res 需要跳转的界面
	 */
	private void health(final RespLogin res){
		try{
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.dialog_health, null);
			// Only the dialog_sure layout from the inflated view becomes the dialog content, and
			// tv_cancel must lie inside it for the click handler to be reachable.
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_sure);
			TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
			final Dialog loadingDialog = new Dialog(this,R.style.customdialogstyle);
			
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadingDialog.dismiss();
					if(res != null){
						startActivity(res);
					}
				}
			});
			
			loadingDialog.setCancelable(true);// 可以用“返回键”取消
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			loadingDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void setPicture() {
		// Shows the default picture with corner radius 20 at once, so the view is never empty
		// while initPicture finds the real image.
		mainball.setImageBitmap(ImgUtil.toRoundCorner(BitmapFactory
				.decodeResource(getResources(), R.drawable.defaultpic), 20));
		// 设置图片
		String url = SharedPreferencesUtil.loadString(this, PICTURE_KEY);
		initPicture(url);
	}

	/**
	 * 监听用户名输入框
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateImg();
		}
	};

	/**
	 * Avatar lookup when the username field loses focus; this listener exists only after something
	 * calls this method.
	 */
	public void listnerEditText() {
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					updateImg();
				}
			}
		});
	}

	public void updateImg() {
		// Nothing is requested for an empty username, so the picture already shown stays.
		final String uname = username.getText().toString();
		if (uname != null && !"".equals(uname)) {
			// A new handler replaces the field on each call. The worker reads the field only when
			// it finishes, so its reply goes to whichever handler was created last.
			updateImgHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0 && msg.obj != null) {
						RespLoadPicture res = (RespLoadPicture) msg.obj;
						String mUrl = res.getUrl();
						initPicture(mUrl);
						// The URL is passed to initPicture before it is checked, but only a
						// non-blank URL is stored under PICTURE_KEY for setPicture to use next
						// time.
						if (mUrl != null && !"".equals(mUrl.trim())) {
							SharedPreferencesUtil.saveString(LoginActivity.this,
									PICTURE_KEY, mUrl);
						} else {
							Log.e(TAG, "返回的头像URL为null");
						}
					}
				}
			};
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uname", uname);
						String str = InterfaceUtil.sendRequest(
								LoginActivity.this, "https://www.app-service.example/bs/",
								"load/imgurl", bodyMap);
						RespLoadPicture res = JsonUtil.deserializeObject(str,
								RespLoadPicture.class, null);
						Message msg = updateImgHandler.obtainMessage(0, res);
						updateImgHandler.sendMessage(msg);
					} catch (Exception e) {
						// Message 1 marks a failed lookup; the handler acts only on what == 0, so
						// after a failure the current picture stays.
						updateImgHandler.sendEmptyMessage(1);
						FaultCollectUtil.regAndSendErrRec(LoginActivity.this, e);
					}
				}
			}).start();
		}
	}

	private void initPicture(final String url) {
		final int px = SysUtil.dip2px(this, 5f);
		// Only null falls back to the default image; an empty string still goes to the cache
		// lookup and, on a miss, to a download.
		if (url == null) {
			mainball.setImageBitmap(ImgUtil.toRoundCorner(BitmapFactory
					.decodeResource(getResources(), R.drawable.defaultpic), px));
		} else {
			// A cache hit is drawn at once on the UI thread; only a miss starts a download thread.
			Bitmap bm = ImageCacheMgr.getInstance().loadImage(url);
			if (bm != null) {
				mainball.setImageBitmap(ImgUtil.toRoundCorner(bm, px));
			} else {
				initPictureHandler = new Handler() {
					public void handleMessage(Message msg) {
						Bitmap bm = (Bitmap) msg.obj;
						if (bm != null) {
							mainball.setImageBitmap(ImgUtil.toRoundCorner(bm,
									px));
							// A downloaded bitmap is cached under its URL only after it is drawn,
							// so the next call with the same URL skips the network.
							ImageCacheMgr.getInstance().putImgCache(url,
									bm);
						}
					};
				};
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bm = ImageCacheMgr.downloadImage(url);
							Message msg = initPictureHandler.obtainMessage(0,
									bm);
							initPictureHandler.sendMessage(msg);
						} catch (Exception e) {
							Log.e(TAG, "", e);
							FaultCollectUtil.regAndSendErrRec(LoginActivity.this, e);
						}
					}
				}).start();
			}
		}
	}

	private synchronized void processExtraData() {
		// 显示一些消息
		String errorMsg = getIntent().getStringExtra("errorMsg");
		// The error text comes from the intent that started this screen, so the dialog appears
		// again on every onResume while that intent stays unchanged.
		if (errorMsg != null && !"".equals(errorMsg.trim())) {
			new AlertDialog.Builder(this).setTitle(R.string.tips)
					.setMessage(errorMsg)
					.setNegativeButton(R.string.Ensure, null).show();
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try{
				DialogUtil.dismissDialog(waitDialog);
				// A String reply is the server_error text set by loginThread when the request
				// failed; it is shown as a toast and nothing else happens.
				if (msg.obj instanceof String) {
					showMsg((String) msg.obj);
				} else {
					final RespLogin res = (RespLogin) msg.obj;
					// A non-blank download URL means an upgrade is offered. For example, option 1
					// shows both "later" and "now", but option 2 or null shows only "now". Either
					// choice then goes on with loginCheck.
					if (!flag && res.getDurl() != null
							&& !"".equals(res.getDurl().trim())) {// 是否需要升级
						final CustomDialog.Builder builder = new CustomDialog.Builder(
								LoginActivity.this);
						builder.setMessage(res.getAlert());// 更新提示信息
						if (res.getOption() != null && res.getOption() != 2) {
							builder.setPositiveButton(R.string.later_update,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											builder.cancel();
											flag = true;
											loginCheck(res);
										}
									});
						}
						builder.setNegativeButton(R.string.now_update,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Starts DownloadService for the new package and then
										// still goes on with login, so the download runs while the
										// next screen opens.
										openDownloadUrl(res.getDurl());// 打开下载站点
										builder.cancel();
										loginCheck(res);
									}
								}).create().show();
					} else {
						loginCheck(res);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void loginCheck(RespLogin res) {
		// Success needs both rcode "0000" and an empty msg. For example, "0000" with msg "x"
		// counts as a failure and only shows "x".
		if ("0000".equals(res.getRcode())
				&& (res.getMsg() == null || "".equals(res.getMsg().trim()))) {
			// With a token in the reply, RongUtil.connect uses it; without one, RongUtil.getToken
			// is called with the same uid and session id.
			if (!StringUtil.isEmptyOrNull(res.getRctoken())) {
				RongUtil.connect(res.getRctoken(),
						getApplicationContext(), res.getUid(),res.getSessionid());
			} else {
				RongUtil.getToken(getApplicationContext(), res.getUid(),res.getSessionid());
			}
			// uid and sessionid are stored before navigation so the screens opened next can read
			// them from preferences as well as from the intent.
			SharedPreferencesUtil.saveInt(LoginActivity.this, "uid",
					res.getUid());
			SharedPreferencesUtil.saveString(LoginActivity.this,
					"sessionid", res.getSessionid());
			// 添加百度统计
			StatService.onEvent(LoginActivity.this, "login", getResources().getString(R.string.login),1);
		
			// With health 1 the next screen opens only after the health dialog's cancel text is
			// pressed.
			if(health == 1){
				health(res);
			}else {
				startActivity(res);
			}
		} else {
			showMsg(res.getMsg());
		}
	}
	/**
	 * 进入首页
	 * @param res
	 */
	private void startActivity(RespLogin res){
		// 除去错误2的键
		SharedPreferencesUtil.saveBoolean(this, "error_2_login", false);
		// m chooses the next screen. For example, m 0 or 1 opens MainTabActivity, m 2 opens
		// SetMsisdnActivity, and m 3 opens SetMsisdnActivity with force set to true.
		int m = res.getM();
		Intent intent = null;
		if (0 == m || 1 == m) {
			intent = new Intent(LoginActivity.this, MainTabActivity.class);
		} else if (2 == m || 3 == m) {
			intent = new Intent(this, SetMsisdnActivity.class);
		}
		if (3 == m) {
			intent.putExtra("force", true);
		}
		intent.putExtra("uid", res.getUid());
		intent.putExtra("sessionid", res.getSessionid());

		SharedPreferencesUtil.saveBoolean(this, "xrlogin",true);
		SharedPreferencesUtil.saveBoolean(this, "alreadylogin",true);
		// Clears the per-uid "rong_connect" flag, stored under a key such as "rong_connect42" for
		// uid 42.
		SharedPreferencesUtil.saveBoolean(this, "rong_connect" + res.getUid(),false);
		startActivity(intent);
		// Finishes the login screen so that back does not return to it after login.
		LoginActivity.this.finish();
	}
	/**
	 * 登录判断
	 * @param v
	 */
	public void login(View v){
		try {
			
			String uVal = username.getText().toString();
			String pVal = password.getText().toString();
			// Empty fields are checked in order, so an empty username is reported first, even when
			// the password is also empty.
			if (uVal != null && !"".equals(uVal)) {
				if (pVal != null && !"".equals(pVal)) {
					// 保存帐号密码
					SharedPreferencesUtil.saveString(LoginActivity.this, "uVal",
							uVal);
					SharedPreferencesUtil.saveString(LoginActivity.this, "pVal",
							pVal);
					// The lowercased name goes under "uname" apart from "uVal", which keeps the
					// name as typed to fill the field next time.
					SharedPreferencesUtil.saveString(LoginActivity.this, "uname",
							uVal.toLowerCase());
					// 测试联网是否正常
					if (NetUtil.checkNet(LoginActivity.this)) {
						waitDialog = DialogUtil.createLoadingDialog(this);
						waitDialog.show();
						String version = getVersion();
						loginThread(handler, uVal, pVal, version);// 开启登录分线程
					}
				} else {
					showMsg(getResources().getString(R.string.enter_pwd));
				}
			} else {
				showMsg(getResources().getString(R.string.enter_count));
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(LoginActivity.this, e);
		}
	}
	private void loginThread(final Handler handler, final String uVal, final String pVal,
			final String version){
		// 用户登录
		new Thread(new Runnable() {
			public void run() {
				// The message is taken before the request so that both the success and the failure
				// branch fill the same message and send it once.
				Message msg = handler.obtainMessage();
				String url = "https://www.app-service.example/bs/";
				Map<String, Object> map = new HashMap<String, Object>();
				// Only the MD5 of the password's bytes is sent; the plain text stays in
				// preferences under "pVal".
				map.put("pwd", Md5Util.md5(pVal.getBytes()));
				map.put("uname", uVal);
				map.put("version", version);
				map.put("systype", 2);// 标记 Android 为2
				map.put("deviceid", XRBridge.getDeviceId(LoginActivity.this));
				map.put("imei",XRBridge.getImeiOrDeviceId(LoginActivity.this));
				try {
					// 发送登录请求并返回结果
					String result = InterfaceUtil
							.sendRequest(getApplicationContext(), url,
									"authen/login", map);
					RespLogin res = JsonUtil.deserializeObject(result,RespLogin.class, null);
					msg.obj = res;
				} catch (Exception e) {
					// On any failure the handler gets a String, not a RespLogin, which is how
					// MyHandler tells the two outcomes apart.
					msg.obj = getResources().getString(R.string.server_error);
					Log.e(TAG, "", e);
					FaultCollectUtil.regAndSendErrRec(LoginActivity.this, e);
				}
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	/**
	 * 来到找回密码
	 * @param v
	 */
	public void toFindPassword(View v){
		Intent intent = new Intent(this, RegistMsisdnActivity.class);
		// The same RegistMsisdnActivity serves both password recovery and registration; the "type"
		// extra tells them apart.
		intent.putExtra("type", "findpwd");
		intent.putExtra("url", "http://www.app-service.example/web/getpwd.jsp");
		startActivity(intent);
	}
	/**
	 * 来到注册
	 * @param v
	 */
	public void toRegister(View v){
		Intent intent = new Intent(this, RegistMsisdnActivity.class);
		intent.putExtra("type", "regist");
		intent.putExtra("url", "http://www.app-service.example/web/");
		// Request code 1 is matched in onActivityResult to close this screen once registration
		// finishes.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registration returns result code 1 to signal success; then the login screen closes too,
		// and any other result keeps it open.
		if(requestCode == 1 && resultCode == 1){
			finish();
		}
	}

	/**
	 * 显示消息
	 * 
	 * @param s
	 */
	private void showMsg(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取本机版本号
	 * 
	 * @return 版本信息
	 */
	private String getVersion() {
		// Stays null if the package lookup fails, and in that case a null version goes into the
		// login request.
		String v = null;
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
			v = packInfo.versionName;
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(this, e);
		}
		return v;
	}

	/**
	 * 打开下载站点
	 * 
	 * @param url
	 */
	private void openDownloadUrl(final String url) {
		// An empty or null URL starts no download and only shows the generic error message.
		if (!StringUtil.isEmptyOrNull(url)) {
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("url", url);
			startService(intent);

		} else {
			SysUtil.showErrorMsg(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// All three handlers are passed to HandlerUtil.stopHandler after the activity is
			// destroyed, which covers replies that worker threads post late.
			HandlerUtil.stopHandler(handler);
			HandlerUtil.stopHandler(updateImgHandler);
			HandlerUtil.stopHandler(initPictureHandler);
		} catch (Exception e) {
			Log.e(TAG, "destroy", e);
		}
	}
	
}

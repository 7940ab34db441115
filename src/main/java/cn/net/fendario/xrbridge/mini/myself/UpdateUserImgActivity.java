/*
 * Shows the signed-in user's profile (avatar, username, birthday, real name, member number, phone)
 * and lets the user change the avatar, birthday, name and member number. onCreate fills the views
 * from a RespGetInfo passed in the intent, and reads the user id and session id from shared
 * preferences. A new avatar goes from a source-choice dialog through ImgUtil callbacks into
 * updateImgView, which uploads the bitmap on a background thread. A new birthday goes from the
 * date picker through SetinfoServer. Each request posts its parsed reply to a main-thread Handler,
 * and both share the loaded flag and startWaitDialog, which shows a loading dialog only if no
 * reply arrives within one second.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGetInfo;
import cn.net.fendario.xrbridge.mini.entity.RespPicUpload;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.MyDialogSelectListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.PicListener;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *头像
 */

public class UpdateUserImgActivity extends Activity implements
		MyDialogSelectListener, PicListener, View.OnClickListener,
		MyDialogListener {
	private ImageView faceImage;// 头像
	private ImageView iv_name;
	private ImageView iv_zqx;
	private TextView tv_birthday;
	private Context context;
	private Handler handler;
	private int uid;
	private String sessionid;
	private TextView tv_userName;
	private RelativeLayout rl_name;
	private RelativeLayout rl_zqx;
	private RelativeLayout rl_msisdn;
	private TextView tv_name;
	private TextView tv_zqx;
	private TextView tv_msisdn;
	private String realname;
	private String zqxmno;
	/**
	 * Labels for the avatar source dialog, filled in onCreate: index 0 picks a local picture,
	 * index 1 takes a photo.
	 */
	private String[] items = new String[2];
	/**
	 * Avatar URL from the profile info; when empty, setImg shows the bundled default drawable
	 * instead.
	 */
	private String portrait = "";// 头像路径
	private static final String TAG = "updateUserImgActivity";
	/** 图片名称 */
	private static String IMG_NAME = "default.jpg";
	/** 姓名修改次数 */
	private int modnamecardnum;

	private static final String USE_MOD_UNAME = "use_mod_uname";

	/**
	 * Last birthday known to be on the server, used to skip unchanged picks and to restore the
	 * text view when saving fails.
	 */
	private String oldBiirthday = ""; // 早前生日
	private String newBiirthday = ""; // 新生日

	/**
	 * Created in startWaitDialog but shown only if the reply is slow; each reply handler dismisses
	 * it.
	 */
	private Dialog waitdialog = null;
	/**
	 * Set false before a request starts and true when its reply is handled, so the delayed wait
	 * dialog is not shown after a fast reply.
	 */
	private boolean loaded = false;
	/**
	 * Kept so onDestroy can cancel the pending one-second timer and its handler.
	 */
	private Timer waitTimer;
	private Handler waitDelayHandler;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_iamge);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		items[0] = context.getResources().getString(R.string.select_local_pic);// 从本地选取
		items[1] = context.getResources().getString(R.string.photo);// 拍照

		faceImage = (ImageView) findViewById(R.id.face);
		iv_name = (ImageView) findViewById(R.id.iv_name);
		iv_zqx = (ImageView) findViewById(R.id.iv_zqx);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_zqx = (TextView) findViewById(R.id.tv_zqx);
		tv_msisdn = (TextView) findViewById(R.id.tv_msisdn);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_zqx = (RelativeLayout) findViewById(R.id.rl_zqx);
		rl_msisdn = (RelativeLayout) findViewById(R.id.rl_msisdn);

		faceImage.setOnClickListener(listener);// 设置头像

		// The uid and sessionid are sent with both the picture upload and the birthday update.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context,
				"sessionid");
		modnamecardnum = getIntent()
				.getIntExtra("modnamecardnum", 0);

		// Gives a per-user file name for the picked or cropped picture and the upload, e.g. uid 42
		// gives "42.jpg".
		IMG_NAME = uid + ".jpg";

		// The caller must supply a RespGetInfo under the "info" extra; its fields are read below
		// without a null check.
		RespGetInfo respGetInfo = (RespGetInfo) getIntent()
				.getSerializableExtra("info");
		tv_userName.setText(respGetInfo.getUsername());
		tv_birthday.setText(respGetInfo.getBirthday());
		// Baseline for SetinfoServer, which skips the request when the picked date equals it.
		oldBiirthday = respGetInfo.getBirthday(); // 记录生日
		portrait = respGetInfo.getPortrait();
		realname = respGetInfo.getRealname();
		zqxmno = respGetInfo.getZqxmno();
		// The value from the info object replaces the one read from the intent extra above.
		modnamecardnum = respGetInfo.getModnamecardnum();
		
		if (!StringUtil.isEmptyOrNull(realname)) {
			// 有姓名
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(realname);
			iv_name.setVisibility(View.GONE);
		} else {
			// The row opens an edit screen only when no real name exists yet, so an existing name
			// cannot be edited here.
			rl_name.setOnClickListener(this);
		}

		if (!StringUtil.isEmptyOrNull(zqxmno)) {
			// 有会员号
			tv_zqx.setVisibility(View.VISIBLE);
			tv_zqx.setText(zqxmno);
			iv_zqx.setVisibility(View.GONE);
		} else {
			rl_zqx.setOnClickListener(this);
		}

		if (!StringUtil.isEmptyOrNull(respGetInfo.getMsisdn())) {
			tv_msisdn.setText(respGetInfo.getMsisdn());
		} else {
			// With no phone number the whole row is hidden, not shown empty.
			rl_msisdn.setVisibility(View.GONE);
		}
		setImg();// 设置头像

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

	private void setImg() {
		// A non-empty portrait is loaded through the shared image cache; otherwise the default
		// drawable is shown.
		if (!StringUtil.isEmptyOrNull(portrait)) {
			// 加载头像
			ImageCacheMgr.getInstance().loadImage(portrait, faceImage,
					6);
		} else {
			faceImage.setImageBitmap(ImgUtil.getBitmapFromResources(this,
					R.drawable.img_default));
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "requestCode" + requestCode);
		// Codes 10, 11 and 12 come from the startActivityForResult calls in onClick and
		// refreshActivity(String).
		if (requestCode == 10 && data != null) {
			Bundle bundle = data.getExtras();
			String name = bundle.getString("data");
			if (!StringUtil.isEmptyOrNull(name)) {
				tv_name.setText(name);
				tv_name.setVisibility(View.VISIBLE);
				iv_name.setVisibility(View.GONE);
				// Once a name is set, the row stops reacting to taps, matching what onCreate does
				// for an existing name.
				rl_name.setClickable(false);
			} else {
				Log.i(TAG, "姓名是空");
			}

		} else if (requestCode == 11 && data != null) {
			Bundle bundle = data.getExtras();
			String zqx = bundle.getString("data");
			if (!StringUtil.isEmptyOrNull(zqx)) {
				tv_zqx.setText(zqx);
				tv_zqx.setVisibility(View.VISIBLE);
				iv_zqx.setVisibility(View.GONE);
				rl_zqx.setClickable(false);
			} else {
				Log.i(TAG, "会员号是空");
			}
		} else if (requestCode == 12 && data != null) {
			Bundle bundle = data.getExtras();
			String username = bundle.getString("name");
			if (!StringUtil.isEmptyOrNull(username)) {
				tv_userName.setText(username);
			}
		} else {
			// Every other code, and codes 10 to 12 with null data, goes to ImgUtil.picBack with
			// this activity as the PicListener.
			ImgUtil.picBack(requestCode, this, data, IMG_NAME, this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadImgThread(final Handler handler, final Context context, final Bitmap photo) {
		// Network work runs off the main thread: success posts what 0 with the parsed
		// RespPicUpload, and any exception posts what -1 and is reported through FaultCollectUtil.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> bodyMap = new HashMap<String, String>();
					// The body map holds strings, so the int uid is turned into text.
					bodyMap.put("uid", uid + "");
					bodyMap.put("sessionid", sessionid);
					String respStr = InterfaceUtil.sendRequestFile(context,
							"https://learn.sample.example/badmin_1.0.5/",
							"picupload/",
							IMG_NAME, photo, bodyMap);

					RespPicUpload resp = JsonUtil.deserializeObject(respStr,
							RespPicUpload.class, null);
					handler.sendMessage(handler.obtainMessage(0, resp));
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(
							UpdateUserImgActivity.this, e);
				}
			}
		}).start();
	}

	public void toBack(View v) {
		finish();
	}
	// 选择头像
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			DialogUtil.itemDialog(UpdateUserImgActivity.this, items, "img",
					UpdateUserImgActivity.this);
		}
	};

	/** 点击显示日期选择框 */
	public void showDatePincker(View view) {
		// A NumberFormatException from a non-numeric birthday part is caught below, so no picker
		// is shown in that case.
		try {

			Calendar c = Calendar.getInstance();
			String birthday = (String) tv_birthday.getText();
			if (!StringUtil.isEmptyOrNull(birthday)) {
				// Seeds the picker from text such as "1990-5-7": year 1990, month index 4
				// (Calendar months start at 0), day 7. Any other number of parts keeps today's
				// date.
				String days[] = birthday.split("-");
				if (days.length == 3) {
					// 有这3个参数
					c.set(Integer.valueOf(days[0]).intValue(), Integer
							.valueOf(days[1]).intValue() - 1, Integer.valueOf(
							days[2]).intValue());
				} else {
					Log.d(TAG, "出生年月格式错误");
				}
			} else {
				Log.d(TAG, "出生年月为空");
			}
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						// 对应的时间监听器
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The picker's month is zero-based and gets 1 added; no zero padding,
							// so 1990, month 4, day 7 becomes "1990-5-7".
							newBiirthday = year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth;
							SetinfoServer();
						}
					}, c.get(Calendar.YEAR), // 年
					c.get(Calendar.MONTH), // 月
					c.get(Calendar.DAY_OF_MONTH)// 日
			);

			dialog.setCancelable(true);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					context.getResources().getText(R.string.Cancel)
							.toString(), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing the pending date on cancel keeps a later reply handler from
							// saving a stale value.
							newBiirthday = "";
							dialog.dismiss();
						}

					});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发送服务器 */
	private void SetinfoServer() {
		// Nothing is sent when the date is empty or unchanged; the pending value is just cleared.
		if (StringUtil.isEmptyOrNull(newBiirthday)
				|| oldBiirthday.equals(newBiirthday)) {
			newBiirthday = "";
		} else {
			// The new date is shown before the server answers; setinfoHandler puts oldBiirthday
			// back if saving fails.
			tv_birthday.setText(newBiirthday);

			boolean isNet = NetUtil.checkNet(this);
			if (isNet) {
				loaded = false;
				startWaitDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// The birthday is read from the text view, which now holds
							// newBiirthday.
							bodyMap.put("birthday", tv_birthday.getText());
							
							String msg = InterfaceUtil.sendRequest(context, "ucenter/setinfo", bodyMap);

							RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
									RespRcodeMsg.class, null);
							setinfoHandler.sendMessage(setinfoHandler
									.obtainMessage(0, resp));
						} catch (Exception e) {
							setinfoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(
									UpdateUserImgActivity.this, e);
						}
					}
				}).start();

			}

		}

	}

	/**
	 * Built during field initialization on the main thread, so the no-argument Handler delivers
	 * messages on the main looper, where views can be touched.
	 */
	private Handler setinfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Marking loaded before dismissing keeps the one-second timer from showing the dialog
			// afterwards.
			loaded = true;
			DialogUtil.dismissDialog(waitdialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// "0000" is the success code. Moving newBiirthday into oldBiirthday makes the
				// saved date the new baseline.
				if ("0000".equals(resp.getRcode())) {
					oldBiirthday = newBiirthday;
					Toast.makeText(UpdateUserImgActivity.this,
							context.getResources().getString(R.string.set_suc),
							Toast.LENGTH_SHORT).show();
				} else {
					tv_birthday.setText(oldBiirthday);
					newBiirthday = "";
					InterfaceUtil.defaultResultCode(context, resp);
				}

			} else {
				// 失败
				tv_birthday.setText(oldBiirthday);
				newBiirthday = "";
				SysUtil.showErrorMsg(context);
			}
		}
	};

	private void startWaitDialog() {
		// A fresh Timer per request; its task thread only posts a message, and waitHandler decides
		// on the main thread.
		final Timer timer = new Timer();
		waitdialog = DialogUtil.createLoadingDialog(this);
		Handler waitHandler = new Handler() {
			public void handleMessage(Message msg) {
				// 一秒后仍未返回则显示等待框
				timer.cancel();
				// If the reply already arrived, loaded is true and the dialog never appears;
				// otherwise it stays until a reply handler dismisses it.
				if (!loaded) {
					DialogUtil.showDialog(waitdialog);
				}
			}
		};
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = 0;
				waitHandler.sendMessage(msg);
			}
		};
		// One-second delay before the loading dialog may appear.
		timer.schedule(tt, 1000L);
		waitTimer = timer;
		waitDelayHandler = waitHandler;
	}

	@Override
	public void onDestroy() {
		// Stopping the handlers and the timer keeps late network replies and timer messages from
		// touching views after the activity is gone.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(setinfoHandler);
		if (waitTimer != null) {
			waitTimer.cancel();
		}
		HandlerUtil.stopHandler(waitDelayHandler);
		super.onDestroy();
	}

	@Override
	public void refreshActivity(String path, int inWhere) {
		// Passes the chosen dialog item to ImgUtil.dialogBack together with the per-user file
		// name.
		ImgUtil.dialogBack(this, inWhere, IMG_NAME);
	}

	@Override
	public void updateImgView(Intent data) {
		try {
			Bitmap bitmap = null;
			// The cropped picture arrives as a Bitmap parcelable under "data"; without it nothing
			// is shown or uploaded.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				bitmap = bundle.getParcelable("data");
				if (bitmap != null) {
					// The new picture is shown at once, before the upload result is known.
					faceImage.setImageBitmap(bitmap);

					boolean isNet = NetUtil.checkNet(this);
					// Without a network connection the local preview stays but no upload is made.
					if (isNet) {
						loaded = false;
						startWaitDialog();
						// A new handler is made for each upload and kept in the field so onDestroy
						// can stop it.
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								loaded = true;
								DialogUtil.dismissDialog(waitdialog);
								if (msg.what == 0) {
									RespPicUpload resp = (RespPicUpload) msg.obj;
									if ("0000"
											.equals(resp.getRcode())) {
										// 上传成功
										try {
											// On success the server URL replaces the local preview
											// and is saved under "picture_key"; a failure here is
											// reported but the success toast still shows.
											String url = resp.getPortraiturl();
											ImageCacheMgr
													.getInstance()
													.loadImage(
															url,
															faceImage,
															6);
											SharedPreferencesUtil
													.saveString(
															UpdateUserImgActivity.this,
															"picture_key",
															url);
										} catch (Exception e) {
											FaultCollectUtil.regAndSendErrRec(
													UpdateUserImgActivity.this,
													e);
										}
										Toast.makeText(
												UpdateUserImgActivity.this,
												context.getResources()
														.getString(
																R.string.photo_suc),
												Toast.LENGTH_SHORT).show();
									} else {
										// Non-success codes are handed to
										// InterfaceUtil.defaultResultCode, which handles the
										// server message.
										InterfaceUtil.defaultResultCode(
												context, resp);
									}
								} else {
									// 失败
									SysUtil.showErrorMsg(context);
								}
							}

						};
						uploadImgThread(handler, this, bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Both rows open DetailAddActivity with a type of 1 or 2; the entered value returns under
		// "data" with request code 10 or 11.
		if (R.id.rl_name == v.getId()) {
			// 输入姓名
			Intent intent = new Intent(this, DetailAddActivity.class);
			intent.putExtra("title",
					context.getResources().getString(R.string.enter_xname));
			intent.putExtra("type", 1);
			startActivityForResult(intent, 10);
		} else if (R.id.rl_zqx == v.getId()) {
			// 输入中桥协会员号
			Intent intent = new Intent(this, DetailAddActivity.class);
			intent.putExtra("title", "输入中桥协会员号");
			intent.putExtra("type", 2);
			startActivityForResult(intent, 11);
		}
	}

	@Override
	public void refreshActivity(String path) {

		// A non-empty result opens the username editor; its "name" extra comes back to
		// onActivityResult as request code 12.
		if (!StringUtil.isEmptyOrNull(path)) {
			// 路径有值
			// 修改用户名
			Intent i = new Intent(context, UpdateUnameActivity.class);
			startActivityForResult(i, 12);
		} else {
			Log.e(TAG, "未获取到对话框返回数据");
		}
	}
}

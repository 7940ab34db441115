/*
 * Collects a name, a password of at least six characters and an optional avatar, then creates a
 * group. The avatar is picked through a two-item dialog handled by ImgUtil and arrives in
 * updateImgView as the photo bitmap. toNext validates the input, shows waitDialog and posts
 * group/gadd on a background thread. When the call succeeds and a photo was picked, handler starts
 * GroupInfoUtil.uploadImgThread, and imghandler receives the upload result. The two handlers share
 * waitDialog, and each path that ends the flow dismisses it.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGroupAdd;
import cn.net.fendario.xrbridge.mini.entity.RespPicUpload;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogSelectListener;
import cn.net.fendario.xrbridge.mini.util.PicListener;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupCreateImgActivity extends Activity implements
		MyDialogSelectListener, PicListener {

	private static final String TAG = "GroupCreateImgActivity";
	private ImageView faceImage;
	private Dialog waitDialog;
	private int uid;
	private String sessionid, portrait = "";
	/**
	 * Message what 0 carries the create response; any other value comes from the request thread's
	 * exception path.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				RespGroupAdd resp = (RespGroupAdd) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// photo is read when the response arrives, so it reflects the last picture
					// chosen before that point.
					if (photo != null) {
						// The upload file is named after the new gid, so gid 42 uploads "42.jpg".
						GroupInfoUtil.uploadImgThread(context, uid, sessionid,
								resp.getGid(), resp.getGid()+".jpg", photo,
								imghandler);
					} else {
						DialogUtil.dismissDialog(waitDialog);
						SysUtil.showMsg(context, R.string.createsuc_rt);
						finish();
					}
				} else {
					DialogUtil.dismissDialog(waitDialog);
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				DialogUtil.dismissDialog(waitDialog);
				SysUtil.showErrorMsg(context);
			}
		};
	};

	/**
	 * The group already exists when this runs, so every outcome dismisses the dialog and finishes.
	 * A "9945" response shows the server's message only if it is non-empty, and other codes are
	 * only logged.
	 */
	private Handler imghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespPicUpload resp = (RespPicUpload) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					SysUtil.showMsg(context, R.string.createsuc_rt);
				} else if ("9945".equals(resp.getRcode())) {
					if (!StringUtil.isEmptyOrNull(resp.getMsg())) {
						SysUtil.showMsg(context, resp.getMsg());
					}
				} else {
					Log.e(TAG, "" + resp.getRcode());
				}
			} else {
				SysUtil.showMsg(
						context,
						context.getResources()
								.getString(R.string.img_fail));
			}
			finish();
		}
	};
	private Context context;
	/**
	 * Dialog labels in index order: 0 picks a local picture and 1 is the camera option; the chosen
	 * index reaches refreshActivity.
	 */
	private String[] items = new String[2];
	private Bitmap photo;
	private int havepic;
	private EditText et_name, et_pwd;
	/**
	 * Static, and overwritten in onCreate with the user's id, so uid 5 gives "5group.jpg".
	 */
	private static String IMG_NAME = "default.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gimage);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		items[0] = context.getResources().getString(R.string.select_local_pic);
		items[1] = context.getResources().getString(R.string.photo);
		faceImage = (ImageView) findViewById(R.id.face);
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.create_group));
		faceImage.setOnClickListener(listener);
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context,
				"sessionid");
		IMG_NAME = uid + "group.jpg";
		// An optional existing avatar URL; setImg loads it, or shows the default drawable when it
		// is empty or null.
		portrait = getIntent().getStringExtra("url");
		setImg();
	}

	// 点击班级图像
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogUtil.itemDialog(context, items, "img", GroupCreateImgActivity.this);
		}
	};

	@Override
	protected void onResume() {
		// Closes this screen on resume if the "groupaddsuc" preference is true.
		if (SharedPreferencesUtil.loadBoolean(context,
				"groupaddsuc")) {
			finish();
		}
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void setImg() {
		if (!StringUtil.isEmptyOrNull(portrait)) {
			ImageCacheMgr.getInstance().loadImage(portrait, faceImage,
					6, R.drawable.g_img_default);
		} else {
			faceImage.setImageBitmap(ImgUtil.getBitmapFromResources(this,
					R.drawable.g_img_default));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ImgUtil handles the picker or camera result and reports back through this activity as
		// the PicListener.
		ImgUtil.picBack(requestCode, this, data, IMG_NAME, this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void toBack(View v) {
		finish();
	}

	/**
	 * Checks run in order: empty name, then SysUtil.banwords, then password length. For example,
	 * "12345" is rejected and "123456" passes.
	 */
	public void toNext(View v) {
		final String name = et_name.getText().toString();
		if (StringUtil.isEmptyOrNull(name)) {
			SysUtil.showMsg(context, context.getResources().getString(R.string.enter_group_name));
			return;
		}
		if (SysUtil.banwords(context, name)) {
			return;
		}
		final String pwd = et_pwd.getText().toString();
		if (StringUtil.isEmptyOrNull(pwd) || pwd.length()<6) {
			SysUtil.showMsg(context, context.getResources().getString(R.string.gpwd_six));
			return;
		}
		waitDialog = DialogUtil.createLoadingDialog(context);
		waitDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("gname", name);
					bodyMap.put("pwd", pwd);
					// Tells the server whether an avatar upload will follow.
					bodyMap.put("havepic",
							photo != null ? 1 : 0);
					String json = InterfaceUtil.sendRequest(context,
							"https://server.example/bs/",
							"group/gadd", bodyMap);
					RespGroupAdd resp = JsonUtil
							.deserializeObject(json, RespGroupAdd.class, null);
					handler.sendMessage(handler.obtainMessage(0, resp));
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		HandlerUtil.stopHandler(handler);
		super.onDestroy();
	}

	@Override
	public void refreshActivity(String from, int index) {
		if("img".equals(from)){
			ImgUtil.dialogBack(this,index,IMG_NAME);
		}
	}

	@Override
	public void updateImgView(Intent data) {
		try {
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				if (photo != null) {
					faceImage.setImageBitmap(photo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

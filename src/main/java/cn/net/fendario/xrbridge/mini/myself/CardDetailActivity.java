/*
 * Displays one item's image, name, price and server-side description, read-only. onCreate takes
 * the image URL, title, id and price from the launching intent, loads uid and sessionid from
 * shared preferences, then calls getWeaponInfo. That method sends the weaponinfo request on a
 * worker thread and passes the parsed response or a failure code to infoHandler, which runs on the
 * UI thread, closes the loading dialog and shows the description or an error.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespWeaponInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class CardDetailActivity extends Activity {

	private Context context;

	private static final String TAG = "CardDetailActivity";
	private String url;
	private String title;
	private int price;
	private int id;
	/**
	 * Description text from the server response, also shown in tv_detail.
	 */
	private String detail;

	private int uid;
	private String sessionid;

	private Dialog waitDialog;

	private TextView tv_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myself_detail);
		StatService.setSessionTimeOut(600);
		context = this;

		url = this.getIntent().getStringExtra("url");
		title = this.getIntent().getStringExtra("title");
		id = this.getIntent().getIntExtra("id", 0);
		price = this.getIntent().getIntExtra("price", 0);

		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_detail = (TextView) findViewById(R.id.tv_detail);

		txtTitle.setText(title + context.getResources().getString(R.string.introduce));
		ImageCacheMgr.getInstance().loadImage(url, iv_img);
		// When the title equals the qb string the price line uses the balance label; any other
		// title shows the value label, the price and the qb suffix.
		if(context.getResources().getString(R.string.qb).equals(title)){
			tv_price.setText(context.getResources().getString(R.string.balance)
					+ price);
		}else {
			tv_price.setText(context.getResources().getString(R.string.value_rm)
					+ price
					+ context.getResources().getString(R.string.qb));
		}
		tv_name.setText(title);

		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		// Runs after uid and sessionid are loaded, since the worker thread reads them to build the
		// request body.
		getWeaponInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Created on the main thread with the activity, so its messages are handled on the UI thread;
	 * what 0 carries a RespWeaponInfo, -1 means the request threw.
	 */
	private Handler infoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespWeaponInfo resp = (RespWeaponInfo) msg.obj;

				// "0000" is treated as success; other codes are passed to
				// InterfaceUtil.defaultResultCode.
				if ("0000".equals(resp.getRcode())) {
					detail = resp.getDes();
					tv_detail.setText(detail);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * Skips the request when NetUtil.checkNet reports no network; otherwise shows the loading
	 * dialog, which infoHandler dismisses on either outcome.
	 */
	private void getWeaponInfo() {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();

				new Thread(new Runnable() {
					public void run() {
						try {
							// 参数生成
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("weaponid", id);

							// 请求
							String msg = InterfaceUtil.sendRequest(context,
									"payment/weaponinfo", bodyMap);
							// 解析
							RespWeaponInfo resp = (RespWeaponInfo) JsonUtil
									.deserializeObject(msg,
											RespWeaponInfo.class, null);
							// 通知完成
							infoHandler.sendMessage(infoHandler.obtainMessage(
									0, resp));
						} catch (Exception e) {
							// The failure message is sent first so the loading dialog is dismissed
							// and an error shown, then the fault is recorded.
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

	public void toBack(View view) {
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(infoHandler);
	}

}

/*
 * Shows a screen with two totals, their descriptions and two grids of trophies, fetched from
 * "ucenter/gettaoli" once in onCreate. The request and the parse run on a worker thread. The
 * handler, on the main thread, fills the text views and pads each trophy list with blank Trophy
 * objects up to a multiple of four. It then binds the medals to grid gvh and the honors to grid
 * gv. A successful reply is kept in res, so the top-right button can open its description URL in
 * WebActivity.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.RespTaoli;
import cn.net.fendario.xrbridge.mini.entity.Trophy;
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

/**
 * 桃李榜
 */
public class TaoliActivity extends Activity {
	private Context context;
	private String sessionid;
	private int uid;// 用户id
	private Dialog waitDialog;// 加载对话框
	private TextView txtTitle;
	private GridView listView;
	private TrophyGrideAdapter adapter;
	private MedalsGrideAdapter adapterh;
	/**
	 * Null until a reply with code "0000" arrives; OnRight checks it before use.
	 */
	private RespTaoli res;
	private TextView tv_tnum, tv_tdes, tv_taonum, tv_taodes;
	private ScrollView scrollView;
	private LinearLayout ll_honors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_taoli);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText("桃李榜");
		ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.btn_right_tip);
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		scrollView = (ScrollView) findViewById(R.id.sv);
		ll_honors = (LinearLayout) findViewById(R.id.ll_honors);
		// Fetched only at creation and not in onResume, so returning to this screen does not
		// reload it.
		getInfoFromServer();// 请求数据
	}

	/****
	 * 页面可见
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/****
	 * 页面停顿
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 从服务器获取信息
	 */
	private void getInfoFromServer() {
		try {
			// The cast is valid because context is set to this activity in onCreate.
			if (NetUtil.checkNet((Activity) context)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							String msg = InterfaceUtil.sendRequest(context, "ucenter/gettaoli", bodyMap);
							RespTaoli resp = JsonUtil.deserializeObject(msg, RespTaoli.class, null);
							// Message 0 carries the parsed reply; any exception sends -1, and the
							// handler turns that into the generic error message.
							handler.sendMessage(handler.obtainMessage(0, resp));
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
	 * 请求数据返回结果后的handler
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, so it closes on success, on error codes and on failure.
			DialogUtil.dismissDialog(waitDialog);// 关闭加载对话框
			if (msg.what == 0) {
				RespTaoli resp = (RespTaoli) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// An exception while filling the views is only printed; the dialog is already
					// closed, and the screen keeps whatever was set before the exception.
					try {
						res = resp;
						tv_tnum = (TextView) findViewById(R.id.tv_tnum);
						tv_tdes = (TextView) findViewById(R.id.tv_tdes);
						tv_taonum = (TextView) findViewById(R.id.tv_taonum);
						tv_taodes = (TextView) findViewById(R.id.tv_taodes);
						tv_tnum.setText(resp.getTotalnum() + "");
						tv_tdes.setText(resp.getTotaldes());
						tv_taonum.setText(resp.getTaolinum() + "");
						tv_taodes.setText(resp.getTaolides());
						ArrayList<Trophy> trophies = resp.getMedals();
						if (trophies != null && trophies.size() > 0) {
							// This computes how many blank cells fill the last group of four. With
							// 5 trophies, 5 % 4 = 1 and lastSize = 3, so three blanks are added,
							// making 8. With 6 trophies, two blanks are added. With 8 trophies,
							// lastSize is 4 and none are added.
							int lastSize = 4 - trophies.size() % 4;
							if (lastSize > 0 && lastSize < 4) {
								// Each blank is appended to the list returned by resp.getMedals,
								// so the padding changes that list in place.
								trophies.add(new Trophy());
							}
							if (lastSize > 1 && lastSize < 4) {
								trophies.add(new Trophy());
							}
							if (lastSize > 2 && lastSize < 4) {
								trophies.add(new Trophy());
							}
							adapterh = new MedalsGrideAdapter(context, trophies, resp.getImgurl());
							listView = (GridView) findViewById(R.id.gvh);
							listView.setAdapter(adapterh);
							// Whether ll_honors is shown depends on this medals list: it is hidden
							// when the list is null or empty.
							ll_honors.setVisibility(View.VISIBLE);
						} else {
							ll_honors.setVisibility(View.GONE);
						}
						trophies = resp.getHonors();
						// The honors list gets the same padding; when it is null or empty, grid gv
						// is left unchanged and no visibility is set.
						if (trophies != null && trophies.size() > 0) {
							int lastSize = 4 - trophies.size() % 4;
							if (lastSize > 0 && lastSize < 4) {
								trophies.add(new Trophy());
							}
							if (lastSize > 1 && lastSize < 4) {
								trophies.add(new Trophy());
							}
							if (lastSize > 2 && lastSize < 4) {
								trophies.add(new Trophy());
							}
							adapter = new TrophyGrideAdapter(context, trophies, resp.getImgurl());
							listView = (GridView) findViewById(R.id.gv);
							listView.setAdapter(adapter);
						}
						scrollView.smoothScrollTo(0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/****
	 * 物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and returns true, so the event goes no further; every
		// other key goes to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {// 返回按钮
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	/****
	 * 页面销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void toBack(View v) {
		finish();
	}

	/**
	 * 打开说明页面
	 * 
	 * @param v
	 */
	public void OnRight(View v) {
		// The button does nothing until a successful load has supplied res with a non-null
		// description URL.
		if (res != null && res.getDesurl() != null) {
			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("title", "说明");
			it.putExtra("url", res.getDesurl());
			it.putExtra("isShare", "unShare");
			startActivity(it);
		}
	}
}

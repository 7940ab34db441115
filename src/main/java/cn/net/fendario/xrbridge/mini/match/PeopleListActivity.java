/*
 * Shows the people-match menu screen. Two buttons open ChoosePartnerActivity and
 * ChoosePeopleActivity, and the right button opens a progress page in WebActivity. The progress
 * page address is fetched from people/applyfriend on a worker thread the first time, then cached
 * in ggurl for later taps. onResume finishes the screen when the stored "people_four_finish" flag
 * is set, and deletes the flag so it fires only once.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.RespApplyFriend;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class PeopleListActivity extends Activity {
	private static final String TAG = "PeopleListActivity";
	private Context context;
	private String sessionid;
	private int uid;
	/**
	 * Cached progress-page address; it is null until the first successful applyfriend reply.
	 */
	private String ggurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_people_list);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		
		
		TextView titlepeo=(TextView) findViewById(R.id.tv_headTitle);
		titlepeo.setText(context.getResources().getString(R.string.peom));
		
		Button btn_right=(Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.btn_right2);
		btn_right.setText(context.getResources().getString(R.string.yue));
		
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

	}
	/**
	 * 约进度
	 * */
	public void OnRight(View v){
		// The first tap only starts the request, and the page opens from the handler when the
		// reply arrives. Later taps open it directly from the cache. If the reply holds a null
		// address, the next tap fetches it again.
		if(ggurl==null){
			getData();
		}else{
			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("url", ggurl);
			it.putExtra("title", context.getResources().getString(R.string.peo_yue));
			it.putExtra("isShare", "unShare");
			startActivity(it);
		}
	}
	
	private void getData() {
		// Without a network connection the tap does nothing. No loading dialog is shown, so
		// repeated taps before the reply each start another request.
		if (NetUtil.checkNet(PeopleListActivity.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("type", 1);
						String json = InterfaceUtil.sendRequest(context,
								"people/applyfriend", bodyMap);
						RespApplyFriend res = JsonUtil.deserializeObject(json,
								RespApplyFriend.class, null);
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context,e);
					}
				}
			}).start();
		} 
	}
	
	/**
	 * On the UI thread, what -1 shows the generic error. Otherwise a "0000" reply caches the
	 * address and opens WebActivity with sharing turned off, and any other code goes to
	 * InterfaceUtil.defaultResultCode.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespApplyFriend res = (RespApplyFriend) msg.obj;
				if ("0000".equals(res.getRcode())) {
					ggurl = res.getGgurl();
					Intent it = new Intent(context, WebActivity.class);
					it.putExtra("url", ggurl);
					it.putExtra("title", context.getResources().getString(R.string.peo_yue));
					it.putExtra("isShare", "unShare");
					startActivity(it);
				}else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
		};
	};
	
	
	public void onTwo(View view) {
		Intent intent = new Intent(this, ChoosePartnerActivity.class);
		startActivity(intent);
	}

	public void onFour(View view) {
		Intent intentp=new Intent(this, ChoosePeopleActivity.class);
		startActivity(intentp);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The flag is cleared before finishing, so returning to a new instance of this screen does
		// not close it again.
		boolean enable=SharedPreferencesUtil.loadBoolean(context, "people_four_finish");
		if(enable){
			SharedPreferencesUtil.DeleteData(context, "people_four_finish");
			finish();
		}
	}

	public void toBack(View v) {
		finish();
	}

}

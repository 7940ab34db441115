/*
 * Shows a group's live-broadcast history as a list and opens the chosen entry in VodActivity.
 * onCreate first checks a stored login-error flag and a saved playback entry. It then reads uid
 * and sessionid from preferences, and gid plus a pass-through value from the Intent, and calls
 * getinfo. getinfo sends the request on a worker thread, and infoHandler takes the parsed response
 * on the main thread, stores its datas in list and refreshes MyAdapter. The shared vod field
 * carries the chosen entry, from the saved copy or a list click, into itemClick.
 */
package cn.net.fendario.xrbridge.mini.group.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespVodList;
import cn.net.fendario.xrbridge.mini.entity.Vod;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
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
 * 回放列表
 *
 */
public class VodListActivity extends Activity {

	private static final String TAG = "VodListActivity";
	
	private Context context;
	private ArrayList<Vod> list;
	private MyAdapter adapter;
	private String sessionid;
	private int uid;
	private int gid;
	private String tococos2dcppvalue;
	private Vod vod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vod_list);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		
		((TextView) findViewById(R.id.tv_headTitle)).setText("直播历史");
		context = this;
		
		try {
			Boolean flag = SharedPreferencesUtil.loadBoolean(this, "error_2_login");
			// When the flag is set the user is logged out and onCreate returns early, so no list
			// is built or loaded.
			if (flag != null && flag) {
				AuthUtil.loginOut(this);
				return;
			}
			
			/* 如有保存的回放，直接打开 */
			vod = (Vod) SharedPreferencesUtil.LoadData(context, "vodbjhd");
			if (vod != null) {
				// The saved entry is deleted before it is opened, so a later onCreate will not
				// reopen it; onCreate then goes on to load the list as well.
				SharedPreferencesUtil.DeleteData(context, "vodbjhd");
				itemClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// A missing gid extra defaults to 0, and that value is sent unchanged in the request.
		gid = this.getIntent().getIntExtra("gid", 0);
		tococos2dcppvalue = this.getIntent().getStringExtra("tococos2dcppvalue");
		
		adapter = new MyAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// The position indexes list directly, in the same order getView uses.
				vod = list.get(position);
				itemClick();
			}
		});
		getinfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Opens VodActivity with the current vod field and the pass-through value, so callers must set
	 * vod first.
	 */
	private void itemClick() {
		Intent intent = new Intent(context, VodActivity.class);
		intent.putExtra("vod", vod);
		intent.putExtra("tococos2dcppvalue", tococos2dcppvalue);
		context.startActivity(intent);
	}

	/**
	 * 列表适配器
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list, before any response arrives, shows as an empty list instead of failing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in their tag, which skips both the inflate
			// and the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_vod, null);
				holder.tv_pos = (TextView) convertView.findViewById(R.id.tv_pos);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows a 1-based index, so position 0 displays "1".
			holder.tv_pos.setText("" + (position + 1));
			holder.tv_name.setText(list.get(position).getDate());
			holder.tv_des.setText(list.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Caches the three TextViews of one inflated item_vod row.
	 */
	public final class ViewHolder {
		public TextView tv_pos;
		public TextView tv_name;
		public TextView tv_des;
	}

	/**
	 * Kept as a field so infoHandler can dismiss the dialog that getinfo shows.
	 */
	private Dialog infoDialog;

	/**
	 * 加载直播历史列表
	 */
	private void getinfo() {
		try {

			// With no network the method returns before the dialog is shown, and the list stays as
			// it was.
			if (!NetUtil.checkNet(this)) {
				return;
			}
			infoDialog = DialogUtil.createLoadingDialog(context);
			infoDialog.show();

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						String msg = InterfaceUtil.sendRequest(context, "history/getlivehis", bodyMap);
						RespVodList resp = JsonUtil.deserializeObject(msg, RespVodList.class, null);
						// A what of 0 carries the parsed response, and a what of -1, sent on any
						// exception, marks failure for infoHandler.
						infoHandler.sendMessage(infoHandler.obtainMessage(0, resp));
					} catch (Exception e) {
						infoHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 * 信息界面加载
	 */
	private Handler infoHandler = new Handler() {

		// A Handler built without a Looper binds to the thread that creates it, which here is the
		// main thread running the activity's field initializers, so this method may update views.
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog closes on both success and failure.
			DialogUtil.dismissDialog(infoDialog);
			if (msg.what == 0) {
				RespVodList resp = (RespVodList) msg.obj;
				String code = resp.getRcode();
				// Only "0000" replaces the list; any other code goes to InterfaceUtil's default
				// handling and leaves the old list shown.
				if ("0000".equals(code)) {
					list = resp.getDatas();
					adapter.notifyDataSetChanged();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * Takes a View so it can serve as a click handler, and closes this screen.
	 */
	public void toBack(View v) {
		finish();
	}

}

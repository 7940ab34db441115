/*
 * Loads the user's full list of recorded live classes once, on creation, and shows each one as a
 * row of name, date and class name. Tapping a row opens VodActivity with that Vod. getinfo sends
 * uid and sessionid from shared preferences on a worker thread. infoHandler, on the main thread,
 * then closes the loading dialog and either swaps in the returned list or passes the response to
 * InterfaceUtil. list stays null until a load succeeds, and the adapter reads a null list as zero
 * rows.
 */
package cn.net.fendario.xrbridge.mini.group.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespVodAll;
import cn.net.fendario.xrbridge.mini.entity.Vod;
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
 * 我的直播历史：全部回放，点击打开回放
 */
public class VodAllActivity extends Activity {
	private Context context;
	/**
	 * Replaced as a whole on success and only touched on the main thread; the click listener can
	 * index it because rows exist only once it is set.
	 */
	private ArrayList<Vod> list;
	private MyAdapter adapter;
	private Dialog infoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vod_all);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		((TextView) findViewById(R.id.tv_headTitle)).setText("直播历史");

		adapter = new MyAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				Intent intent = new Intent(context, VodActivity.class);
				intent.putExtra("vod", list.get(position));
				startActivity(intent);
			}
		});
		getinfo();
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
	 * 列表适配器
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list before a load, or after a failed one, gives zero rows, so getView is
			// never asked for a row.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed; the click listener indexes list by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so only new rows are
			// inflated and searched for their views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_vod_history, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_gname = (TextView) convertView.findViewById(R.id.tv_gname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Vod vod = list.get(position);
			holder.tv_name.setText(vod.getName());
			holder.tv_date.setText(vod.getDate());
			holder.tv_gname.setText(vod.getGname());
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView tv_name;
		public TextView tv_date;
		public TextView tv_gname;
	}

	/**
	 * 加载全部直播历史
	 */
	private void getinfo() {
		// Without a network no dialog is shown and no request is made, so the list stays empty.
		if (!NetUtil.checkNet(this)) {
			return;
		}
		// Shown before the thread starts; infoHandler dismisses it for both the success message
		// and the error message.
		infoDialog = DialogUtil.createLoadingDialog(context);
		infoDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", SharedPreferencesUtil.loadInt(context, "uid"));
					bodyMap.put("sessionid", SharedPreferencesUtil.loadString(context, "sessionid"));
					String msg = InterfaceUtil.sendRequest(context, Constants.MY_GET_ALL_LIVEHIS, bodyMap);
					RespVodAll resp = JsonUtil.deserializeObject(msg, RespVodAll.class, null);
					infoHandler.sendMessage(infoHandler.obtainMessage(0, resp));
				} catch (Exception e) {
					// Any failure, from the request or from parsing, becomes what -1, so the
					// dialog still closes and an error message is shown; the fault is reported
					// after the message is queued.
					infoHandler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		}).start();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so it handles
	 * messages there and may touch views.
	 */
	private Handler infoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(infoDialog);
			if (msg.what == 0) {
				RespVodAll resp = (RespVodAll) msg.obj;
				// Comparing against the literal keeps a null rcode from throwing; any code other
				// than 0000 goes to defaultResultCode and leaves the current list as it was.
				if ("0000".equals(resp.getRcode())) {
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

	public void toBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The worker thread may still post after the screen is gone, so the handler is handed to
		// HandlerUtil.stopHandler here.
		HandlerUtil.stopHandler(infoHandler);
	}
}

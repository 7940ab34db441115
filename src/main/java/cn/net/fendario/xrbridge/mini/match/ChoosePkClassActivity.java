/*
 * Lists the user's study groups and opens ChoosePkfActivity with the tapped group's gid. Each
 * resume either finishes the screen after deleting the classpkfinish flag, or calls getDatas.
 * getDatas sends a group/mygroup request on a worker thread and passes the parsed reply to
 * handler. The handler replaces datas, builds the image prefix in url, refreshes the adapter and
 * shows a notice when there are no groups. The adapter reads datas and url straight from the
 * activity.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChoosePkClassActivity extends Activity {
	public String TAG = ChooseGroupMatchActivity.class.getSimpleName();

	private Context context;
	public int uid;
	public String sessionid;
	public ListView listView;
	public ArrayList<RespMyGroup.MyGroup> datas;
	public TextView tv_msg;

	public MyAdapter adapter;
	public ArrayList<Integer> ids;
	public String url;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosegroup);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;

		((TextView) findViewById(R.id.tv_headTitle)).setText(context
				.getResources().getString(R.string.selectg));
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		listView = (ListView) findViewById(R.id.listView);
		tv_msg = (TextView) findViewById(R.id.msg);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, ChoosePkfActivity.class);
				// The position indexes datas directly, matching the adapter's row order.
				intent.putExtra("gid", datas.get(position).getGid());
				context.startActivity(intent);
			}

		});
		// The adapter is attached before datas exists; getCount treats a null datas as empty.
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		tv_msg.setVisibility(View.GONE);
		datas = new ArrayList<RespMyGroup.MyGroup>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The flag is deleted before finishing, so it closes this screen only once.
		if (SharedPreferencesUtil.loadBoolean(context, "classpkfinish")) {
			SharedPreferencesUtil.DeleteData(context, "classpkfinish");
			finish();
		} else {
			getDatas();
		}
	}

	private void getDatas() {
		// 加载学习组
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					// This call names the base address explicitly, ahead of the group/mygroup
					// path.
					String json = InterfaceUtil
							.sendRequest(
									context,
									"https://learn.example/bs/",
									"group/mygroup",
									bodyMap);

					RespMyGroup resp = JsonUtil.deserializeObject(json,
							RespMyGroup.class, null);

					handler.sendMessage(handler.obtainMessage(0, resp));

				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				RespMyGroup resp = (RespMyGroup) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// datas may become null here; getCount then reports zero rows.
					datas = resp.getDatas();
					// Group images are fetched from url plus gid, &lut= and lastuptime, e.g. gid
					// 12 and lastuptime 345 give an address ending ?gid=12&lut=345.
					url = resp.url + "?gid=";
					adapter.notifyDataSetChanged();
					if (datas != null && datas.size() > 0) {
						tv_msg.setVisibility(View.GONE);
					} else {
						tv_msg.setText(R.string.no_pkgroup);
						tv_msg.setVisibility(View.VISIBLE);
					}
				}else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				// Only a failed request lands here; a reply with another result code goes to
				// defaultResultCode instead.
				SysUtil.showErrorMsg(context);
			}
		}
	};

	// 返回按钮点击事件处理函数
	public void toBack(View v) {
		finish();
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}

	/**
	 * adapter
	 */
	private final class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RespMyGroup.MyGroup group = datas.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The holder caches the row's views so recycled rows skip the lookups and only get
				// new text and image.
				convertView = inflater.inflate(R.layout.groups_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.gname = (TextView) convertView.findViewById(R.id.gname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gname.setText(group.gname);
			ImageCacheMgr.getInstance().loadImage(
					url + group.gid + "&lut=" + group.lastuptime,
					holder.img, 18);
			return convertView;
		}

	}

	private class ViewHolder {
		public ImageView img;
		public TextView gname;
	}

}

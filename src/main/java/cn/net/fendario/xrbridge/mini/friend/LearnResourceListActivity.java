/*
 * Shows a paged list of learning resources fetched from a remote endpoint, and opens a tapped
 * entry either in a video player or in a web view, depending on the "type" extra. onCreate reads
 * the title, type and url from the intent and the uid and sessionid from shared preferences, then
 * calls getData. getData sends the request on a background thread and passes the parsed response
 * to handler on the main thread. The handler appends results to friends, advances page and
 * refreshes the adapter. The loading flag is set before each request and cleared in the handler,
 * so scroll-triggered requests never overlap.
 */
package cn.net.fendario.xrbridge.mini.friend;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebViewX5Activity;
import cn.net.fendario.xrbridge.mini.entity.LearnClass;
import cn.net.fendario.xrbridge.mini.entity.RespLearnClass;
import cn.net.fendario.xrbridge.mini.entity.Vod;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.player.VodActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LearnResourceListActivity extends Activity {
	private Context context;
	protected ListView listView;
	protected MyAdpter adapter;
	protected ArrayList<LearnClass> friends = new ArrayList<LearnClass>();
	private Dialog waitDialog;
	protected String sessionid, gurl;
	protected int uid;
	/**
	 * page is the next page index to request, starting at 0; -1 means the server returned no more
	 * data and paging stops.
	 */
	private int page, type;

	public View footerView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learnlist);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView) this.findViewById(R.id.tv_headTitle);
		txtTitle.setText(getIntent().getStringExtra("title"));
		type = getIntent().getIntExtra("type", 0);
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		url = getIntent().getStringExtra("url");

		listView = (ListView) findViewById(R.id.list_view);
		adapter = new MyAdpter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// 点击底部加载视图时忽略
				if (position >= friends.size()) {
					return;
				}
				LearnClass lc = friends.get(position);
				// Type 1 builds a Vod from the entry's title, domain, live site and watch password
				// for VodActivity; any other value opens the entry's getA() address in
				// WebViewX5Activity.
				if (type == 1) {
					Intent intent = new Intent(context, VodActivity.class);
					Vod vod = new Vod(lc.getTitle(), lc.getDomain(), lc.getVideolivesite(), lc.getWatchpassword());
					intent.putExtra("vod", vod);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, WebViewX5Activity.class);
					intent.putExtra("title", lc.getTitle());
					intent.putExtra("url", lc.getA());
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastItem;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when a touch scroll starts, no request is in flight,
				// paging has not ended, and the last visible row is the footer. With 10 items the
				// footer sits at index 10, so lastItem 10 equals getCount() 10.
				if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastItem == adapter.getCount() && page > -1) {
					footerView.setVisibility(View.VISIBLE);
					getData();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included, since the ListView counts the
				// footer but the adapter does not.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

		});
		// The footer holds the loading indicator and follows the adapter rows, so any position at
		// or past friends.size() refers to it.
		footerView = getLayoutInflater().inflate(R.layout.loading_foot, null);
		listView.addFooterView(footerView);

		getData();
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

	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return friends != null ? friends.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LearnClass friend = friends.get(position);
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_learn, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder); // 将数据实例保存
			} else {
				holder = (ViewHolder) convertView.getTag(); // 有现成的直接获得就可
			}
			// Every row loads its image from the activity-level url extra rather than from the
			// entry, passing 6dp converted to pixels.
			ImageCacheMgr.getInstance().loadImage(url, holder.img, SysUtil.dip2px(context, 6.0F));
			holder.name.setText(friend.getTitle());
			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
	}

	public void toBack(View view) {
		finish();
	}

	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// These resets run for success and failure alike, so a later scroll can retry after an
			// error.
			loading = false;
			footerView.setVisibility(View.GONE);
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespLearnClass res = (RespLearnClass) msg.obj;
				// "0000" marks success; any other code is handed to
				// InterfaceUtil.defaultResultCode.
				if ("0000".equals(res.getRcode())) {
					if (res.getDatas() != null && res.getDatas().size() > 0) {
						friends.addAll(res.getDatas());
						page++;
					}else{
						// A null or empty page ends paging, which stops the scroll listener from
						// requesting more.
						page=-1;
					}
					adapter.notifyDataSetChanged();
				} else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			} else {
				// what -1 comes from an exception on the worker thread.
				SysUtil.showErrorMsg(context);
			}
		};
	};

	private boolean loading = false;

	private void getData() {
		if (NetUtil.checkNet(this)) {
			// The blocking dialog appears only for the first page; later pages show the footer
			// instead.
			if (page == 0) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
			}
			// Without network nothing is sent and loading stays false.
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("type", type);
						// page is read on the worker thread and only incremented in the handler
						// after a non-empty response, so it always names the page not yet
						// received.
						bodyMap.put("page", page);

						String json = InterfaceUtil.sendRequest(context, "https://resources.example/bs/",
								"ucenter/getpublicresource", bodyMap);
						RespLearnClass res = JsonUtil.deserializeObject(json, RespLearnClass.class, null);
						// what 0 carries the parsed response, which the handler casts back from
						// msg.obj.
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						// Any exception, from the request or from parsing, sends what -1 and is
						// reported through FaultCollectUtil.
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}
}

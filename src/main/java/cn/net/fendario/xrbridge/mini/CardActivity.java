/*
 * Shows the bidding systems fetched from the server, marks the user's current one, and lets the
 * user switch to another or open its description page. Loading runs on a worker thread that stores
 * the list in datas and the current system in mybs, then messages handler, which attaches the
 * adapter on the UI thread. Tapping a row sends a change request on another thread, and a
 * per-click handler updates mybs and redraws the list. The adapter reads datas and mybs directly,
 * so both must be set before it is attached or refreshed.
 */
package cn.net.fendario.xrbridge.mini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.entity.Bidsystem;
import cn.net.fendario.xrbridge.mini.entity.RespListBidsystem;
import cn.net.fendario.xrbridge.mini.entity.RespLogin;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择叫牌约定卡
 */
@SuppressLint("InflateParams")
public class CardActivity extends Activity {
	private static final String TAG = "CardActivity";

	/**
	 * Null until the first successful load; written by the loading thread and read by the adapter
	 * and the click listener by position.
	 */
	protected ArrayList<Bidsystem> datas;
	protected ListView listView;
	private TextView head;
	private Context context;
	private MyAdapter adapter;
	public Handler changeBsHandler;

	public int uid;
	public String sessionid;
	/**
	 * Code of the active system, compared case-insensitively with each item's bs to decide which
	 * row shows the check mark.
	 */
	public String mybs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		context = this;
		// Falls back to 0 when the launching intent carries no uid.
		uid = getIntent().getIntExtra("uid", 0);
		sessionid = getIntent().getStringExtra("sessionid");

		listView = (ListView) findViewById(R.id.listBs);
		listView.setOnItemClickListener(listener);

		head = (TextView) findViewById(R.id.tv_headTitle);
		head.setText(R.string.select_agreement_card);

		// Built here but attached to the list only after data arrives, in handler case 1.
		adapter = new MyAdapter(this);

		loadDatas();
	}

	/**
	 * 加载卡数据
	 */
	public void loadDatas() {
		// Without a network the load is skipped, so the list stays empty until loadDatas is called
		// again.
		if (!NetUtil.checkNet(this)) {
			return;
		}
		// 加载数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					String json = InterfaceUtil.sendRequest(CardActivity.this, "https://learn.cardgame.example/bs/", "ucenter/listbidsystem", bodyMap);
					RespListBidsystem res = JsonUtil.deserializeObject(json, RespListBidsystem.class, null);
					// Only "0000" stores the results; "9998" is routed to the logout branch, and
					// any other code shows the server error toast.
					if ("0000".equals(res.getRcode())) {
						datas = res.getDatas();
						mybs = res.getMybs();
						handler.sendEmptyMessage(1);
					} else if ("9998".equals(res.getRcode())) {
						Message msg = new Message();
						msg.what = 9998;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
				catch (Exception e) {
					// Any failure in the request or parsing ends in the same error toast as a bad
					// result code, and the exception is also reported.
					handler.sendEmptyMessage(0);
					FaultCollectUtil.regAndSendErrRec(CardActivity.this, e);
				}
			}
		}).start();
	}

	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!NetUtil.checkNet(CardActivity.this)) {// 无网络
				return;
			}
			// b is final so both the response handler and the request thread act on the row that
			// was tapped.
			final Bidsystem b = datas.get(position);

			// A new handler is made on each click and replaces the previous one in this field, so
			// its callback sees the b captured for this click.
			changeBsHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case -1:
						SysUtil.showMsg(context, R.string.update_fail);
						break;
					case 1:
						RespLogin res = (RespLogin) msg.obj;
						if ("0000".equals(res.getRcode())) {
							// On success the choice is applied locally rather than reloaded;
							// redrawing then moves the check mark to the tapped row.
							mybs = b.bs;
							adapter.notifyDataSetChanged();
						} else {
							InterfaceUtil.defaultResultCode(CardActivity.this, res);
						}
						break;
					}
				}
			};

			// 切换卡系统
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					try {
						map.put("uid", uid);
						map.put("sessionid", sessionid);
						map.put("sys", b.bs);
						String json = InterfaceUtil.sendRequest(CardActivity.this, "https://learn.cardgame.example/bs/", "bid/changebidsystem", map);
						RespLogin res = JsonUtil.deserializeObject(json, RespLogin.class, null);
						// Carries the parsed response as obj with what 1, which the handler casts
						// back to RespLogin.
						Message msg = Message.obtain(changeBsHandler, 1, res);
						msg.sendToTarget();
					} catch (Exception e) {
						Log.e(TAG, "", e);
						Message msg = Message.obtain(changeBsHandler, -1);
						msg.sendToTarget();
						FaultCollectUtil.regAndSendErrRec(CardActivity.this, e);
					}
				}
			}).start();
		}
	};

	/**
	 * Created on the main thread with the activity, so messages sent from worker threads are
	 * handled on the UI thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.setAdapter(adapter);
				break;
			case 0:
				Toast.makeText(CardActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
				break;
			case 9998:// session过期需要重新发起登录交互
				AuthUtil.loginOut(CardActivity.this);
				break;
			}
		}
	};

	public void toBack(View v) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(changeBsHandler);
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	private final class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reports zero rows while datas is still null, so an attached adapter never indexes a
			// missing list.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Item and id lookups are unused here; callers index datas by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in its tag, so inflation and view
			// lookups happen only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.card_item, null);
				holder.bs = (TextView) convertView.findViewById(R.id.bs);
				holder.choose = (ImageView) convertView.findViewById(R.id.choose);
				holder.more = (TextView) convertView.findViewById(R.id.more);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bs.setText(datas.get(position).name);
			if (datas.get(position).bs.equalsIgnoreCase(mybs)) {
				holder.choose.setVisibility(View.VISIBLE);
			} else {
				holder.choose.setVisibility(View.INVISIBLE);
			}

			// Set again on each bind so a recycled row opens the entry for its current position,
			// not the one it first showed.
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatService.onEvent(CardActivity.this, "CCBA Convention Card", context.getResources().getText(R.string.CCBA_content).toString(), 1);
					Bidsystem b = datas.get(position);
					Intent intent = new Intent(CardActivity.this, WebActivity.class);
					intent.putExtra("title", b.name);
					// For example, a url part of intro.html with uid 42 gives a path ending in
					// intro.html?uid=42.
					intent.putExtra("url", "http://learn.cardgame.example/web/" + b.url + "?uid=" + uid);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's three child views between binds.
	 */
	public final class ViewHolder {
		public TextView bs;
		public ImageView choose;
		public TextView more;
	}
}

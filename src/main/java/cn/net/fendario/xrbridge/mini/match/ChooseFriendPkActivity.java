/*
 * Lists the user's friends, leaving out those whose ids are stored under "hasMatchPkIds", so one
 * can be picked for a PK match. onCreate shows the friends already in the local FriendDao database
 * when a previous request time is stored for this user. getData then asks "friend/myfriendnew" for
 * changes since that time on a worker thread. The Handler, running on the UI thread, saves
 * returned friends, reloads the filtered list, rebuilds the letter index and refreshes the
 * adapter. Scrolling onto the footer fetches again, the letter bar jumps to a letter's first
 * friend, and tapping a row opens PKMatchActivity, whose result can remove that row.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.BridgeFriend;
import cn.net.fendario.xrbridge.mini.entity.RespFriend;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendDao;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;
import cn.net.fendario.xrbridge.mini.view.SliderDeleteListView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看同学列表
 * 
 */
public class ChooseFriendPkActivity extends Activity {
	/**
	 * Prefix of the preference key that holds the last request time; the uid is appended so each
	 * user keeps a separate value.
	 */
	public static final String LAST_KEY = "pk_lasttime_";

	protected FriendDao friendService;// 数据库保存
	protected int uid;
	/**
	 * Filled by loadLastTime just before each request and sent as "lasttime", so the reply can be
	 * limited to changes since then.
	 */
	protected int lastTime;// 上次联系人请求返回的最后时间
	protected Button addBtn;
	protected String sessionid;
	protected MyAdpter adapter;// 适配器
	/**
	 * The adapter reads this field on every call, so replacing the list in the Handler takes
	 * effect on the next notifyDataSetChanged.
	 */
	protected ArrayList<BridgeFriend> friends = new ArrayList<BridgeFriend>();// 列表显示的同学
	protected SliderDeleteListView listView;// 列表
	protected LetterListView letterListView;
	public View footerView;// 下拉加载更多底层布局
	/**
	 * True while a request runs, so scrolling cannot start a second one at the same time.
	 */
	private boolean loading = false;// 加载栏是否显示
	protected TextView bgText;
	/**
	 * Maps an uppercased pin to the 1-based position of the first friend with that pin in the
	 * filtered list. The letter bar reads it to pick the row to jump to.
	 */
	protected Map<String, Integer> selections;
	/**
	 * Ids of friends to hide. They are read from preferences in onCreate and passed to each
	 * listExclude call.
	 */
	public ArrayList<Integer> pkIds;
	private Context context;
	public boolean first;

	// 消息中心
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				loading = false;// 获取联系人数据
				footerView.setVisibility(View.GONE);// 加载栏隐藏
				// what -1 comes from the worker's catch block; any other message carries the
				// parsed RespFriend in obj.
				if (msg.what == -1) {
					SysUtil.showErrorMsg(context);
				} else {
					RespFriend res = (RespFriend) msg.obj;
					if ("0000".equals(res.getRcode())) {
						// When fs is empty, nothing is stored and the list keeps its rows, but
						// setListViewData still runs, so the adapter exists even on a first load.
						String fstr = res.getFs();
						// 如果有返回数据
						if (!StringUtil.isEmptyOrNull(fstr)) {
							// Entries are separated by "|". addData also receives the image url
							// and the server's lasttime along with the entries.
							String[] fs = fstr.split("\\|");
							// 联系人添加入数据库
							friendService.addData(fs, res.getUrl(), uid,
									res.getLasttime());
							// 列表显示的同学
							friends.clear();
							friends = friendService.listExclude(uid, pkIds);
							// count starts at 1 and rises for every friend, so a pin shared by
							// several friends keeps the position of the first one. Example: pins
							// A, A, B give A→1 and B→3.
							int count = 1;
							selections.clear();
							for (BridgeFriend friend : friends) {
								if (!selections
										.containsKey(friend.pin.toUpperCase())) {
									selections.put(friend.pin.toUpperCase(),
											count);
								}
								count++;
							}
						}
						setListViewData();// 填充联系人列表
					} else {
						InterfaceUtil.defaultResultCode(
								ChooseFriendPkActivity.this, res);
					}
				}
			} catch (Exception e) {
				FaultCollectUtil.regAndSendErrRecThread(
						ChooseFriendPkActivity.this, e);
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_friend);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);// 统计
		// 声明friends数据库

		friendService = new FriendDao(this);

		// 声明context
		context = this;

		// 头标题改变
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText("选择同学");

		// 加载用户ID 与 sessionid
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		try {
			pkIds = (ArrayList<Integer>) SharedPreferencesUtil.LoadData(this,
					"hasMatchPkIds");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		first = SharedPreferencesUtil.loadInt(this, LAST_KEY + uid) == 0;
		// 加载下拉刷新列表与加载布局
		listView = (SliderDeleteListView) findViewById(R.id.friend_list_view);
		footerView = getLayoutInflater().inflate(R.layout.loading_foot, null);
		listView.addFooterView(footerView);
		// 字母布局
		letterListView = (LetterListView) findViewById(R.id.letterView);
		bgText = (TextView) findViewById(R.id.bg_text);
		// 载入缓存显示列表
		selections = new HashMap<String, Integer>();
		// 载入缓存数据
		friends = friendService.listExclude(uid, pkIds);
		int count = 1;
		// A stored time above zero means a time was saved for this user before, so the cached rows
		// are shown at once. Otherwise the list waits for the server reply.
		int lastTime = SharedPreferencesUtil.loadInt(this, LAST_KEY + uid);
		if (lastTime > 0) {
			for (BridgeFriend friend : friends) {
				if (!selections.containsKey(friend.pin.toUpperCase())) {
					selections.put(friend.pin.toUpperCase(), count);
				}
				count++;
			}
			// 添加到列表
			setListViewData();
		}
		// 列表事件
		initEvent();
		// 载入联系人
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 页面统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 页面统计
	}

	// 载入上一次请求的时间
	private void loadLastTime() {
		Integer time = SharedPreferencesUtil.loadInt(this, LAST_KEY + uid);
		if (time != null) {
			lastTime = time;
		}
	}

	private void initEvent() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem equals the adapter count only when the footer, which sits after the
				// last friend, is the last visible row. A touch scroll there shows the footer and
				// fetches again.
				if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (lastItem == adapter.getCount()) {
						footerView.setVisibility(View.VISIBLE);
						getData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// Taps on the footer have a position past the friend list and are ignored. The row
				// position is used as the request code, so onActivityResult knows which row to
				// drop.
				if (position < friends.size()) {
					Intent intent = new Intent(ChooseFriendPkActivity.this,
							PKMatchActivity.class);
					intent.putExtra("fname", friends.get(position).fname);
					intent.putExtra("fid", friends.get(position).fid);
					startActivityForResult(intent, position);
				}
			}
		});

		letterListView
				.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {
					@Override
					public void onTouchingChanged(String str) {
						// A null letter means the finger left the bar, so the overlay is hidden
						// and the bar is made transparent again.
						if (str != null) {
							// 隐藏文字设置 并显示
							bgText.setText(str);
							bgText.setVisibility(View.VISIBLE);
							// 获取selections中的索引值
							Integer index = selections.get(str);
							// 是否是有效索引
							if (index != null) {
								// 显示联系人
								listView.setSelection(index);
							}
							// 设置背景色
							letterListView.setBackgroundColor(0xAA999999);
							letterListView.invalidate();
						} else {
							// 隐藏文字
							bgText.setVisibility(View.INVISIBLE);
							letterListView.setBackgroundColor(Color
									.parseColor("#00000000"));
							letterListView.invalidate();
						}
					}
				});
	}

	/**
	 * 
	 * 对战页面返回后，已对战的同学从列表中移除
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle b = data.getExtras(); // 回传的Intent数据
			boolean result = b.getBoolean("data");// 回传的值
			if (result) {
				// Removes the tapped row, whose position came back as the request code, when
				// PKMatchActivity returns true under "data".
				friends.remove(requestCode);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 
	 * 获取联系人列表数据
	 */
	private void getData() {
		// Without a network connection no request is made, and loading stays false.
		if (NetUtil.checkNet(this)) {
			// 载入上次请求时间
			loadLastTime();
			// 加载标记
			loading = true;
			// 异步方式加载联系人请求
			new Thread(new Runnable() {
				@SuppressWarnings("static-access")
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						// 服务器提交内容
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("lasttime", lastTime);
						// 睡眠
						Thread.currentThread().sleep(300);
						// 获取返回JSON
						String json = InterfaceUtil.sendRequest(
								ChooseFriendPkActivity.this,
								"friend/myfriendnew", bodyMap);
						// 联系人实体返回
						RespFriend res = JsonUtil.deserializeObject(json,
								RespFriend.class, null);
						// 主线程Handler处理
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						// Any exception from the sleep, the request or parsing sends -1, so the
						// Handler hides the footer and shows an error.
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(
								ChooseFriendPkActivity.this, e);
					}
				}
			}).start();
		}
	}

	/**
	 * 
	 * 显示数据
	 */
	private void setListViewData() {

		// The first call creates and attaches the adapter. Later calls only notify it, because it
		// reads friends directly.
		if (adapter == null) {
			adapter = new MyAdpter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * @param msg 提示msg参数
	 */
	private void showMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	// 返回
	public void toBack(View view) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}

	/**
	 * 自定义适配器 类
	 * 
	 * 
	 */
	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		public int getCount() {
			return friends != null ? friends.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Row views are reused through the ViewHolder tag. The default avatar is set only when a
		 * row is inflated, before ImageCacheMgr loads the friend's url into the image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// 实例化 item 观察缓存对象
			ViewHolder holder = null;
			// 获取需要显示的用户
			BridgeFriend friend = friends.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				// 获取item 布局
				convertView = mInflater.inflate(R.layout.friends_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				// 获取观察缓存对象
				holder = (ViewHolder) convertView.getTag();
			}

			ImageCacheMgr.getInstance().loadImage(friend.url, holder.img, 18);
			holder.name.setText(friend.fname);// 好友的中文名
			return convertView;
		}
	}

	/**
	 * item的View缓存
	 * 
	 * 
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView exp;
	}
}

/*
 * Shows the signed-in user's friends so one can be picked to receive a present. The list is first
 * read from the local FriendDao store, then refreshed from the "friend/myfriendnew" request on a
 * background thread. The result comes back through `handler`, which stores the new friends,
 * reloads the list and rebuilds the letter index in `selections`. Tapping a row opens a confirm
 * dialog with this activity as listener. `refreshActivity` then runs `toFriend`, which posts
 * "payment/present" and reports back through `phandler`. The uid and sessionid are read once in
 * `onCreate`, and every request sends them.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.BridgeFriend;
import cn.net.fendario.xrbridge.mini.entity.RespFriend;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendDao;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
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

public class ChooseFriendPresentActivity extends Activity implements MyDialogListener{
	private static final String TAG = "ChooseFriendPresentActivity"; 
	protected ArrayList<BridgeFriend> friends = new ArrayList<BridgeFriend>();
	protected FriendDao friendService;
	protected MyAdpter adapter;
	/**
	 * Copied from the preference `LAST_KEY + uid` by `loadLastTime` just before each fetch, and
	 * sent as "lasttime".
	 */
	protected int lastTime;
	protected int uid;
	protected String sessionid;
	protected SliderDeleteListView listView;
	protected Button addBtn;
	/**
	 * Set in `getData` before the worker thread starts and cleared in `handler`, so the scroll
	 * listener does not start a second fetch while one is running.
	 */
	private boolean loading = false;
	public View footerView;
	protected LetterListView letterListView;
	protected TextView bgText;
	private Context context;
	/** 最后更新时间 **/
	public static final String LAST_KEY = "f_lasttime_";
	public boolean first;
	/**
	 * Maps each upper-cased pin to the 1-based counter of the first friend with that pin. For pins
	 * "a", "A", "b", the entries are A→1 and B→3. The letter bar jumps to the row of that friend.
	 */
	protected Map<String, Integer> selections;
	private Dialog waitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_friend);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		friendService = new FriendDao(this);
		context = this;
		TextView title = (TextView) findViewById(R.id.tv_headTitle);
		title.setText("选择同学");
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		//是否第一次拉去好友列表数据
		first = SharedPreferencesUtil.loadInt(this, LAST_KEY + uid) == 0;
		listView = (SliderDeleteListView) findViewById(R.id.friend_list_view);
		
		footerView = getLayoutInflater().inflate(R.layout.loading_foot,null);
		listView.addFooterView(footerView);
		
		letterListView = (LetterListView) findViewById(R.id.letterView);
		bgText = (TextView) findViewById(R.id.bg_text);
		
		//从data表获取该数据
		selections = new HashMap<String, Integer>();
		// The stored list is loaded before any network call, but it is indexed and shown only when
		// a time was stored earlier; otherwise the list stays empty until `handler` runs.
		friends = friendService.listExclude(uid, null);
		if (SharedPreferencesUtil.loadInt(this, LAST_KEY + uid) > 0) {
			int all = 1;
			for (BridgeFriend f : friends) {
				if (!selections.containsKey(f.pin.toUpperCase()))
					selections.put(f.pin.toUpperCase(), all);
				all++;
			}
			setListViewData();
		}

		initEvent();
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

	private void loadLastTime() {
		Integer time = SharedPreferencesUtil.loadInt(this, LAST_KEY + uid);
		if (time != null) {
			lastTime = time.intValue();
		}
	}

	private void initEvent() {
		listView.setOnScrollListener(new OnScrollListener() {
			// Index of the last visible row, as updated by `onScroll`.
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer row sits at index `adapter.getCount()`. For example, with 20 friends
				// and rows 15 to 20 visible, lastItem is 15+6-1 = 20, so a new touch scroll
				// fetches again.
				if (!loading && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && (lastItem == adapter.getCount())) {
					footerView.setVisibility(View.VISIBLE);
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions from `friends.size()` upward belong to the footer, so a tap there does
				// nothing. The fid is passed as a string and read back by `refreshActivity`.
				if (position < friends.size()) {
					DialogUtil.createDialog(context, "赠送给"+ friends.get(position).getFname() + context.getResources().getString(R.string.continue_rw), friends.get(position).getFid()+"", ChooseFriendPresentActivity.this);
				}
			}
		});
		letterListView.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {
			@Override
			public void onTouchingChanged(String s) {
				// A null letter means the finger left the bar: the overlay letter and the bar's
				// tint are hidden. Otherwise the touched letter is shown large.
				if (s != null) {
					bgText.setText(s);
					bgText.setVisibility(View.VISIBLE);
					} else {
						// 隐藏
						bgText.setVisibility(View.INVISIBLE);
					}
				if (s != null) {
					Integer pos = selections.get(s);
					if (pos != null) {
					// The counters in `selections` are 1-based, so "B" mapped to 3 selects row 2.
					// Letters with no friend leave the list where it is.
					listView.setSelection(pos - 1);
					}
					letterListView.setBackgroundColor(0xaa999999);
					letterListView.invalidate();
					} else {
					// 隐藏
					bgText.setVisibility(View.INVISIBLE);
					letterListView.setBackgroundColor(Color.parseColor("#00000000"));
					letterListView.invalidate();
					}
					
			}
		});
	}
	/**
	 * Created on the main thread, so `handleMessage` runs there and may touch views and finish the
	 * activity. `what` is 0 with a RespRcodeMsg, or -1 after the request threw.
	 */
	private Handler phandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// The wait dialog is dismissed before the result is checked, so it closes on
				// success, on a server error code and on failure.
				DialogUtil.dismissDialog(waitDialog);
				if (msg.what == 0) {
					@SuppressWarnings("unchecked")
					RespRcodeMsg res = (RespRcodeMsg) msg.obj;
					// "0000" is the success code: a toast is shown and the activity closes. Any
					// other code goes to `InterfaceUtil.defaultResultCode`.
					if ("0000".equals(res.getRcode())) {
						SysUtil.showMsg(context, context.getResources().getString(R.string.give_suc));
						finish();
					} else {
						InterfaceUtil.defaultResultCode(context, res);
					}
				} else {
					SysUtil.showErrorMsg(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
	};
	/**
	 * Returns without a dialog or request when `NetUtil.checkNet` fails. Otherwise it shows a wait
	 * dialog and sends a present request of type 4 and quantity 1 for the chosen fid off the main
	 * thread.
	 */
	private void toFriend(final int fid) {
		try {
			if (!NetUtil.checkNet(this)) {
				return;
			}
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("type",4);
						bodyMap.put("num", 1);
						bodyMap.put("fid", fid);
						String msg = InterfaceUtil.sendRequest(context, "payment/present", bodyMap);
						RespRcodeMsg resp = JsonUtil.deserializeObject(
								msg, RespRcodeMsg.class, null);
						// The request and JSON parsing both run on the worker thread; only the
						// parsed result crosses to the main thread.
						phandler.sendMessage(phandler.obtainMessage(0, resp));
					} catch (Exception e) {
						phandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				};
			}).start();
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}

	}
	private int page;
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread for both outcomes, so the footer spinner always hides and
			// later scrolls may fetch again.
			loading = false;
			footerView.setVisibility(View.GONE);
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				@SuppressWarnings("unchecked")
				RespFriend res = (RespFriend) msg.obj;
				if ("0000".equals(res.getRcode())) {
					// The friends string is split on "|" into records, which `addData` stores with
					// the base url and the server's new lasttime. An empty or null string leaves
					// the store and the index as they are.
					String fstr = res.getFs();
					if (!StringUtil.isEmptyOrNull(fstr)) {
						String[] fs = fstr.split("\\|");
						friendService.addData(fs, res.getUrl(), uid, res.getLasttime());
						friends.clear();
						//获取数据
						friends = friendService.listExclude(uid, null);
						int all = 1;
						selections.clear();
						// Rebuilds the letter index; only the first friend with each upper-cased
						// pin is kept.
						for (BridgeFriend f : friends) {
							if (!selections.containsKey(f.pin.toUpperCase()))
								selections.put(f.pin.toUpperCase(), all);
							all++;
						}
					}
					setListViewData();
				} else {
					InterfaceUtil.defaultResultCode(ChooseFriendPresentActivity.this, res);
				}
			}
		};
	};

	private void getData() {
		if (!NetUtil.checkNet(this))
			return;
		// The stored time is re-read before every fetch, so each fetch sends the value the last
		// successful fetch saved.
		loadLastTime();
		loading = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("lasttime", lastTime);
					bodyMap.put("page", page);
					// Waits 300 ms on the worker thread before sending, which gives the footer
					// time to show before the request.
					Thread.sleep(300);
					String json = InterfaceUtil.sendRequest(ChooseFriendPresentActivity.this,
							"friend/myfriendnew", bodyMap);
					RespFriend res = JsonUtil.deserializeObject(json,
							RespFriend.class, null);
					handler.sendMessage(handler.obtainMessage(0, res));
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(ChooseFriendPresentActivity.this, e);
				}
			};
		}).start();
	}

	/**
	 * The first call creates and attaches the adapter; later calls only tell it that `friends`
	 * changed.
	 */
	private void setListViewData() {
		if (adapter == null) {
			adapter = new MyAdpter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return friends != null ? friends.size() : 0;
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
			// The ListView serves the footer row itself, so the position here is always below
			// `friends.size()`.
			BridgeFriend item = friends.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				// The placeholder avatar is set only when a row is first inflated; a recycled row
				// keeps its old image until `loadImage` replaces it.
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//设置头像
			ImageCacheMgr.getInstance().loadImage(item.url, holder.img, 18);
			holder.name.setText(item.fname);
			return convertView;
		}

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView exp;
	}

	private void showMsg(String msg) {
		Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}

	public void toBack(View view) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops `handler` through `HandlerUtil` once the activity is gone.
		HandlerUtil.stopHandler(handler);
	}

	@Override
	public void refreshActivity(String params) {
		// `params` is the fid string given to the dialog in the item click listener. A non-numeric
		// value would throw NumberFormatException here.
		toFriend(Integer.valueOf(params));
	}
}

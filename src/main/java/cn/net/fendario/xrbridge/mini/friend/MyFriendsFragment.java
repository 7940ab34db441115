/*
 * Shows the signed-in user's friend list, read from the local FriendDao and synced with a server
 * request. The list can be sorted by pinyin letter or by the time a friend was added, and a
 * customer-service entry is always pinned to the top. onCreateView calls initView, which reads uid
 * and sessionid from preferences, binds the views and loads the local list through orderByPin.
 * Each onResume calls getData, which posts a request on a worker thread; handler then writes the
 * reply into the DAO and reloads the list using the current type and order. The adapter reads the
 * shared friends field directly, and every orderBy method replaces that field.
 */
package cn.net.fendario.xrbridge.mini.friend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.BridgeFriend;
import cn.net.fendario.xrbridge.mini.entity.RespFriend;
import cn.net.fendario.xrbridge.mini.entity.RespFriendGinfo;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.GroupSearchActivity;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;

import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFriendsFragment extends Fragment {

	private static final String TAG = "FriendActivity";

	/**
	 * Backing list for MyAdpter and the click listeners; orderByPin, orderByDl and orderByLs each
	 * replace it with a fresh DAO query, so positions refer to whichever list was loaded last.
	 */
	protected ArrayList<BridgeFriend> friends = new ArrayList<BridgeFriend>();
	protected MyAdpter adapter;
	protected LetterListView letterListView;
	protected ListView listView;
	/**
	 * uid and sessionid are loaded once in initView and sent in the body of every request.
	 */
	protected int uid;
	protected String sessionid;
	protected TextView asc_label;
	protected TextView decs_label;
	protected String gurl;
	protected FriendDao friendService;
	protected TextView bgText;
	/**
	 * Maps an uppercase pinyin key to the first list row that has it; filled only by orderByPin
	 * and read when the letter bar is touched.
	 */
	protected Map<String, Integer> selections;
	/**
	 * Sent as "lasttime" with each sync request; loadLastTime refreshes it from the LAST_KEY
	 * preference just before the request.
	 */
	protected int lastTime;
	public View footerView;
	/**
	 * True when the LAST_KEY preference for this uid still holds 0.
	 */
	public boolean first;
	private Context context;
	private View mView;
	/**
	 * Six dip converted to pixels, passed to the image loader for each avatar.
	 */
	public int dp = 0;

	/**
	 * Preference key prefix joined with uid; a stored 1 makes onResume re-sort by pinyin and reset
	 * the value to 0.
	 */
	public static final String TAB_KEY = "friends_from_";
	public static final String LAST_KEY = "lasttime_";

	/**
	 * type selects the DAO query: 0 pinyin, 1 time added, 2 the mode set by orderByLs; order is 0
	 * for ascending and 1 for descending, matching the two labels.
	 */
	private int type = 0;
	private int order = 0;
	private int gnum = 2;
	private RespFriendGinfo group;


	private LinearLayout lay_title;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.activity_my_friends, null);
		context = mView.getContext();
		initView();

		return mView;
	}

	private void initView() {
		dp = SysUtil.dip2px(context, 6);
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		friendService = new FriendDao(context);
		listView = (ListView) mView.findViewById(R.id.friend_list_view);
		footerView = getActivity().getLayoutInflater().inflate(R.layout.loading_foot, null);
		listView.addFooterView(footerView);
		letterListView = (LetterListView) mView.findViewById(R.id.letterView);
		bgText = (TextView) mView.findViewById(R.id.bg_text);
		lay_title = (LinearLayout) mView.findViewById(R.id.lay_title);
		// selections must exist before orderByPin runs, because orderByPin clears and refills it.
		selections = new HashMap<String, Integer>();
		// 按拼音排序
		orderByPin();
		initEvent();
		first = SharedPreferencesUtil.loadInt(context, LAST_KEY + uid) == 0;
		initTabLable();

	}

	private void initTabLable() {
		asc_label = (TextView) mView.findViewById(R.id.asc_label);
		decs_label = (TextView) mView.findViewById(R.id.decs_label);
		asc_label.setOnClickListener(labelClickListener);
		decs_label.setOnClickListener(labelClickListener);
	}

	private View.OnClickListener labelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.asc_label:
					ascLabel();
					break;
				case R.id.decs_label:
					decsLabel();
					break;
			}
			// Runs for both labels even in pinyin mode, where ascLabel and decsLabel only restyle
			// the labels and leave the list unchanged.
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
		}


	};

	private void ascLabel() {
		order = 0;
		asc_label.setBackgroundResource(R.drawable.tab);
		asc_label.setTextColor(Color.WHITE);
		decs_label.setBackgroundColor(Color.TRANSPARENT);
		decs_label.setTextColor(Color.parseColor("#6cb515"));
		// The list is reloaded only in time mode; in pinyin mode lay_title is hidden, so only the
		// highlight changes.
		if (type == 1) {
			orderByDl(order);
		}
	}

	private void decsLabel() {
		order = 1;
		decs_label.setBackgroundResource(R.drawable.tab);
		decs_label.setTextColor(Color.WHITE);
		asc_label.setBackgroundColor(Color.TRANSPARENT);
		asc_label.setTextColor(Color.parseColor("#6cb515"));
		if (type == 1) {
			orderByDl(order);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SharedPreferencesUtil.loadInt(context, TAB_KEY + uid) == 1) {
			orderByPin();
			SharedPreferencesUtil.saveInt(context, TAB_KEY + uid, 0);
		}
		// Syncs on every resume, after any pending pinyin re-sort.
		getData();
	}

	private void loadLastTime() {
		Integer time = SharedPreferencesUtil.loadInt(context, LAST_KEY + uid);
		if (time != null) {
			lastTime = time;
		}
	}

	/**
	 * Set when a request starts and cleared in handler, so scrolling does not start a second
	 * request while one is running.
	 */
	private boolean loading = false;

	private void initEvent() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading) {
					// The footer row sits at index getCount(), so this fires when the footer is
					// the last visible row; e.g. 20 friends, first visible 12, 9 visible gives
					// lastItem 20.
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL && lastItem == adapter.getCount()) {
						footerView.setVisibility(View.VISIBLE);
						getData();
						Log.d(FriendsActivity.class.getSimpleName(), "--加载更多--");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// Excludes the footer row, whose position equals friends.size().
				if (position < friends.size()) {
					BridgeFriend friend = friends.get(position);
					Intent intent = new Intent(context, FriendsInfoActivity.class);
					intent.putExtra("fid", friend.fid);
					startActivity(intent);
				}
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Item 0 opens the remark editor; any other item asks to delete this friend.
				new AlertDialog.Builder(context).setItems(new String[]{context.getResources().getString(R.string.update_note), "删除同学"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The customer-service entry cannot be renamed.
							if (friends.get(position).getFid() == Constants.XR_KEFU_INT) {
								Toast.makeText(context, context.getResources().getString(R.string.unable_update), Toast.LENGTH_SHORT).show();

							} else {
								Intent intent = new Intent(context, FriendsRemarkActivity.class);
								intent.putExtra("fid", friends.get(position).getFid());
								intent.putExtra("fname", friends.get(position).getFname());
								startActivity(intent);
							}
						} else {
							onItemlongClick(position);
						}
					}
				}).show();
				return true;
			}
		});

		letterListView.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {

			public void onTouchingChanged(String s) {
				if (s != null) {
					bgText.setText(s);
					bgText.setVisibility(View.VISIBLE);
					Integer index = selections.get(s);
					if (index != null) {
						listView.setSelection(index);
					}
					letterListView.setBackgroundColor(0xAA999999);

					letterListView.invalidate();
				} else {
					bgText.setVisibility(View.INVISIBLE);
					letterListView.setBackgroundColor(Color.parseColor("#00000000"));
					letterListView.invalidate();

				}
			}
		});
	}

	// 长按事件
	private void onItemlongClick(final int position) {
		// Created on the main thread so the reply can change the list; what -1 means the request
		// threw, what 0 carries the parsed RespRcodeMsg.
		final Handler h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					Toast.makeText(context, "删除同学失败  ", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 0) {
					RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
					// On "0000" the friend is removed from the DAO, the chat messages and the
					// list; the index is checked against the current list first.
					if ("0000".equals(resp.getRcode())) {
						int index = position;
						if (friends.size() > index && index > -1) {
							friendService.delete(friends.get(index).fid, uid);
							RongUtil.clearUserMessage(friends.get(index).fid);
							friends.remove(index);
						}
						adapter.notifyDataSetChanged();

					} else if ("9970".equals(resp.getRcode())) {
						Toast.makeText(context, context.getResources().getString(R.string.unable_delete), Toast.LENGTH_SHORT).show();

					} else {
						InterfaceUtil.defaultResultCode(context, resp);

					}
				}
			}

		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					// Reads the friend from the list on the worker thread, using the position
					// captured at long-press time.
					bodyMap.put("fid", friends.get(position).fid);
					String json = InterfaceUtil.sendRequest(context, "https://learn.service.example/bs/", "friend/del", bodyMap);
					RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);
					h.sendMessage(h.obtainMessage(0, res));
				} catch (Exception e) {
					Log.e(TAG, "", e);
					h.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}

		}).start();
	}

	private void toTop() {
		// Moves the customer-service entry (matched by fid) to index 0; if the list lacks it, one
		// is created, saved to the DAO and inserted. E.g. the entry at index 5 moves to 0 and rows
		// 0 to 4 shift to 1 to 5.
		int xrIndex = -1;
		int i = 0;
		for (BridgeFriend bf : friends) {
			if (Constants.XR_KEFU_INT == bf.fid) {
				xrIndex = i;
				break;
			}
			i++;
		}
		if (xrIndex != -1) {
			BridgeFriend frind = friends.remove(xrIndex);
			friends.add(0, frind);
		} else {
			BridgeFriend kefu = new BridgeFriend(1, Constants.XR_KEFU_INT, "示例客服", "http://www.service.example/uc_server/avatar.php?uid=671", "X");
			friendService.add(kefu, uid);
			friends.add(0, kefu);
		}
	}

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for success and failure, so the footer always hides and scroll loading is
			// enabled again.
			loading = false;
			footerView.setVisibility(View.GONE);
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespFriend res = (RespFriend) msg.obj;
				if ("0000".equals(res.getRcode())) {
					group = res.getGinfo();
					SharedPreferencesUtil.saveInt(context, "firstmdl" + uid, 1);
					String fstr = res.getFs();
					// fs is a '|' separated string passed to addData together with the avatar url,
					// uid and the server's lasttime; an empty fs leaves the DAO and the list
					// untouched.
					if (!StringUtil.isEmptyOrNull(fstr)) {
						String[] fs = fstr.split("\\|");
						friendService.addData(fs, res.getUrl(), uid, res.getLasttime());
						// Re-sorts with the current mode so a sync does not reset the user's
						// chosen order; type 2 gets no reload here.
						if (type == 0) {
							 orderByPin();
						} else if (type == 1) {
							orderByDl(order);
						}
					}
				} else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
		};
	};

	private void getData() {
		// With no network, no request is made and loading stays false.
		if (NetUtil.checkNet(getActivity())) {
			loadLastTime();
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("lasttime", lastTime);
						Thread.sleep(300);
						String json = InterfaceUtil.sendRequest(context, "https://learn.service.example/bs/", "friend/myfriendnew", bodyMap);
						RespFriend res = JsonUtil.deserializeObject(json, RespFriend.class, null);
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}
	}

	private void setListViewData() {
		// The adapter is created lazily; OnRight sets it to null to force a new adapter, which
		// also resets the list's scroll.
		if (adapter == null) {
			adapter = new MyAdpter(context);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void OnRight() {


		new AlertDialog.Builder(context).setItems(new String[]{context.getResources().getString(R.string.order_default), "按成为同学时间排序"}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {//默认排序,按字母
					// Reloads only when leaving time mode; orderByPin also resets type and order
					// to 0.
					if (type != 0) {
						orderByPin();
						listView.setSelection(-1);

					}
				} else if (1 == which) {
					if (type != 1) {
						type = 1;
						asc_label.setText("加同学时间升序");
						decs_label.setText("加同学时间降序");
						// Setting type before ascLabel makes ascLabel call orderByDl(0), whose
						// setListViewData attaches the new adapter.
						adapter = null;
						ascLabel();
						listView.setSelection(0);
					}
				} else if (2 == which) {
					toAddFriend();
				} else if (3 == which) {
					toAddGroup();
				}
			}
		}).show();
	}


	private void orderByPin() {//列表按拼音排序
		letterListView.setVisibility(View.VISIBLE);
		lay_title.setVisibility(View.GONE);
		type = 0;
		order = 0;
		// The query uses the type and order just set to 0, then toTop pins the service entry at
		// row 0.
		friends = friendService.list(uid, type, order);
		toTop();

		int count = 0;
		selections.clear();
		// The letter index is built only once a last-time value is stored. count includes the
		// service row, so keys map to real list rows: [service, An, Bo, Ben] gives A→1, B→2, and
		// the service entry's key is skipped.
		if (SharedPreferencesUtil.loadInt(context, LAST_KEY + uid) > 0) {
			for (BridgeFriend friend : friends) {
				if (!selections.containsKey(friend.pin.toUpperCase()) && friend.fid != Constants.XR_KEFU_INT) {
					selections.put(friend.pin.toUpperCase(), count);
				}
				count++;
			}
		}
		setListViewData();
	}

	private void orderByDl(int order){//列表按时间排序
		letterListView.setVisibility(View.GONE);
		lay_title.setVisibility(View.VISIBLE);

		type = 1;
		// Uses the order argument; the order field is set separately by the label handlers.
		friends = friendService.list(uid, type, order);
		toTop();
		setListViewData();
	}

	private void orderByLs(int order){//最近联系

		letterListView.setVisibility(View.GONE);
		lay_title.setVisibility(View.VISIBLE);

		type = 2;
		friends = friendService.list(uid, type, order);
		toTop();
		setListViewData();
	}

	private void toAddFriend() {
		Intent intent = new Intent(context, FriendsAddActivity.class);
		startActivity(intent);
	}

	private void toAddGroup() {
		Intent intent = new Intent(context, GroupSearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the sync handler when the fragment is destroyed.
		HandlerUtil.stopHandler(handler);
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
			// Reads the friends field live, so any list assigned by a reorder is shown after the
			// next notify or new adapter.
			return friends != null ? friends.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and every id is 0; the click handlers index friends directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			BridgeFriend friend = friends.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				// The placeholder avatar is set only when the row view is first inflated; a
				// recycled row keeps its old image until the loader replaces it.
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (friend.fid == Constants.XR_KEFU_INT) {
				holder.img.setImageResource(R.drawable.zhushou);
			} else {
				ImageCacheMgr.getInstance().loadImage(friend.url, holder.img, dp);
			}
			// A nickname stored under "nickname=" plus fid is applied to the in-memory friend and
			// then deleted, so each pending rename is applied only once.
			String nickname = SharedPreferencesUtil.loadString(context, "nickname=" + friend.fid);
			if (!StringUtil.isEmptyOrNull(nickname)) {
				friend.setFname(nickname);
				SharedPreferencesUtil.DeleteData(context, "nickname=" + friend.fid);
			}
			holder.name.setText(friend.fname);
			return convertView;
		}

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
	}

}

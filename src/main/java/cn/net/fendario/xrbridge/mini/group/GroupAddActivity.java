/*
 * Lists the user's friends from FriendDao.listGroupAdd and lets the user tick some of them. It
 * then sends the chosen fids to the server on a background thread. In edit mode, friends whose ids
 * are in the intent's members list are filtered out, and the request goes to group/guadd with gid;
 * otherwise it goes to group/gadd to create a new group. The result comes back through the
 * main-thread handler, which shows a toast, may open the new group's chat through RongUtil, and
 * finishes. The checkFriends list is shared by the row click listeners and createGroup, and the
 * sending flag blocks a second request until the handler has run.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.BridgeFriend;
import cn.net.fendario.xrbridge.mini.entity.RespGroupAdd;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendDao;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAddActivity extends Activity {

	private FriendDao friendService;
	private ArrayList<BridgeFriend> datas;
	private List<BridgeFriend> checkFriends;
	/**
	 * Message what 1 carries a RespGroupAdd and -1 means the request thread threw; sending is
	 * cleared for every message so a later tap can send again.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			sending = false;
			switch (msg.what) {
			case 1:
				RespGroupAdd resp = (RespGroupAdd) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					Toast.makeText(
							GroupAddActivity.this,
							context.getResources()
									.getString(R.string.apply_send_success),
							Toast.LENGTH_SHORT).show();
					// In edit mode the activity just closes; after creating a group it opens the
					// group chat only when RongIM reports CONNECTED, and it finishes either way.
					if (edite) {
						finish();
					} else {
						if (RongIM
								.getInstance()
								.getCurrentConnectionStatus()
								.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
							RongUtil.startGroupTalk(context, uid, sessionid,
									resp.getGid(), resp.getGname(), resp.getUrl());
						}
						finish();
					}
				} else if ("9934".equals(resp
						.getRcode())) {
					SysUtil.showMsg(GroupAddActivity.this, "班级成员已达上限  ");
				} else {
					// Result codes other than the two checked above are handed to
					// InterfaceUtil.defaultResultCode.
					InterfaceUtil.defaultResultCode(GroupAddActivity.this, resp);
				}
				break;
			case -1:
				Toast.makeText(GroupAddActivity.this, R.string.server_error,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps an upper-cased pin to the index of the first row that has that pin, for jumping from
	 * the letter index.
	 */
	protected Map<String, Integer> selections;
	private static final String TAG = "ChooseGroupActivity";
	protected TextView bgText;
	protected LetterListView letterListView;
	private Context context;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * uid comes from shared preferences; gid falls back to -1 when the intent has no "gid".
	 */
	public int uid, gid;
	public String sessionid, gname, gurl;
	private boolean edite;
	/**
	 * Ids already in the group, taken from the intent; this may be null, in which case notInGroups
	 * keeps every friend.
	 */
	private ArrayList<Integer> members;
	private TextView tv_tishi;
	/**
	 * Set in add before the thread starts and reset in the handler, so repeated taps during a
	 * request are ignored.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupadd);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		((TextView) findViewById(R.id.tv_headTitle)).setText("选择同学");
		friendService = new FriendDao(this);
		checkFriends = new ArrayList<BridgeFriend>();
		selections = new HashMap<String, Integer>();
		Intent intent = getIntent();
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context,
				"sessionid");
		gname = intent.getStringExtra("gname");
		gurl = intent.getStringExtra("gurl");
		edite = intent.getBooleanExtra("edite", false);
		gid = intent.getIntExtra("gid", -1);
		members = (ArrayList<Integer>) intent.getSerializableExtra("members");
		listView = (ListView) findViewById(R.id.friend_list_view);
		letterListView = (LetterListView) findViewById(R.id.letterView);
		bgText = (TextView) findViewById(R.id.bg_text);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		adapter = new MyAdapter(this);
		// Listeners are set up before getDatas, and the adapter already exists because getDatas
		// attaches it to the list.
		initEvent();
		getDatas();
	}

	/**
	 * Loads friends, filters them in edit mode, then builds selections from the final list. For
	 * example, pins "a", "A", "b" at rows 0, 1, 2 give A→0 and B→2, because containsKey keeps only
	 * the first index for each key.
	 */
	private void getDatas() {
		datas = friendService.listGroupAdd(uid);
		if (edite) {
			datas = eidtDatas();
			if (datas == null || datas.size() == 0) {
				// The hint is shown only in edit mode when no friend is left to add.
				tv_tishi.setVisibility(View.VISIBLE);
			} else {
				tv_tishi.setVisibility(View.GONE);
			}
		} else {
			tv_tishi.setVisibility(View.GONE);
		}
		int location = 0;
		for (BridgeFriend friend : datas) {
			if (!selections.containsKey(friend.pin.toUpperCase())) {
				selections.put(friend.pin.toUpperCase(), location);
			}
			location++;
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Returns a new list holding the datas entries whose fid is not in members, in their original
	 * order.
	 */
	private ArrayList<BridgeFriend> eidtDatas() {
		ArrayList<BridgeFriend> list = new ArrayList<BridgeFriend>();
		for (BridgeFriend f : datas) {
			if (notInGroups(f)) {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * Linear scan over members that returns false at the first id equal to the friend's fid.
	 */
	private boolean notInGroups(BridgeFriend friend) {
		if (members != null) {
			for (Integer id : members) {
				if (id == friend.fid) {
					return false;
				}
			}
		}
		return true;
	}

	private void initEvent() {
		letterListView
				.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {
					// A non-null letter shows it in the overlay, scrolls the list to that letter's
					// first row and tints the index bar. A null letter hides the overlay and makes
					// the bar transparent again.
					public void onTouchingChanged(String s) {
						if (s != null) {
							bgText.setText(s);
							bgText.setVisibility(View.VISIBLE);
							Integer position = selections.get(s);
							// A letter with no rows leaves the list where it is.
							if (position != null) {
								listView.setSelection(position);
							}
							letterListView.setBackgroundColor(0xaa999999);
							letterListView.invalidate();
						} else {
							bgText.setVisibility(View.INVISIBLE);
							letterListView.setBackgroundColor(Color
									.parseColor("#00000000"));
							letterListView.invalidate();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		RongUtil.restartTalk(context, uid, sessionid);
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Edit mode accepts a single friend, but creating a group needs at least two. For example, one
	 * friend in edit mode is sent, one friend in create mode only shows a toast, and two or more
	 * are sent in either mode.
	 */
	public void createGroup(View v) {
		// Computed before the empty check; an empty selection yields "".
		String ids = convertFids();
		if (checkFriends == null || checkFriends.isEmpty()) {
			Toast.makeText(this, "未选择同学  ", Toast.LENGTH_SHORT).show();
			return;
		}
		if (edite && checkFriends.size() == 1) {
			add(ids);
		} else if (checkFriends.size() < 2) {
			Toast.makeText(this, "请至少选择2个同学  ", Toast.LENGTH_SHORT).show();
		} else {
			add(ids);
		}
	}

	/**
	 * A second call while a request is in flight does nothing. Any exception from the request, the
	 * JSON parse or the image download posts -1 and records the error, so the user sees a server
	 * error even when the server call itself succeeded.
	 */
	private void add(final String ids) {
		if (!sending) {
			sending = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("fids", ids);
						if (edite) {
							bodyMap.put("gid", gid);
						}
						String json = InterfaceUtil.sendRequest(
								GroupAddActivity.this,
								"https://server.example/bs/",
								edite ? "group/guadd"
										: "group/gadd", bodyMap);
						RespGroupAdd resp = JsonUtil
								.deserializeObject(json, RespGroupAdd.class,
										null);
						// 先同步下载班级头像并放入缓存
						ImageCacheMgr.getInstance().putImgCache(resp.getUrl(),
								ImageCacheMgr.downloadImage(resp.getUrl()));
						handler.sendMessage(handler.obtainMessage(1, resp));
					} catch (Exception e) {
						Log.e(TAG, "", e);
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(GroupAddActivity.this, e);
					}
				}
			}).start();
		}
	}

	/**
	 * Joins the selected fids with commas and drops the trailing comma; fids 3 and 7 give "3,7",
	 * and no selection gives "".
	 */
	private String convertFids() {
		StringBuffer sb = new StringBuffer();
		for (BridgeFriend f : checkFriends) {
			sb.append(f.fid).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public void toBack(View v) {
		finish();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Stops the handler from delivering results after the activity is gone.
		HandlerUtil.stopHandler(handler);
	}

	/**
	 * Rows are built straight from datas by position, and the row count is 0 while datas is null.
	 */
	private final class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context ctx) {
			this.inflater = LayoutInflater.from(ctx);
		}

		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			final BridgeFriend friend = datas.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.group_friends_item,
						null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox_select);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so the check state is restored from checkFriends (List.contains,
			// which uses equals) on each bind.
			if (checkFriends.contains(friend)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// The placeholder avatar is set before the cached or async load, so a reused row does
			// not keep the previous friend's picture.
			holder.img.setImageResource(R.drawable.noavatar_big);
			ImageCacheMgr.getInstance().loadImage(friend.url, holder.img,
					18);
			holder.name.setText(friend.fname);
			final CheckBox checkBox2 = holder.checkBox;
			// Clicking anywhere on the row toggles both the checkbox and membership in
			// checkFriends; the listener is replaced on every bind so it uses the current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BridgeFriend friend = datas.get(position);
					if (checkFriends.contains(friend)) {
						checkBox2.setChecked(false);
						checkFriends.remove(friend);
					} else {
						checkBox2.setChecked(true);
						if (!checkFriends.contains(friend)) {
							checkFriends.add(friend);
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Cached on the row view with setTag, so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		public ImageView img;
		public TextView name;
		public CheckBox checkBox;

	}
}

/*
 * Shows the user's friend list so up to three classmates can be picked, then passes the picks on
 * to PeopleFourActivity. Every resume and every pull-to-refresh calls getData. getData sends a
 * people/applyfriend request on a worker thread and hands the parsed reply to handler on the main
 * thread. The handler replaces friends, drops picks no longer in the list, rebuilds the
 * letter-to-row index in selections and refreshes the adapter. Row taps add or remove entries in
 * checkFriends, which createGroup reads, and the letter bar scrolls the list through selections.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.ApplyFriend;
import cn.net.fendario.xrbridge.mini.entity.RespApplyFriend;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.other.VipUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.RefreshableView;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 只能选择3个同学 好友列表
public class ChoosePeopleActivity extends Activity {

	private RefreshableView refreshableView;

	private Context context;

	private int uid;

	private String sessionid;

	private LetterListView letterListView;
	private ListView listView;
	/**
	 * Rows shown by the adapter; replaced only when a reply carries a non-empty list, so an empty
	 * reply keeps the previous rows.
	 */
	private ArrayList<ApplyFriend> friends = new ArrayList<ApplyFriend>();
	/**
	 * Maps each pin letter to the index of the first friend with that pin, e.g. pins A, A, B give
	 * A→0 and B→2; rebuilt on every successful reply.
	 */
	private Map<String, Integer> selections;
	private TextView bgText;
	private TextView nofriendText;
	private MyAdpter adapter;

	/**
	 * Picked friends in tap order, at most three; createGroup passes them on as n, w and e.
	 */
	private List<ApplyFriend> checkFriends = new ArrayList<ApplyFriend>();

	/**
	 * Avatar base address taken from the last successful reply, also forwarded to the next screen.
	 */
	private String url;

	/**
	 * True while a request is in flight; the scroll listener checks it before starting another
	 * load.
	 */
	private boolean loading = false;

	protected Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			try {
				// Cleared first, before the result is inspected, so later loads are possible
				// whether this one failed or not.
				loading = false;
				refreshableView.finishRefreshing();
				if (msg.what == -1) {
					SysUtil.showErrorMsg(context);
				} else {
					RespApplyFriend res = (RespApplyFriend) msg.obj;

					if ("0000".equals(res.getRcode())) {

						// Appending an empty string turns a null url into the text null instead of
						// throwing; the placeholder query text is cut because getView appends its
						// own uid and lut.
						url = (res.getUrl() + "").replace("uid=%d&lut=%d", "");
						opentype1des = res.getOpentype1des();
						opentype2des = res.getOpentype2des();

						ArrayList<ApplyFriend> fs = res.getFs();
						if (fs != null && !fs.isEmpty()) {
							friends.clear();
							friends.addAll(fs);
						}
						// 选择过的 不在 取消选择
						if (friends.size() > 0) {
							// Keeps only picks still present in the new list; contains matches
							// them through ApplyFriend's equals.
							Iterator<ApplyFriend> it = checkFriends.iterator();
							while (it.hasNext()) {
								if (!friends.contains(it.next())) {
									it.remove();
								}
							}
						} else {
							// With no friends at all, no pick can remain.
							checkFriends.clear();
						}

						// 首字母索引位置
						int count = 0;
						selections.clear();
						// count advances for every friend, so each letter keeps the row of its
						// first occurrence even when later rows share it.
						for (ApplyFriend friend : friends) {
							if (!selections.containsKey(friend.getPin())) {
								selections.put(friend.getPin(), count);
							}
							count++;
						}
						setListViewData();
					}else {
						// Result codes other than 0000 go to InterfaceUtil's shared handling.
						InterfaceUtil.defaultResultCode(context, res);
					}

				}
			} catch (Exception e) {
				// Any exception while applying the reply is only printed; loading and the refresh
				// animation were already reset before it.
				e.printStackTrace();

			}
		}

	};

	private String opentype1des;

	private String opentype2des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_people);

		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		this.context = this;

		((TextView) findViewById(R.id.tv_headTitle)).setText("选择同学");
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		listView = (ListView) findViewById(R.id.friend_list_view);
		letterListView = (LetterListView) findViewById(R.id.letterView);

		bgText = (TextView) findViewById(R.id.bg_text);
		nofriendText = (TextView) findViewById(R.id.nofriend_text);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		// Pull-to-refresh calls refreshListener, which reloads through getData.
		refreshableView.setOnRefreshListener(refreshListener, 3);

		// Created here because handleMessage clears and refills it on each reply.
		selections = new HashMap<String, Integer>();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		
		// When this flag is set the screen closes instead of reloading; it is read here but not
		// cleared.
		if (SharedPreferencesUtil.loadBoolean(context, "people_four_finish")) {
			finish();
		} else {
			getData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initEvent() {

		// 滚动加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when no request is pending, a touch scroll starts and lastItem
				// equals the adapter's count.
				if (!loading) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						// 判断是否到最下端
						if (lastItem == adapter.getCount()) {
							getData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, e.g. first 5 with 10 visible gives 14.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		letterListView
				.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {
					@Override
					public void onTouchingChanged(String s) {
						// A null letter means the finger left the bar, so the overlay hides and
						// the bar turns transparent.
						if (s != null) {
							bgText.setText(s);
							bgText.setVisibility(View.VISIBLE);
							// A letter with no friend leaves the list where it is.
							Integer position = selections.get(s);
							if (position != null) {
								listView.setSelection(position);
							}
							
							letterListView.setBackgroundColor(0xaa999999);
							letterListView.invalidate();
						} else {
							bgText.setVisibility(View.INVISIBLE);
							letterListView.setBackgroundColor(Color.parseColor("#00000000"));
							letterListView.invalidate();
						}
					}
				});

	}

	private final RefreshableView.PullToRefreshListener refreshListener = new RefreshableView.PullToRefreshListener() {
		@Override
		public void onRefresh() {
			getData();
		}
	};

	/**
	 * 加载数据
	 */
	private void getData() {
		// With no network, loading stays false and only the pull-to-refresh animation ends.
		if (NetUtil.checkNet(this)) {
			loading = true;
			// The request runs off the main thread; success and failure both reach handler, which
			// clears loading.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("type", 2);

						String json = InterfaceUtil
								.sendRequest(context,
										"people/applyfriend",
										bodyMap);

						RespApplyFriend res = JsonUtil.deserializeObject(json,
								RespApplyFriend.class, null);
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						// what -1 makes the handler show the generic error; the exception is also
						// reported through FaultCollectUtil.
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}

				}
			}).start();
		} else {
			refreshableView.finishRefreshing();
		}

	}

	private void setListViewData() {
		// The adapter is created on the first successful reply and only notified afterwards.
		if (adapter == null) {
			adapter = new MyAdpter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// The empty notice shows only while friends is empty, which happens only if no reply has
		// yet carried friends.
		nofriendText
				.setVisibility(friends.size() == 0 ? View.VISIBLE : View.GONE);

		listView.setVisibility(View.VISIBLE);
		letterListView.setVisibility(View.VISIBLE);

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ApplyFriend friend = friends.get(position);

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.people_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.tv_vip = (TextView)convertView.findViewById(R.id.vip);
				holder.rl_vip = (RelativeLayout) convertView.findViewById(R.id.rl_vip);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep their old check state, so it is reset from checkFriends on every
			// call.
			if (checkFriends.contains(friend)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// Avatar address is url followed by this friend's fid and lut.
			ImageCacheMgr.getInstance().loadImage(
					url + "?uid=" + friend.getFid() + "&lut="
							+ friend.getLut(), holder.img, 8);
			// Tapping the avatar opens FriendsInfoActivity for this fid rather than changing the
			// pick.
			holder.img.setOnClickListener(new ImgClickListener(friend.getFid()));

			holder.name.setText(friend.getFname());

			if (friend.getType() == 1) {
				holder.status.setText(context.getResources().getString(
						R.string.lk_online_rk));
			} else if (friend.getType() == 2) {
				holder.status.setText(context.getResources().getString(
						R.string.lk_quite_rk));
			} else if (friend.getType() == 3) {
				holder.status.setText(context.getResources().getString(
						R.string.lk_unline_rk));
			}
			
			// An apply4 of 0 greys the name; such friends are refused when tapped below.
			if (0 == friend.getApply4())
				holder.name.setTextColor(Color.GRAY);
			else
				holder.name.setTextColor(Color.BLACK);

			VipUtil.setVip(context, friend.getVip(), holder.tv_vip, holder.rl_vip);
		
			final CheckBox checkBox2 = holder.checkBox;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the friend again by position at click time.
					ApplyFriend friend = friends.get(position);
					// Type 2 and type 3 friends are refused before any toggling, even if they are
					// already picked.
					if (friend.getType() == 2) {
						Toast.makeText(context, "您不能邀请免打扰同学",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (friend.getType() == 3) {
						Toast.makeText(context, "您不能邀请离线同学",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// 去除选择
					if (checkFriends.contains(friend)) {
						checkBox2.setChecked(false);
						checkFriends.remove(friend);
					} else if (checkFriends.size() > 2) {// 最多三个
						SysUtil.showMsg(context, "最多选择三个同学");
						return;
					} else if (friend.getApply4() == 0) {
						SysUtil.showMsg(context, friend.getAlert() + "");
						return;
					} else {
						checkBox2.setChecked(true);
						// The contains check keeps checkFriends free of duplicates.
						if (!checkFriends.contains(friend))
							checkFriends.add(friend);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Opens FriendsInfoActivity for the fid captured when the row was bound.
	 */
	private final class ImgClickListener implements View.OnClickListener {

		private int fid;

		public ImgClickListener(int fid) {
			this.fid = fid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, FriendsInfoActivity.class);
			intent.putExtra("fid", fid);
			startActivity(intent);
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView status;
		public TextView tv_vip;
		public CheckBox checkBox;
		public RelativeLayout rl_vip;
	}

	/**
	 * 创建群组
	 */
	public void createGroup(View v) {

		if (checkFriends.size() < 1) {
			Toast.makeText(this, "至少选择一个同学  ", Toast.LENGTH_SHORT).show();
		} else {
			// Passes up to three picks as n, w and e, e.g. two picks give n and w set and e null,
			// plus url and both opentype descriptions from the last reply.
			Intent it = new Intent(this, PeopleFourActivity.class);
			it.putExtra("n", checkFriends.get(0));
			it.putExtra("w",
					checkFriends.size() > 1 ? checkFriends.get(1) : null);
			it.putExtra("e",
					checkFriends.size() > 2 ? checkFriends.get(2) : null);
			it.putExtra("url", url);
			it.putExtra("opentype1des", opentype1des);
			it.putExtra("opentype2des", opentype2des);
			startActivity(it);
		}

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

}

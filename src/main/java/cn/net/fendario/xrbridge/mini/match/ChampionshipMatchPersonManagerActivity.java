/*
 * Shows and manages the people signed up for one championship match, identified by the "cmid"
 * intent extra. Pages of members are fetched from the server on background threads and posted to a
 * main-thread Handler, which merges them into list. notifyDataSetChanged then sorts list by pin
 * and rebuilds the letter index used by LetterListView. A long press deletes a member through the
 * server. The right button opens AddMatchMemActivity while places remain, and a positive result
 * there reloads everything from page 0; page, scroll and loading together keep scroll loading from
 * sending overlapping requests.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.ChampionshipMatchPersonManager;
import cn.net.fendario.xrbridge.mini.entity.RespChampionshipMatchPersonManager;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.ComparatorPinList;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 人员报名管理
 */
public class ChampionshipMatchPersonManagerActivity extends Activity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private static final String TAG = "ChampionshipMatchPersonManagerActivity";

	private SliderDeleteListView listView;

	protected LetterListView letterListView;
	protected TextView bgText;
	private TextView tv_headTitle = null;
	/**
	 * Maps an uppercase pin to the first position in the sorted list that has it, leaving out the
	 * current user's row; it is rebuilt on every notifyDataSetChanged call.
	 */
	protected Map<String, Integer> selections;
	private MyAdapter adapter;
	public View footer;
	/**
	 * Set by onScroll and compared with the adapter's last index in onScrollStateChanged to tell
	 * when the last data row is on screen.
	 */
	private int lastItem;
	/**
	 * Pixel size of 6dp, passed to every ImageCacheMgr.loadImage call.
	 */
	public int dp;

	private int uid;
	private String sessionid;

	/**
	 * Page index sent to the server: it starts at 0, grows by one after each full page and is set
	 * to -1 once a short page arrives; onActivityResult resets it to 0.
	 */
	private int page;
	/**
	 * True only while more pages may exist; scroll loading is allowed only while it is set.
	 */
	private boolean scroll;
	private Context context;

	private ArrayList<ChampionshipMatchPersonManager> list = new ArrayList<ChampionshipMatchPersonManager>();

	private String cmid;
	/**
	 * Current sign-up count shown in the title. OnRight compares it with maxsignnum, the capacity
	 * reported by the server.
	 */
	private int signnum;
	private int maxsignnum;
	/**
	 * Avatar base address with its query template removed; getView appends uid and lut for each
	 * member.
	 */
	private String url;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.championship_match_person_manager);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		dp = SysUtil.dip2px(ChampionshipMatchPersonManagerActivity.this, 6.0F);

		context = this;

		uid = SharedPreferencesUtil.loadInt(ChampionshipMatchPersonManagerActivity.this, "uid");
		sessionid = SharedPreferencesUtil.loadString(ChampionshipMatchPersonManagerActivity.this,
				"sessionid");
		cmid = getIntent().getStringExtra("cmid");

		/************************* navigationBar *************************/
		tv_headTitle = (TextView) this.findViewById(R.id.tv_headTitle);
		tv_headTitle.setText(context.getResources().getString(R.string.sign_manage));

		ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.add_btn);

		selections = new HashMap<String, Integer>();
		// The footer is attached before any adapter is set, since the adapter is only created once
		// the first non-empty page arrives.
		footer = this.getLayoutInflater().inflate(R.layout.loading_foot, null);

		listView = (SliderDeleteListView) this.findViewById(R.id.friend_list_view);
		listView.addFooterView(footer);
		listView.setShowDel(false);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		letterListView = (LetterListView) this.findViewById(R.id.letterView);
		bgText = (TextView) this.findViewById(R.id.bg_text);

		this.initEvent();

		// list is still empty here, so no adapter is created yet; getDatas then requests page 0.
		selections.clear();
		notifyDataSetChanged();
		getDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();

		StatService.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent whose "data" extra is true, whatever the request code, clears the
		// list and reloads from page 0.
		if (data != null) {
			boolean result = data.getExtras().getBoolean("data");
			if (result) {
				page = 0;
				list.clear();
				notifyDataSetChanged();
				getDatas();
			}
		}
	}

	/**
	 * Sorts list with ComparatorPinList, rebuilds selections, passes the current user's index to
	 * listView.setNots, and creates the adapter on first use.
	 */
	private void notifyDataSetChanged() {
		int count = 0;
		selections.clear();

		// With no members the adapter, if any, is refreshed so old rows disappear, and no adapter
		// is created.
		if (list == null || list.size() == 0) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
			return;
		}

		ComparatorPinList comp = new ComparatorPinList();
		Collections.sort(list, comp);

		for (ChampionshipMatchPersonManager m : list) {
			// Members with a null or empty pin all share the "" key.
			String pin = "";
			if (!StringUtil.isEmptyOrNull(m.getPin())) {
				pin = m.getPin().toUpperCase();
			}

			// Example: sorted pins A(own), A, B give setNots([0]), then selections A→1 and B→2, so
			// touching A skips the user's own row.
			boolean other = uid != m.getUid();
			if (!other)
				listView.setNots(new int[] { count });
			// 获取首字母的集合
			if (!selections.containsKey(pin) && other) {
				selections.put(pin, count);
			}
			count++;
		}

		if (adapter == null) {
			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取数据
	 */
	private void getDatas() {
		// Without a network, the footer is hidden and loading is cleared so a later scroll can try
		// again.
		if (!NetUtil.checkNet(ChampionshipMatchPersonManagerActivity.this)) {
			footer.setVisibility(View.GONE);
			loading = false;
			return;
		}

		// The request runs off the main thread; success posts what=1 with the parsed response, and
		// any exception posts -1 and is recorded by FaultCollectUtil.
		new Thread(new Runnable() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("cmid", cmid);
					bodyMap.put("page", page);

					// 延时后再请求网络获取消息
					Thread.sleep(300);
					// 请求服务端接口获取消息
					String json = InterfaceUtil.sendRequest(context, "https://service.example/bs/",
							"cpmatch/personalsignmanage", bodyMap);
					RespChampionshipMatchPersonManager resp = JsonUtil.deserializeObject(json,
							RespChampionshipMatchPersonManager.class, null);
					handler.sendMessage(handler.obtainMessage(1, resp));
				} catch (Exception e) {
					Log.e(TAG, "", e);
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		}).start();

	}

	/**
	 * Created with the activity's thread looper, so every branch below runs on the UI thread and
	 * may touch views and list.
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every message, including delete results, hides the footer and clears loading.
			footer.setVisibility(View.GONE);
			loading = false;
			switch (msg.what) {
			case 1:
				RespChampionshipMatchPersonManager resp = (RespChampionshipMatchPersonManager) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					url = resp.getUrl().replace("?uid=%d&lut=%d", "");
					signnum = resp.getSignnum();
					maxsignnum = resp.getMaxsignnum();
					tv_headTitle.setText(context.getResources().getString(R.string.sign_manage_rk)
							+ signnum + context.getResources().getString(R.string.peo_rk));

					if (resp.getD() != null) {
						// The first page replaces list with the response's own list; later pages
						// are appended. The adapter always reads the field, so it sees the
						// replacement.
						if (list.size() == 0) {
							list = resp.getD();
						} else {
							list.addAll(resp.getD());
						}
					}
					// Example: size 20 and 20 rows returned means page++ and scrolling stays on;
					// 13 rows or none means page = -1 and scroll = false.
					if (resp.getD() == null || resp.getD().size() < resp.getSize()) {
						page = -1;
						scroll = false;
					} else {
						page++;
						scroll = true;
					}
					notifyDataSetChanged();
				} else {
					// Non-success codes are passed to InterfaceUtil.defaultResultCode.
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;

			case 2:
				// The confirmed member is removed here on the main thread and the local count is
				// lowered.
				list.remove(msg.obj);
				signnum = signnum - 1;
				tv_headTitle.setText(context.getResources().getString(R.string.sign_manage_rk)
						+ signnum + context.getResources().getString(R.string.peo_rk));
				notifyDataSetChanged();
				break;

			// Carries the server's message when a delete is refused.
			case 3:
				SysUtil.showMsg(context, (String) msg.obj);
				break;

			// Posted by both the page-fetch and delete threads on an exception.
			case -1:
				SysUtil.showErrorMsg(context);
				break;
			}
		}
	};

	private void initEvent() {
		letterListView.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {

			@Override
			public void onTouchingChanged(String s) {
				// A null letter means the touch ended: the overlay is hidden and the bar's
				// background is made transparent.
				if (s == null) {
					bgText.setVisibility(View.INVISIBLE);
					letterListView.setBackgroundColor(Color.parseColor("#" + "00000000"));
					letterListView.invalidate();
					return;
				}

				bgText.setText(s);
				bgText.setVisibility(View.VISIBLE);

				// Letters with no entry in selections, such as one held only by the user's own
				// row, show the overlay but leave the list where it is.
				Integer integer = selections.get(s);
				if (integer != null) {
					listView.setSelection(integer);
				}
				letterListView.setBackgroundColor(0xaa999999);
				letterListView.invalidate();
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position,
					long id) {
				// The long-press position is used as an index into list; there is no header view
				// to offset it.
				final ChampionshipMatchPersonManager member = list.get(position);
				new AlertDialog.Builder(context).setItems(
						new String[] { context.getResources().getString(R.string.del_mem) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Without a network the dialog simply closes and no request is
								// sent.
								if (!NetUtil.checkNet((Activity) context)) {
									return;
								}

								new Thread(new Runnable() {
									@Override
									public void run() {
										Map<String, Object> bodyMap = new HashMap<String, Object>();
										bodyMap.put("uid", uid);
										bodyMap.put("sessionid", sessionid);
										bodyMap.put("cmid", cmid);
										// The member is taken from the long-pressed row at the
										// moment it is pressed.
										bodyMap.put("deluid", member.getUid());

										try {
											// 请求服务端接口删除成员
											String respStr = InterfaceUtil.sendRequest(context,
													"cpmatch/personalsigndel", bodyMap);
											RespRcodeMsg resp = JsonUtil.deserializeObject(respStr,
													RespRcodeMsg.class, null);
											if ("0000".equals(resp.getRcode())) {
												// The member object itself is posted so case 2 can
												// remove that entry from list.
												handler.sendMessage(handler.obtainMessage(2, member));
											} else {
												handler.sendMessage(handler.obtainMessage(3, resp.getMsg()));
											}
										} catch (Exception e) {
											Log.e(TAG, "请求删除成员出错", e);
											// Unlike getDatas, delete failures are only logged and
											// shown, not recorded by FaultCollectUtil.
											handler.sendEmptyMessage(-1);
										}
									}
								}).start();
							}
						}).show();
				// Returning true consumes the long press.
				return true;
			}
		});

	}

	/**
	 * Set when a scroll triggers a page load and cleared by the handler, so only one page request
	 * runs at a time.
	 */
	private boolean loading = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 20 rows plus the footer fully shown, first + visible = 21, so lastItem =
		// 19 = getCount() - 1 and the next page loads once a touch scroll begins.
		if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& lastItem == adapter.getCount() - 1 && scroll) {
			loading = true;
			footer.setVisibility(View.VISIBLE);
			getDatas();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Subtracts one for the zero-based index and one more for the footer, so the value names
		// the last data row when the footer is visible.
		lastItem = firstVisibleItem + visibleItemCount - 1 - 1;
	}

	private final class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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

			// Reads the field list on each call, so lists swapped in by the handler are shown
			// without a new adapter.
			ChampionshipMatchPersonManager member = list.get(position);
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.friends_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Other members' avatars are built from url plus their uid and lut. The user's own
			// avatar comes from the saved "picture_key" value.
			if (member.getUid() != uid) {
				ImageCacheMgr.getInstance().loadImage(
						url + "?uid=" + member.getUid() + "&lut=" + member.getLut(), holder.img, dp);

			} else {
				String meUrl = SharedPreferencesUtil.loadString(context, "picture_key");
				ImageCacheMgr.getInstance().loadImage(meUrl, holder.img, dp);
			}

			holder.name.setText(member.getName());
			return convertView;
		}
	}

	private class ViewHolder {
		public ImageView img;
		public TextView name;

	}

	public void toBack(View v) {
		finish();
	}

	/**
	 * Example: maxsignnum 16 and signnum 10 pass 6 remaining places as "signnum" and start request
	 * 1. At capacity, the cs_top message is shown instead.
	 */
	public void OnRight(View v) {
		if (signnum < maxsignnum) {
			Intent intent = new Intent(context, AddMatchMemActivity.class);
			intent.putExtra("cmid", cmid);
			intent.putExtra("signnum", (maxsignnum - signnum));
			startActivityForResult(intent, 1);
		} else {
			SysUtil.showMsg(context, context.getResources().getString(R.string.cs_top));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Background threads may still post to handler after destroy, so
			// HandlerUtil.stopHandler is applied to it here; errors from this cleanup are only
			// printed.
			HandlerUtil.stopHandler(handler);
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {
			// Tapping the user's own row does nothing. Other rows open FriendsInfoActivity with
			// the member's uid as "fid", and any exception, such as a position past the end of
			// list, goes to FaultCollectUtil.
			ChampionshipMatchPersonManager member = list.get(position);

			if (member.getUid() != uid) {
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("fid", member.getUid());
				startActivity(intent);
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
}

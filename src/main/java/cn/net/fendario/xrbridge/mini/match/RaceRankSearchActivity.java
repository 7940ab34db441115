/*
 * Searches the weekly race ranking by player name for the race type passed in the intent and shows
 * the matches page by page. A search from onSearch, or a saved name found in onCreate, goes to
 * getData, which resets paging for a new name and sends the request on a worker thread. The
 * handler then applies the response on the main thread and refreshes MyAdapter. The handler, the
 * scroll listener and getData share the state in week, page, scroll, size and reclick. Scrolling
 * past the last row asks getData for the next page of the same name.
 */
package cn.net.fendario.xrbridge.mini.match;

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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RaceRank;
import cn.net.fendario.xrbridge.mini.entity.RespRaceRank;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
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
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RaceRankSearchActivity extends Activity {
	/**
	 * Page index sent with each request; reset to 0 by a new search and raised by one after each
	 * successful non-empty page.
	 */
	private int page = 0;
	private ListView listView;
	private EditText et_search;
	private TextView tv_search_null;
	/**
	 * Rows gathered so far; null until the first page arrives, and set back to null when a new
	 * search starts.
	 */
	private ArrayList<RaceRank> week;
	/**
	 * Gate for loading more pages: cleared when a scroll load starts, then set by the handler from
	 * whether the last page was full.
	 */
	private boolean scroll = true;
	private MyAdapter adapter;
	private Context context;
	private int uid;
	private String sessionid;
	private String urlmod;
	private String oldName;
	/**
	 * Page size reported by the first response, used to judge whether later pages were full.
	 */
	private int size;
	private Dialog waitDialog;
	private int racetype;// 比赛类型
	/**
	 * Stays false while a first page is loading, so onSearch ignores taps until the handler sets
	 * it back.
	 */
	private boolean reclick = true;// 是否可以点击
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_race_rank_search);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);// 设置超过10分钟记为新session
		context = this;
		// 设置标题
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.search));
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search_null = (TextView) findViewById(R.id.tv_search_null);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到最后根据状态值加载数据
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& lastItem == adapter.getCount()) {
					// 还存在未加载的数据
					if (week != null && week.size() > 0 && scroll) {
						// Clearing the gate before the request stops repeated touch-scroll events
						// from starting duplicate loads of the same page.
						scroll = false;
						getData(oldName, false);
					}
				}
			}
			
			// lastItem is one past the last visible row; for example, first 12 and 8 visible gives
			// 20, which matches a count of 20 and allows a load.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 设置已显示的item的最后一条
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		racetype = getIntent().getIntExtra("racetype", 0);
		// onMatch saves the current name under uid+"searchname" before leaving. Here the name is
		// read, the key deleted so it runs only once, and the search rerun from page 0.
		String oldName = SharedPreferencesUtil.loadString(this, uid+"searchname");
		if (!StringUtil.isEmptyOrNull(oldName)){
			SharedPreferencesUtil.DeleteData(context, uid+"searchname");
			getData(oldName, true);
		}
	}
	
	public void onSearch(View v) {
		if (SysUtil.isFastDoubleClick()) {
			return;
		}
		String uname = et_search.getText().toString().trim();
		if (StringUtil.isEmptyOrNull(uname)) {
			SysUtil.showMsg(context,
					context.getResources().getString(R.string.enter_name));
			return;
		}
		if (reclick) {
			// The name is lowercased before it is sent, while the empty check above uses the
			// trimmed text.
			getData(uname.toLowerCase(), true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 监测应用时长，对于声明周期小于1s的页面，该方法无法进行监测，需要在onResume处添加
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 监测应用时长，对于声明周期小于1s的页面，该方法无法进行监测，需要在onPause处添加
	}
	
	// 获取数据
	private void getData(final String uname, final boolean newName) {
		try {
			if (!NetUtil.checkNet(this)) {
				return;
			}
			// A new name drops earlier rows and paging, so its results replace the old list
			// instead of being appended to it.
			if (newName) {
				oldName = uname;
				week = null;
				scroll = true;
				page = 0;
			}
			// Only a first page shows the loading dialog and blocks searching; later pages load
			// without either.
			if (page == 0) {
				reclick = false;
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
			}
			// The request runs off the main thread. Its result reaches the handler as what 0 with
			// the parsed response, or as what -1 on any exception.
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("racetype", racetype);
						bodyMap.put("page", page);
						bodyMap.put("uname", uname);
						String msg = InterfaceUtil.sendRequest(context,
								"pkrace/ranksearch", bodyMap);
						RespRaceRank resp = JsonUtil
								.deserializeObject(msg, RespRaceRank.class,
										null);
						handler.sendMessage(handler.obtainMessage(0, resp));
					}
					catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}
		catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	/**
	 * Every message dismisses the dialog and re-enables searching, whatever the outcome.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			reclick = true;
			if (msg.what == 0) {
				RespRaceRank resp = (RespRaceRank) msg.obj;
				// "0000" means success, and "9998" logs the user out; any other code shows a
				// generic error.
				if ("0000".equals(resp.getRcode())) {
					// On a first page, week is replaced and urlmod, the avatar URL base, is kept.
					// Page only advances if rows came back; otherwise the empty-result text is
					// shown.
					if (page == 0) {
						week = resp.getThisweek();
						urlmod = resp.getUrl();
						if (week != null && week.size() > 0) {
							page++;
							size = resp.getSize();
							// A short first page means nothing more to load: with size 20 and 7
							// rows, scroll becomes false.
							if (week.size() < size) {
								scroll = false;
							}
							tv_search_null.setVisibility(View.GONE);
						}
						else {
							tv_search_null.setVisibility(View.VISIBLE);
						}
					}
					else {
						// A later page keeps scrolling on only if it holds at least size rows. A
						// shorter page or a null list stops further loads.
						if (resp.getThisweek() != null
								&& resp.getThisweek().size() >= size) {
							scroll = true;
						}
						else {
							scroll = false;
						}
						if (resp.getThisweek() != null) {
							week.addAll(resp.getThisweek());
						}
						page++;
					}
				}
				else if ("9998".equals(resp.getRcode())) {
					// 尚未登录或会话已超时
					AuthUtil.loginOut(context);
				}
				else {
					// 获取不到结果
					SysUtil.showErrorMsg(context);
				}
			}
			else {
				// 失败
				SysUtil.showErrorMsg(context);
			}
			// The adapter is refreshed after every message, including errors, so the list always
			// matches week.
			adapter.notifyDataSetChanged();
		}
	};
	
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public MyAdapter() {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Returns 0 while week is null, so the list is empty before the first result.
			return week != null ? week.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return week.get(position);
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final RaceRank rank = week.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_race_rank, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_score = (TextView) convertView
						.findViewById(R.id.tv_score);
				holder.tv_rank = (TextView) convertView
						.findViewById(R.id.tv_rank);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.tv_name.setText(rank.getName());
				holder.tv_rank.setText("NO·" + rank.getRank());
				// Race type 1 shows the score and the count with their resource labels; other
				// types show rnum alone.
				if (racetype == 1) {
					holder.tv_score.setText(context.getResources().getString(
							R.string.changfen_rm)
							+ rank.getScore()
							+ context.getResources().getString(
									R.string.chanci_rm) + rank.getRnum());
				}
				else {
					holder.tv_score.setText(rank.getRnum());
				}
				// The avatar URL is urlmod plus the row's uid and lut as query parameters.
				String url = urlmod + "?uid=" + rank.getUid() + "&lut="
						+ rank.getLut();
				ImageCacheMgr.getInstance().loadImage(url, holder.img, 20);
				// Rows are recycled, so both listeners are set again on each bind to point at this
				// row's rank.
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onImg(rank.getUid());
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onMatch(rank.getRarrid(), rank.getUid());
					}
				});
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
	class ViewHolder {
		public ImageView img;
		public TextView tv_name;
		public TextView tv_score;
		public TextView tv_rank;
	}
	
	/**
	 * Tapping your own avatar does nothing; any other player's avatar opens their friend profile
	 * with fid.
	 */
	private void onImg(int fid) {
		if (fid != uid) {
			Intent it = new Intent(context, FriendsInfoActivity.class);
			it.putExtra("fid", fid);
			startActivity(it);
		}
	}
	
	private void onMatch(int raceid, int fid) {
		try {
			// Saving the search name lets onCreate rerun this search when the activity is created
			// again.
			SharedPreferencesUtil.saveString(context, uid+"searchname", oldName);
			JumpCocos2d c = new JumpCocos2d(fid,
					7,
					context.getString(R.string.his_pk), raceid,
					6);
			SysUtil.startActivity(context, c);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}
	
	// 返回
	public void toBack(View v) {
		finish();
	}
}

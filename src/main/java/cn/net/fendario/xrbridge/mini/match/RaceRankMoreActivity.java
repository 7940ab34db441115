/*
 * Shows a paged ranking list for one race, whose id, type and name arrive as intent extras.
 * getData sends a request to pkrace/racerank on a background thread. The Handler applies the
 * parsed RespRaceRank on the UI thread, and MyAdapter draws rows from the shared lastweek list.
 * The page counter and the scroll flag are shared by the scroll listener, getData and the handler.
 * They let a drag start one request at a time and stop paging once a page comes back shorter than
 * the size from the first response. Rows highlight the uid stored in preferences, avatars open a
 * friend profile and row taps start a match jump.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RaceRankMoreActivity extends Activity {
	private Context context;
	@SuppressWarnings("unused")
	private final static String TAG = "RaceRankMoreActivity";
	private Dialog waitDialog;
	
	private ListView listView;
	/**
	 * Holds the rows of every page loaded so far; the first page replaces it and later pages are
	 * appended.
	 */
	private ArrayList<RaceRank> lastweek;
	/**
	 * urlmod and gyurl are set only from the first-page response: urlmod is the avatar base URL
	 * used by the adapter, and gyurl is the page OnRight opens.
	 */
	private String urlmod;
	private String gyurl;
	private MyAdapter adapter;
	/**
	 * Zero-based page number sent with the next request; it advances only in the handler after a
	 * successful response.
	 */
	private int page = 0;
	/**
	 * Gate for loading more pages: false while a scroll-started request is running, or once a
	 * short page shows nothing is left.
	 */
	private boolean scroll=true;
	private int raceid;
	private int racetype;
	private int uid;
	private String sessionid;
	private String racename;
	private int size;
	private TextView tv_line_this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_race_rank_more);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		this.context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		raceid=getIntent().getIntExtra("raceid", 0);
		racetype=getIntent().getIntExtra("racetype", 0);
		racename=getIntent().getStringExtra("racename");
		txtTitle.setText(racename);
		
		tv_line_this=(TextView) findViewById(R.id.tv_line_this);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					private int lastItem;
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Loads the next page only when the user drags while the last item is
						// visible, the list is non-empty and no request is in flight; scroll is
						// cleared here and set again when a full page comes back or the request fails.
						if (scrollState == SCROLL_STATE_TOUCH_SCROLL&& (lastItem == adapter.getCount())&&lastweek!= null && lastweek.size() > 0 && scroll) {
									scroll=false;
									getData();
						}
					}
					public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
									// lastItem equals adapter.getCount() when the last row is on
									// screen; e.g. first visible 15 plus 5 visible rows with 20
									// rows in total gives 20.
									lastItem = firstVisibleItem + visibleItemCount;
					}
				});
		this.uid = SharedPreferencesUtil.loadInt(this, "uid");
		this.sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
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

	public void OnRight(View v) {
		Intent it = new Intent(context, WebActivity.class);
		it.putExtra("title", context.getResources().getString(R.string.racem_tip));
		it.putExtra("isShare", "unShare");
		it.putExtra("url", gyurl);
		startActivity(it);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			// scroll is re-enabled before the checks, so an error reply leaves paging retryable;
			// the success branches may clear it again.
			scroll = true;
			if (msg.what == 0) {
				RespRaceRank resp = ((RespRaceRank) msg.obj);
				if ("0000".equals(resp.getRcode())) {
					// Example with size 20: a first page of 20 rows sets page to 1 and keeps
					// scroll true. A second page of 7 rows is appended to give 27 rows, page
					// becomes 2 and scroll becomes false.
					if (page == 0) {
						lastweek= resp.getThisweek();
						urlmod=resp.getUrl();
						gyurl=resp.getGyurl();
						if (lastweek!= null && lastweek.size() > 0) {
							tv_line_this.setVisibility(View.VISIBLE);
							page++;
							size=resp.getSize();
							if (lastweek.size() < size) {
								scroll = false;
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						if (resp.getThisweek() == null || resp.getThisweek().size() < size) {
							scroll = false;
						} else {
							scroll = true;
						}
						if (resp.getThisweek() != null) {
							lastweek.addAll(resp.getThisweek());
						}
						page=page+1;
					}
					adapter.notifyDataSetChanged();
				}else if ("9998".equals(resp.getRcode())) {
					AuthUtil.loginOut(context);
				} else {
					SysUtil.showErrorMsg(context);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	private void getData() {
		try {
			if(NetUtil.checkNet(this)){
				// Only the first page shows the loading dialog; the handler dismisses it on every
				// reply.
				if(page==0){
					waitDialog = DialogUtil.createLoadingDialog(context);
					waitDialog.show();
				}
				// The thread reads page as it stands when it runs, which is the next page to fetch
				// because page only changes in the handler.
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("raceid", raceid);
							bodyMap.put("racetype", racetype);
							bodyMap.put("page", page);
							String msg = InterfaceUtil.sendRequest(context,"pkrace/racerank", bodyMap);
							RespRaceRank resp = JsonUtil.deserializeObject(msg,RespRaceRank.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							// A network or parsing exception still posts a message, so the dialog
							// is dismissed and scroll re-enabled.
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			} else {
				// With no network, no request is sent, so scroll is restored to let a later drag
				// try again.
				scroll = true;
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(context);

		public int getCount() {
			return lastweek!= null ? lastweek.size(): 0;
		}

		public Object getItem(int position) {
			return lastweek.get(position);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final RaceRank rank = lastweek.get(position);
			ViewHolder holder;
			// Recycled rows keep their holder in the view tag, so the view lookups run only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_race_rank, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.tv_rank=(TextView) convertView.findViewById(R.id.tv_rank);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Both branches set all three colors because a recycled row may still carry the
				// current user's highlight.
				if (uid == rank.getUid()) {
					holder.tv_name.setTextColor(Color.parseColor("#ed6f1b"));
					holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
					holder.tv_rank.setTextColor(Color.parseColor("#ed6f1b"));
				}else{
					holder.tv_name.setTextColor(Color.parseColor("#111111"));
					holder.tv_score.setTextColor(Color.parseColor("#8b8b8b"));
					holder.tv_rank.setTextColor(Color.parseColor("#111111"));
				}
				holder.tv_name.setText(rank.getName());
				holder.tv_rank.setText("NO\u00b7"+rank.getRank());
				if(racetype==1){
					holder.tv_score.setText(context.getResources().getString(R.string.changfen_rm)+rank.getScore()+context.getResources().getString(R.string.chanci_rm)+rank.getRnum());
				}else {
					holder.tv_score.setText(rank.getRnum());
				}
				String url=urlmod+"?uid="+rank.getUid()+"&lut="+rank.getLut();
				ImageCacheMgr.getInstance().loadImage(url, holder.img,20);
				// Listeners are reassigned on each bind, so a recycled row acts on its current
				// rank and not the one it showed before.
				holder.img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onImg(rank.getUid());
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMatch(rank.getRarrid(),rank.getUid());
					}
				});
			} catch (Exception e) {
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
	 * 跳转好友信息
	 * 
	 * @param fid
	 */
	private void onImg(int fid) {
		// Tapping one's own avatar does nothing; other players open FriendsInfoActivity with their
		// uid as fid.
		if(fid!=uid){
			Intent it = new Intent(context, FriendsInfoActivity.class);
			it.putExtra("fid", fid);
			startActivity(it);
		}
	}
	/**
	 * fid is the tapped row's uid and raceid is its rarrid, as passed by the row click listener.
	 */
	private void onMatch(int raceid,int fid) {
		try {
			JumpCocos2d c = new JumpCocos2d(fid, 7, context.getString(R.string.his_pk),raceid, 6);
			SysUtil.startActivity(context, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}
	public void toBack(View v) {
		finish();
	}
}

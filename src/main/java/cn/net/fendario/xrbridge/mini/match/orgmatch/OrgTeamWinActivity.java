/*
 * Shows an organisation match's score table for one team as a list of Score rows, fetched page by
 * page from the orgmatch/teamuserresult endpoint. getData sends the request on a worker thread.
 * The handler then runs on the main thread, appends the returned rows, advances page and refreshes
 * MyAdapter. A touch scroll that reaches the last row asks for the next page while scroll is true.
 * Horizontal flings on the list change vpPage, which setVPView and getView both use to show three
 * consecutive values from each row's comma-separated vp string.
 */
package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespScore;
import cn.net.fendario.xrbridge.mini.entity.Score;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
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

public class OrgTeamWinActivity extends Activity{
	private Context context;
	private String title;
	private String urlmod;
	// 0个人 1组队
	private int teamtype;
	private int teamid;
	private int orgid;
	private int uid;
	private int turn;
	/**
	 * Number of three-column VP windows, recomputed from the server's turn count after every
	 * successful load; onFling's checks keep vpPage within 1..maxPage.
	 */
	private int maxPage;
	/**
	 * Zero-based page index sent with each request; it advances only after a response with rcode
	 * 0000, so a failed request is retried with the same value.
	 */
	private int page = 0;
	/**
	 * One-based index of the VP window shown; window n covers matches 3n-2 to 3n.
	 */
	private int vpPage = 1;
	/**
	 * Gate for loading more: it is cleared while a page request is in flight, and it stays false
	 * once the server returns an empty page, which stops further requests.
	 */
	private boolean scroll = true;
	private String sessionid;
	private Dialog waitdialog = null;
	private ListView listView;
	private static final String TAG = "OrgTeamWinActivity";

	private MyAdapter adapter;
	private ArrayList<Score> list = new ArrayList<Score>();
	private TextView tv_vp1;
	private TextView tv_vp2;
	private TextView tv_vp3;
	private GestureDetector detector;
	/**
	 * Only onFling acts; onDown returns true so the detector keeps following the gesture after the
	 * press.
	 */
	GestureDetector.OnGestureListener myOnGestureListener= new GestureDetector.OnGestureListener() {
		public boolean onSingleTapUp(MotionEvent e) {

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean result = false;
			try {
				// A finger moving more than 120 px left shows the next window, and the same
				// distance right shows the previous one; e.g. from vpPage 1 with maxPage 3, a left
				// fling shows matches 4 to 6.
				if(e1.getX() - e2.getX() > 120){
					if(vpPage < maxPage){
						vpPage += 1;
						setVPView(vpPage);
						// Rows must be rebound because getView reads vpPage to pick which vp
						// entries to show.
						adapter.notifyDataSetChanged();
						result = true;
					}

				} else if (e1.getX() - e2.getX() < -120){
					if(vpPage > 1 && vpPage <= maxPage){
						vpPage -= 1;
						setVPView(vpPage);
						adapter.notifyDataSetChanged();
						result = true;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "onFling", e);
				result = false;
			}
			return result;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return  true;
		}
	};

	protected Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitdialog);
			if (msg.what == -1) {
				// Paging is re-enabled so the next scroll to the bottom can retry.
				scroll = true;
				SysUtil.showErrorMsg(context);
			} else {
				RespScore res = (RespScore) msg.obj;
				if ("0000".equals(res.getRcode())) {
					// The response carries the avatar base URL that getView combines with each
					// row's uid and lut.
					urlmod = res.getUrl();
					page += 1;
					if(res.getD()!=null && res.getD().size()!=0){
						scroll = true;
						list.addAll(res.getD());
					}else{
						scroll = false;
					}
					turn = res.getTurnnum();
					// E.g. turnnum 7 gives three windows (1-3, 4-6, 7), and turnnum 6 gives two.
					maxPage = getMaxPage(turn, 3);
					adapter.notifyDataSetChanged();
				}else{
					scroll = true;
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window decor is built from the requested
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_team_win);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		((TextView) findViewById(R.id.tv_headTitle)).setText("详情");
		title = this.getIntent().getStringExtra("title");
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context,"sessionid");
		teamid = this.getIntent().getIntExtra("teamid", 0);
		orgid = this.getIntent().getIntExtra("orgid", 0);
		teamtype = this.getIntent().getIntExtra("teamtype", 0);
		tv_vp1 = (TextView) findViewById(R.id.tv_vp1);
		tv_vp2 = (TextView) findViewById(R.id.tv_vp2);
		tv_vp3 = (TextView) findViewById(R.id.tv_vp3);
		detector = new GestureDetector(myOnGestureListener);
		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// lastItem is one past the last visible index; when it equals the adapter count, the
		// bottom row is on screen and a new touch scroll asks for the next page. scroll is cleared
		// first so further scroll events cannot start a second request before the handler answers.
		listView.setOnScrollListener(new OnScrollListener(){

			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& lastItem == adapter.getCount() && scroll) {
					scroll = false;
					getData(1);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		// Every touch on the list goes through the gesture detector, and the detector's return
		// value becomes this listener's result.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		// Type 0 marks the first load, the only one that shows the blocking progress dialog.
		getData(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 更新表头的三个场次标题
	private void setVPView(int vpPage){
		tv_vp1.setText("场" + (vpPage*3 - 2 ));
		tv_vp2.setText("场" + (vpPage*3 - 1));
		tv_vp3.setText("场" + (vpPage*3));
	}

	/**
	 * Ceiling division of turn by pageSize with a minimum of 1: the double quotient exceeds the
	 * integer one only when there is a remainder. For turn 7 and pageSize 3, 2.33 > 2 gives 3;
	 * turn 6 gives 2.0, not greater than 2, so 2; turn 0 or below gives 1.
	 */
	public static int getMaxPage(int turn, int pageSize) {
		return turn <= 0 ? 1 : ((double)turn/(double)pageSize) > (double)(turn/pageSize) ? (turn/pageSize) + 1 : (turn/pageSize);
	}

	/**
	 * Requests the current page on a background thread and reports through handler: what 0 carries
	 * the parsed RespScore, and what -1 signals any exception, which is also passed to
	 * FaultCollectUtil. Without a network no request is made, and scroll is restored so a later
	 * scroll can try again.
	 */
	private void getData(final int type){
		try {
			if (NetUtil.checkNet(this)) {
				if(type == 0){
					waitdialog = ProgressDialog.show(this, "", context.getResources().getString(R.string.loading), true);
					waitdialog.setCancelable(true);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("orgid", orgid);
							bodyMap.put("teamid", teamid);
							// bestscore is 1 when teamtype is 0, the individual case, and 0 for
							// teams.
							bodyMap.put("bestscore", teamtype == 0 ? 1 : 0);
							bodyMap.put("page", page);
							bodyMap.put("ranktype", 2);
							String json = InterfaceUtil.sendRequest(context, "https://api.example/bs/","orgmatch/teamuserresult", bodyMap);
							RespScore res = JsonUtil.deserializeObject(json, RespScore.class, null);
							// list and adapter are updated in handleMessage on the main thread,
							// not here on the worker thread.
							handler.sendMessage(handler.obtainMessage(0, res));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			} else {
				scroll = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 关闭当前界面
	public void toBack(View v) {
		this.finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Worker threads started by getData can still post to this handler after the activity goes
		// away, so it is handed to HandlerUtil here.
		HandlerUtil.stopHandler(handler);
	}

	/**
	 * Keeps a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView rank;
		public TextView name; // 个人名称/组队名称
		public TextView vp1;
		public TextView vp2;
		public TextView vp3;
		public TextView tv_cf;
		public TextView tv_jf;
		public LinearLayout lay_left;
		public RelativeLayout lay_right;
	}

	/**
	 * Reads list directly; getItem and getItemId return placeholders, so rows can be looked up
	 * only through list by position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return (list != null ? list.size() : 0);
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
			Score s = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.score_win_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				// The default avatar is set only when the row is first inflated.
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_cf = (TextView) convertView.findViewById(R.id.tv_cf);
				holder.tv_jf = (TextView) convertView.findViewById(R.id.tv_jf);
				holder.rank = (TextView) convertView.findViewById(R.id.tv_rank);
				holder.vp1 = (TextView) convertView.findViewById(R.id.tv_vp1);
				holder.vp2 = (TextView) convertView.findViewById(R.id.tv_vp2);
				holder.vp3 = (TextView) convertView.findViewById(R.id.tv_vp3);
				holder.lay_left = (LinearLayout)convertView.findViewById(R.id.lay_left);
				holder.lay_right = (RelativeLayout)convertView.findViewById(R.id.lay_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.rank.setText(s.getRank()+"");
			// Avatar address built from the urlmod of the last successful response plus this row's
			// uid and lut.
			String url1 = urlmod + "?uid=" + s.getUid() + "&lut=" + s.getLut();
			ImageCacheMgr.getInstance().loadImage(url1, holder.img, 6);
			holder.name.setText(s.getName());
			holder.tv_cf.setText(s.getTcf());
			holder.tv_jf.setText(s.getTjf());
			// Each length check guards the index it reads: with vpPage 1 and vp "3,5", vps has
			// length 2, so the columns show 3, 5 and an empty third; a null vp gives three empty
			// strings.
			String vps[] = null;
			if(s.getVp() != null){
				vps = s.getVp().split(",");
			}
			if(vps == null){
				vps = new String[]{"","",""};
			}
			if(vps.length >= vpPage*3 - 2){
				holder.vp1.setText(vps[vpPage*3-3]);
			}else{
				holder.vp1.setText("");
			}
			if(vps.length >= vpPage*3 - 1){
				holder.vp2.setText(vps[vpPage*3-2]);
			}else{
				holder.vp2.setText("");
			}
			if(vps.length >= vpPage*3){
				holder.vp3.setText(vps[vpPage*3-1]);
			}else{
				holder.vp3.setText("");
			}
			// Only the first row is highlighted, and only when it belongs to the signed-in user;
			// both branches set every colour because recycled views keep the colours of their last
			// row.
			if(position == 0 && s.getUid() == uid){
				holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
				holder.name.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp1.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp2.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp3.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_cf.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_jf.setTextColor(Color.parseColor("#ed6f1b"));
			}else{
				holder.rank.setTextColor(Color.parseColor("#555555"));
				holder.name.setTextColor(Color.parseColor("#555555"));
				holder.vp1.setTextColor(Color.parseColor("#555555"));
				holder.vp2.setTextColor(Color.parseColor("#555555"));
				holder.vp3.setTextColor(Color.parseColor("#555555"));
				holder.tv_cf.setTextColor(Color.parseColor("#555555"));
				holder.tv_jf.setTextColor(Color.parseColor("#555555"));
			}
			// New listeners are attached on every bind so a recycled row acts on the Score it now
			// shows.
			holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
			holder.lay_right.setOnClickListener(new ScoreClickListener(s.getUid()));
			return convertView;
		}

	}

	/**
	 * Opens the match view through JumpCocos2d with this org, the title and the chosen row's uid,
	 * passing 21 as given; failures go to FaultCollectUtil and are not rethrown.
	 */
	private class ScoreClickListener implements OnClickListener {
		int fid;

		public ScoreClickListener(int fid) {
			this.fid = fid;
		}

		@Override
		public void onClick(View arg0) {
			try {
				JumpCocos2d jump = new JumpCocos2d(orgid, title, fid,
						21);
				SysUtil.startActivity(context, jump);
			} catch (Exception e) {
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		}
	}

	/**
	 * Opens the profile of the row's player; on the current user's own row the tap does nothing.
	 */
	private class LayLeftClickListener implements OnClickListener{

		private Score s;

		public LayLeftClickListener(Score s){
			this.s = s;
		}
		@Override
		public void onClick(View arg0){
			if(uid != s.getUid()){
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("fid", s.getUid());
				startActivity(intent);
			}
		}
	}
}

/*
 * Shows one team's members in an org match as a list with their total VP and three per-round VP
 * columns. onCreate reads the ids from the intent and preferences, wires the list, the
 * scroll-based paging and the swipe detector, and then calls getData(0). getData sends the request
 * on a worker thread, and the handler on the main thread appends the rows, advances page, computes
 * maxPage from the round count and refreshes the list. The scroll flag gates paging loads: it is
 * cleared before a paging request and set back to true on error, on a non-success code or on a
 * non-empty page. vpPage is shared by the header and every row, so a swipe shifts them together to
 * the same trio of rounds.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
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

public class OrgTeamVpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_team_vp);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT); // 10分钟
		context = OrgTeamVpActivity.this;

		((TextView) findViewById(R.id.tv_headTitle)).setText("平均VP详情");
		// title is not shown here; it is passed on to JumpCocos2d when a score area is tapped.
		title = getIntent().getStringExtra("title");
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// These three ids default to 0 when the intent lacks them, and they are sent as they are
		// in every request.
		teamid = getIntent().getIntExtra("teamid", 0);
		orgid = getIntent().getIntExtra("orgid", 0);
		teamtype = getIntent().getIntExtra("teamtype", 0);

		tv_vp1 = (TextView)findViewById(R.id.tv_vp1);
		tv_vp2 = (TextView)findViewById(R.id.tv_vp2);
		tv_vp3 = (TextView)findViewById(R.id.tv_vp3);
		// The detector is fed from the list's touch listener below, and its fling callback changes
		// vpPage.
		detector = new GestureDetector(myOnGestureListener);
		adapter = new MyAdapter(OrgTeamVpActivity.this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem equals the row count once the last row is visible, for example 20 rows
				// with the first visible at 12 and 8 visible gives 20, so starting a drag there
				// loads the next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (lastItem == adapter.getCount() && scroll == true) {
						// The flag is cleared before the request so repeated drags start no new
						// load until the handler sets it again.
						scroll = false;
						getData(1);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A true return consumes the event, so the detector's answer decides whether the
				// list's own handling runs.
				return detector.onTouchEvent(event);
			}
		});
		getData(0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 统计时长
	}
	GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A horizontal travel of more than 120 pixels counts as a swipe, and smaller moves
				// fall through to return false.
				if (e1.getX() - e2.getX() > 120) {//左滑展示下一页 vp+1
					if (vpPage < maxPage) {
						vpPage = vpPage + 1;
					}else{
						return false;
					}
				} else if (e1.getX() - e2.getX() < -120) {//右滑展示上一页 vp-1
					// vpPage stays within 1..maxPage, so a swipe at either end is reported as
					// unhandled.
					if (vpPage > 1 && vpPage <= maxPage) {
						vpPage = vpPage - 1;
					}else{
						return false;
					}
				}else{
					return false;
				}
				// The header and every row read vpPage, so both are redrawn with the new trio.
				setVPView(vpPage);
				adapter.notifyDataSetChanged();
				return true;
			} catch (Exception e) {
				Log.e(TAG, "onFling", e);
			}
			return false;
		}
	};
	private void setVPView(int vpPage) {
		// Page n shows VP 3n-2 to 3n, so vpPage 2 gives VP4, VP5 and VP6.
		tv_vp1.setText("VP" + ((vpPage * 3) - 2));
		tv_vp2.setText("VP" + ((vpPage * 3) - 1));
		tv_vp3.setText("VP" + (vpPage * 3));
	}

	/**
	 * This is the ceiling of turn/pagesize, with at least 1: turn 7 and pagesize 3 gives 7/3.0 =
	 * 2.33 > 2, so 3, and turn 6 gives 2.0, so 2.
	 */
	public static int getMaxPage(int turn, int pagesize) {
		return turn <= 0 ? 1 : (((double) turn / pagesize > (turn / pagesize)) ? (turn / pagesize) + 1
				: (turn / pagesize));
	}
	private void getData(int issync) {
		try {
			if (NetUtil.checkNet(this)) {
				// Only the first load (issync 0) shows a cancelable progress dialog; paging loads
				// run without one.
				if (issync == 0) {
					waitdialog = ProgressDialog.show(this, "", context.getResources()
							.getString(R.string.loading), true);
					waitdialog.setCancelable(true);
				}
				// The request runs off the main thread, and its result goes through handler so
				// views are only touched on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("orgid", orgid);
							bodyMap.put("teamid", teamid);
							// teamtype 0 asks for bestscore 1; any other team type asks for 0.
							bodyMap.put("bestscore", teamtype == 0 ? 1 : 0);
							// page is advanced only by the handler after a success code, so a
							// failed load asks for the same page again.
							bodyMap.put("page", page);
							String json = InterfaceUtil.sendRequest(context,
									"https://api.example/bs/", "orgmatch/teamuserresult", bodyMap);
							RespScore res = JsonUtil.deserializeObject(json,
									RespScore.class, null);
							handler.sendMessage(handler.obtainMessage(0,
									res));
						} catch (Exception e) {
							// Code -1 makes the handler dismiss the dialog, show an error and
							// re-enable paging.
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			} else {
				// Without network no request is made, and the flag is set again so the next drag
				// retries.
				scroll = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OrgTeamVpActivity.MyAdapter adapter;
	private ListView listView;
	/**
	 * Index of the next page to request; it starts at 0.
	 */
	private int page = 0;
	/**
	 * True when a paging load may start.
	 */
	private boolean scroll = true;
	private int uid, teamid, orgid, teamtype;
	private String sessionid, title;
	/**
	 * Round count from the last successful response; maxPage is derived from it.
	 */
	private  int turn;
	private Context context;
	private GestureDetector detector;
	private Dialog waitdialog = null;
	/**
	 * Number of three-round pages, at least 1; it is the upper bound for vpPage.
	 */
	private int maxPage;
	private TextView tv_vp1,tv_vp2,tv_vp3;
	private int vpPage = 1;//vp平均页码，平均VP1，VP2，VP3的平均
	/**
	 * Rows from every loaded page are appended here and never cleared.
	 */
	private ArrayList<Score> list = new ArrayList<Score>();
	/**
	 * Avatar base URL, taken from each successful response.
	 */
	private String urlmod;
	private static final String TAG = "OrgTeamVpActivity";

	public final class ViewHolder {
		public ImageView img;
		public TextView name, tv_score,tv_score_line,rank,vp1,vp2,vp3;
		public LinearLayout lay_left;
		public RelativeLayout lay_right;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
			OrgTeamVpActivity.ViewHolder holder = null;
			Score s = list.get(position);
			if (convertView == null) {
				holder = new OrgTeamVpActivity.ViewHolder();
				convertView = mInflater.inflate(R.layout.score_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				// The placeholder is set only when a view is first inflated; recycled views keep
				// their image until loadImage replaces it.
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.tv_score_line = (TextView) convertView.findViewById(R.id.tv_score_line);
				holder.rank = (TextView) convertView.findViewById(R.id.tv_rank);
				holder.vp1 = (TextView) convertView.findViewById(R.id.tv_vp1);
				holder.vp2 = (TextView) convertView.findViewById(R.id.tv_vp2);
				holder.vp3 = (TextView) convertView.findViewById(R.id.tv_vp3);
				holder.lay_left = (LinearLayout) convertView.findViewById(R.id.lay_left);
				holder.lay_right = (RelativeLayout) convertView.findViewById(R.id.lay_right);
				convertView.setTag(holder);
			} else {
				holder = (OrgTeamVpActivity.ViewHolder) convertView.getTag();
			}
			holder.rank.setText(s.getRank() + "");//获取排名
			String url1 = urlmod + "?uid=" + s.getUid() + "&lut=" + s.getLut();//展示图像
			ImageCacheMgr.getInstance().loadImage(url1, holder.img, 6);
			holder.name.setText(s.getName());//获取姓名
			holder.tv_score.setText(s.getTvp() + "");//总VP数

			// vp holds the per-round VPs as one comma-separated string; a null value leaves all
			// three columns blank.
			String vps[] = null;
			if(s.getVp()!=null){
				vps =s.getVp().split(",");
			}
			if(vps==null){
				vps = new String[]{"","",""};
			}
			// Column k of page vpPage reads index vpPage*3-3+k, so vpPage 2 with 5 entries fills
			// vp1 from index 3 and vp2 from index 4, and leaves vp3 blank because 5 < 6.
			if(vps.length>=vpPage*3-2){
				holder.vp1.setText(vps[(vpPage*3-3)]);
			}else{
				holder.vp1.setText("");
			}
			if(vps.length>=vpPage*3-1){
				holder.vp2.setText(vps[(vpPage*3-2)]);
			}else{
				holder.vp2.setText("");
			}
			if(vps.length>=vpPage*3){
				holder.vp3.setText(vps[(vpPage*3-1)]);
			}else{
				holder.vp3.setText("");
			}

			// Only a first row that belongs to the current user is highlighted.
			if (position == 0 && s.getUid() == uid) {
				holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
				holder.name.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp1.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp2.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp3.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_score_line.setBackgroundColor(Color.parseColor("#ed6f1b"));
			}else{
				holder.rank.setTextColor(Color.parseColor("#555555"));
				holder.name.setTextColor(Color.parseColor("#555555"));
				holder.vp1.setTextColor(Color.parseColor("#555555"));
				holder.vp2.setTextColor(Color.parseColor("#555555"));
				holder.vp3.setTextColor(Color.parseColor("#555555"));
				holder.tv_score.setTextColor(Color.parseColor("#555555"));
				holder.tv_score_line.setBackgroundColor(Color.parseColor("#555555"));
			}
			// New listeners are bound on every call so a recycled view acts on its current row.
			holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
			holder.lay_right.setOnClickListener(new ScoreClickListener(s.getUid()));
			return convertView;
		}
	}

	private class LayLeftClickListener implements View.OnClickListener {
		private Score s;

		public LayLeftClickListener(Score myInfo) {
			s = myInfo;
		}

		public void onClick(View view) {
			// Tapping one's own row does nothing.
			if (uid != s.getUid()) {
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("fid", s.getUid());
				startActivity(intent);
			}
		}
	}

	private class ScoreClickListener implements View.OnClickListener {
		int fid;

		public ScoreClickListener(int fid) {
			this.fid = fid;
		}

		public void onClick(View view) {
			try {
				// Opens the score view for the tapped user with this org id and the title from the
				// intent.
				JumpCocos2d c = new JumpCocos2d(orgid, title, fid, 21);
				SysUtil.startActivity(context, c);
			} catch (Exception e) {
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		}
	}

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed first for every message, whether success or error.
			DialogUtil.dismissDialog(waitdialog);
			switch (msg.what) {
				case -1: // 异常
					scroll = true;
					SysUtil.showErrorMsg(context);
					break;
				default: // 正常
					RespScore res = (RespScore) msg.obj;
					// "0000" is the success code; any other code is passed to
					// InterfaceUtil.defaultResultCode.
					if ("0000".equals(res.getRcode())) {
						urlmod = res.getUrl();
						// page advances even when the returned page is empty.
						page = page + 1;
						if (res.getD() == null || res.getD().size() == 0) {
							// An empty page leaves the flag false, so scrolling loads nothing
							// more.
							scroll = false;
						} else {
							scroll = true;
							list.addAll(res.getD());
						}
						turn = res.getTurnnum();

						// Each swipe page shows three VP columns, hence pagesize 3.
						maxPage = getMaxPage(turn,3);
						adapter.notifyDataSetChanged();
					} else {
						scroll = true;
						InterfaceUtil.defaultResultCode(context, res);
					}
					break;
			}
		}
	};

	public void toBack(View view) {
		finish();
	}

	public void onDestroy() {
		super.onDestroy();
		// The worker thread may still post a result after this point, so the handler goes to
		// HandlerUtil as the activity is destroyed.
		HandlerUtil.stopHandler(handler);
	}
}

/*
 * Searches a competition's result table by player name and shows the matching rows page by page,
 * with three per-round values visible at a time. A search, or a name restored from preferences in
 * onCreate, calls getData, which shows a loading dialog and sends the request on a worker thread;
 * the parsed response goes back through handler on the main thread. The handler keeps the first
 * page's metadata and rows and appends later pages, while the shared fields page and scroll decide
 * when the scroll listener may fetch more. Horizontal flings move vpPage across groups of three
 * rounds, and both the headers and the adapter read it. Tapping a row's score area saves the
 * search name under uid + "scoresearch", and onDestroy deletes that key.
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
import android.widget.EditText;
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
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ScoreSearchActivity extends Activity {
	private static final String TAG = "ScoreSearchActivity";
	private Context context;
	private ListView listView;
	/**
	 * Counts the pages received so far and is sent as the request page number; while it is 0, the
	 * next response replaces the stored data instead of being appended.
	 */
	private int page = 0;
	/**
	 * Page size reported by the first response; a later page holding at least this many rows keeps
	 * further loading enabled.
	 */
	private int size;
	private ArrayList<Score> list;
	private MyAdapter adapter;
	private EditText et_search;
	private TextView tv_search_null;
	private String sessionid, name, title;
	/**
	 * vpPage is the 1-based group of three rounds shown in the columns, limited to 1..maxPage;
	 * maxPage is derived from turn, the number of rounds.
	 */
	private int uid, cmid, cmtid, turn, ranktype, maxPage, vpPage = 1;
	/**
	 * Avatar base URL from the first response; each row adds its own uid and lut query values to
	 * it.
	 */
	private String urlmod;
	/**
	 * Gates the next-page request: it is cleared before a load starts and set again only when a
	 * returned page is full.
	 */
	private boolean scroll = true;
	private GestureDetector detector;
	private TextView tv_vp1, tv_vp2, tv_vp3;
	private TextView tv_c1, tv_c2, tv_c3;
	private Dialog waitdialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_score_search);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.search));
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		cmid = getIntent().getIntExtra("cmid", 0);
		title = getIntent().getStringExtra("title");
		ranktype = getIntent().getIntExtra("ranktype", 1);
		// ranktype 2 swaps in the second header row with match ("场") labels; any other value keeps
		// the VP headers.
		if (ranktype == 2) {
			RelativeLayout rl_single = (RelativeLayout) findViewById(R.id.rl_single);
			RelativeLayout rl_single2 = (RelativeLayout) findViewById(R.id.rl_single2);
			rl_single.setVisibility(View.GONE);
			rl_single2.setVisibility(View.VISIBLE);
			tv_c1 = (TextView) findViewById(R.id.tv_c1);
			tv_c2 = (TextView) findViewById(R.id.tv_c2);
			tv_c3 = (TextView) findViewById(R.id.tv_c3);
		} else {
			tv_vp1 = (TextView) findViewById(R.id.tv_vp1);
			tv_vp2 = (TextView) findViewById(R.id.tv_vp2);
			tv_vp3 = (TextView) findViewById(R.id.tv_vp3);
		}
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search_null = (TextView) findViewById(R.id.tv_search_null);
		// Every touch on the list is passed to this detector so that horizontal flings can page
		// the round columns.
		detector = new GestureDetector(myOnGestureListener);
		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);// 设置适配器
		// 设置监听器
		listView.setOnScrollListener(new OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when the user starts a drag while the bottom row is visible, the list is
				// non-empty and another page may exist.
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& lastItem == adapter.getCount() && list != null && list.size() > 0 && scroll == true) {
					// Cleared before the request so that repeated drags cannot start duplicate
					// loads before the handler answers.
					scroll = false;
					getData(name);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// One past the last visible index; for example first 5 plus 10 visible gives 15,
				// which equals a 15-row count when the bottom is shown.
				lastItem = firstVisibleItem + visibleItemCount;
			}

		});
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		// Restores a name that ScoreClickListener saved, so the previous search runs again.
		String searchName = SharedPreferencesUtil.loadString(context, uid + "scoresearch");
		if (!StringUtil.isEmptyOrNull(searchName)) {
			name = searchName;
			getData(name);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面开始
		StatService.onResume(this);
	}

	/** 搜索 */
	public void onSearch(View v) {
		if (NetUtil.checkNet(this)) {
			String name = et_search.getText().toString().trim();
			if (StringUtil.isEmptyOrNull(name)) {
				SysUtil.showMsg(context, context.getResources().getString(R.string.enter_name));
			} else {
				// Resetting page and list makes the handler treat the reply as a fresh first page.
				page = 0;
				list = null;
				this.name = name;
				getData(name);
			}
		}
	}

	GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A leftward swipe of more than 120 pixels shows the next group, for example
				// vpPage 1 to 2 gives VP4 to VP6; a rightward one goes back.
				if (e1.getX() - e2.getX() > 120) {
					// 向左
					if (vpPage < maxPage) {
						vpPage++;
						setVPView(vpPage);
						adapter.notifyDataSetChanged();
						return true;
					}
				} else if (e1.getX() - e2.getX() < -120) {
					// 向右
					if (vpPage > 1 && vpPage <= maxPage) {
						vpPage--;
						setVPView(vpPage);
						adapter.notifyDataSetChanged();
						return true;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "onFling", e);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	};

	/**
	 * Labels the three column headers for a group: vpPage 2 gives 4, 5 and 6.
	 */
	private void setVPView(int vpPage) {
		if (ranktype == 2) {
			tv_c1.setText("场" + (vpPage * 3 - 2));
			tv_c2.setText("场" + (vpPage * 3 - 1));
			tv_c3.setText("场" + (vpPage * 3));
		} else {
			tv_vp1.setText("VP" + (vpPage * 3 - 2));
			tv_vp2.setText("VP" + (vpPage * 3 - 1));
			tv_vp3.setText("VP" + (vpPage * 3));
		}
	}

	/** 根据turn计算总页数 */
	public static int getMaxPage(int a, int b) {
		return (a <= 0 ? 1 : ((double) a / (double) b > a / b ? (a / b + 1) : a / b));
	}

	/**
	 * Runs on the main thread; what -1 marks a failed request, and any other message carries the
	 * parsed RespScore.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The dialog is closed first so that it also goes away on error.
			DialogUtil.dismissDialog(waitdialog);
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespScore res = (RespScore) msg.obj;
				// Only "0000" counts as success; other codes are passed to
				// InterfaceUtil.defaultResultCode.
				if ("0000".equals(res.getRcode())) {
					// The first page replaces the list and stores the metadata used by later pages
					// and by the adapter; an empty result shows the no-match text.
					if (page == 0) {
						cmtid = res.getCmtid();
						urlmod = res.getUrl();
						size = res.getSize();
						list = res.getD();
						turn = res.getTurns();
						maxPage = getMaxPage(turn, 3);

						if (list == null || list.size() == 0) {
							tv_search_null.setVisibility(View.VISIBLE);
						} else {
							tv_search_null.setVisibility(View.GONE);
						}
					}
					// page is incremented before the append check, so the first reply (page
					// becomes 1) is not added twice, while pages 2 and later are appended to list.
					page++;
					if (res.getD() != null && res.getD().size() >= size) {
						scroll = true;
					} else {
						scroll = false;
					}
					if (page > 1 && res.getD() != null) {
						list.addAll(res.getD());
					}
					adapter.notifyDataSetChanged();
				} else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
		}
	};

	/**
	 * With no network it only refreshes the list; otherwise it shows a cancelable loading dialog
	 * and reads page when the worker thread builds the request.
	 */
	private void getData(final String uname) {
		try {
			if (!NetUtil.checkNet((Activity) context)) {
				adapter.notifyDataSetChanged();
				return;
			} else {
				waitdialog = DialogUtil.createLoadingDialog(ScoreSearchActivity.this);
				waitdialog.setCancelable(true);
				waitdialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("cmid", cmid);
						bodyMap.put("page", page);
						bodyMap.put("uname", uname);
						String json = InterfaceUtil.sendRequest(context, "https://service.example/bs/",
								"cpmatch/resultsearch", bodyMap);
						RespScore res = JsonUtil.deserializeObject(json, RespScore.class, null);
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						// Any failure, including a parse error, shows the generic error message
						// through the handler and is reported to the fault collector.
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click handler that closes the screen.
	 */
	public void toBack(View v) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the handler so that late replies no longer update views, then drops the saved
		// search name.
		HandlerUtil.stopHandler(handler);
		SharedPreferencesUtil.DeleteData(context, uid + "scoresearch");
	}

	/**
	 * Backed directly by the activity's list field; getCount returns 0 while it is null.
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
			Score s = list.get(position);
			ViewHolder holder = null;
			// The row layout is chosen when the view is created; ranktype stays fixed for the
			// activity's lifetime, so recycled views always match it.
			if (convertView == null) {
				holder = new ViewHolder();
				mInflater.inflate(R.layout.score_win_item2, null);
				if (ranktype == 1) {
					convertView = mInflater.inflate(R.layout.score_item, null);
					holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
					holder.tv_score_line = (TextView) convertView.findViewById(R.id.tv_score_line);
				} else {
					convertView = mInflater.inflate(R.layout.score_win_item, null);
					holder.tv_cf = (TextView) convertView.findViewById(R.id.tv_cf);
					holder.tv_jf = (TextView) convertView.findViewById(R.id.tv_jf);
				}
				holder.img = (ImageView) convertView.findViewById(R.id.img);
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
				holder = (ViewHolder) convertView.getTag();
			}
			holder.rank.setText(s.getRank() + "");
			// Avatar address is urlmod plus the row's uid and lut query values.
			String url1 = urlmod + "?uid=" + s.getUid() + "&lut=" + s.getLut();
			ImageCacheMgr.getInstance().loadImage(url1, holder.img, 6);
			holder.name.setText(s.getName());
			if (ranktype == 1) {
				holder.tv_score.setText(s.getTvp() + "");
				// The underline is 10 dp per character of the score, for example "125" gives 30
				// dp.
				holder.tv_score_line.getLayoutParams().width = SysUtil.dip2px(context,
						holder.tv_score.getText().length() * 10);
			} else {
				holder.tv_cf.setText(s.getTcf());
				holder.tv_jf.setText(s.getTjf());
			}
			// vp holds comma-separated per-round values; a null value shows three blanks.
			String[] vps = null;
			if (s.getVp() != null) {
				vps = s.getVp().split(",");
			}
			if (vps == null) {
				vps = new String[] { "", "", "" };
			}
			// Group vpPage covers indices 3*vpPage-3 to 3*vpPage-1, each checked against the
			// length; "1,2,3,4" with vpPage 2 shows "4" and two blanks.
			if (vps.length >= (vpPage * 3 - 2)) {
				holder.vp1.setText(vps[vpPage * 3 - 3]);
			} else {
				holder.vp1.setText("");
			}
			if (vps.length >= (vpPage * 3 - 1)) {
				holder.vp2.setText(vps[vpPage * 3 - 2]);
			} else {
				holder.vp2.setText("");
			}
			if (vps.length >= (vpPage * 3)) {
				holder.vp3.setText(vps[vpPage * 3 - 1]);
			} else {
				holder.vp3.setText("");
			}
			// Only a first row belonging to the current user is highlighted; both branches set
			// every colour because recycled views keep the old ones.
			if (position == 0 && s.getUid() == uid) {
				holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
				holder.name.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp1.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp2.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp3.setTextColor(Color.parseColor("#ed6f1b"));
				if (ranktype == 1) {
					holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
					holder.tv_score_line.setBackgroundColor(Color.parseColor("#ed6f1b"));
				} else {
					holder.tv_cf.setTextColor(Color.parseColor("#ed6f1b"));
					holder.tv_jf.setTextColor(Color.parseColor("#ed6f1b"));
				}
			} else {
				holder.rank.setTextColor(Color.parseColor("#555555"));
				holder.name.setTextColor(Color.parseColor("#555555"));
				holder.vp1.setTextColor(Color.parseColor("#555555"));
				holder.vp2.setTextColor(Color.parseColor("#555555"));
				holder.vp3.setTextColor(Color.parseColor("#555555"));
				if (ranktype == 1) {
					holder.tv_score.setTextColor(Color.parseColor("#555555"));
					holder.tv_score_line.setBackgroundColor(Color.parseColor("#555555"));
				} else {
					holder.tv_cf.setTextColor(Color.parseColor("#555555"));
					holder.tv_jf.setTextColor(Color.parseColor("#555555"));
				}
			}
			// The left area opens the player's profile, and the right area opens that player's
			// score screen.
			holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
			holder.lay_right.setOnClickListener(new ScoreClickListener(s.getUid()));
			return convertView;
		}
	}

	/**
	 * Opens FriendsInfoActivity for other players; the user's own row does nothing.
	 */
	private class LayLeftClickListener implements OnClickListener {
		private Score s;

		public LayLeftClickListener(Score s) {
			this.s = s;
		}

		@Override
		public void onClick(View v) {
			if (uid != s.getUid()) {
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("sessionid", sessionid);
				intent.putExtra("fid", s.getUid());
				startActivity(intent);
			}
		}
	}

	/**
	 * Saves the search name before leaving so it can be restored, then opens the score view with
	 * cmtid from the first response, the title and this player's uid.
	 */
	private class ScoreClickListener implements OnClickListener {
		int fid;

		public ScoreClickListener(int fid) {
			this.fid = fid;
		}

		@Override
		public void onClick(View v) {
			try {
				// 记住搜索条件
				SharedPreferencesUtil.saveString(context, uid + "scoresearch", name);

				JumpCocos2d c = new JumpCocos2d(cmtid, title, fid, 5);
				SysUtil.startActivity(context, c);
			} catch (Exception e) {
				Log.e("cpHisRecord", "进入成绩界面异常", e);
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		}
	}

	/**
	 * Caches the row's views; tv_score and tv_score_line are used for ranktype 1, and tv_cf and
	 * tv_jf otherwise.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView tv_score;
		public TextView tv_score_line;

		public TextView vp1;
		public TextView vp2;
		public TextView vp3;
		public TextView tv_cf;
		public TextView tv_jf;
		public TextView rank;
		public LinearLayout lay_left;
		public RelativeLayout lay_right;
	}
}

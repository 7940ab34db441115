/*
 * Shows a tournament's pairing lists as one swipeable page per turn, with dot indicators, a
 * heading and a time line for the turn on screen. The initial request, per-turn requests and
 * per-page requests all hit the same endpoint on worker threads, and their results reach the main
 * thread through three Handlers. Those Handlers write into the shared turnlist, config and
 * currentTurn. The first response must supply config and size turnlist before any page is built.
 * Swiping to a turn with no rows fetches that turn, and touch-scrolling to a list's footer appends
 * its next page.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.Cptournament;
import cn.net.fendario.xrbridge.mini.entity.CptournamentConfig;
import cn.net.fendario.xrbridge.mini.entity.CptournamentList;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespCptournament;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SlidableLayout;
import cn.net.fendario.xrbridge.mini.util.SlidableLayoutListener;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.MenuSwiss;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 瑞士赛选手列表
 *
 */
public class SwissMatchActivity extends Activity {
	/**
	 * Time info of the turn on screen. It is only set when that turn's slot in turnlist is loaded.
	 */
	private TextView tv_time;
	private Button btn_regist,btn_record,btn_play,btn_right;
	private SlidableLayout slidable;
	private LinearLayout dotLayout;
	private ImageView[] mImageViews;
	private String sessionid, ggurl;
	
	/**
	 * currentTurn and pageTurn are 1-based turn numbers. currcmtid stays 0 until viewArrange
	 * copies it from config, and 0 makes inMatch do nothing.
	 */
	private int uid = 0, cmid, status, currentTurn, nextcmid, pageTurn,
			currcmtid, btnStatus;
	private CptournamentConfig config;
	/**
	 * Turn most recently filled by getPageData. The Runnable posted there sets it before
	 * pageHandler reads it.
	 */
	private CptournamentList list = new CptournamentList();
	/**
	 * One slot per turn, index turn - 1. A null slot means that turn has not been fetched yet.
	 */
	private ArrayList<CptournamentList> turnlist = new ArrayList<CptournamentList>();
	private MyAdpter adapter;
	private TextView tv_title;
	private Context context;

	private WebView v_notice;
	private View v_match;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题
		setContentView(R.layout.activity_swissmatch);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		title = getIntent().getStringExtra("title");
		txtTitle.setText(title);
		context = this;
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.btn_right2);
		v_match = findViewById(R.id.v_match);
		v_notice = (WebView) findViewById(R.id.v_notice);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_play = (Button) findViewById(R.id.btn_play);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		status = getIntent().getIntExtra("status", 0);
		cmid = getIntent().getIntExtra("cmid", 0);
		nextcmid = getIntent().getIntExtra("nextcmid", 0);
		ggurl = getIntent().getStringExtra("ggurl");
		// Reads exactly one character after "btnstatus=" in the URL. For example
		// "...btnstatus=3&..." yields 3, and a two-digit value such as 12 would read as 1.
		String btnStatusStr=ggurl.substring(ggurl.indexOf("btnstatus=")+10,ggurl.indexOf("btnstatus=")+11);
		btnStatus=Integer.valueOf(btnStatusStr);
		if(btnStatus==3){
			btn_right.setText(context.getResources().getString(R.string.more));
		}else{
			btn_right.setText(context.getResources().getString(R.string.tip));
		}
		// Only status 2 with a positive cmid shows the pairing pages. Any other case shows the
		// notice page loaded from ggurl instead.
		if(status == 2 && cmid > 0) {
			v_match.setVisibility(View.VISIBLE);
			v_notice.setVisibility(View.GONE);
		} else {
			v_match.setVisibility(View.GONE);
			v_notice.setVisibility(View.VISIBLE);
			v_notice.loadUrl(ggurl);
		}
		// Registration stays disabled when no later match id was passed in.
		if(nextcmid <= 0) {
			btn_regist.setEnabled(false);
			btn_regist.setBackgroundResource(R.drawable.btn_gray);
		}
		// Starts disabled. viewArrange turns it green and enables it once config has arrived.
		btn_record.setEnabled(false);
		btn_record.setBackgroundResource(R.drawable.btn_gray);

		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		slidable = (SlidableLayout) findViewById(R.id.slidable);
		slidable.setListener(slidableLayoutListener);

		// The first request passes turn -1 and dtype -1. As a result res.getTurn() is -1, and
		// arrangeMoment falls back to config.getTurn1().
		if(status == 2 && cmid > 0) {
			getData(-1, -1, 0, handler, 0);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	public void OnRight(View v) {
		// With btnStatus 3 the menu is opened for request code 1, and onActivityResult may close
		// this screen. Otherwise the same URL is shown as a plain tip page.
		if(btnStatus == 3){
			Intent intent = new Intent(this, MenuSwiss.class);
			intent.putExtra("ggurl", ggurl);
			intent.putExtra("cmid", cmid);
			startActivityForResult(intent, 1);
		}else{
			Intent it = new Intent(this, WebActivity.class);
			it.putExtra("url", ggurl);
			it.putExtra("title", context.getResources().getString(R.string.mtip));
			it.putExtra("isShare", "unShare");
			startActivity(it);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) 
		{
			if (requestCode == 1) 
			{
				// The menu reports through a boolean extra "data". Only true finishes this
				// activity.
				boolean result = data.getExtras().getBoolean("data");
				if (result) 
				{
					finish();
				}
			}
		}
	}
	
	public void OnRegist(View v) {
		Intent intent = new Intent(context, SwissSignUpActivity.class);
		context.startActivity(intent);
	}

	public void OnScore(View v) {
		Intent it = new Intent(this, ScoreActivity.class);
		it.putExtra("cmid", cmid);
		it.putExtra("sessionid", sessionid);
		it.putExtra("uid", uid);
		it.putExtra("title", title);
		startActivity(it);
	}

	public void inMatch(View v) {
		try {
			// currcmtid is only set when config says the user is in the current arrangement.
			// Before that, tapping play does nothing.
			if(currcmtid > 0) {
				JumpCocos2d c = new JumpCocos2d(currcmtid, title, 6, 2);
				SysUtil.startActivity(context, c);
			}
		} catch (Exception e) {
			Log.e("jumpSwissMatch", "进入瑞士赛打牌界面异常", e);
			FaultCollectUtil.regAndSendErrRecThread(SwissMatchActivity.this, e);
		}
	}

	/**
	 * Shared by every getData call, so each new request replaces the reference that the handlers
	 * dismiss.
	 */
	ProgressDialog waitdialog;
	private String title;

	// 获取第一次网络数据，用于填充一般初始数据
	protected Handler handler = new Handler() {
		// what -1 means the worker failed or threw. Otherwise obj is the parsed response, and
		// "0000" is the success code.
		public void handleMessage(Message msg) {
			try {
				if (msg.what == -1) {
					DialogUtil.dismissDialog(waitdialog);
					SysUtil.showErrorMsg(context);
				} else {
					RespCptournament res = (RespCptournament) msg.obj;
					if ("0000".equals(res.getRcode())) {
						// A response without conf keeps any earlier config. The page can only be
						// built when some config exists.
						if (res.getConf() != null) {
							config = res.getConf();
						}
						if (config == null) {
							DialogUtil.dismissDialog(waitdialog);
							SysUtil.showErrorMsg(context);
						} else {
							arrangeMoment(res, res.getTurn());
						}
					} else {
						DialogUtil.dismissDialog(waitdialog);
						InterfaceUtil.defaultResultCode(SwissMatchActivity.this, res);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "handler", e);
				DialogUtil.dismissDialog(waitdialog);
				SysUtil.showErrorMsg(context);
				FaultCollectUtil.regAndSendErrRecThread(SwissMatchActivity.this, e);
			}
		};
	};

	/**
	 * Order matters: initTurn sizes turnlist, setTurn fills slots, and initFlipper builds one page
	 * per slot. For example, turn1 = 5 with two returned lists puts d[0] at slot 4 and d[1] at
	 * slot 3, leaving slots 0–2 null.
	 */
	private void arrangeMoment(RespCptournament res, int lastturn) {
		initTurn(config.getTurn1(), false);
		setTurn(lastturn <= 0 ? config.getTurn1() : lastturn, res.getD(), false);
		// getIn() == 1 is what later enables the play button and currcmtid in viewArrange.
		config.setInArrange(config.getIn() == 1);
		viewArrange();
		initFlipper();
		DialogUtil.dismissDialog(waitdialog);
	}

	private void viewArrange() {
		if(status == 2 && cmid > 0) {
			btn_record.setBackgroundResource(R.drawable.btn_green);
			btn_record.setEnabled(true);
		} else {
			btn_record.setBackgroundResource(R.drawable.btn_gray);
			btn_record.setEnabled(false);
		}
		if(config.isInArrange()) {
			btn_play.setBackgroundResource(R.drawable.btn_orange);
			currcmtid = config.getCurrcmtid();
		} else {
			btn_play.setBackgroundResource(R.drawable.btn_gray);
		}
	}
	/**
	 * Gates paging so only one page request runs at a time; cleared when a request starts, set
	 * again when its result is handled, when there is no network, or when the turn is not loaded or
	 * its last page is already in.
	 */
	private boolean scroll = true;
	/**
	 * turn is 1-based. The request uses the slot's stored page, treating 0 or less as page 1.
	 */
	private void getPageData(final int turn, final int dtype, final MyAdpter adapter,
			final ArrayList<CptournamentList> turnlist) {
		// A turn never fetched, or one whose last page is already in, sends no request; only the
		// gate is reopened.
		if (turnlist.get(turn - 1) == null || turnlist.get(turn - 1).isLastPage()) {
			scroll = true;
		} else {
			if (NetUtil.checkNet(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							int page = 1;
							if (turnlist.get(turn - 1).getPage() <= 0) {
								turnlist.get(turn - 1).setPage(1);
							} else {
								page = turnlist.get(turn - 1).getPage();
							}
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("cmid", cmid);
							bodyMap.put("turn", turn);
							bodyMap.put("dtype", dtype);
							bodyMap.put("page", page);
							String json = InterfaceUtil.sendRequest(SwissMatchActivity.this, "https://api.service.example/bs/",
									"cpmatch/cptournament_new", bodyMap);
							RespCptournament res = JsonUtil.deserializeObject(
									json, RespCptournament.class, null);
							// Only d.get(0) is used, since a page request concerns a single turn.
							final ArrayList<CptournamentList> d = res.getD();
							// The Runnable is posted before the message to the same Handler, so it
							// runs first: the rows are appended and list is set before
							// pageHandler.handleMessage reads list.
							pageHandler.post(new Runnable() {
								@Override
								public void run() {
									SwissMatchActivity.this.adapter = adapter;
									if (d != null
											&& d.size() > 0
											&& d.get(0).getDt() != null
											&& d.get(0).getDt().size() > 0) {
										// A short page ends paging. With size 20, page 1 returning
										// 20 rows moves page to 2, and page 2 returning 7 rows
										// marks the last page.
										if (d.get(0).getDt().size() < config.getSize()) {
											turnlist.get(turn - 1).setLastPage(true);
										}
										turnlist.get(turn - 1).getDt()
												.addAll(d.get(0).getDt());
										turnlist.get(turn - 1).setPage(
												turnlist.get(turn - 1).getPage() + 1);
									} else {
										turnlist.get(turn - 1).setLastPage(true);
									}
									// The loaded turn is kept in list for pageHandler.
									list = turnlist.get(turn - 1);
									adapter.notifyDataSetChanged();
								}
							});
							pageHandler.sendMessage(pageHandler.obtainMessage(
									0, res));
						} catch (Exception e) {
							pageHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(SwissMatchActivity.this, e);
						}
					}
				}).start();
			} else {
				scroll = true;
			}
		}
	}
	
	protected Handler pageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The gate reopens before the turn check, so a response for a turn the user swiped
			// away from still allows the next request. Its rows were already appended by the
			// posted Runnable.
			scroll = true;
			// UI rebinding is skipped when the page belongs to a turn other than the one on
			// screen.
			if(pageTurn != currentTurn) {
				return;
			}
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespCptournament res = (RespCptournament) msg.obj;
				if ("0000".equals(res.getRcode())) {
					adapter.setList(list.getDt());
					adapter.setIsout(list.getIsout() == 1);
					adapter.notifyDataSetChanged();
				} else {
					InterfaceUtil.defaultResultCode(SwissMatchActivity.this, res);
				}
			}
		};
	};
	/**
	 * Without network nothing is sent and no dialog is shown. turn and the flag dtype == 2 are
	 * stamped on the response so the receiving handler knows which slot it fills.
	 */
	private void getData(final int turn, final int dtype, final int page,
			final Handler handler, final int conf) {
		if (NetUtil.checkNet(this)) {
			// Cancelable, so the user can dismiss it while the worker thread keeps running.
			waitdialog = ProgressDialog.show(this, "", context.getResources()
					.getString(R.string.loading), true);
			waitdialog.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("cmid", cmid);
						bodyMap.put("turn", turn);
						bodyMap.put("dtype", dtype);
						bodyMap.put("page", page);
						bodyMap.put("conf", conf);
						String json = InterfaceUtil.sendRequest(SwissMatchActivity.this, "https://api.service.example/bs/",
								"cpmatch/cptournament_new", bodyMap);
						RespCptournament res = JsonUtil.deserializeObject(json,
								RespCptournament.class, null);
						res.setTurn(turn);
						res.setTurnisout(dtype == 2);
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(SwissMatchActivity.this, e);
					}
				}
			}).start();
		}
	}
	/**
	 * 初始化轮次
	 */
	private void initTurn(int turn, boolean out) {
		// Appends turn null slots and nothing for turn <= 0. It is called only from arrangeMoment,
		// once per first response.
		if (turn > 0) {
			for (int i = 0; i < turn; i++) {
				turnlist.add(null);
			}
		}
	}

	/**
	 * 设置数据
	 */
	private void setTurn(int lastTurn, ArrayList<CptournamentList> list, boolean resetFilper) {
		// Fills slots backwards from lastTurn: list[0] goes to lastTurn - 1, list[1] to the slot
		// before it, and so on. It stops after slot 0 even if list holds more entries.
		int i = lastTurn - 1;
		if (i >= 0 && list != null && list.size() >= 0) {
			for (int j = 0; j < list.size(); j++) {
				turnlist.set(i, list.get(j));
				// Only the per-turn fetch asks for this. The initial fill happens before any page
				// view exists.
				if (resetFilper) {
					updateFilper(slidable, turnlist, i);
				}
				if (--i < 0) {
					break;
				}
			}
		}
	}

	/**
	 * 重设轮次
	 * 
	 * @param slidable
	 * @param turnlist
	 * @param turn
	 */
	private void updateFilper(SlidableLayout slidable,
			ArrayList<CptournamentList> turnlist, int turn) {
		Log.e(TAG, turn + "");
		// The child index equals the 0-based turn because initFlipper adds one page per slot in
		// order.
		RelativeLayout view = (RelativeLayout) slidable.getChildAt(turn);
		if (view != null) {
			ListView lview = (ListView) view.findViewById(R.id.listView);
			// The adapter was stored on the ListView's tag in initFlipper. This lets an existing
			// page show newly fetched rows without rebuilding.
			MyAdpter adapter = (MyAdpter) lview.getTag();
			adapter.setList(turnlist.get(turn).getDt());
			adapter.setIsout(turnlist.get(turn).getIsout() == 1);
			adapter.notifyDataSetChanged();
			try {
				slidable.addView(view, turn);
			} catch (Exception e) {
			}
		} else {
			Log.e(TAG, "view == null");
		}
	}

	private void initFlipper() {
		if(turnlist != null && turnlist.size() > 0) {
			slidable.removeAllViews();
			for (int i = 0; i < turnlist.size(); i++) {
				// Each slot gets its own page and adapter. A null slot yields an adapter with no
				// rows, to be filled later by updateFilper.
				View view = LayoutInflater.from(this).inflate(R.layout.championship_list, null);
				final int turn = i + 1;
				ListView listView = (ListView) view.findViewById(R.id.listView);
				final MyAdpter adapter = new MyAdpter(this, turnlist.get(i));
				View footerView = getLayoutInflater()
						.inflate(R.layout.loading_foot, null, false);
				// The footer is added and then hidden. It still occupies position getCount(),
				// which is what the scroll test below detects.
				listView.addFooterView(footerView);
				footerView.setVisibility(View.GONE);
				listView.setAdapter(adapter);
				listView.setTag(adapter);
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					private int lastItem;
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						// Fires when a touch scroll starts while the footer row is the last
						// visible one. For example, with 20 rows and 9 visible from position 12,
						// lastItem is 20, equal to getCount(). The scroll flag keeps a second
						// request from starting until the first is handled.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
								&& lastItem == adapter.getCount()
								&& scroll) {
							scroll = false;
							// pageTurn records which turn the pending page belongs to, so
							// pageHandler can ignore it if the user moves on.
							pageTurn = turn;
							getPageData(turn, 1, adapter, turnlist);							
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						lastItem = (firstVisibleItem + visibleItemCount - 1);

					}
				});
				// The tag is the 0-based turn index of this page.
				view.setTag(i);
				slidable.addView(view);
			}
			// The saved turn is keyed by user and match id. onDestroy writes -1 here, so unless
			// the key is written again a fresh open falls through to the last turn.
			currentTurn = SharedPreferencesUtil.loadInt(this, uid + ",ChampionshipTurn," + cmid);
			if(currentTurn > 0) {
				slidable.setToScreen(currentTurn - 1);
				tv_title.setText(context.getResources().getString(R.string.di) + currentTurn + context.getResources().getString(R.string.lunmduizhen));
				if(turnlist != null && turnlist.get(currentTurn - 1) != null) {
					tv_time.setText(turnlist.get(currentTurn - 1).getTimeinfo());
				}
			} else {
				// With no saved turn, the newest turn is shown. For 5 turns that is screen 4,
				// titled as turn 5, and currentTurn becomes 5.
				slidable.setToScreen(turnlist.size() - 1);
				tv_title.setText(context.getResources().getString(R.string.di) + turnlist.size() + context.getResources().getString(R.string.lunmduizhen));
				if(turnlist != null && turnlist.get(turnlist.size() - 1) != null) {
					tv_time.setText(turnlist.get(turnlist.size() - 1).getTimeinfo());
				}
				currentTurn = turnlist.size();
			}
			initPointImage(currentTurn - 1, turnlist);
		} else {
			Log.i(TAG, "没有比赛数据");
		}
	}

	/**
	 * Builds one dot per turn and highlights selectedView. selectedView must be a valid 0-based
	 * index into list.
	 */
	private void initPointImage(int selectedView, ArrayList<CptournamentList> list) {
		dotLayout.removeAllViews();
		mImageViews = new ImageView[list.size()];
		ImageView image;
		for (int i = 0; i < list.size(); i++) {
			image = new ImageView(this);
			image.setImageResource(R.drawable.dot_unselect);
			image.setPadding(2, 2, 2, 2);
			dotLayout.addView(image,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mImageViews[i] = image;
		}
		mImageViews[selectedView].setImageResource(R.drawable.dot_selected);
	}
	
    SlidableLayoutListener slidableLayoutListener = new SlidableLayoutListener() {		
		@Override
		public void onSlided(SlidableLayout slidable, int screen) {
			processSlided(slidable, turnlist, screen);
		}
	};
	
	/**
	 * screen is 0-based. The dot of the previous turn is cleared before currentTurn moves, and the
	 * length checks keep both dot updates inside mImageViews.
	 */
	private void processSlided(SlidableLayout slidable, ArrayList<CptournamentList> turnlist, int screen) {
		// A null config means the first response has not arrived, so swipes before that change
		// nothing.
		if (config != null && turnlist != null && turnlist.size() != 0) {
			if(currentTurn > 0 && mImageViews.length > (currentTurn - 1)) {
				mImageViews[currentTurn - 1].setImageResource(R.drawable.dot_unselect);
			}
			currentTurn = screen + 1;
			if(currentTurn > 0 && mImageViews.length > (currentTurn - 1)) {
				mImageViews[currentTurn - 1].setImageResource(R.drawable.dot_selected);
			}
			tv_title.setText(context.getResources().getString(R.string.di) + currentTurn + context.getResources().getString(R.string.lunmduizhen));
			getNextTurnData();
		}
	}
	/**
	 * 翻页时 如果下一轮次没有数据 向服务器请求数据
	 */
	private void getNextTurnData() {
		// A turn with rows already loaded only updates its time line. An unloaded or empty turn
		// triggers a fetch of page 0.
		if(currentTurn > 0 && turnlist.get(currentTurn - 1) != null && turnlist.get(currentTurn - 1).getDt() != null && turnlist.get(currentTurn - 1).getDt().size() > 0) {
			tv_time.setText(turnlist.get(currentTurn - 1).getTimeinfo());
		} else {
			int dtype = -1;
			if(config != null) {
				// dtype comes from config.getMymatch(), and -1 is used when config is missing.
				dtype = config.getMymatch();
			}
			getData(currentTurn, dtype, 0, nextTurnDateHandler, 0);
		}
	}
	private Handler nextTurnDateHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					RespCptournament res = (RespCptournament) msg.obj;
					if ("0000".equals(res.getRcode())) {
						// res.getTurn() is the currentTurn that getData stamped on the request.
						// The reply's lists fill slots backwards from it, and the existing pages
						// are rebound through updateFilper.
						setTurn(res.getTurn(), res.getD(), true);
						tv_time.setText(turnlist.get(res.getTurn() - 1).getTimeinfo());
						DialogUtil.dismissDialog(waitdialog);
					} else {
						DialogUtil.dismissDialog(waitdialog);
						InterfaceUtil.defaultResultCode(SwissMatchActivity.this, res);
					}
				} else {
					DialogUtil.dismissDialog(waitdialog);
					SysUtil.showErrorMsg(context);
				}
			} catch (Exception e) {
				Log.e(TAG, "handler", e);
				FaultCollectUtil.regAndSendErrRecThread(SwissMatchActivity.this, e);
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Renders one pairing per row. The row list may be the same list object held in a turnlist
	 * slot, so rows appended there show up after notifyDataSetChanged.
	 */
	public class MyAdpter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<Cptournament> adapterlist;
		private boolean isout;
		public void setList(ArrayList<Cptournament> list) {
			this.adapterlist = list;
		}

		public void setIsout(boolean isout) {
			this.isout = isout;
		}

		public MyAdpter(Context context, CptournamentList list) {
			this.mInflater = LayoutInflater.from(context);
			if (list != null) {
				if (list.getDt() != null) {
					this.adapterlist = list.getDt();
				}
				this.isout = list.getIsout() == 1;
			}
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			// A null list counts as no rows, so pages for unfetched turns render empty.
			return adapterlist == null ? 0 : adapterlist.size();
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
			ViewHolder holder = null;
			// 为了节约内存，先判断缓存中是否存在该view
			final Cptournament cp = adapterlist.get(position);
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.championship_item,
						null);
				holder.img1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.img1.setImageResource(R.drawable.noavatar_big);
				holder.img2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.img2.setImageResource(R.drawable.noavatar_big);
				holder.name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.name2 = (TextView) convertView
						.findViewById(R.id.tv_name2);
				holder.vp1 = (TextView) convertView.findViewById(R.id.tv_vp1);
				holder.vp2 = (TextView) convertView.findViewById(R.id.tv_vp2);
				holder.lay_left = (RelativeLayout) convertView.findViewById(R.id.lay_left);
				holder.lay_center = (LinearLayout) convertView.findViewById(R.id.lay_center);
				holder.lay_right = (RelativeLayout) convertView.findViewById(R.id.lay_right);
				holder.impvp_label = (TextView) convertView.findViewById(R.id.vm_imp_label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The avatar URL is config's base URL with the player's uid and lut as query values.
			// For example, base U with uid 42 and lut 7 gives "U?uid=42&lut=7".
			String url1 = config.getUrl() + "?uid=" + cp.getUid1() + "&lut="
					+ cp.getLut1();
			String url2 = config.getUrl() + "?uid=" + cp.getUid2() + "&lut="
					+ cp.getLut2();
			ImageCacheMgr.getInstance().loadImage(url1, holder.img1,
					6);
			ImageCacheMgr.getInstance().loadImage(url2, holder.img2,
					6);
			holder.name1.setText(cp.getName1());
			holder.name2.setText(cp.getName2());
			holder.vp1.setText(cp.getVp1());
			holder.vp2.setText(cp.getVp2());
			// The score column label follows the turn's isout flag: IMP when it is 1, VP
			// otherwise.
			holder.impvp_label.setText(isout ? "IMP" : "VP");
			// Only the first row is highlighted, and only when the current user is on either side
			// of it. Both branches set a color because recycled rows keep the color from their
			// previous use.
			if (position == 0
					&& (adapterlist.get(0).getUid1() == uid || adapterlist
							.get(0).getUid2() == uid)) {
				holder.name1.setTextColor(Color.parseColor("#ed6f1b"));
				holder.name2.setTextColor(Color.parseColor("#ed6f1b"));
			} else {
				holder.name1.setTextColor(Color.parseColor("#555555"));
				holder.name2.setTextColor(Color.parseColor("#555555"));
			}
			// Listeners are reattached on every bind because a recycled row must point at its
			// current pairing. Tapping your own side does nothing.
			holder.lay_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(uid != cp.getUid1()) {
						Intent intent = new Intent(SwissMatchActivity.this, FriendsInfoActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("sessionid",sessionid);
						intent.putExtra("fid", cp.getUid1());
						SwissMatchActivity.this.startActivity(intent);
					}
				}
			});
			holder.lay_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(uid != cp.getUid2()) {
						Intent intent = new Intent(SwissMatchActivity.this, FriendsInfoActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("sessionid",sessionid);
						intent.putExtra("fid", cp.getUid2());
						SwissMatchActivity.this.startActivity(intent);
					}
				}
			});
			holder.lay_center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A cmtid of -1 leaves the center tap without effect.
						if(cp.getCmtid() != -1) {
							JumpCocos2d c = new JumpCocos2d(cp.getCmtid(), title, 6, 2);
							SysUtil.startActivity(context, c);
						}
					} catch (Exception e) {
						Log.e("jumpGamePk", "进入竞技赛打牌界面异常", e);
						FaultCollectUtil.regAndSendErrRecThread(SwissMatchActivity.this, e);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches a row's child views on the row's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView img1;
		public ImageView img2;
		public TextView name1;
		public TextView name2;
		public TextView vp1;
		public TextView vp2;
		public RelativeLayout lay_left;
		public LinearLayout lay_center;
		public RelativeLayout lay_right;
		public TextView impvp_label;
	}
	
	private static final String TAG = "allEliminationDataArray";
	/**
	 * Also used as a preference key that onDestroy resets to -1.
	 */
	private static final String VIEW_TAG = "SwissMatchActivity";
	
	public void toBack(View view) {
		toBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is consumed here. Held-key repeats go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void toBack() {
		this.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each of the three Handlers fed by worker threads is passed to HandlerUtil.stopHandler.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(pageHandler);
		HandlerUtil.stopHandler(nextTurnDateHandler);
		// Resets the saved turn for this user and match, which initFlipper reads on the next open.
		SharedPreferencesUtil.saveInt(this, uid + ",ChampionshipTurn," + cmid, -1);
		SharedPreferencesUtil.saveInt(this, VIEW_TAG, -1);
	}
}

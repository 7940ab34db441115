/*
 * Shows a championship's pairings round by round in two views, arrange rounds and out (knockout)
 * rounds, each a SlidableLayout with one ListView page per round and a row of dots marking the
 * page shown. getData fetches on a worker thread and posts a RespCptournament to a Handler.
 * handler picks arrangeMoment or outMoment, which size turnlist and turnlistOut with null slots,
 * store loaded rounds through setTurn and build pages through initFlipper or initFlipperOut.
 * Sliding loads a missing round through nextTurnDateHandler, and scrolling to a list's end fetches
 * more rows through getPageData. The viewed round and view are saved to preferences before
 * entering play and cleared on destroy.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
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

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 锦标赛
 */
public class ChampionshipMatchActivity extends Activity  {
	private static final String TAG = "ChampionshipMatchActivity";
	/**
	 * Progress dialog of the latest getData call; each call replaces it, and the receiving handler
	 * dismisses whichever one it holds.
	 */
	ProgressDialog waitdialog;
	private LinearLayout dotLayout;

	private TextView tv_title;
	private TextView tv_line;
	private LinearLayout lay_title;
	private TextView tv_time;

	private Button btn_inmatch;
	private Button btn_right;

	private TextView out_label;
	private TextView arrange_label;

	private Context context;

	private String sessionid;
	private int cmid;
	/**
	 * Loaded from preferences in onCreate; it is part of the saved-round preference key and marks
	 * the user's own row in the adapter.
	 */
	private int uid = 0;
	private String title;

	private MyAdpter adapter;
	/**
	 * Round whose rows pageHandler hands to the adapter; it is set by the runnable that
	 * getPageData posts just before its message.
	 */
	private CptournamentList list = new CptournamentList();
	/**
	 * Arrange-view rounds, indexed by round number minus one; a null slot means that round has not
	 * been loaded yet.
	 */
	private ArrayList<CptournamentList> turnlist = new ArrayList<CptournamentList>();
	/**
	 * Out-view rounds with the same indexing; in the out phase its first turn1 slots are the same
	 * rounds as in turnlist, and setTurn writes those slots to both lists.
	 */
	private ArrayList<CptournamentList> turnlistOut = new ArrayList<CptournamentList>();
	/**
	 * One dot per page of the view being shown, rebuilt by initPointImage and moved by
	 * processSlided.
	 */
	private ImageView[] mImageViews;

	/**
	 * 1-based round on screen; it is saved to preferences before entering play and read back by
	 * the flipper builders.
	 */
	private int currentTurn;
	/**
	 * Table id that inMatch launches; it is set only when viewArrange or viewOut finds that entry
	 * is allowed.
	 */
	private int currcmtid;
	/**
	 * Count of arrange rounds, set in outMoment; setTurn copies slots below it into both lists.
	 */
	private int turn1;
	/**
	 * Round whose page load is in flight; pageHandler drops the result if the user has since moved
	 * to another round.
	 */
	private int pageTurn;
	private boolean currentIsout;
	/**
	 * True once outMoment has run, meaning the tournament is in its out phase; only then do the
	 * labels switch views and the out rules of inMatch apply.
	 */
	private boolean isout;
	/**
	 * Allows one page load at a time across every page of both views; it is cleared before a load
	 * starts and set back when the load ends or is skipped.
	 */
	private boolean scroll = true;
	/**
	 * True when config.getMymatch() is 2; outMoment then opens the out view by default.
	 */
	private boolean myisout;

	private CptournamentConfig config;

	private SlidableLayout slidable;
	private SlidableLayout slidableOut;

	/**
	 * The key holds VIEW_TAG_ARRANGE, VIEW_TAG_OUT, or -1 once cleared; onCreate and outMoment
	 * read it to reopen the same view.
	 */
	private static final String VIEW_TAG = "ChampionshipView";//当前显示视图（安排赛、淘汰赛）标识
	private static final int VIEW_TAG_ARRANGE = 1;//安排赛视图
	private static final int VIEW_TAG_OUT = 2;//淘汰赛视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_championship);
		// Sets the statistics session timeout; onResume reports to the same service.
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);

		title = getIntent().getStringExtra("title");
		txtTitle.setText(title);

		context = this;
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.btn_right2);
		btn_right.setText(context.getResources().getString(R.string.tip));

		btn_inmatch = (Button) findViewById(R.id.btn_inmatch);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);

		arrange_label = (TextView) findViewById(R.id.arrange_label);
		out_label = (TextView) findViewById(R.id.out_label);

		arrange_label.setOnClickListener(labelClickListener);
		out_label.setOnClickListener(labelClickListener);

		tv_line = (TextView) findViewById(R.id.tv_line);
		lay_title = (LinearLayout) findViewById(R.id.lay_title);

		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// Defaults to 1 when the extra is missing; cmid goes into every request and into the
		// saved-round key.
		cmid = getIntent().getIntExtra("cmid", 1);
		// A value of 1 shows the spectate button that OnLook handles.
		int look = getIntent().getIntExtra("look", 0);
		if (look == 1) {
			Button btn_look = (Button) findViewById(R.id.btn_look);
			btn_look.setVisibility(View.VISIBLE);
		}

		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);

		slidable = (SlidableLayout) findViewById(R.id.slidable);
		slidable.setListener(slidableLayoutListener);

		slidableOut = (SlidableLayout) findViewById(R.id.slidableOut);
		slidableOut.setListener(slidableLayoutListener);

		// A saved view tag, written by a row click before play, requests the saved round with that
		// view's dtype (2 for out, 1 for arrange) and conf 1. Without a tag the request sends turn
		// -1, dtype -1 and conf 0.
		if (SharedPreferencesUtil.loadInt(this, VIEW_TAG) == VIEW_TAG_OUT) {
			getData(SharedPreferencesUtil.loadInt(this, uid + ",ChampionshipTurn," + cmid), 2, 0, handler, 1);
		}else if (SharedPreferencesUtil.loadInt(this, VIEW_TAG) == VIEW_TAG_ARRANGE) {
			getData(SharedPreferencesUtil.loadInt(this, uid + ",ChampionshipTurn," + cmid), 1, 0, handler, 1);
		}else {
			getData(-1, -1, 0, handler, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 整个标题栏按钮的点击事件
	// 辅导
	public void OnRight(View v) {
		// Clearing the saved round and view here makes the flipper builders and outMoment fall
		// back to their defaults. Nothing opens without a config or an empty ggurl.
		if (config != null) {
			SharedPreferencesUtil.saveInt(this, uid + ",ChampionshipTurn," + cmid, -1);
			SharedPreferencesUtil.saveInt(this, VIEW_TAG, -1);

			if (!StringUtil.isEmptyOrNull(config.getGgurl())) {

				Intent it = new Intent(this, SignUpActivity.class);
				it.putExtra("url", config.getGgurl());
				it.putExtra("title", context.getResources().getString(R.string.mtip));
				// Request code 1; onActivityResult finishes this screen when the result carries
				// data=true.
				startActivityForResult(it, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result whose data extra is true closes this screen, whatever the request code.
		if (data != null) {
			boolean result = data.getExtras().getBoolean("data");
			if (result) {
				finish();
			}
		}
	}

	// 战绩
	public void OnScore(View v) {
		if (config != null) {
			Intent it;
			// A ranktype of 2 is the win/lose format that the adapter labels VS; it gets its own
			// score screen.
			if (config.getRanktype() == 2) {
				it = new Intent(context, ScoreWinActivity.class);
			} else {
				it = new Intent(context, ScoreActivity.class);
			}

			it.putExtra("cmid", cmid);
			it.putExtra("sessionid", sessionid);
			it.putExtra("uid", uid);
			it.putExtra("title", title);
			startActivity(it);
		}
	}

	// 观战
	public void OnLook(View v) {
		if (config != null) {
			Intent it = new Intent(this, LookActivity.class);
			it.putExtra("cmid", cmid);
			it.putExtra("look", 0);
			startActivity(it);
		}
	}

	// 进入打牌
	public void inMatch(View v) {
		try {
			// Entry rules: in the arrange phase the player needs isInArrange; in the out phase,
			// the out view needs isInOut and the arrange view needs isInArrange. currcmtid was set
			// by viewArrange or viewOut under the same flags.
			if (config != null && (isout || config.isInArrange()) && !(isout && currentIsout && !config.isInOut())
					&& !(isout && !currentIsout && !config.isInArrange())) {
				SharedPreferencesUtil.saveInt(this, uid + ",ChampionshipTurn," + cmid, currentTurn);// 用于打牌加载对阵盘数据时作为参数

				JumpCocos2d c = new JumpCocos2d(currcmtid, title, 6, 2);
				SysUtil.startActivity(context, c);
			}
		} catch (Exception e) {
			Log.e("jumpGamePk", "进入竞技赛打牌界面异常", e);
			FaultCollectUtil.regAndSendErrRecThread(this, e);
		}
	}

	/**
	 * Arrange-only layout. turnlist gets turn1 null slots, the response is stored ending at
	 * lastturn (or at the last round when lastturn is not positive), and the arrange pages are
	 * built. Entry is allowed when config.getIn() is 1.
	 */
	private void arrangeMoment(RespCptournament res, int lastturn) {
		initTurn(config.getTurn1(), false);
		setTurn(lastturn > 0 ? lastturn : config.getTurn1(), false, res.getD(), false);
		config.setInArrange(config.getIn() == 1 ? true : false);
		isout = false;
		viewArrange();
		btn_right.setText(context.getResources().getString(R.string.tip));
		myisout = config.getMymatch() == 2;
		lay_title.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		tv_line.setVisibility(View.GONE);

		initFlipper();

		DialogUtil.dismissDialog(waitdialog);
	}

	/**
	 * Out-phase layout. turnlist covers turn1 + turn3 rounds and turnlistOut covers turn1 + turn2,
	 * sharing the first turn1. Example: turn1 5, turn2 3 and turn3 2 give 7 arrange slots and 8
	 * out slots. Mymatch 1 stores the response in the arrange list, defaults to round 7 and allows
	 * only arrange entry. Mymatch 2 stores it in the out list, defaults to round 8 and allows only
	 * out entry.
	 */
	private void outMoment(RespCptournament res, int lastturn) {
		if (config.getMymatch() == 1) {
			// 只可以查看安排轮牌
			turn1 = config.getTurn1();
			initTurn(turn1 + config.getTurn2(), true);
			initTurn(turn1 + config.getTurn3(), false);

			if (lastturn <= 0) {
				lastturn = turn1 + config.getTurn3();
			}
			setTurn(lastturn, false, res.getD(), false);
			if (config.getIn() == 1) {
				config.setInArrange(true);
			} else {
				config.setInArrange(false);
			}
			config.setInOut(false);
		} else if (config.getMymatch() == 2) {
			// 只可以查看淘汰轮牌
			turn1 = config.getTurn1();
			initTurn(turn1 + config.getTurn2(), true);
			initTurn(turn1 + config.getTurn3(), false);

			if (lastturn <= 0) {
				lastturn = turn1 + config.getTurn2();
			}
			setTurn(lastturn, true, res.getD(), false);
			if (config.getIn() == 1) {
				config.setInOut(true);
			} else {
				config.setInOut(false);
			}
			config.setInArrange(false);
		}
		isout = true;
		myisout = config.getMymatch() == 2;

		tv_title.setVisibility(View.GONE);
		lay_title.setVisibility(View.VISIBLE);
		tv_line.setVisibility(View.VISIBLE);

		// A view saved before play takes priority over myisout. When the saved view differs from
		// the list filled above, that list is cleared and resized, and the same response is stored
		// in the saved view's list instead, matching the dtype that onCreate requested.
		if (SharedPreferencesUtil.loadInt(this, VIEW_TAG) == VIEW_TAG_OUT) {
			if (!myisout) {
				turnlist.clear();
				initTurn(turn1 + config.getTurn3(), false);
				setTurn(lastturn > 0 ? lastturn : (turn1 + config.getTurn2()), true, res.getD(), false);
			}
			viewOut();
			initFlipperOut();
		}else if (SharedPreferencesUtil.loadInt(this, VIEW_TAG) == VIEW_TAG_ARRANGE) {
			if (myisout) {
				turnlistOut.clear();
				initTurn(turn1 + config.getTurn2(), true);
				setTurn(lastturn > 0 ? lastturn : (turn1 + config.getTurn3()), false, res.getD(), false);
			}
			viewArrange();
			initFlipper();
		}else {
			if (myisout) {
				viewOut();
				initFlipperOut();
			} else {
				viewArrange();
				initFlipper();
			}
		}
		DialogUtil.dismissDialog(waitdialog);
	}

	// 切换到安排赛视图
	private void resetFlipper() {
		// Switching shows the view's last round. If that slot was never loaded, it is requested
		// with dtype 1 and switchHandler stores it and builds the pages. Otherwise only the
		// screen, title, time and dots are reset, and no pages are rebuilt.
		if (turnlist.get(turnlist.size() - 1) == null) {//本轮赛程没有加载过
			getData(turnlist.size(), 1, 0, switchHandler, 0);
		} else {
			//加载数据
			viewArrange();
			slidable.setToScreen(turnlist.size() - 1);
			tv_title.setText(context.getResources().getString(R.string.di) + turnlist.size() + context.getResources().getString(R.string.lun_rm));
			tv_time.setText(turnlist.get(turnlist.size() - 1).getTimeinfo());
			currentTurn = turnlist.size();
			initPointImage(currentTurn - 1, turnlist);
			slidable.setVisibility(View.VISIBLE);
			slidableOut.setVisibility(View.GONE);
		}
	}
	// 切换到淘汰赛视图
	private void resetFlipperOut() {
		// Same as resetFlipper for the out view, requesting the missing last round with dtype 2.
		if (turnlistOut.get(turnlistOut.size() - 1) == null) {
			getData(turnlistOut.size(), 2, 0, switchHandler, 0);
		} else {
			//加载数据
			viewOut();
			slidableOut.setToScreen(turnlistOut.size() - 1);
			tv_title.setText(context.getResources().getString(R.string.di) + turnlistOut.size() + context.getResources().getString(R.string.lun_rm));
			tv_time.setText(turnlistOut.get(turnlistOut.size() - 1).getTimeinfo());
			currentTurn = turnlistOut.size();
			initPointImage(currentTurn - 1, turnlistOut);
			slidable.setVisibility(View.GONE);
			slidableOut.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Marks the arrange tab as selected and sets currentIsout to false. The entry button is orange
	 * or gray by isInArrange, and currcmtid is refreshed only when entry is allowed, which is the
	 * same flag inMatch checks.
	 */
	private void viewArrange() {
		arrange_label.setBackgroundResource(R.drawable.tab);
		arrange_label.setTextColor(Color.WHITE);
		out_label.setBackgroundColor(Color.TRANSPARENT);
		out_label.setTextColor(Color.parseColor("#6cb515"));
		currentIsout = false;
		if (config.isInArrange()) {
			btn_inmatch.setBackgroundResource(R.drawable.btn_orange);
			currcmtid = config.getCurrcmtid();
		} else {
			btn_inmatch.setBackgroundResource(R.drawable.btn_gray);
		}
	}

	/**
	 * Mirror of viewArrange for the out tab using isInOut; the entry button is made visible in
	 * both cases.
	 */
	private void viewOut() {
		out_label.setBackgroundResource(R.drawable.tab);
		out_label.setTextColor(Color.WHITE);
		arrange_label.setBackgroundColor(Color.TRANSPARENT);
		arrange_label.setTextColor(Color.parseColor("#6cb515"));
		currentIsout = true;
		if (config.isInOut()) {
			btn_inmatch.setBackgroundResource(R.drawable.btn_orange);
			btn_inmatch.setVisibility(View.VISIBLE);
			currcmtid = config.getCurrcmtid();
		} else {
			btn_inmatch.setBackgroundResource(R.drawable.btn_gray);
			btn_inmatch.setVisibility(View.VISIBLE);
		}
	}

	private OnClickListener labelClickListener = new OnClickListener() {
		public void onClick(View view) {
			if (config != null) {
				SharedPreferencesUtil.saveInt(context, uid + ",ChampionshipTurn," + cmid, -1);// 切换视图才清派牌参数
				SharedPreferencesUtil.saveInt(context, VIEW_TAG, -1);// 切换视图才清派牌参数
				// The labels act only in the out phase. A tap on either label flips the view away
				// from the one showing, and the cleared saved round makes the new view open at its
				// last round.
				if (isout) {
					if (currentIsout) {
						resetFlipper();
					} else {
						resetFlipperOut();
					}
				}
			}
		}
	};

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// getData sends what -1 from its catch block.
				if (msg.what == -1) {
					DialogUtil.dismissDialog(waitdialog);
					DialogUtil.dismissDialog(waitdialog);
					SysUtil.showErrorMsg(context);
				} else {
					RespCptournament res = (RespCptournament) msg.obj;
					// Only the rcode "0000" is handled as success; other codes go to
					// InterfaceUtil.defaultResultCode.
					if ("0000".equals(res.getRcode())) {
						// A response without conf keeps the config from an earlier response.
						if (res.getConf() != null)
							config = res.getConf();

						if (config == null) {
							DialogUtil.dismissDialog(waitdialog);
							SysUtil.showErrorMsg(context);
						} else {
							// The arrange-only layout is used when the response is not marked out
							// and turn2 or turn3 is not positive; an out request, or both counts
							// positive, takes the out layout. res.getTurn() is the turn getData
							// sent, so the first load passes -1 and the default round is used.
							if (!res.isTurnisout() && (config.getTurn2() <= 0 || config.getTurn3() <= 0)) {
								arrangeMoment(res, res.getTurn());
							} else {
								outMoment(res, res.getTurn());
							}
						}
					} else {
						DialogUtil.dismissDialog(waitdialog);
						InterfaceUtil.defaultResultCode(ChampionshipMatchActivity.this, res);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "handler", e);
				DialogUtil.dismissDialog(waitdialog);
				SysUtil.showErrorMsg(context);
				FaultCollectUtil.regAndSendErrRecThread(ChampionshipMatchActivity.this, e);
			}
		}
	};

	// 重置表单
	private Handler switchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Stores the fetched last round of the target view at slot size - 1, using the
				// turnisout flag stamped by getData to choose the list, then rebuilds that view's
				// pages so they show it.
				if (msg.what == 0) {
					RespCptournament res = (RespCptournament) msg.obj;
					if ("0000".equals(res.getRcode())) {
						if (res.isTurnisout()) {
							viewOut();
							setTurn(turnlistOut.size(), true, res.getD(), false);
							initFlipperOut();
							DialogUtil.dismissDialog(waitdialog);
						} else {
							viewArrange();
							setTurn(turnlist.size(), false, res.getD(), false);
							initFlipper();
							DialogUtil.dismissDialog(waitdialog);
						}
					} else {// 其他错误
						DialogUtil.dismissDialog(waitdialog);
						InterfaceUtil.defaultResultCode(ChampionshipMatchActivity.this, res);
					}

				} else {
					DialogUtil.dismissDialog(waitdialog);
					SysUtil.showErrorMsg(context);
				}
			} catch (Exception e) {
				Log.e(TAG, "handler", e);
				FaultCollectUtil.regAndSendErrRecThread(ChampionshipMatchActivity.this, e);
			}
			super.handleMessage(msg);
		}
	};

	private Handler nextTurnDateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Stores the slid-to round, plus any older rounds in the response, and refreshes
				// the existing pages in place through updateFilper instead of rebuilding. Example:
				// turn 3 with two items sets slot 2 and slot 1.
				if (msg.what == 0) {
					RespCptournament res = (RespCptournament) msg.obj;
					if ("0000".equals(res.getRcode())) {
						if (res.isTurnisout()) {
							setTurn(res.getTurn(), true, res.getD(), true);
							tv_time.setText(turnlistOut.get(res.getTurn() - 1).getTimeinfo());
							DialogUtil.dismissDialog(waitdialog);
						} else {
							setTurn(res.getTurn(), false, res.getD(), true);
							tv_time.setText(turnlist.get(res.getTurn() - 1).getTimeinfo());
							DialogUtil.dismissDialog(waitdialog);
						}
					} else {
						DialogUtil.dismissDialog(waitdialog);
						InterfaceUtil.defaultResultCode(ChampionshipMatchActivity.this, res);
					}
				} else {
					DialogUtil.dismissDialog(waitdialog);
					SysUtil.showErrorMsg(context);
				}
			} catch (Exception e) {
				DialogUtil.dismissDialog(waitdialog);
				FaultCollectUtil.regAndSendErrRecThread(ChampionshipMatchActivity.this, e);
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * Handler 滑动刷新
	 */
	protected Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 线程加载结束，将滑动置为true
			scroll = true;
			// A result for a round the user has already slid away from is dropped, but scroll is
			// still released above.
			if (pageTurn == currentTurn) {
				if (msg.what == -1) {
					SysUtil.showErrorMsg(context);
				} else {
					RespCptournament res = (RespCptournament) msg.obj;
					if ("0000".equals(res.getRcode())) {
						// getPageData posted a runnable to this same handler just before sending
						// this message. The queue runs them in that order, so list already holds
						// the grown round here.
						adapter.setList(list.getDt());
						adapter.setIsout(list.getIsout() == 1 ? true : false);
						adapter.notifyDataSetChanged();
					} else {
						InterfaceUtil.defaultResultCode(ChampionshipMatchActivity.this, res);
					}
				}
			}
		}
	};

	/*
	 * ListView滑动加载数据
	 */
	private void getPageData(final int turn, final int dtype, final MyAdpter adapter,
			final ArrayList<CptournamentList> turnlist) {

		// Loads only for a round already fetched and not marked as its last page; every skip path
		// sets scroll back so later scrolls can load.
		if (turnlist.get(turn - 1) != null && !turnlist.get(turn - 1).isLastPage()) {
			if (!NetUtil.checkNet(this)) {
				scroll = true;
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// getData fetched page 0. The first extra load requests page 1 and each
						// success adds 1 to the stored page, so the third load requests page 3.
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
						String json = InterfaceUtil.sendRequest(ChampionshipMatchActivity.this, "https://learn.example/bs/", "cpmatch/cptournament_new", bodyMap);
						RespCptournament res = JsonUtil.deserializeObject(json, RespCptournament.class, null);
						final ArrayList<CptournamentList> d = res.getD();

						pageHandler.post(new Runnable() {
							@Override
							public void run() {
								// Points the field adapter at this page's adapter, which
								// pageHandler then updates.
								ChampionshipMatchActivity.this.adapter = adapter;

								if (d != null && d.size() > 0
										&& d.get(0).getDt() != null && d.get(0).getDt().size() > 0) {
									// A batch shorter than config.getSize(), or an empty batch,
									// marks the round's last page so no further requests are sent.
									// Example: with size 20, a batch of 12 rows ends paging.
									if (d.get(0).getDt().size() < config.getSize()) {
										turnlist.get(turn - 1).setLastPage(true);
									}
									turnlist.get(turn - 1).getDt().addAll(d.get(0).getDt());
									turnlist.get(turn - 1).setPage(turnlist.get(turn - 1).getPage() + 1);
								} else {
									turnlist.get(turn - 1).setLastPage(true);
								}

								ChampionshipMatchActivity.this.list = turnlist.get(turn - 1);
								adapter.notifyDataSetChanged();
							}
						});
						pageHandler.sendMessage(pageHandler.obtainMessage(0, res));
					} catch (Exception e) {
						pageHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(ChampionshipMatchActivity.this, e);
					}
				}
			}).start();
		} else {
			scroll = true;
		}

	}

	/*
	 * 获取最新比赛数据
	 */
	private void getData(final int turn, final int dtype, final int page, final Handler handler, final int conf) {
		// Without a network connection it returns before showing a dialog or messaging the
		// handler.
		if (!NetUtil.checkNet(this)) {
			return;
		}
		waitdialog = ProgressDialog.show(this, "", context.getResources().getString(R.string.loading), true);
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
					String json = InterfaceUtil.sendRequest(ChampionshipMatchActivity.this, "https://learn.example/bs/", "cpmatch/cptournament_new", bodyMap);
					RespCptournament res = JsonUtil.deserializeObject(json, RespCptournament.class, null);
					// Stamps the request's turn and dtype onto the response. handler,
					// switchHandler and nextTurnDateHandler read them back from the response
					// rather than from fields.
					res.setTurn(turn);
					res.setTurnisout(dtype == 2 ? true : false);
					handler.sendMessage(handler.obtainMessage(0, res));
				} catch (Exception e) {
					// handler checks for -1, while switchHandler and nextTurnDateHandler treat any
					// what other than 0 as failure.
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(ChampionshipMatchActivity.this, e);
				}
			}
		}).start();
	}

	// 初始化赛程对战表单初始化
	private void initTurn(int turn, boolean out) {
		// Appends one null slot per round, and zero or a negative count adds nothing. It never
		// clears, so callers clear the list first when resizing.
		if (turn > 0) {
			for (int i = 0; i < turn; i++) {
				if (out) {
					turnlistOut.add(null);
				} else {
					turnlist.add(null);
				}
			}
		}
	}

	private void setTurn(int lastTurn, boolean out, ArrayList<CptournamentList> list, boolean resetFilper) {
		// Responses list rounds newest first: item j goes to slot lastTurn-1-j, stopping after
		// slot 0. Example: lastTurn 3 with four items fills slots 2, 1 and 0 and ignores the
		// fourth. Slots below turn1 are shared rounds written to both lists, and when resetFilper
		// is true the matching pages are refreshed.
		int i = lastTurn - 1;
		if (i < 0 || list == null || list.size() < 0)
			return;

		for (int j = 0; j < list.size(); j++) {
			if (out) {
				if (i < turn1) {
					turnlist.set(i, list.get(j));
					if (resetFilper) {
						// The other view's page is refreshed only when that list's last slot holds
						// data.
						if (turnlist != null && turnlist.get(turnlist.size() - 1) != null) {
							updateFilper(slidable, turnlist, i);
						}
					}
				}
				turnlistOut.set(i, list.get(j));
				if (resetFilper) {
					updateFilper(slidableOut, turnlistOut, i);
				}
			} else {
				if (i < turn1) {
					turnlistOut.set(i, list.get(j));
					if (resetFilper) {
						if (turnlistOut != null && turnlistOut.get(turnlistOut.size() - 1) != null) {
							updateFilper(slidableOut, turnlistOut, i);
						}
					}
				}
				turnlist.set(i, list.get(j));
				if (resetFilper) {
					updateFilper(slidable, turnlist, i);
				}
			}
			if (--i < 0) {
				break;
			}
		}
	}

	private void updateFilper(SlidableLayout slidable, ArrayList<CptournamentList> turnlist, int turn) {
		Log.e(TAG, turn + "");
		// turn here is the 0-based slot, equal to the page's child index from the flipper
		// builders. The adapter comes from the ListView tag, and its rows and IMP/VP flag are
		// replaced.
		RelativeLayout view = (RelativeLayout) slidable.getChildAt(turn);
		if (view != null) {
			ListView lview = (ListView) view.findViewById(R.id.listView);
			MyAdpter adapter = (MyAdpter) lview.getTag();
			adapter.setList(turnlist.get(turn).getDt());
			adapter.setIsout(turnlist.get(turn).getIsout() == 1 ? true : false);
			adapter.notifyDataSetChanged();

			try {
				slidable.addView(view, turn);
			} catch (Exception e) {

			}
		} else {
			Log.e(TAG, "view == null");
		}
	}

	// 初始化滑动布局
	private void initFlipper() {
		if (turnlist == null || turnlist.size() <= 0) {
			Log.i(TAG, "没有比赛数据");
			return;
		}
		// Rebuilds every page, one per slot with null slots included; MyAdpter shows zero rows for
		// a null round.
		slidable.removeAllViews();

		for (int i = 0; i < turnlist.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.championship_list, null);

			final int turn = i + 1;
			ListView listView = (ListView) view.findViewById(R.id.listView);
			final MyAdpter adapter = new MyAdpter(this, turnlist.get(i));
			View footerView = getLayoutInflater().inflate(R.layout.loading_foot, null);
			listView.addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			listView.setTag(adapter);
			listView.setOnScrollListener(new OnScrollListener() {
				private int lastItem;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The hidden footer sits at position getCount(), so a lastItem equal to
					// getCount() means the list bottom is in view. Example: with 10 rows, first
					// visible 5 and 6 visible, lastItem is 10 and a load starts when the user
					// begins a touch scroll.
					if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastItem == adapter.getCount()) {
						if (scroll) {
							scroll = false;
							pageTurn = turn;
							getPageData(turn, 1, adapter, turnlist);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					lastItem = firstVisibleItem + visibleItemCount - 1;
				}
			});
			view.setTag(i);
			slidable.addView(view);
		}
		// A round saved before play reopens its page, and a value of 0 or -1 shows the last round.
		currentTurn = SharedPreferencesUtil.loadInt(this, uid + ",ChampionshipTurn," + cmid);
		if (currentTurn <= 0) {
			slidable.setToScreen(turnlist.size() - 1);
			tv_title.setText(context.getResources().getString(R.string.di) + turnlist.size() + context.getResources().getString(R.string.lunmduizhen));
			if (turnlist != null && turnlist.get(turnlist.size() - 1) != null)
				tv_time.setText(turnlist.get(turnlist.size() - 1).getTimeinfo());
			currentTurn = turnlist.size();
		} else {
			slidable.setToScreen(currentTurn - 1);
			tv_title.setText(context.getResources().getString(R.string.di) + currentTurn + context.getResources().getString(R.string.lunmduizhen));
			if (turnlist != null && turnlist.get(currentTurn - 1) != null)
				tv_time.setText(turnlist.get(currentTurn - 1).getTimeinfo());
		}
		initPointImage(currentTurn - 1, turnlist);
		slidable.setVisibility(View.VISIBLE);
		slidableOut.setVisibility(View.GONE);
	}

	// 初始化滑动布局
	private void initFlipperOut() {
		if (turnlistOut == null || turnlistOut.size() <= 0) {
			Log.i(TAG, "没有比赛数据");
			return;
		}
		// Mirror of initFlipper for turnlistOut. Its pages load more rows with dtype 2, and the
		// builder shows slidableOut instead of slidable.
		slidableOut.removeAllViews();

		for (int i = 0; i < turnlistOut.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.championship_list, null);

			final int turn = i + 1;
			ListView listView = (ListView) view.findViewById(R.id.listView);
			final MyAdpter adapter = new MyAdpter(this, turnlistOut.get(i));
			View footerView = getLayoutInflater().inflate(R.layout.loading_foot, null);
			listView.addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			listView.setTag(adapter);
			listView.setOnScrollListener(new OnScrollListener() {
				private int lastItem;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastItem == adapter.getCount()) {
						if (scroll) {
							scroll = false;
							pageTurn = turn;
							getPageData(turn, 2, adapter, turnlistOut);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					lastItem = firstVisibleItem + visibleItemCount - 1;
				}
			});
			view.setTag(i);
			slidableOut.addView(view);
		}
		currentTurn = SharedPreferencesUtil.loadInt(this, uid + ",ChampionshipTurn," + cmid);
		if (currentTurn <= 0) {
			slidableOut.setToScreen(turnlistOut.size() - 1);
			tv_title.setText(context.getResources().getString(R.string.di) + turnlistOut.size() + context.getResources().getString(R.string.lunmduizhen));
			if (turnlistOut.get(turnlistOut.size() - 1) != null)
				tv_time.setText(turnlistOut.get(turnlistOut.size() - 1).getTimeinfo());
			currentTurn = turnlistOut.size();
		} else {
			slidableOut.setToScreen(currentTurn - 1);
			tv_title.setText(context.getResources().getString(R.string.di) + currentTurn + context.getResources().getString(R.string.lunmduizhen));
			if (turnlistOut.get(currentTurn - 1) != null)
				tv_time.setText(turnlistOut.get(currentTurn - 1).getTimeinfo());
		}
		initPointImage(currentTurn - 1, turnlistOut);
		slidable.setVisibility(View.GONE);
		slidableOut.setVisibility(View.VISIBLE);
	}

	private void initPointImage(int selectedView, ArrayList<CptournamentList> list) {
		// selectedView must be a valid 0-based index into list, because that dot is highlighted
		// without a check.
		dotLayout.removeAllViews();
		mImageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.dot_unselect);
			image.setPadding(2, 2, 2, 2);
			dotLayout.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mImageViews[i] = image;
		}
		mImageViews[selectedView].setImageResource(R.drawable.dot_selected);
	}

	private void processSlided(SlidableLayout slidable, ArrayList<CptournamentList> turnlist, int screen) {
		if (config == null || turnlist == null || turnlist.size() == 0)
			return;

		// Moves the highlight only when the index exists in mImageViews. screen is 0-based and
		// currentTurn 1-based, so screen 2 is round 3.
		if (currentTurn > 0 && mImageViews.length > currentTurn - 1) {
			mImageViews[currentTurn - 1].setImageResource(R.drawable.dot_unselect);
		}
		currentTurn = screen + 1;
		if (currentTurn > 0 && mImageViews.length > currentTurn - 1) {
			mImageViews[currentTurn - 1].setImageResource(R.drawable.dot_selected);
		}
		tv_title.setText(context.getResources().getString(R.string.di) + currentTurn + context.getResources().getString(R.string.lunmduizhen));

		getNextTurnData();

	}

	private void getNextTurnData() {
		// 请求该轮数据
		if (currentTurn > 0) {
			// A round counts as cached only if its slot has at least one row; a loaded but empty
			// round is requested again.
			if (currentIsout && turnlistOut.get(currentTurn - 1) != null && turnlistOut.get(currentTurn - 1).getDt() != null
					&& turnlistOut.get(currentTurn - 1).getDt().size() > 0) {
				tv_time.setText(turnlistOut.get(currentTurn - 1).getTimeinfo());
				return;
			}
			if (!currentIsout && turnlist.get(currentTurn - 1) != null && turnlist.get(currentTurn - 1).getDt() != null
					&& turnlist.get(currentTurn - 1).getDt().size() > 0) {
				tv_time.setText(turnlist.get(currentTurn - 1).getTimeinfo());
				return;
			}
		}

		int dtype;
		if (currentIsout) {
			dtype = 2;
		} else {
			dtype = 1;
		}
		// Requests page 0 with conf 0, and the reply goes to nextTurnDateHandler.
		getData(currentTurn, dtype, 0, nextTurnDateHandler, 0);// 传turn查询对战表
	}

	SlidableLayoutListener slidableLayoutListener = new SlidableLayoutListener() {
		@Override
		public void onSlided(SlidableLayout s, int screen) {
			// Both layouts share this listener. The arrange lists are used unless the out phase is
			// active and the out view is showing.
			if (!isout || !currentIsout) {
				processSlided(slidable, turnlist, screen);
			} else {
				processSlided(slidableOut, turnlistOut, screen);
			}
		}
	};

	/**
	 * Rows of one round's pairings. setList and setIsout replace the rows and the IMP/VP flag, and
	 * callers then call notifyDataSetChanged.
	 */
	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<Cptournament> adapterlist;
		private boolean isout;

		public void setList(ArrayList<Cptournament> list) {
			adapterlist = list;
		}

		public void setIsout(boolean isout) {
			this.isout = isout;
		}

		public MyAdpter(Context context, CptournamentList list) {
			mInflater = LayoutInflater.from(context);
			// A null round gives zero rows and the VP label.
			if (list != null) {
				if (list.getDt() != null)
					adapterlist = list.getDt();
				this.isout = list.getIsout() == 1 ? true : false;
			}
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return adapterlist != null ? adapterlist.size() : 0;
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
			final Cptournament cp = adapterlist.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.championship_item, null);
				holder.img1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.img1.setImageResource(R.drawable.noavatar_big);
				holder.img2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.img2.setImageResource(R.drawable.noavatar_big);
				holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.name2 = (TextView) convertView.findViewById(R.id.tv_name2);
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

			// Each avatar URL adds the player's uid and lut as query parameters to the config's
			// base url.
			String url1 = config.getUrl() + "?uid=" + cp.getUid1() + "&lut=" + cp.getLut1();
			String url2 = config.getUrl() + "?uid=" + cp.getUid2() + "&lut=" + cp.getLut2();
			ImageCacheMgr.getInstance().loadImage(url1, holder.img1, 6);
			ImageCacheMgr.getInstance().loadImage(url2, holder.img2, 6);
			holder.name1.setText(cp.getName1());
			holder.name2.setText(cp.getName2());
			holder.vp1.setText(cp.getVp1());
			holder.vp2.setText(cp.getVp2());

			// 对战结果规则类型 2输赢赛制,其他都是积分赛制
			if (config != null && config.getRanktype() == 2) {
				holder.impvp_label.setText("VS");
			} else {
				holder.impvp_label.setText(this.isout ? "IMP" : "VP");
			}

			// 本人对战结果特殊显示
			if (position == 0 && (adapterlist.get(0).getUid1() == uid || adapterlist.get(0).getUid2() == uid)) {
				holder.name1.setTextColor(Color.parseColor("#ed6f1b"));
				holder.name2.setTextColor(Color.parseColor("#ed6f1b"));
			} else {
				holder.name1.setTextColor(Color.parseColor("#555555"));
				holder.name2.setTextColor(Color.parseColor("#555555"));
			}

			holder.lay_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a player opens that player's profile, except on the user's own side.
					if (uid != cp.getUid1()) {
						Intent intent = new Intent(ChampionshipMatchActivity.this, FriendsInfoActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("sessionid", sessionid);
						intent.putExtra("fid", cp.getUid1());
						startActivity(intent);
					}
				}
			});
			holder.lay_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (uid != cp.getUid2()) {
						Intent intent = new Intent(ChampionshipMatchActivity.this, FriendsInfoActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("sessionid", sessionid);
						intent.putExtra("fid", cp.getUid2());
						startActivity(intent);
					}
				}
			});

			holder.lay_center.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A cmtid of -1 leaves nothing to open. Before launching, the round and
						// view are saved; the out tag is saved only in the out phase with the out
						// view showing.
						if (cp.getCmtid() != -1) {
							SharedPreferencesUtil.saveInt(ChampionshipMatchActivity.this, uid + ",ChampionshipTurn," + cmid, currentTurn);// 用于打牌加载对阵盘数据时作为参数

							if (isout && currentIsout) {
								SharedPreferencesUtil.saveInt(ChampionshipMatchActivity.this, VIEW_TAG, VIEW_TAG_OUT);
							}else {
								SharedPreferencesUtil.saveInt(ChampionshipMatchActivity.this, VIEW_TAG, VIEW_TAG_ARRANGE);
							}

							JumpCocos2d c = new JumpCocos2d(cp.getCmtid(), title, 6, 2);
							SysUtil.startActivity(context, c);

						}
					} catch (Exception e) {
						Log.e("jumpGamePk", "进入竞技赛打牌界面异常", e);
						FaultCollectUtil.regAndSendErrRecThread(ChampionshipMatchActivity.this, e);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Views of one pairing row, stored on the row by getView so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView img1;
		public ImageView img2;
		public TextView name1;
		public TextView name2;
		public TextView vp1;
		public TextView vp2;
		public LinearLayout lay_center;
		public RelativeLayout lay_left;
		public RelativeLayout lay_right;
		public TextView impvp_label;
	}

	public void toBack(View view) {
		toBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only a back press with no repeat closes the screen, and that event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void toBack() {
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands each of the four handlers to HandlerUtil.stopHandler, then clears the saved round
		// and view so a fresh start opens the defaults.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(pageHandler);
		HandlerUtil.stopHandler(switchHandler);
		HandlerUtil.stopHandler(nextTurnDateHandler);
		SharedPreferencesUtil.saveInt(this, uid + ",ChampionshipTurn," + cmid, -1);
		SharedPreferencesUtil.saveInt(this, VIEW_TAG, -1);
	}
}

/*
 * Shows the weekly race rankings for three race types (1, 3 and 4) in three tabbed panels, and
 * drives the flow of applying for a match and waiting to join it. Each type has its own parallel
 * set of fields: panel, list, adapter, page counter, load-more flag, stored reply and timer. Each
 * type also has an arg1 code (0, 1 or 2) that routes background results back to setView, setViewH
 * or setViewM on the main thread. getData and getDataThread fetch ranking pages; the first page
 * builds a header through setLastView and wires paging through setThisView*, and later pages are
 * appended. Tapping the button calls pkApply, and pkHandler may then chain another apply, start a
 * five-second poll through startMatchTimer and backHandler, or open the match with joinMatch.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RaceRank;
import cn.net.fendario.xrbridge.mini.entity.RespRaceApply;
import cn.net.fendario.xrbridge.mini.entity.RespRaceRank;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.NoScrollGridView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as MyDialogListener so the continue/give-up dialog raised for reply 9937 reports the
 * pressed button back through refreshActivity.
 */
public class RaceRankActivity extends Activity implements MyDialogListener {
	private static final String TAG = "RaceRankActivity";
	/**
	 * Set to the activity itself in onCreate; the handlers and worker threads use it for
	 * resources, requests and starting screens.
	 */
	private Context context;
	private ListView listView, listViewh, listViewm;
	/**
	 * Each adapter is created by setLastView when the first page for its type arrives, and stays
	 * null until then.
	 */
	public RaceRankAdapter adapter, adapterh, adapterm;
	private TextView txtTitle, typeLabel1, typeLabel2, typeLabel3;
	/**
	 * The first reply's this-week list becomes this field, and later pages are added to it with
	 * addAll before the matching adapter is notified, so rows accumulate across pages.
	 */
	public ArrayList<RaceRank> thisweek, thisweekh, thisweekm;

	private Button btn_pk, btn_pk_h, btn_pk_m;
	private RelativeLayout rl, rl_h, rl_m;
	/**
	 * page, pageh and pagem count the this-week pages already shown for types 1, 3 and 4. Zero
	 * means the first page has not arrived, which makes getData show the loading dialog and makes
	 * setView* build the panel instead of appending.
	 */
	private int uid, page, pageh, pagem;
	private String sessionid;
	/**
	 * Latest first-page reply per type; besides the ranking it carries the button status and match
	 * id, which the apply and poll replies overwrite locally.
	 */
	private RespRaceRank race, raceh, racem;
	/**
	 * Shared by getData and the apply flow; handler and pkHandler dismiss it when their replies
	 * arrive.
	 */
	private Dialog waitDialog;
	/**
	 * Starting timers, so that onDestroy can cancel them before any polling has begun;
	 * startMatchTimer replaces a field with a fresh Timer, because a cancelled java.util.Timer
	 * rejects new tasks.
	 */
	private Timer timer = new Timer(), timerh = new Timer(), timerm = new Timer();
	// 是否还可以加载下一页
	private boolean scroll = true, scrollh = true, scrollm = true;
	/**
	 * Selected tab: 1, 3 or 4. It picks which fields getData, onPK, pkApply, pkHandler and the
	 * header buttons act on, and it is saved under raceRankType whenever a tab is tapped.
	 */
	private int currentRaceType;
	/**
	 * Race type of the first page being laid out by setLastView, which may differ from the tab
	 * now shown.
	 */
	private int headRaceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.activity_race_rank);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.race));
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		// A saved tab wins; only when none is stored (zero or below) does the intent's racetype
		// apply, and if that is absent too the value stays 0 and no tab is highlighted.
		currentRaceType = SharedPreferencesUtil.loadInt(context, "raceRankType");
		if(currentRaceType <= 0){
			currentRaceType = getIntent().getIntExtra("racetype", 0);
		}
		initTabLable();
		btn_pk = (Button) findViewById(R.id.btn_pk);
		btn_pk_h = (Button) findViewById(R.id.btn_pk_h);
		btn_pk_m = (Button) findViewById(R.id.btn_pk_m);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl_h = (RelativeLayout) findViewById(R.id.rl_h);
		rl_m = (RelativeLayout) findViewById(R.id.rl_m);
		// Only the selected type is fetched now; each of the other two loads when its tab is first
		// tapped.
		getData();
	}

	/**
	 * Wires the three labels and paints the selected one with the tab drawable and white text, the
	 * other two transparent with green text; any other type leaves all three labels as laid out.
	 */
	private void initTabLable(){
		typeLabel1 = (TextView) findViewById(R.id.type_label_1);
		typeLabel2 = (TextView) findViewById(R.id.type_label_2);
		typeLabel3 = (TextView) findViewById(R.id.type_label_3);

		typeLabel1.setOnClickListener(labelClickListener);
		typeLabel2.setOnClickListener(labelClickListener);
		typeLabel3.setOnClickListener(labelClickListener);
		
		if(currentRaceType == 1){
			typeLabel1.setBackgroundResource(R.drawable.tab);
			typeLabel1.setTextColor(Color.WHITE);
			typeLabel2.setBackgroundColor(Color.TRANSPARENT);
			typeLabel2.setTextColor(Color.parseColor("#6cb515"));
			typeLabel3.setBackgroundColor(Color.TRANSPARENT);
			typeLabel3.setTextColor(Color.parseColor("#6cb515"));
		}else if(currentRaceType == 3){
			typeLabel2.setBackgroundResource(R.drawable.tab);
			typeLabel2.setTextColor(Color.WHITE);
			typeLabel1.setBackgroundColor(Color.TRANSPARENT);
			typeLabel1.setTextColor(Color.parseColor("#6cb515"));
			typeLabel3.setBackgroundColor(Color.TRANSPARENT);
			typeLabel3.setTextColor(Color.parseColor("#6cb515"));
		}else if(currentRaceType == 4){
			typeLabel3.setBackgroundResource(R.drawable.tab);
			typeLabel3.setTextColor(Color.WHITE);
			typeLabel1.setBackgroundColor(Color.TRANSPARENT);
			typeLabel1.setTextColor(Color.parseColor("#6cb515"));
			typeLabel2.setBackgroundColor(Color.TRANSPARENT);
			typeLabel2.setTextColor(Color.parseColor("#6cb515"));
		}
	}

	private View.OnClickListener labelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps do nothing until some ranking reply has been stored.
			if (race == null && raceh == null && racem == null) {
				return;
			}
			if(v == typeLabel1){
				currentRaceType = 1;
				typeLabel1.setBackgroundResource(R.drawable.tab);
				typeLabel1.setTextColor(Color.WHITE);
				typeLabel2.setBackgroundColor(Color.TRANSPARENT);
				typeLabel2.setTextColor(Color.parseColor("#6cb515"));
				typeLabel3.setBackgroundColor(Color.TRANSPARENT);
				typeLabel3.setTextColor(Color.parseColor("#6cb515"));
				rl.setVisibility(View.VISIBLE);
				rl_h.setVisibility(View.GONE);
				rl_m.setVisibility(View.GONE);
				// getLoad is set to 1 when a type's first page is shown, so returning to a tab
				// that is already loaded only swaps the visible panel and fetches nothing.
				if (race == null || race.getLoad() == 0){
					getData();
				}
			}else if(v == typeLabel2){
				currentRaceType = 3;
				typeLabel2.setBackgroundResource(R.drawable.tab);
				typeLabel2.setTextColor(Color.WHITE);
				typeLabel1.setBackgroundColor(Color.TRANSPARENT);
				typeLabel1.setTextColor(Color.parseColor("#6cb515"));
				typeLabel3.setBackgroundColor(Color.TRANSPARENT);
				typeLabel3.setTextColor(Color.parseColor("#6cb515"));
				rl.setVisibility(View.GONE);
				rl_h.setVisibility(View.VISIBLE);
				rl_m.setVisibility(View.GONE);
				if (raceh == null || raceh.getLoad() == 0) {
					getData();
				}
			}else if(v == typeLabel3){
				currentRaceType = 4;
				typeLabel3.setBackgroundResource(R.drawable.tab);
				typeLabel3.setTextColor(Color.WHITE);
				typeLabel1.setBackgroundColor(Color.TRANSPARENT);
				typeLabel1.setTextColor(Color.parseColor("#6cb515"));
				typeLabel2.setBackgroundColor(Color.TRANSPARENT);
				typeLabel2.setTextColor(Color.parseColor("#6cb515"));
				rl.setVisibility(View.GONE);
				rl_h.setVisibility(View.GONE);
				rl_m.setVisibility(View.VISIBLE);
				if (racem == null || racem.getLoad() == 0) {
					getData();
				} 
			}
			// Saving the choice lets onCreate reopen on the same tab next time.
			SharedPreferencesUtil.saveInt(context, "raceRankType", currentRaceType);
		}
	};
	
	/**
	 * Created with the activity on the main thread, so results posted from the worker threads of
	 * getDataThread are handled there. arg1 values 0, 1 and 2 stand for types 1, 3 and 4, and -1
	 * marks a failed request that carries no reply object. Code 0000 shows the page, 9998 logs the
	 * user out, and any other code shows a generic error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every result, including failures and later pages
			// for which getData showed none.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.arg1 == 0) {
				RespRaceRank resp = (RespRaceRank) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					setView(resp);
				} else if ("9998".equals(resp.getRcode())) {
					AuthUtil.loginOut(context);
				} else {
					SysUtil.showErrorMsg(context);
				}
			} else if (msg.arg1 == 1) {
				RespRaceRank resp = (RespRaceRank) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					setViewH(resp);
				} else if ("9998".equals(resp.getRcode())) {
					AuthUtil.loginOut(context);
				} else {
					SysUtil.showErrorMsg(context);
				}
			} else if (msg.arg1 == 2) {
				RespRaceRank resp = (RespRaceRank) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					setViewM(resp);
				} else if ("9998".equals(resp.getRcode())) {
					AuthUtil.loginOut(context);
				} else {
					SysUtil.showErrorMsg(context);
				}
			} else {
				Log.i("RaceRankActivity", "循环时连接失败");
			}
		}
	};

	/**
	 * Receives the five-second poll replies. Only statuses 1 and 3 end the wait: the stored status
	 * is updated, the button repainted and that type's timer cancelled. Any other status, error
	 * code or failure leaves the timer running for the next tick. Status 3 also stores the match
	 * id and opens the match at once.
	 */
	private Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.arg1 == 0) {
					RespRaceRank resp = (RespRaceRank) msg.obj;
					if ("0000".equals(resp.getRcode())) {
						if ((resp.getStatus() == 3 || resp.getStatus() == 1)) {
							race.setStatus(resp.getStatus());
							setButton(1);
							timer.cancel();
							if (resp.getStatus() == 3) {
								race.setRarrid(resp.getRarrid());
								joinMatch(resp.getRarrid());
							}
						}
					}
				} else if (msg.arg1 == 1) {
					RespRaceRank resp = (RespRaceRank) msg.obj;
					if ("0000".equals(resp.getRcode())) {
						if ((resp.getStatus() == 3 || resp.getStatus() == 1)) {
							raceh.setStatus(resp.getStatus());
							setButton(3);
							timerh.cancel();
							if (resp.getStatus() == 3) {
								raceh.setRarrid(resp.getRarrid());
								joinMatch(resp.getRarrid());
							}
						}
					}
				} else if (msg.arg1 == 2) {
					RespRaceRank resp = (RespRaceRank) msg.obj;
					if ("0000".equals(resp.getRcode())) {
						if ((resp.getStatus() == 3 || resp.getStatus() == 1)) {
							racem.setStatus(resp.getStatus());
							setButton(4);
							timerm.cancel();
							if (resp.getStatus() == 3) {
								racem.setRarrid(resp.getRarrid());
								joinMatch(resp.getRarrid());
							}
						}
					}
				} else {
					Log.e("RaceRankActivity", "循环时连接失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Called from pkHandler on the main thread after reply 9935; it polls the ranking for racetype
	 * until backHandler or onDestroy cancels the timer.
	 */
	public void startMatchTimer(final int racetype) {
		/*
		 * 每5秒查询一次状态，等待比赛开始
		 */
		try {
			// A reply that comes after the user has left the screen starts no polling; onDestroy
			// has already cancelled the timers.
			if (isFinishing()) {
				return;
			}
			Log.e("RaceRankActivity", "startMatchTimer");
			Timer timer = null;
			// Each type gets a new Timer stored in its own field, so a later cancel from
			// backHandler or onDestroy reaches the timer that is running now.
			if (racetype == 1) {
				timer = this.timer = new Timer();
			} else if (racetype == 3) {
				timer = timerh = new Timer();
			} else if (racetype == 4) {
				timer = timerm = new Timer();
			}
			// The TimerTask runs on the timer's own thread; posting to this handler, created on
			// the calling thread, moves the start of each request back to that thread before
			// getDataThread spawns its worker.
			final Handler waitHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getDataThread(racetype, backHandler, true);
				}
			};
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					Log.e("RaceRankActivity", "TimerTask");
					waitHandler.sendEmptyMessage(0);
				}

			};
			// Delay 0 and period 5000L: the first poll goes out at once, then one goes out about
			// every five seconds until cancelled.
			timer.schedule(tt, 0, 5000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes all three handlers to HandlerUtil.stopHandler and cancels all three timers, which
		// ends any polling that startMatchTimer began.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(backHandler);
		HandlerUtil.stopHandler(pkHandler);
		timer.cancel();
		timerh.cancel();
		timerm.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void toBack(View view) {
		finish();
	}

	/**
	 * Button handler for all three panels; it reads the status and match id stored for the
	 * selected type. Status 1 starts an apply with type 2, and status 3 opens the match with the
	 * stored id; 0, 2, 5 and other values do nothing.
	 */
	public void onPK(View view) {
		int status = 0, rarrid = 0;
		if(currentRaceType == 1){
			status = race.getStatus();
			rarrid = race.getRarrid();
		}else if(currentRaceType == 3){
			status = raceh.getStatus();
			rarrid = raceh.getRarrid();
		}else if(currentRaceType == 4){
			status = racem.getStatus();
			rarrid = racem.getRarrid();
		}

		if (status > 0) {
			if (SysUtil.isFastDoubleClick()) {
				return;// 防止重复点击
			}
			if (status == 1) {
				if(currentRaceType == 1){
					pkApply(btn_pk, 2);
				}else if(currentRaceType == 3){
					pkApply(btn_pk_h, 2);
				}else if(currentRaceType == 4){
					pkApply(btn_pk_m, 2);
				}
			} else if (status == 3) {
				joinMatch(rarrid);
			}
		}
	}

	/**
	 * Builds a JumpCocos2d from the match id, the race title and the fixed arguments 7 and 2, and
	 * starts it through SysUtil; failures are only printed.
	 */
	private void joinMatch(int raceid) {
		/*
		 * 进入对决比赛
		 */
		try {
			JumpCocos2d c = new JumpCocos2d(raceid,
					getString(R.string.race), 7, 2);
			SysUtil.startActivity(context, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one apply request of the given type on a new thread and hands the reply to pkHandler
	 * with what 0, or what -1 on failure. The type is 2 from onPK, 3 when chained after a 0000
	 * reply, and 1 after the user chooses to continue.
	 */
	private void pkApply(final Button btn_pk, final int type) {
		try {
			/*
			 * 发起对决申请
			 */
			if (!NetUtil.checkNet(this)) {
				// With no network nothing is sent and the button keeps its state; only a type-3
				// call dismisses the wait dialog here.
				if (type == 3) {
					DialogUtil.dismissDialog(waitDialog);
				}
				return;
			} else {
				// Disabled before the request goes out, so the button cannot be tapped again while
				// it is pending; pkHandler or refreshActivity makes it clickable again.
				btn_pk.setClickable(false);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String methodName = "pkrace/raceapply";
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("type", type);
						// currentRaceType is read when the thread runs, so the request goes for
						// whatever tab is selected at that moment.
						bodyMap.put("racetype", currentRaceType);
						String msg = InterfaceUtil.sendRequest(context, methodName, bodyMap);
						RespRaceApply resp = JsonUtil.deserializeObject(msg, RespRaceApply.class, null);
						resp.setType(type);
						pkHandler.sendMessage(pkHandler.obtainMessage(0, resp));
					} catch (Exception e) {
						pkHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 * Runs on the main thread and steers the apply flow by reply code, always for the type
	 * selected now.
	 */
	private Handler pkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				RespRaceApply resp = (RespRaceApply) msg.obj;
				// 0000 chains a second request of type 3 with the same button and re-enables the
				// button at once; the reply to that chained request comes back here too.
				if ("0000".equals(resp.getRcode())) {
					if(currentRaceType == 1){
						pkApply(btn_pk, 3);
					}else if(currentRaceType == 3){
						pkApply(btn_pk_h, 3);
					}else if(currentRaceType == 4){
						pkApply(btn_pk_m, 3);
					}
					btnClickAble();
				} else if ("9935".equals(resp.getRcode())) {
					// 等待匹配
					DialogUtil.dismissDialog(waitDialog);
					// Status 2 paints the button gray and unclickable, while startMatchTimer polls
					// every five seconds until the status turns 1 or 3.
					if(currentRaceType == 1){
						race.setStatus(2);
					}else if(currentRaceType == 3){
						raceh.setStatus(2);
					}else if(currentRaceType == 4){
						racem.setStatus(2);
					}
					setButton(currentRaceType);
					startMatchTimer(currentRaceType);
					SysUtil.showMsg(context,
							context.getResources().getString(R.string.matching));
				} else if ("9936".equals(resp.getRcode())) {
					// 可以进入比赛
					DialogUtil.dismissDialog(waitDialog);
					// The match id from this reply is stored so that a later tap in onPK with
					// status 3 can open the same match again.
					if(currentRaceType == 1){
						race.setStatus(3);
						race.setRarrid(resp.getRarrid());
					}else if(currentRaceType == 3){
						raceh.setStatus(3);
						raceh.setRarrid(resp.getRarrid());
					}else if(currentRaceType == 4){
						racem.setStatus(3);
						racem.setRarrid(resp.getRarrid());
					}
					setButton(currentRaceType);
					// After status 3 is stored, the match opens right away, as the poll's 9936 does.
					joinMatch(resp.getRarrid());
				} else if ("9937".equals(resp.getRcode())) {
					// 询问是否继续
					DialogUtil.createDialog(context, resp.getMsg(), context
							.getResources().getString(R.string.giveup_pk),
							context.getResources().getString(R.string.goon_pk),
							"tag_left",
							"tag_right",
							RaceRankActivity.this);
				} else if ("9945".equals(resp.getRcode())) {
					// 9945 restores the button and shows the server's own message instead of the
					// generic error.
					DialogUtil.dismissDialog(waitDialog);
					btnClickAble();
					SysUtil.showMsg(context, resp.getMsg());
				} else if ("9998".equals(resp.getRcode())) {
					DialogUtil.dismissDialog(waitDialog);
					AuthUtil.loginOut(context);
				} else {
					DialogUtil.dismissDialog(waitDialog);
					btnClickAble();
					SysUtil.showErrorMsg(context);
				}
			} else {
				// what -1: the request thread failed before a reply could be parsed.
				DialogUtil.dismissDialog(waitDialog);
				btnClickAble();
				SysUtil.showErrorMsg(context);
			}
		}

	};

	/**
	 * Called back from the dialog raised for reply 9937, with the tag of the pressed button:
	 * tag_right (continue) sends an apply of type 1, and tag_left (give up) makes the button
	 * clickable again. The button is the one for the selected type.
	 */
	@Override
	public void refreshActivity(String str) {
		Button btn_pk = null;
		if(currentRaceType == 1){
			btn_pk = this.btn_pk;
		}else if(currentRaceType == 3){
			btn_pk = this.btn_pk_h;
		}else if(currentRaceType == 4){
			btn_pk = this.btn_pk_m;
		}
		if ("tag_right".equals(str)) {
			pkApply(btn_pk, 1);
		} else if ("tag_left".equals(str)) {
			btn_pk.setClickable(true);
		}
	}

	/**
	 * Opens WebActivity with the selected type's gyurl; the title is the racename entry at index
	 * 0, 1 or 2 for types 1, 3 and 4, followed by the yue string. Nothing opens while that type's
	 * reply is missing.
	 */
	public void OnRight(View view) {
		Intent it = new Intent(context, WebActivity.class);
		if(currentRaceType == 1){
			if (race == null) {
				return;
			}
			it.putExtra("url", race.getGyurl());
			it.putExtra("title", race.getRacename().get(0).getRacename()
					+ context.getResources().getString(R.string.yue));
		}else if(currentRaceType == 3){
			if (raceh == null) {
				return;
			}
			it.putExtra("url", raceh.getGyurl());
			it.putExtra("title", raceh.getRacename().get(1).getRacename()
					+ context.getResources().getString(R.string.yue));
		}else if(currentRaceType == 4){
			if (racem == null) {
				return;
			}
			it.putExtra("url", racem.getGyurl());
			it.putExtra("title", racem.getRacename().get(2).getRacename()
					+ context.getResources().getString(R.string.yue));
		}
		it.putExtra("isShare", "unShare");
		startActivity(it);
	}

	/**
	 * Opens RaceRankSearchActivity with the last race id and the type of the selected tab; it
	 * returns early while that type's reply is missing.
	 */
	public void OnRightOne(View view) {
		Intent it = new Intent(context, RaceRankSearchActivity.class);
		if(currentRaceType == 1){
			if (race == null) {
				return;
			}
			it.putExtra("lastraceid", race.getLastraceid());
		}else if(currentRaceType == 3){
			if (raceh == null) {
				return;
			}
			it.putExtra("lastraceid", raceh.getLastraceid());
		}else if(currentRaceType == 4){
			if (racem == null) {
				return;
			}
			it.putExtra("lastraceid", racem.getLastraceid());
		}
		it.putExtra("racetype", currentRaceType);
		startActivity(it);
	}

	private void getData() {
		try {
			/*
			 * 获取对决排行榜
			 */
			if (!NetUtil.checkNet(this)) {
				return;
			}
			// A loading dialog covers only the first page of a type, and load-more requests run
			// without one. Example: on tab 3 with pageh at 2, no dialog is shown and the request
			// asks for page 2.
			if (currentRaceType == 1 && page == 0 
					|| (currentRaceType == 3 && pageh == 0)
					|| (currentRaceType == 4 && pagem == 0)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
			}

			getDataThread(currentRaceType, handler, false);
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 * Fetches one ranking page for racetype on a new thread and posts the parsed reply to the
	 * given handler. arg1 is 0, 1 or 2 for types 1, 3 and 4, or -1 with no object on any failure.
	 */
	private void getDataThread(final int racetype, final Handler handler,
			final Boolean isBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msgs = new Message();
				try {
					String methodName = "pkrace/racerank";
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("racetype", racetype);
					if (racetype == 1) {
						// Normal loads ask for the next unread page. A poll (isBack) asks again
						// for the last page shown, because backHandler reads only the status and
						// match id. Example: after two pages a poll sends page 1; with page 0 a
						// poll sends page 0.
						bodyMap.put("page", isBack && page > 0 ? page - 1 : page);
						msgs.arg1 = 0;
					} else if (racetype == 3) {
						bodyMap.put("page", isBack && pageh > 0 ? pageh - 1 : pageh);
						msgs.arg1 = 1;
					} else if (racetype == 4) {
						bodyMap.put("page", isBack && pagem > 0 ? pagem - 1 : pagem);
						msgs.arg1 = 2;
					}
					String msg = InterfaceUtil.sendRequest(context, methodName, bodyMap);
					RespRaceRank resp;
					resp = JsonUtil.deserializeObject(msg, RespRaceRank.class, null);
					msgs.obj = resp;
					handler.sendMessage(msgs);
				} catch (Exception e) {
					msgs.arg1 = -1;
					handler.sendMessage(msgs);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		}).start();
	}

	/**
	 * Applies a type-1 reply. With page 0 it stores the reply, builds the panel and sets the
	 * button; otherwise it appends the rows as the next page.
	 */
	private void setView(RespRaceRank resp) {
		if (page == 0) {
			rl.setVisibility(View.VISIBLE);
			rl_h.setVisibility(View.GONE);
			rl_m.setVisibility(View.GONE);
			race = resp;
			// setLoad(1) tells labelClickListener this tab needs no refetch, and headRaceType
			// tells setLastView which type's fields to use.
			race.setLoad(1);
			headRaceType = 1;
			thisweek = resp.getThisweek();
			ArrayList<RaceRank> lastweek = resp.getLastweek();
			if ((lastweek != null && lastweek.size() != 0)
					|| (thisweek != null && thisweek.size() != 0)) {
				// There are three outcomes. If this week has rows, the header and list are built
				// and paging is wired. If only last week has rows, the header is built, a notice
				// with the race time takes this week's place, and page stays 0. If both weeks are
				// empty, the whole-panel empty view shows and the this-week divider is hidden.
				if (thisweek != null && thisweek.size() != 0) {
					setLastView(lastweek);
					page++;
					// A short first page ends paging at once. Example: with getSize 20 and 12 rows
					// returned, scroll becomes false and page becomes 1.
					if(resp.getThisweek().size() < race.getSize()){
						scroll = false;
					}
					setThisView();
				} else {
					setLastView(lastweek);
					RelativeLayout rl_empty_this = ((RelativeLayout) RaceRankActivity.this
							.findViewById(R.id.rl_empty_this));
					TextView tv_empty_this = ((TextView) RaceRankActivity.this
							.findViewById(R.id.tv_empty_this));
					rl_empty_this.setVisibility(View.VISIBLE);
					tv_empty_this.setText(context.getResources().getString(R.string.race_time)+race.getRacetime());
				}
			} else {
				TextView tv_line_this = ((TextView) RaceRankActivity.this
						.findViewById(R.id.tv_line_this));
				RelativeLayout rl_empty = (RelativeLayout) RaceRankActivity.this
						.findViewById(R.id.rl_empty);
				rl_empty.setVisibility(View.VISIBLE);
				tv_line_this.setVisibility(View.GONE);
			}
			setButton(1);
		} else {
			// For a later page, a full page keeps paging on, while a short or missing page ends
			// it; page still advances. Example with getSize 20: a first page of 20 followed by a
			// page of 7 leaves 27 rows and scroll false.
			if(resp.getThisweek() != null && resp.getThisweek().size() >= race.getSize()){
				scroll = true;
			}else{
				scroll = false;
			}
			if (resp.getThisweek() != null) {
				thisweek.addAll(resp.getThisweek());
			}
			page++;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same steps as setView, for type 3, using the _h views, thisweekh, pageh and scrollh.
	 */
	private void setViewH(RespRaceRank resp) {
		if (pageh == 0) {
			rl.setVisibility(View.GONE);
			rl_h.setVisibility(View.VISIBLE);
			rl_m.setVisibility(View.GONE);
			raceh = resp;
			raceh.setLoad(1);
			headRaceType = 3;
			thisweekh = resp.getThisweek();
			ArrayList<RaceRank> lastweek = resp.getLastweek();
			if ((lastweek != null && lastweek.size() != 0)
					|| (thisweekh != null && thisweekh.size() != 0)) {
				if (thisweekh != null && thisweekh.size() != 0) {
					setLastView(lastweek);
					pageh++;
					if(resp.getThisweek().size() < raceh.getSize()){
						scrollh = false;
					}
					setThisViewH();
				} else {
					setLastView(lastweek);
					RelativeLayout rl_empty_this = ((RelativeLayout) RaceRankActivity.this
							.findViewById(R.id.rl_empty_this_h));
					TextView tv_empty_this = ((TextView) RaceRankActivity.this
							.findViewById(R.id.tv_empty_this_h));
					rl_empty_this.setVisibility(View.VISIBLE);
					tv_empty_this.setText(context.getResources().getString(R.string.race_time)+raceh.getRacetime());
				}
			} else {
				TextView tv_line_this = ((TextView) RaceRankActivity.this
						.findViewById(R.id.tv_line_this_h));
				RelativeLayout rl_empty = (RelativeLayout) RaceRankActivity.this
						.findViewById(R.id.rl_empty_h);
				rl_empty.setVisibility(View.VISIBLE);
				tv_line_this.setVisibility(View.GONE);
			}
			setButton(3);
		} else {
			if(resp.getThisweek() != null && resp.getThisweek().size() >= raceh.getSize()){
				scrollh = true;
			}else{
				scrollh = false;
			}
			if (resp.getThisweek() != null) {
				thisweekh.addAll(resp.getThisweek());
			}
			pageh++;
			adapterh.notifyDataSetChanged();
		}
	}

	/**
	 * Same steps as setView, for type 4, using the _m views, thisweekm, pagem and scrollm.
	 */
	private void setViewM(RespRaceRank resp) {
		if (pagem == 0) {
			rl.setVisibility(View.GONE);
			rl_h.setVisibility(View.GONE);
			rl_m.setVisibility(View.VISIBLE);
			racem = resp;
			racem.setLoad(1);
			headRaceType = 4;
			thisweekm = resp.getThisweek();
			ArrayList<RaceRank> lastweek = resp.getLastweek();
			if ((lastweek != null && lastweek.size() != 0)
					|| (thisweekm != null && thisweekm.size() != 0)) {
				if (thisweekm != null && thisweekm.size() != 0) {
					setLastView(lastweek);
					pagem++;
					if(resp.getThisweek().size() < racem.getSize()){
						scrollm = false;
					}
					setThisViewM();
				} else {
					setLastView(lastweek);
					RelativeLayout rl_empty_this = ((RelativeLayout) RaceRankActivity.this
							.findViewById(R.id.rl_empty_this_m));
					TextView tv_empty_this = ((TextView) RaceRankActivity.this
							.findViewById(R.id.tv_empty_this_m));
					rl_empty_this.setVisibility(View.VISIBLE);
					tv_empty_this.setText(context.getResources().getString(R.string.race_time)+racem.getRacetime());
				}
			} else {
				TextView tv_line_this = ((TextView) RaceRankActivity.this
						.findViewById(R.id.tv_line_this_m));
				RelativeLayout rl_empty = (RelativeLayout) RaceRankActivity.this
						.findViewById(R.id.rl_empty_m);
				rl_empty.setVisibility(View.VISIBLE);
				tv_line_this.setVisibility(View.GONE);
			}
			setButton(4);
		} else {
			if(resp.getThisweek() != null && resp.getThisweek().size() >= racem.getSize()){
				scrollm = true;
			}else{
				scrollm = false;
			}
			if (resp.getThisweek() != null) {
				thisweekm.addAll(resp.getThisweek());
			}
			pagem++;
			adapterm.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the list header for the type in headRaceType, with both week captions and a one-row
	 * grid of last week's ranks. It then attaches the header and a new this-week adapter to that
	 * type's ListView.
	 */
	private void setLastView(ArrayList<RaceRank> lastweek) {
		View headView = getLayoutInflater().inflate(
				R.layout.race_rank_headview, null);
		HorizontalScrollView hsv = (HorizontalScrollView) headView
				.findViewById(R.id.hsv);
		TextView tv_last = (TextView) headView.findViewById(R.id.tv_last);
		TextView tv_this = (TextView) headView.findViewById(R.id.tv_this);
		tv_this.setVisibility(View.VISIBLE);
		tv_last.setVisibility(View.VISIBLE);

		int raceid = 0;
		String url = null, racename = null;
		// The last race id, url and racename entry (index 0, 1 or 2 for types 1, 3 and 4) come
		// from that type's stored reply; without a reply they stay 0 and null.
		if (headRaceType == 1 && race != null) {
			raceid = race.getLastraceid();
			url = race.getUrl();
			racename = race.getRacename().get(0).getRacename();
		} else if (headRaceType == 3 && raceh != null) {
			raceid = raceh.getLastraceid();
			url = raceh.getUrl();
			racename = raceh.getRacename().get(1).getRacename();
		} else if (headRaceType == 4 && racem != null) {
			raceid = racem.getLastraceid();
			url = racem.getUrl();
			racename = racem.getRacename().get(2).getRacename();
		}
		RaceRankLastAdapter adapterLast = new RaceRankLastAdapter(context,
				lastweek, raceid, headRaceType, url, racename);
		NoScrollGridView lastListView = (NoScrollGridView) headView
				.findViewById(R.id.lastListView);
		lastListView.setAdapter(adapterLast);

		// When last week has rows, an extra RaceRank with rank 100 is appended after them, and
		// only then are the grid sized and the scroll row shown. With an empty or null list the
		// row stays as inflated and gets no extra entry.
		RaceRank more = new RaceRank();
		more.setRank(100);
		if (lastweek != null && lastweek.size() > 0) {
			lastweek.add(more);
			setGridview(lastweek.size(), lastListView);
			hsv.setVisibility(View.VISIBLE);
		}

		// The header is added before setAdapter, the order that older ListView versions require
		// for header views. It makes the first list position the header, which is why the click
		// and scroll code offset by one.
		if (headRaceType == 1) {
			listView = (ListView) findViewById(R.id.listView);
			listView.addHeaderView(headView);
			adapter = new RaceRankAdapter(context, thisweek, race.getUrl(),
					headRaceType);
			listView.setAdapter(adapter);
		} else if (headRaceType == 3) {
			listViewh = (ListView) findViewById(R.id.listView_h);
			listViewh.addHeaderView(headView);
			adapterh = new RaceRankAdapter(context, thisweekh, raceh.getUrl(),
					headRaceType);
			listViewh.setAdapter(adapterh);
		} else if (headRaceType == 4) {
			listViewm = (ListView) findViewById(R.id.listView_m);
			listViewm.addHeaderView(headView);
			adapterm = new RaceRankAdapter(context, thisweekm, racem.getUrl(),
					headRaceType);
			listViewm.setAdapter(adapterm);
		}
	}

	/**
	 * Adds paging and row taps to the type-1 list.
	 */
	private void setThisView() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When a touch scroll starts with the last row in view, the next page is
				// requested; adapter.getCount() + 1 counts the header. Example: 20 rows give 21,
				// and first visible 12 with 9 visible makes lastItem 21, so getData runs.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					if (lastItem == (adapter.getCount() + 1)) {
						if (thisweek != null && thisweek.size() > 0 && scroll) {
							// Clearing scroll before the request blocks further triggers until
							// setView sets it again from the reply.
							scroll = false;
							getData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// 要减去头部的个数
				int i = position - 1;
				// A tap on the header gives -1 and is skipped; row i opens onMatch with that row's
				// match id and user id.
				if (i >= 0) {
					onMatch(context, uid, sessionid, thisweek.get(i).getRarrid(), thisweek.get(i).getUid());
				}
			}
		});
	}

	/**
	 * Same paging and row taps as setThisView, for the type-3 list, adapterh, thisweekh and
	 * scrollh.
	 */
	private void setThisViewH() {
		listViewh.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					if (lastItem == (adapterh.getCount() + 1)) {

						if (thisweekh != null && thisweekh.size() > 0 && scrollh) {
							scrollh = false;
							getData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		listViewh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// 要减去头部的个数
				int i = position - 1;
				if (i >= 0) {
					onMatch(context, uid, sessionid, thisweekh.get(i).getRarrid(), thisweekh.get(i).getUid());
				}
			}
		});
	}

	/**
	 * Same paging and row taps as setThisView, for the type-4 list, adapterm, thisweekm and
	 * scrollm.
	 */
	private void setThisViewM() {
		listViewm.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					if (lastItem == (adapterm.getCount() + 1)) {

						if (thisweekm != null && thisweekm.size() > 0 && scrollm) {
							scrollm = false;
							getData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		listViewm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// 要减去头部的个数
				int i = position - 1;
				if (i >= 0) {
					onMatch(context, uid, sessionid, thisweekm.get(i).getRarrid(), thisweekm.get(i).getUid());
				}
			}
		});
	}

	/**
	 * 查看其他用户的资料
	 */
	public void onImg(Context context, int uid, int fid) {
		// Nothing opens when fid equals uid, so tapping one's own entry does not open
		// FriendsInfoActivity.
		if(fid != uid){
			Intent it = new Intent(context, FriendsInfoActivity.class);
			it.putExtra("fid", fid);
			context.startActivity(it);
		}
	}

	/**
	 * Starts, through SysUtil, a JumpCocos2d built from the row's user id, the fixed arguments 7
	 * and 6, the his_pk title and the match id; failures are only printed.
	 */
	public void onMatch(Context context, int uid, String sessionid, int raceid, int fid) {
		try {
			JumpCocos2d c = new JumpCocos2d(fid,
					7,
					getString(R.string.his_pk), // 标题
					raceid,
					6);
			SysUtil.startActivity(context, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sizes the grid as one row: n columns of 130 dp, with the grid itself n × 140 dp wide and no
	 * stretch or spacing, so it scrolls sideways inside the HorizontalScrollView. Example: 3 rows
	 * plus the extra entry give n = 4; at density 2.0 the grid is 1120 px wide with 260 px
	 * columns.
	 */
	private void setGridview(int lastweeknum, NoScrollGridView lastListView) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allitemwidth = (int) (lastweeknum * 140 * density);
		int itemwidth = (int) (130.0F * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allitemwidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lastListView.setLayoutParams(params);
		lastListView.setColumnWidth(itemwidth);
		lastListView.setHorizontalSpacing(0);
		lastListView.setStretchMode(GridView.NO_STRETCH);
		lastListView.setNumColumns(lastweeknum);
	}

	/**
	 * Re-enables only the selected type's button; it is used when an apply reply ends without a
	 * wait or a match.
	 */
	private void btnClickAble(){
		if(currentRaceType == 1){
			btn_pk.setClickable(true);
		}else if(currentRaceType == 3){
			btn_pk_h.setClickable(true);
		}else if(currentRaceType == 4){
			btn_pk_m.setClickable(true);
		}
	}
	
	/**
	 * Paints a type's button from its stored status. Statuses other than 1, 2, 3 and 5 leave the
	 * text, background and clickability as they are.
	 */
	private void setButton(int racetype) {
		Button btn_pk = null;
		int status = 0;
		if(racetype == 1){
			btn_pk = this.btn_pk;
			status = race.getStatus();
		}else if(racetype == 3){
			btn_pk = this.btn_pk_h;
			status = raceh.getStatus();
		}else if(racetype == 4){
			btn_pk = this.btn_pk_m;
			status = racem.getStatus();
		}
		switch (status) {
		case 1: // 可发起对决
			btn_pk.setText(context.getResources().getString(R.string.want_pk));
			btn_pk.setBackgroundResource(R.drawable.btn_green);
			btn_pk.setClickable(true);
			break;
		case 2: // 已申请，等待匹配
			btn_pk.setText(context.getResources().getString(R.string.want_pk));
			btn_pk.setBackgroundResource(R.drawable.btn_gray);
			btn_pk.setClickable(false);
			break;
		case 3: // 可进入比赛
			btn_pk.setText(context.getResources().getString(R.string.join_pk));
			btn_pk.setBackgroundResource(R.drawable.btn_green);
			btn_pk.setClickable(true);
			break;
		case 5: // 不可发起
			btn_pk.setText(context.getResources().getString(R.string.want_pk));
			btn_pk.setBackgroundResource(R.drawable.btn_gray);
			btn_pk.setClickable(false);
			break;
		default:
			break;
		}
		// Visibility is set after the switch, so the button is shown for any status, including
		// ones the switch does not handle.
		btn_pk.setVisibility(View.VISIBLE);
	}

}

/*
 * Shows a list of matches, a swiping picture banner and a scrolling notice, all filled from a
 * portal reply that onResume requests through getDatas. getDatas first shows the day's cached
 * list. A background thread then posts the server reply to a main-thread Handler, which sorts
 * every match group into three buckets by pos (1, 2, 3), joins them into datas with -98 and -99
 * divider rows, caches the result and refreshes the adapter. A tap on a row goes through
 * startCocos2dx, which picks a screen, a dialog or a JumpCocos2d launch from the match type and
 * status; a pk invitation's accept or refuse comes back through refreshActivity and two handlers.
 * The banner code shares the flipper, the dot images, the message list, the picload flag and the
 * timer as fields, so updateBanner must fill them before the timer or the gesture code reads them.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.net.fendario.xrbridge.mini.LoginActivity;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebViewX5Activity;
import cn.net.fendario.xrbridge.mini.entity.Gcreateconf;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespPortalDynamic;
import cn.net.fendario.xrbridge.mini.entity.RespRecoverPortal;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.PeopleRoomActicity;
import cn.net.fendario.xrbridge.mini.group.player.PlayerActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamDeailActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamResultActivity;
import cn.net.fendario.xrbridge.mini.match.grad.AppraisalActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgMatchAtcivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgSignUpActivity;
import cn.net.fendario.xrbridge.mini.push.PeopleMatchMsgActivity;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.BackUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.ListViewUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.DialogPopupWindow;
import cn.net.fendario.xrbridge.mini.view.StartMatchDialog;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements MyDialogListener so that dialogs created with this activity as the listener report
 * the chosen button flag, "refuse" or "accept", to refreshActivity.
 */
public class MatchActivity extends Activity implements MyDialogListener{

	private static final String TAG = "MatchActivity";
	/**
	 * Combined with the uid to form a per-user key: delNotice sets it true, and a reply with a new
	 * non-empty notice resets it to false.
	 */
	private static final String MATCH_NOTICE_GONE = "matchNoticeGone"; // 通知不显示
	private ListView listEd;
	private MyAdapter adapterEd;
	/**
	 * datasEd, datasIng and datasStudent collect the pos 1, pos 3 and pos 2 matches while a reply
	 * is sorted; they are cleared at the start of every successful reply.
	 */
	private ArrayList<RespPortalDynamic.Match> datasEd;
	private ArrayList<RespPortalDynamic.Match> datasIng;
	private ArrayList<RespPortalDynamic.Match> datasStudent;
	/**
	 * The joined list that the adapter and the click listener read; position n in the adapter is
	 * datas.get(n).
	 */
	private ArrayList<RespPortalDynamic.Match> datas;
	/**
	 * Type-3 matches with pos 3 from the reply's data list; they are not shown as rows but are
	 * handed to GroupMatchActivity when the class-activity row is tapped.
	 */
	private ArrayList<RespPortalDynamic.Match> gdatasIng;
	private Gcreateconf gcreateconf;
	private Context context;
	private TextView tv_hint;
	private String sessionid;
	private int uid;
	/**
	 * Each pk entry's fid plus a comma is appended here, so fids 12 and 40 give "12,40,".
	 */
	private String fids="";
	/**
	 * pkid and fid are saved from the tapped pk invitation before its dialog opens, so
	 * refreshActivity and the accept and refuse handlers know which invitation they act on.
	 */
	private int pkid;
	private int fid;
	private Dialog waitDialog;
	// 动态图片
	private ArrayList<RespPortalDynamic.Pic> message;
	/**
	 * Pending popups: each list is set to null once popupWindowShow has displayed it, so a list is
	 * shown once per reply that carries it.
	 */
	private ArrayList<RespPortalDynamic.Pic> adverts;
	private ArrayList<RespPortalDynamic.Pic> certificates;
	@SuppressWarnings("deprecation")
	private GestureDetector detector;
	private ViewFlipper viewFlipper;
	private LinearLayout dotLayout;
	private Animation leftInAnimation;
	private Animation leftOutAnimation;
	private Animation rightInAnimation;
	private Animation rightOutAnimation;
	// 定时器
	private Timer timer;
	// 点图片数组
	private ImageView[] mImageViews;
	// 滚动条
	private RelativeLayout textLayout;
	private TextView tv_marquee;
	/**
	 * Only the first element is used, to derive the banner height in setBanner.
	 */
	private double[] screenSize;
	/**
	 * Produces a six-digit year, month and day stamp that is compared with the cached reply's
	 * getToday(), so a cached list is only reused on the same day.
	 */
	private final SimpleDateFormat df = new SimpleDateFormat("yyMMdd");

	FlipperPicThread picThread = new FlipperPicThread(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title-bar removal must be requested before setContentView, or the window feature request
		// fails.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_match);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT); // 设置session超时时间，单位是秒
		context = this;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		((TextView)findViewById(R.id.tv_headTitle)).setText(R.string.match);
		tv_hint = (TextView)findViewById(R.id.tv_hint);
		listEd = (ListView)findViewById(R.id.list_ed);
		// The header row takes adapter position 0 of the ListView, which is why the click listener
		// subtracts one from the position.
		LinearLayout head = (LinearLayout) getLayoutInflater().inflate(R.layout.game_label_item, null);
		((TextView)(head.findViewById(R.id.label))).setText(R.string.match_ed);
		listEd.addHeaderView(head);
		datasEd = new ArrayList<RespPortalDynamic.Match>();
		datasIng = new ArrayList<RespPortalDynamic.Match>();
		datasStudent = new ArrayList<RespPortalDynamic.Match>();
		datas = new ArrayList<RespPortalDynamic.Match>();
		gdatasIng = new ArrayList<RespPortalDynamic.Match>();
		// The click listener reads the datas field at click time, so registering it before the
		// adapter exists is fine.
		initEvent();
		adapterEd = new MyAdapter(this);
		listEd.setAdapter(adapterEd);
		// Sizes the list to its current rows; setListViewData repeats this after every data
		// change.
		ListViewUtil.setListViewHeightBasedOnChildren(listEd, adapterEd);
		// setBanner must run first, because initBannerDatas and updateBannerInfo use the
		// viewFlipper, dotLayout, textLayout and tv_marquee fields that it looks up.
		setBanner();
		initBannerDatas();
		// Shows the last saved notice text until a fresh reply arrives.
		updateBannerInfo(SharedPreferencesUtil.loadString(MatchActivity.this, "RespBannerTinfo"));
		//登录后，检查是否需要派人
		if (SharedPreferencesUtil.loadBoolean(this, "alreadylogin")) {
			SharedPreferencesUtil.saveBoolean(context, "alreadylogin", false);
			clickpeople = false;
		}
	}
	
	/**
	 * Fills the list in two stages. A same-day cached reply stored under uid + "RespPortalDynamic"
	 * is shown at once; then, if the network is up, a thread requests a fresh reply. Without a
	 * network only the cached rows appear. Called from onResume and after a refused pk.
	 */
	private void getDatas(){
		try {
			RespPortalDynamic res = (RespPortalDynamic)SharedPreferencesUtil.LoadData(this, uid + "RespPortalDynamic");
			if (res != null) {
				// A cache from an earlier day is ignored, so the list stays as it was until the
				// request answers.
				if (res.getToday().equals(df.format(new Date()))) {
					datas = (ArrayList<RespPortalDynamic.Match>)res.getData();
					setListViewData();
				}
			}
		}catch(Exception e){
			FaultCollectUtil.regAndSendErrRecThread(this, e);
		}
		if(NetUtil.checkNet(this)) {
			// Created on the calling main thread, so handleMessage can touch the views. what -1
			// means the request failed, and 0 carries the parsed reply.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// 超时或网络出错，服务器未响应
					case -1:
						SysUtil.showErrorMsg(context);
						// On failure the list is reduced to the two divider rows, and people-row
						// taps are enabled again so the row does not stay blocked.
						datas.clear();
						datas.add(new RespPortalDynamic.Match(-98));
						datas.add(new RespPortalDynamic.Match(-99));
						clickpeople = true;
						break;
					case 0:
						RespPortalDynamic res = (RespPortalDynamic)msg.obj;
						// "0000" is the success code; any other code goes to
						// InterfaceUtil.defaultResultCode below.
						if ("0000".equals(res.getRcode())) {
							gcreateconf = res.getGcreateconf();
							// This local datas is the raw getData() list and hides the field; the
							// field is reached as MatchActivity.this.datas further down.
							List<RespPortalDynamic.Match> datas = res.getData();
							List<RespPortalDynamic.Match> dataspk = res.getD();
							List<RespPortalDynamic.Match> dcm = res.getDcm();
							// 实时竞赛
							ArrayList<RespPortalDynamic.Match> dracelist = res.getDracenew();
							// 每日竞赛
							ArrayList<RespPortalDynamic.Match> dtmatchlist = res.getDtmatch();
							// 周周赛
							ArrayList<RespPortalDynamic.Match> dtswisslist = res.getDtswiss();
							ArrayList<RespPortalDynamic.Match> txlist = res.getTx();
							ArrayList<RespPortalDynamic.Match> offlinelist = res.getGoffline();
							//锦标赛
							ArrayList<RespPortalDynamic.Match> dcmlevel = res.getDcmlevel();
							//专业留声机
							ArrayList<RespPortalDynamic.Match> video = res.getVideo();
							//双人赛
							ArrayList<RespPortalDynamic.Match> dual = res.getDualmatch();
							//机构赛
							ArrayList<RespPortalDynamic.Match> dorg = res.getDorg();
							//模拟考试
							ArrayList<RespPortalDynamic.Match> exam = res.getExam();
							ArrayList<RespPortalDynamic.Match> grad = res.getGrad();
							//选限时
							RespPortalDynamic.Match timelimit = res.getTimelimit();
							RespPortalDynamic.Match sayc = res.getSayc();
							//新赛事
							RespPortalDynamic.Match dcmnew = res.getDcmnew();
							// 派人约战
							RespPortalDynamic.Match people = res.getPeo();
							// 好友pk赛
							RespPortalDynamic.Match gpk = res.getGpk();
							//banner 动态图片
							ArrayList<RespPortalDynamic.Pic> pics = res.getPics();
							// Clearing the buckets first keeps repeated replies from duplicating
							// rows.
							datasEd.clear();
							datasIng.clear();
							datasStudent.clear();
							gdatasIng.clear();
							// Failures in the banner, popup or notice updates are reported but do
							// not stop the list from being built below.
							try {
								// banner信息
								if (res != null && res.getLasttime() != null) {
									// Stored so the next request sends it back as the "lasttime"
									// parameter.
									SharedPreferencesUtil.saveInt(MatchActivity.this,"RespBannerLasttime", res.getLasttime());
								}
								
								// The banner is rebuilt only when the reply carries pictures;
								// otherwise the banner loaded in onCreate stays.
								if (pics != null) {
									SharedPreferencesUtil.SaveData(MatchActivity.this,"RespBannerPics", pics);
									message = pics;
									updateBanner();
								}
								
								// 广告
								if(res.getAdverts() != null && res.getAdverts().size() > 0) {
									MatchActivity.this.adverts = res.getAdverts();
								}
								// 证书
								if(res.getCertificates() != null && res.getCertificates().size() > 0) {
									MatchActivity.this.certificates = res.getCertificates();
								}
								// Certificates are shown before adverts; see popupWindowShow.
								popupWindowShow(MatchActivity.this.certificates, MatchActivity.this.adverts);

								// 比赛公告
								if (res.getTinfo() == null) {
									SharedPreferencesUtil.saveString(MatchActivity.this,"RespBannerTinfo", res.getTinfo());
									updateBannerInfo(res.getTinfo());
								} else if (!"".equals(res.getTinfo())) {
									SharedPreferencesUtil.saveString(MatchActivity.this,"RespBannerTinfo", res.getTinfo());
									SharedPreferencesUtil.saveBoolean(context, uid + MATCH_NOTICE_GONE, false);
									updateBannerInfo(res.getTinfo());
								}
								// VIP链接地址
								if(res.getVipurl() != null && res.getVipurl().length() > 0) {
									SharedPreferencesUtil.saveString(MatchActivity.this, "VipUrl", res.getVipurl());
								}
							} catch (Exception e) {
								FaultCollectUtil.regAndSendErrRecThread(
										MatchActivity.this, e);
							}
							// Each group below follows the same pattern: set the type number, copy
							// remark into rmark, and append by pos, 1, 2 or 3. Any other pos drops
							// the entry. The order of these blocks fixes the order of rows within
							// each section: exam, grad, class activity, gpk, pk, dcmlevel, dorg,
							// tx and so on.
							if (exam != null) {
								for (RespPortalDynamic.Match m : exam) {
									m.setRmark(m.getRemark());
									m.setType(19);
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							if (grad != null) {
								for (RespPortalDynamic.Match m : grad) {
									m.setRmark(m.getRemark());
									m.setType(20);
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							// A made-up class-activity row of type 3 with pos 2 and gmid 0.
							// Tapping it opens GroupMatchActivity with gdatasIng.
							if (res.getDgroupremark() != null) {
								RespPortalDynamic.Match gm = new RespPortalDynamic.Match();
								gm.setType(3);// 班级赛
								gm.setGmid(0);
								gm.setPos(2);
								gm.setMname("班级活动");
								gm.setRmark(res.getDgroupremark());
								datasStudent.add(gm);
							}
							// gpk goes into the middle section whatever pos the server sent.
							if (gpk != null) {
								gpk.setType(18);
								gpk.setGmid(0);
								gpk.setRmark(gpk.getRemark());
								datasStudent.add(gpk);
							}
							// pk entries keep their own type. Their url is furl with its
							// "uid=%d&lut=%d" part filled in; for example, fid 12 and lut 300 give
							// "uid=12&lut=300". getView loads that url as the row image. furl must
							// be present whenever d is.
							if (dataspk != null) {
								
								for (RespPortalDynamic.Match m : dataspk) {
									m.setUrl(res.getFurl().replace(
											"uid=%d&lut=%d", "uid=" + m.getFid()
													+ "&lut=" + m.getLut()));
									fids+= m.getFid() + ",";
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							
							if (dcmlevel != null) {
								for (RespPortalDynamic.Match m : dcmlevel) {
									m.setRmark(m.getRemark());
									m.setType(13);
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							if (dorg != null) {
								for (RespPortalDynamic.Match m : dorg) {
									m.setType(17);
									m.setRmark(m.getRemark());
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							if (txlist != null) {
								for (RespPortalDynamic.Match m : txlist) {
									m.setType(10);
									m.setGmid(0);
									m.setRmark(m.getRemark());
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							// Single-object entries such as timelimit are sorted by pos like the
							// lists, but add nothing when pos is outside 1 to 3.
							if (timelimit != null) {
								timelimit.setRmark(timelimit.getRemark());
								timelimit.setType(15);
								if (timelimit.getPos() == 1){
									datasEd.add(timelimit);
								}else if (timelimit.getPos() == 2){
									datasStudent.add(timelimit);
								}else if (timelimit.getPos() == 3){
									datasIng.add(timelimit);
								}
							}
							// dtmatch entries keep the type the server sent; only gmid and rmark
							// are changed.
							if (dtmatchlist != null) {
								for (RespPortalDynamic.Match m : dtmatchlist) {
									m.setGmid(0);
									m.setRmark(m.getRemark());
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							// Dual entries keep their server type, which startCocos2dx and getView
							// test as 61 or 62.
							if (dual != null) {
								for (RespPortalDynamic.Match m : dual) {
									m.setRmark(m.getRemark());
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							if (sayc != null) {
								sayc.setRmark(sayc.getRemark());
								sayc.setType(14);
								if (sayc.getPos() == 1){
									datasEd.add(sayc);
								}else if (sayc.getPos() == 2){
									datasStudent.add(sayc);
								}else if (sayc.getPos() == 3){
									datasIng.add(sayc);
								}
							}
							if (dtswisslist != null) {
								for (RespPortalDynamic.Match m : dtswisslist) {
									m.setType(9);
									m.setRmark(m.getRemark());
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							if (dracelist != null) {
								for (RespPortalDynamic.Match m : dracelist) {
									m.setType(4);
									m.setGmid(0);
									m.setRmark(m.getRemark());
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							
							// The people row needs a non-null status. When clickpeople is false
							// (just after login), status 1 enables taps directly; any other status
							// asks the server via checkPeopleMatch(0), whose handler enables taps
							// when it answers.
							if (people != null && people.getStatus() != null) {
								people.setType(8);
								people.setRmark(people.getRemark());
								if (people.getPos() == 1){
									datasEd.add(people);
								}else if (people.getPos() == 2){
									datasStudent.add(people);
								}else if (people.getPos() == 3){
									datasIng.add(people);
								}
								if (!clickpeople) {
									if (people.getStatus() == 1) {
										clickpeople = true;
									} else {
										checkPeopleMatch(0);
									}
								}
							}

							// dcm entries keep their rmark unchanged and only get type 6.
							if (dcm != null) {
								for (RespPortalDynamic.Match m : dcm) {
									m.setType(6);
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							if (dcmnew != null) {
								dcmnew.setType(7);
								dcmnew.setRmark(dcmnew.getRemark());
								if (dcmnew.getPos() == 1){
									datasEd.add(dcmnew);
								}else if (dcmnew.getPos() == 2){
									datasStudent.add(dcmnew);
								}else if (dcmnew.getPos() == 3){
									datasIng.add(dcmnew);
								}
							}

							// 线下赛
							if (offlinelist != null && offlinelist.size() > 0) {
								for (RespPortalDynamic.Match m : offlinelist) {
									m.setType(12);
									m.setRmark(m.getRemark());
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							
							// Only type-3 entries from the raw data list are used. Those with pos
							// 3 go to gdatasIng instead of datasIng, so they show up only inside
							// the class-activity screen.
							for (RespPortalDynamic.Match m : datas) {
								if (m.getType() == 3) {
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										gdatasIng.add(m);
									}
								}
							}
							// 专业音频
							if (video != null && video.size() > 0) {
								for (RespPortalDynamic.Match m : video) {
									m.setType(16);
									m.setRmark(m.getRemark());
									if (m.getPos() == 1) {
										datasEd.add(m);
									} else if (m.getPos() == 2) {
										datasStudent.add(m);
									} else if (m.getPos() == 3) {
										datasIng.add(m);
									}
								}
							}
							// 同学pk赛
							if (res.getDpkremark() != null) {
								RespPortalDynamic.Match pk = new RespPortalDynamic.Match();
								pk.setType(11);// 好友pk
								pk.setGmid(0);
								pk.setPos(2);
								pk.setMname("同学PK");
								pk.setRmark(res.getDpkremark());
								pk.setUrl(res.getFurl());
								datasIng.add(pk);
							}
							
							// Joins the sections: pos 1 rows, a -98 divider, pos 2 rows, a -99
							// divider, then pos 3 rows. For example, 2, 1 and 3 rows give 8
							// adapter rows, and the list header shifts the tap positions to 1
							// through 8.
							MatchActivity.this.datas.clear();
							for (RespPortalDynamic.Match m : datasEd){
								MatchActivity.this.datas.add(m);
							}
							MatchActivity.this.datas.add(new RespPortalDynamic.Match(-98));
							for (RespPortalDynamic.Match m : datasStudent){
								MatchActivity.this.datas.add(m);
							}
							MatchActivity.this.datas.add(new RespPortalDynamic.Match(-99));
							for (RespPortalDynamic.Match m : datasIng){
								MatchActivity.this.datas.add(m);
							}
							
							// Saves the joined list with the server's day stamp, for the cache
							// path at the top of this method.
							try {
								SharedPreferencesUtil.SaveData(
										MatchActivity.this,
										uid + "RespPortalDynamic",
										new RespPortalDynamic(res.getToday(), MatchActivity.this.datas, res.getDgroupremark()));
							} catch (Exception e) {
								FaultCollectUtil.regAndSendErrRec(
										MatchActivity.this, e);
							}
						} else {
							// People taps are enabled on any error code, so the row does not stay
							// blocked.
							clickpeople = true;
							InterfaceUtil.defaultResultCode(MatchActivity.this, res);
						}
						break;
					}
					// Refreshes the list for both outcomes.
					setListViewData();
				}
			};
			// The thread reads uid and sessionid fresh from preferences rather than from the
			// fields set in onCreate.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("uid", SharedPreferencesUtil.loadInt(MatchActivity.this, "uid"));
					params.put("sessionid", SharedPreferencesUtil.loadString(MatchActivity.this, "sessionid"));
					params.put("lasttime", SharedPreferencesUtil.loadInt(MatchActivity.this,"RespBannerLasttime"));
					try {
						String json = InterfaceUtil.sendRequest(MatchActivity.this, "https://learn.portal.example/bs/", "ucenter/portal_dynamic", params);
						RespPortalDynamic res = JsonUtil.deserializeObject(json, RespPortalDynamic.class, null);
						// A request or parse exception is turned into what -1, so the handler
						// shows the error state.
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(MatchActivity.this, e);
					}
				}
			}).start();
		}
		
	}
	/**
	 * Chooses where a tapped row leads. The type and status tests run top to bottom, and the first
	 * matching branch wins. For example, type 6 with cmid 5 and status 2 opens
	 * ChampionshipMatchActivity; with status 1 it opens SignUpActivity; with status 3 the first
	 * branch is entered but does nothing. Type 6 with a null cmid falls through to the final
	 * JumpCocos2d launch.
	 */
	protected void startCocos2dx(RespPortalDynamic.Match match) {
		Integer cmid = match.getCmid();
		// Catches type 6 with a positive cmid and any status other than 2; only status 1 leads
		// anywhere.
		if (match.getType() == 6 && cmid != null && cmid > 0 && match.getStatus() != null && 2 != match.getStatus()) {
			if (1 == match.getStatus()) { //报名
				Intent intent = new Intent(context, SignUpActivity.class);
				intent.putExtra("title", match.getMname());
				intent.putExtra("url", match.getSignurl());
				startActivity(intent);
			}
		} else if (match.getType() == 17 ){//机构赛
			// Status 1 opens the organisation match itself; any other status opens the
			// organisation sign-up and passes that status on.
			if (match.getStatus() == 1) {
				//机构对战
				Intent intent = new Intent(context, OrgMatchAtcivity.class);
				intent.putExtra("title", match.getMname());
				intent.putExtra("url", match.getGgurl());
				intent.putExtra("orgid", match.getOrgid());
				startActivity(intent);
			} else {
				//机构报名
				Intent intent = new Intent(context, OrgSignUpActivity.class);
				intent.putExtra("title", match.getMname());
				intent.putExtra("url", match.getGgurl());
				intent.putExtra("status", match.getStatus());
				intent.putExtra("orgid", match.getOrgid());
				startActivity(intent);
			}
		} else if (match.getType() == 7 ) {//新的锦标赛
			Intent intent = new Intent(context, ChampionshipMatchListActivity.class);
			startActivity(intent);
		} else if (match.getType() == 6 && cmid != null && cmid > 0 && match.getStatus() != null && 2 == match.getStatus()) { //正赛
			Intent intent = new Intent(context, ChampionshipMatchActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("sessionid", sessionid);
			intent.putExtra("title", match.getMname());
			intent.putExtra("cmid", match.getCmid());
			startActivity(intent);
		} else if (match.getType() == 3 && match.getPos() == 2) {//班级活动
			Intent intent = new Intent(context, GroupMatchActivity.class);
			intent.putExtra("gdatasIng", gdatasIng);
			startActivity(intent);
		} else if (match.getType() == 11) {//同学pk
			Intent intent = new Intent(context, FriendPkListActivity.class);
			intent.putExtra("url", match.getUrl());
			startActivity(intent);
		} else if (match.getType() == 4) {//实时竞赛
			Intent intent = new Intent(context, RaceRankActivity.class);
			intent.putExtra("racetype", match.getRacetype());
			startActivity(intent);
		} else if (match.getType() == 8) { //派人约战
			// While clickpeople is false the pending post-login check has not answered, and taps
			// do nothing.
			if (clickpeople) {
				if (match.getStatus() == 1) { // 没有比赛，显示派人
					Intent intent = new Intent(context, PeopleListActivity.class);
					startActivity(intent);
				} else if (match.getStatus() == 4){
					Intent intent = new Intent(context, PeopleFourActivity.class);
					startActivity(intent);
				} else if (match.getStatus() == 2 || match.getStatus() == 3){ //已经派出或已经应约
					// Type 1 tells the check's handler to jump into the match when the server
					// returns no pending requests.
					checkPeopleMatch(1);
				}
			}
		} else if (match.getType() == 9) {// 周周赛
			Intent intent = new Intent(context, SwissMatchActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("sessionid", sessionid);
			intent.putExtra("title", match.getMname());
			intent.putExtra("status", match.getStatus());
			intent.putExtra("cmid", match.getCmid());
			intent.putExtra("nextcmid", match.getNextcmid());
			intent.putExtra("ggurl", match.getGgurl());
			startActivity(intent);
		} else if (match.getType() == 10) { // 通信赛
			// Status 1 only shows the remark as a message; other statuses open
			// RecoverMatchActivity with the tx fields.
			if (match.getStatus() == 1){
				SysUtil.showMsg(context, match.getRemark());
			} else{
				Intent intent = new Intent(context, RecoverMatchActivity.class);
				intent.putExtra("mname", match.getMname());
				intent.putExtra("des", match.getDes());
				intent.putExtra("txid", match.getTxid());
				intent.putExtra("maxno", match.getMaxno());
				startActivity(intent);
			}
		}else if (match.getType() == 12) { // 线下赛
			if (match.getStatus() == 1){ //报名
				Intent intent = new Intent(context, OffLineEnterActivity.class);
				intent.putExtra("matchid", match.getMatchid());
				intent.putExtra("title", match.getMname());
				intent.putExtra("url", match.getUrl());
				startActivity(intent);
			} else{ //显示结果
				Intent intent = new Intent(context, OffLineResultFinalActivity.class);
				intent.putExtra("matchid", match.getMatchid());
				intent.putExtra("title", match.getMname());
				startActivity(intent);
			}
		}else if (match.getType() == 13) { // 锦标赛
			if (1 == match.getStatus()) { //报名
				Intent intent = new Intent(context, SignUpActivity.class);
				intent.putExtra("title", match.getMname());
				intent.putExtra("url", match.getSignurl());
				startActivity(intent);
			}else if (2 == match.getStatus()){ //查看结果
				Intent intent = new Intent(context, ChampionshipMatchActivity.class);
				intent.putExtra("title", match.getMname());
				intent.putExtra("cmid", cmid);
				intent.putExtra("look", 1);
				startActivity(intent);
			}
		}else if (match.getType() == 15 && 1 == match.getStatus()) {//选限时
			Intent intent = new Intent(context, TimelimitActivity.class);
			intent.putExtra("title", match.getMname());
			startActivity(intent);
		}else if (match.getType() == 16) {//专业留声机
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.putExtra("domin", match.getDomain());
			intent.putExtra("room", match.getRoomnumber());
			intent.putExtra("pwd", match.getWatchpassword());
			intent.putExtra("gmid", match.getGmid());
			intent.putExtra("gid", match.getGid());
			intent.putExtra("ispractice", match.getIspractice());
			startActivity(intent);
		} else if (match.getType() == 18) {
			Intent intent = new Intent(context, ChoosePkClassActivity.class);
			startActivity(intent);
		} else if (match.getType() == 19) {//模拟考试
			// Statuses 1 and 2 open the exam detail screen; 3 starts the exam with matchid2 set to
			// -1; 4 shows a not-ended message; 5 opens the result screen.
			if (match.getStatus() == 1 || match.getStatus() == 2){//报名
				Intent intent = new Intent(context, ExamDeailActivity.class);
				intent.putExtra("url", match.getNoteurl());
				intent.putExtra("status", match.getStatus());
				intent.putExtra("no", match.getNo());
				intent.putExtra("name", match.getMname());
				intent.putExtra("id", match.getExamid());
				startActivity(intent);
			}else if (match.getStatus() == 3){ //开始考试
				JumpCocos2d c = new JumpCocos2d(match.getNo(),1,match.getMname(),match.getExamid(),19);
				c.setMatchid2(-1);
				SysUtil.startActivity(context, c);
			}else if (match.getStatus() == 4){ //考试未结束,点进来提示
				SysUtil.showMsg(context, R.string.exam_not_end);
			}else if (match.getStatus() == 5){ //查看结果
				Intent intent = new Intent(context, ExamResultActivity.class);
				intent.putExtra("status", match.getStatus());
				intent.putExtra("name", match.getMname());
				intent.putExtra("id", match.getExamid());
				startActivity(intent);
			}
		} else if (match.getType() == 20) {
			// Same status layout as type 19 but keyed by gradid, with isgrad marking the detail
			// screen. Status 4 opens AppraisalActivity.
			if (match.getStatus() == 1 || match.getStatus() == 2){//报名
				Intent intent = new Intent(context, ExamDeailActivity.class);
				intent.putExtra("url", match.getNoteurl());
				intent.putExtra("status", match.getStatus());
				intent.putExtra("no", match.getNo());
				intent.putExtra("name", match.getMname());
				intent.putExtra("id", match.getGradid());
				intent.putExtra("isgrad", true);
				startActivity(intent);
			}else if (match.getStatus() == 3){
				JumpCocos2d c = new JumpCocos2d(match.getGradid(),match.getMname(),match.getNo(),22);
				SysUtil.startActivity(context, c);
			}else if (match.getStatus() == 4){
				Intent intent = new Intent(context, AppraisalActivity.class);
				intent.putExtra("status", match.getStatus());
				intent.putExtra("name", match.getMname());
				intent.putExtra("id", match.getGradid());
				startActivity(intent);
			}
		} else if (match.getPkid() > 0 && match.getPos() == 2) {
			if (StringUtil.isEmptyOrNull(match.getAlert())) {
				pkid = match.getPkid();
				fid = match.getFid();
					DialogUtil.createDialog(
							context,
							"同学" + match.getFname()
									+ context.getResources().getString(
											R.string.topk_recept_rw),
							context.getResources().getString(
									R.string.refuse),
							context.getResources().getString(
									R.string.recept),
							"refuse", "accept",
							this);
			} else {
				pkid = match.getPkid();
				fid = match.getFid();
				DialogUtil.createDialog(context, match.getAlert(), context
						.getResources().getString(R.string.refuse), context
						.getResources().getString(R.string.recept), "refuse",
						"accept", this);
			}
		} else {
			// Remaining rows start through JumpCocos2d. c stays null when no branch sets it, for
			// example for type 3 with matchmode 3, which opens PeopleRoomActicity directly, and c
			// is still passed to SysUtil.startActivity.
			JumpCocos2d c = null;
			if (match.getType() == 15) {//选限时
				c = new JumpCocos2d(match.getMatchid(), match.getMname(), 1, 3);
			} else if (match.getType() == 3) {
				if (match.getMatchmode() == 3) { //派人约战（多人（4人））
					Intent intent = new Intent(context, PeopleRoomActicity.class);
					intent.putExtra("gid", match.getGid());
					context.startActivity(intent);
				} else{
					// Keeps the text after the first "-", so "Group-Daily" becomes "Daily"; with
					// no "-", indexOf gives -1 and the whole name is kept.
					String name = match.getMname().substring(match.getMname().indexOf("-")+1);
					if (match.getMatchmode() == 1) {
						c = new JumpCocos2d(match.getGmid() == null ? -1 : match.getGmid(), name, 1,
							16);
					} else {
						c = new JumpCocos2d(match.getGmid() == null ? -1 : match.getGmid(), name,
								match.getType() == 14 ? 51 : match.getType(), 1);
					}
				}
			} else if (match.getType() == 61 || match.getType() == 62){//双人赛
				c = new JumpCocos2d(match.getMatchid(), match.getMname(), match.getType(), 1);
			}else if (match.getPkid() > 0) {
				// A row with a positive pkid that is not a pos-2 invitation starts the pk by its
				// pkid.
				c = new JumpCocos2d(match.getPkid(), getString(R.string.friend_pk), 4, 2);
			} else if (match.getType() > 0) {
				// Removes the full-width parenthesised marker from the name before launching. Type
				// 14 is passed as 51, and other types pass their own number.
				String name = match.getMname().replace("（零基础）", "");
				c = new JumpCocos2d(match.getGmid() == null ? -1 : match.getGmid(), name,
						match.getType() == 14 ? 51 : match.getType(), 1);
			}
			SysUtil.startActivity(context, c);
		}
	}
	/**
	 * Asks the server for the user's people-match state off the main thread and posts the reply,
	 * or -1 on failure, to the checkPeopleMatch handler. type 0 comes from the portal reply and
	 * type 1 from a tap; it is stored on the response so the handler knows whether to jump into
	 * the match. Without a network nothing happens and clickpeople keeps its value.
	 */
	private void checkPeopleMatch(final int type) {
		if (NetUtil.checkNet(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("uid", uid);
						params.put("sessionid", sessionid);
						String json = InterfaceUtil.sendRequest(
								MatchActivity.this,
								"https://learn.portal.example/bs/",
								"people/recoverportal", params);
						RespRecoverPortal res = JsonUtil.deserializeObject(json,
								RespRecoverPortal.class, null);
						res.setType(type);
						checkPeopleMatch.sendMessage(checkPeopleMatch
								.obtainMessage(0, res));
					} catch (Exception e) {
						checkPeopleMatch.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(MatchActivity.this,
								e);
					}
				}
			}).start();
		}
	}

	/**
	 * False only between a login and the first people check. While it is false, people-row taps
	 * are ignored, and the check handler only flips it back, without showing screens or errors,
	 * for the 9929, other-error and failure outcomes.
	 */
	private boolean clickpeople = true;
	/**
	 * True while no certificate popup is open; an advert popup is only shown while this is true.
	 */
	private boolean closeCert = true;

	/**
	 * On "0000", pending requests (matchid at most 0 and a non-empty apply list) open the request
	 * list whatever the type; otherwise a type-1 check jumps into the match. On "9929", a
	 * background check only resets the flag, while a tap-triggered check opens PeopleListActivity.
	 */
	private Handler checkPeopleMatch = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					RespRecoverPortal resp = (RespRecoverPortal) msg.obj;
					if ("0000".equals(resp.getRcode())) {
						if (!clickpeople) {
							clickpeople = true;
						}
						if (resp.getMatchid() <= 0
								&& resp.getApply() != null
								&& resp.getApply().size() > 0) {
							Intent i = new Intent(context,
									PeopleMatchMsgActivity.class);
							i.putExtra("msglist", resp.getApply());
							context.startActivity(i);
						} else if (resp.getType() == 1) {
							MatchUtil.jumpPeopleMatchBefore(context, uid,
									resp.getMatchid());
						}
					} else if ("9929".equals(resp.getRcode())) {
						if (!clickpeople) {
							clickpeople = true;
						} else {
							Intent intent = new Intent(context,
									PeopleListActivity.class);
							startActivity(intent);
						}
					} else {
						if (!clickpeople) {
							clickpeople = true;
						} else {
							InterfaceUtil.defaultResultCode(context, resp);
						}
					}
				} else {
					if (!clickpeople) {
						clickpeople = true;
					} else {
						SysUtil.showErrorMsg(context);
					}
				}
			} catch (Exception e) {
				FaultCollectUtil.regAndSendErrRecThread(MatchActivity.this, e);
			}
		}
	};
	
	private void initBannerDatas() {
		try {
			// Shows the pictures saved from the last reply. With none saved, lasttime is reset to
			// 0 for the next request and a placeholder banner is shown.
			ArrayList<RespPortalDynamic.Pic> pics = (ArrayList<RespPortalDynamic.Pic>) SharedPreferencesUtil.LoadData(MatchActivity.this, "RespBannerPics");
			if(pics != null){
				message = pics;
				updateBanner();
			} else {
				SharedPreferencesUtil.saveInt(context, "RespBannerLasttime", 0);
				initBanner();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(
					MatchActivity.this, e);
		}
	}

	private void setListViewData() {
		// Re-measures the list after the adapter change, because its height is set from its rows.
		adapterEd.notifyDataSetChanged();
		ListViewUtil.setListViewHeightBasedOnChildren(listEd, adapterEd);
		// 跑马灯需要焦点才能滚动
		tv_marquee.setFocusable(true);
		tv_marquee.setFocusableInTouchMode(true);
		tv_marquee.requestFocus();
	}
	
	public void OnRight(View view) {
		// gcreateconf is only set by a successful reply, so the button does nothing before one
		// arrives.
		if (gcreateconf != null) {
			Intent intent = new Intent(this,StartMatchDialog.class);
			intent.putExtra("conf", gcreateconf);
			startActivity(intent);
		}
	}
	
	public void delNotice(View v) {
		// Hidden per user; the flag stays set until a reply brings a new non-empty notice.
		SharedPreferencesUtil.saveBoolean(context, uid + MATCH_NOTICE_GONE, true);
		textLayout.setVisibility(View.GONE);
	}

	  /** 按键返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is handed to BackUtil and reported as consumed.
		if (KeyEvent.KEYCODE_BACK==keyCode) {
			BackUtil.back(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void refreshActivity(String flag) {
		try{
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.setCancelable(false);
			waitDialog.show();
			if("accept".equals(flag)) {
				MatchUtil.accept(context, pkid, acceptHandler);
			}else{
				MatchUtil.refuse(context, pkid, refuseHandler);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Answers from MatchUtil.refuse. On success (1), fid is tagged through RongUtil.setExtra with
	 * 2 and the list is fetched again; -3 and 0 show messages.
	 */
	private Handler refuseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.dismissDialog(waitDialog);
			switch (msg.what) {
			// 成功
			case 1:
				RongUtil.setExtra(fid, 2, pkid);
				getDatas();
				break;
			// 超时，或网络出错
			case -3:
				SysUtil.showMsg(context, context.getResources().getString(R.string.net_error));
				break;
			// 出错
			case 0:
				SysUtil.showMsg(context, (String)msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Answers from MatchUtil.accept. On success (1), fid is tagged with 1 and the pk starts by
	 * pkid. Code 2 shows the server message and tags fid with 3.
	 */
	private Handler acceptHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.dismissDialog(waitDialog);
			switch (msg.what) {
			// 成功
			case 1:
				RongUtil.setExtra(fid, 1, pkid);
				try {
					JumpCocos2d c = new JumpCocos2d(pkid,
							"同学PK", 4, 2);
					SysUtil.startActivity(context, c);
				} catch (Exception e) {
					FaultCollectUtil.regAndSendErrRecThread(context, e);
				}
				break;
			// 超时，或网络出错
			case -3:
				SysUtil.showMsg(context, context.getResources().getString(R.string.net_error));
				break;
			// 出错
			case 0:
				SysUtil.showMsg(context, (String)msg.obj);
				break;
				// 失效
			case 2:
				SysUtil.showMsg(context, (String) msg.obj);
				RongUtil.setExtra(fid, 3, pkid);
				break;
			}
		}
	};

	Handler h = new Handler() {
		@Override
		public void handleMessage(Message m) {
			int currentTag = -1;
			if (viewFlipper != null && viewFlipper.getCurrentView() != null) {
				currentTag = (Integer) viewFlipper.getCurrentView().getTag();
			}
			if (currentTag != -1) {
				viewFlipper.setInAnimation(leftInAnimation);
				viewFlipper.setOutAnimation(leftOutAnimation);
				viewFlipper.showNext();
				if (currentTag < (message.size() - 1) && mImageViews != null && currentTag < (mImageViews.length - 1)) {
					mImageViews[currentTag].setImageResource(R.drawable.dot_unselect);
					mImageViews[currentTag + 1].setImageResource(R.drawable.dot_selected);
				} else if (mImageViews != null && currentTag < mImageViews.length) {
					mImageViews[currentTag].setImageResource(R.drawable.dot_unselect);
					mImageViews[0].setImageResource(R.drawable.dot_selected);
				}
				super.handleMessage(m);
			}
		}
	};
	
	
	/**
	 * Restarts automatic paging. The old timer is cancelled and a new one is created, because a
	 * cancelled java.util.Timer cannot schedule again. The TimerTask runs on the timer's thread,
	 * so it only posts to a main-thread handler that moves the views, first after 5000 ms and then
	 * every 5000 ms.
	 */
	private void startTimer() {
		try {
			TimerCancel();
			if (timer == null) {
				timer = new Timer();
			}
			// 每次定时到达时切换到下一张图片
			final Handler waitHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The handler stops the timer itself once there are fewer than two pictures or
					// they are not loaded.
					if (message != null && message.size() > 1 && picload) {
						int currentTag = -1;
						if (viewFlipper != null && viewFlipper.getCurrentView() != null) {
							currentTag = (Integer) viewFlipper.getCurrentView().getTag();
						}
						if (currentTag != -1) {
							viewFlipper.setInAnimation(leftInAnimation);
							viewFlipper.setOutAnimation(leftOutAnimation);
							viewFlipper.showNext();
							// The dot moves with the picture and wraps at the end: with 3
							// pictures, tag 2 clears dot 2 and selects dot 0, while showNext wraps
							// the flipper to its first child.
							if (currentTag < (message.size() - 1) && mImageViews != null && currentTag < (mImageViews.length - 1)) {
								mImageViews[currentTag].setImageResource(R.drawable.dot_unselect);
								mImageViews[currentTag + 1].setImageResource(R.drawable.dot_selected);
							} else {
								if (mImageViews != null && currentTag < mImageViews.length) {
									mImageViews[currentTag].setImageResource(R.drawable.dot_unselect);
									mImageViews[0].setImageResource(R.drawable.dot_selected);
								}
							}
						}
					} else {
						TimerCancel();
					}
				}
			};
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					waitHandler.sendEmptyMessage(0);
				}
			};
			timer.schedule(tt, 5000L, 5000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 停止定时器
	private void TimerCancel() {
		try {
			// Nulling the field lets startTimer tell that a new Timer is needed.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			StatService.onResume(this);
			// A stored auth-error flag is used once: it opens the login screen and finishes the
			// parent activity that hosts this one.
			Boolean flag = SharedPreferencesUtil.loadBoolean(this, "error_2_login");
			if(flag != null && flag) {
				SharedPreferencesUtil.saveBoolean(this, "error_2_login", false);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("errorMsg", getString(R.string.auth_error));
				startActivity(intent);
				getParent().finish();
			} else {
				//判断是否打开某个毕业考试结果
				int id = SharedPreferencesUtil.loadInt(this, "openGradResult");
				if (id > 0) {
					Intent intent= new Intent(this,AppraisalActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
					SharedPreferencesUtil.DeleteData(this,"openGradResult");
				}else{
					getDatas();
				}
			}
			SharedPreferencesUtil.saveInt(context, "friends_from_" + uid, 1);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void setBanner() {
		detector = new GestureDetector(myOnGestureListener);
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);

		RelativeLayout flipper = (RelativeLayout) findViewById(R.id.flipper);
		ViewGroup.LayoutParams params = flipper.getLayoutParams();
		screenSize = SysUtil.getWidthAndHeight(this);
		// Banner height is 3/8 of the first size value, for example 1080 gives 405.
		params.height = (int) (screenSize[0] * 3 / 8);
		flipper.setLayoutParams(params);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// Touches on the flipper go to the gesture detector, which drives taps and swipes.
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);

		textLayout = (RelativeLayout) findViewById(R.id.textLayout);
		tv_marquee = (TextView) findViewById(R.id.tv_marquee);
	}
	
	// banner没更新到，加载默认图
	 private void initBanner() {
		viewFlipper.removeAllViews();
		viewFlipper.invalidate();
		dotLayout.removeAllViews();
		dotLayout.invalidate();
		View view = LayoutInflater.from(this).inflate(R.layout.banner_item,
				null);
		view.setTag(-1);
		viewFlipper.addView(view);

		textLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Receives what 0 from the IndexBgAsyncTask started in updateBanner. It marks the pictures as
	 * loaded and starts paging only when there are at least two.
	 */
	final Handler picloadhandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					picload = true;
					if(message != null && message.size() > 1){
						startTimer();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			try{
				if ((viewFlipper == null) || (viewFlipper.getCurrentView() == null)) {
					return false;
				}
				int currentTag = (Integer) viewFlipper.getCurrentView().getTag();
				Log.i("MatchActivity", "onSingleTapUp CurrentView.getTag()=" + currentTag);
				if (currentTag == -1) {
					return false;
				}
				// Only pictures with a non-empty link open a web view titled with the picture's
				// title.
				if(message.get(currentTag).getA() != null && !"".equals(message.get(currentTag).getA())) {
					Intent it = new Intent(MatchActivity.this, WebViewX5Activity.class);
					it.putExtra("title", message.get(currentTag).getTi());
					it.putExtra("url", message.get(currentTag).getA());
					startActivity(it);
					return true; 
				}
			}catch(Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets the detector go on to report the tap or fling that
			// follows.
			return true;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if ((viewFlipper == null) || (viewFlipper.getCurrentView() == null)) {
				return false;
			}
			int currentTag = (Integer) viewFlipper.getCurrentView().getTag();
			Log.i("MatchActivity", "onFling CurrentView.getTag()=" + currentTag);
			if (currentTag == -1 ) {
				return false;
			}
			// 向左滑动
			if (e1.getX() - e2.getX() > 120 && picload) {
				if (currentTag < message.size() - 1) {
					// The timer is cancelled and restarted so the next automatic step comes a full
					// 5000 ms after the swipe.
					TimerCancel();
					viewFlipper.setInAnimation(leftInAnimation);
					viewFlipper.setOutAnimation(leftOutAnimation);
					viewFlipper.showNext();
					if (currentTag < (message.size() - 1)) {
						mImageViews[currentTag]
								.setImageResource(R.drawable.dot_unselect);
						mImageViews[currentTag + 1]
								.setImageResource(R.drawable.dot_selected);
					} else {
						mImageViews[currentTag]
								.setImageResource(R.drawable.dot_unselect);
						mImageViews[0].setImageResource(R.drawable.dot_selected);
					}
					if(message != null && message.size() > 1){
						startTimer();
					}
					return true;
				}
			} else if (e1.getX() - e2.getX() < -120 && picload) {
				if (currentTag > 0) {
					TimerCancel();
					viewFlipper.setInAnimation(rightInAnimation);
					viewFlipper.setOutAnimation(rightOutAnimation);
					viewFlipper.showPrevious();
					if (currentTag > 0) {
						mImageViews[currentTag]
								.setImageResource(R.drawable.dot_unselect);
						mImageViews[currentTag - 1]
								.setImageResource(R.drawable.dot_selected);
					} else {
						mImageViews[currentTag]
								.setImageResource(R.drawable.dot_unselect);
						mImageViews[message.size() - 1]
								.setImageResource(R.drawable.dot_selected);
					}
					if(message != null && message.size() > 1){
						startTimer();
					}
					return true;
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

	};
	
	// 根据点的数目，动态生成点图片
	private void initPointImg() {
		// No dots are built for zero or one picture.
		if (message == null || message.size() < 2) {
			return;
		}
		mImageViews = new ImageView[message.size()];
		for (int i = 0; i < message.size(); i++) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.dot_unselect);
			image.setPadding(4, 4, 4, 4);
			dotLayout.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mImageViews[i] = image;
		}
		// The first picture is shown first, so its dot starts selected.
		mImageViews[0].setImageResource(R.drawable.dot_selected);
	}
	
	/**
	 * False from the start of each updateBanner until the load task reports back; it blocks swipes
	 * and timed paging.
	 */
	private boolean picload = false;

	@SuppressWarnings("unchecked")
	private void updateBanner() {
		TimerCancel();
		if (message != null && message.size() > 0) {
			picload = false;
			viewFlipper.removeAllViews();
			dotLayout.removeAllViews();
			new IndexBgAsyncTask(this,viewFlipper, message, picloadhandler).execute();
			initPointImg();
		} else {
			Log.e("MatchActivity", "updateBanner方法不应该到这里");
		}
	}
	
	private void updateBannerInfo(String tinfo) {
		// The user's hidden flag wins over any notice text; null or empty text also hides the bar.
		if (SharedPreferencesUtil.loadBoolean(context, uid + MATCH_NOTICE_GONE)) {
			textLayout.setVisibility(View.GONE);
		} else if (tinfo == null || "".equals(tinfo)) {
			textLayout.setVisibility(View.GONE);
		} else {
			textLayout.setVisibility(View.VISIBLE);
			tv_marquee.setText(tinfo);
		}
	}
	
	/**
	 * Shows certificates (type 2) whenever they are present. Adverts (type 1) are shown only when
	 * there are no certificates and no certificate popup is open. For a reply with both, the
	 * certificate popup opens and closeCert becomes false; its dismissal sets closeCert true and
	 * calls popupWindowShow(null, adverts), which shows the adverts and clears them.
	 */
	private void popupWindowShow(ArrayList<RespPortalDynamic.Pic> urlList, ArrayList<RespPortalDynamic.Pic> picList) {
		int type = 0;
		if(urlList != null) {
			type = 2;
		} else if (picList != null) {
			type = 1;
		}
		if((type == 2 && urlList != null) || (type == 1 && picList != null && urlList == null && closeCert)) {
			final int finalType = type;
			DialogPopupWindow popupWindow = new DialogPopupWindow(context, type, urlList, picList);
			double[] widthAndHeight = SysUtil.getWidthAndHeight(this);
			popupWindow.initShow(tv_hint, widthAndHeight);
			// The background dims under the popup, and the dismiss listener restores it.
			SysUtil.lightOff(this.getParent());    //背景半透明
			if(type == 2) {
				certificates = null;
				closeCert = false;
			} else if (type == 1) {
				adverts = null;
			}
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
	            @Override  
	            public void onDismiss() {  
	                SysUtil.lightOn(MatchActivity.this.getParent());
	                closeCert = true;
    			  if(finalType == 2 && adverts != null) {
    				  popupWindowShow(certificates, adverts);
	                }
	            }  
	        });  
		}
	}
	private void initEvent() {
		listEd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// Position 0 is the list header. Other positions map to datas at position - 1, and
				// rows without a name are ignored.
				if (position > 0) {
					RespPortalDynamic.Match m = datas
							.get(position - 1);
					if (m.getMname() == null) {
						return;
					}
					startCocos2dx(m);
				}
			}
		});
	}
	
	class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView exp;
		public ImageView hot;
	}
	
	/**
	 * Row adapter over the datas field. Rows whose pos is -99 or -98 (the dividers added in
	 * getDatas) become label views; all other rows use game_item with a name, remark, hot mark and
	 * image.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return datas!=null?datas.size():0;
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
			RespPortalDynamic.Match m = datas.get(position);
			MatchActivity.ViewHolder holder;
			if (convertView == null) {
				holder = new MatchActivity.ViewHolder();
				if (m.getPos() == -99){
					convertView = mInflater.inflate(R.layout.game_label_item, null);
				} else if (m.getPos() == -98){
					convertView = mInflater.inflate(R.layout.game_label_items, null);
				}else {
					convertView = mInflater.inflate(R.layout.game_item, null);
				}
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.hot = (ImageView) convertView.findViewById(R.id.hot);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.exp = (TextView) convertView.findViewById(R.id.exp);
				convertView.setTag(holder);
			} else {
				holder = (MatchActivity.ViewHolder) convertView.getTag();
			}
			// Divider rows return a freshly inflated label layout whatever view was recycled.
			if (m.getPos() == -99 || m.getPos() == -98) {
				if (m.getPos() != -99){
					convertView = mInflater.inflate(R.layout.game_label_items, null);
				}else {
					convertView = mInflater.inflate(R.layout.game_label_item, null);
				}
				return convertView;
			}
			// If the recycled holder has no name view, a fresh game_item row is inflated so the
			// setText calls below have targets.
			if (holder==null || holder.name == null) {
				holder = new MatchActivity.ViewHolder();
				convertView = mInflater.inflate(R.layout.game_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.hot = (ImageView) convertView.findViewById(R.id.hot);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.exp = (TextView) convertView.findViewById(R.id.exp);
			}
			holder.name.setText(m.getMname());
			holder.exp.setText(m.getRmark());
			holder.img.setTag(m.getMname());
			if (m.getHot() == 1) {
				holder.hot.setVisibility(View.VISIBLE);
			} else {
				holder.hot.setVisibility(View.GONE);
			}
			// The image comes from the row's url for pk rows, type 18, pos-1 class rows, offline
			// and dual matches, from its logo for types 6, 13 and 17 with fallback drawables, and
			// otherwise from a built-in drawable chosen by type; unlisted types pass resId 0.
			if (m.getPkid() > 0 || m.getType() == 18) {
				ImageCacheMgr.getInstance().loadImage(m.getUrl(),
						holder.img, 6);
			} else if (m.getType() == 3 && m.getPos() == 1 && m.getGmid() != null) {
				ImageCacheMgr.getInstance().loadImage(m.getUrl(), holder.img, 6);
			} else if (m.getType() == 12) {
				ImageCacheMgr.getInstance().loadImage(m.getUrl(), holder.img, 6);
			}else if (m.getType() == 6 || m.getType() == 13) {
				ImageCacheMgr.getInstance().loadImage(m.getLogo(), holder.img, 6, R.drawable.champion_match);
			}else if (m.getType() == 10){
				ImageCacheMgr.getInstance().loadImage(m.getUrl(), holder.img, 6, R.drawable.comm_match);
			}else if (m.getType() == 17){
				ImageCacheMgr.getInstance().loadImage(m.getLogo(), holder.img, 6, R.drawable.org_match);
			}else if (m.getType() == 16){//留声机赛
				ImageCacheMgr.getInstance().loadImage(m.getUrl(), holder.img, 6, R.drawable.group_match);
			}else if (m.getType() == 61 || m.getType() == 62){//双人赛
				ImageCacheMgr.getInstance().loadImage(m.getUrl(), holder.img, 6, R.drawable.dual_match);
			} else {
				int resId = 0;
				String resname = "";
				if (m.getType() == 7) {
					resId = R.drawable.champion_match;
					resname = "champion_match";
				} else if (m.getType() == 3 && m.getPos() == 2 && m.getGmid() != null) {
					resId = R.drawable.group_match;
					resname = "group_match2";
				} else if (m.getType() == 11 && m.getPos() == 2){//好友pk
					resId = R.drawable.fpk_match;
					resname = "fpk_match";
				} else if (m.getType() == 5){//闪电赛
					resId = R.drawable.quick_match;
					resname = "quick_match";
				} else if (m.getType() == 2 || m.getType() == 1 || m.getType() == 63 || m.getType() == 14) {
					resId = R.drawable.daily_match;
					resname = "daily_match";
				} else if (m.getType() == 4) { // 竞赛
					resId = R.drawable.pkr_match;
					resname = "pkr_match";
				} else if (m.getType() == 8) {
					resId = R.drawable.icon_people;
					resname = "people_match";
				} else if (m.getType() == 9) {
					resId = R.drawable.swiss_match;
					resname = "swiss_match2";
				} else if (m.getType() == 15) {
					resId = R.drawable.timelimit_match;
					resname = "timelimit_match";
				}else if (m.getType() == 19) {
					resId = R.drawable.exam_match;
					resname = "exam_learnmatch";
				}else if (m.getType() == 20){
					resId = R.drawable.exam_match;
					resname = "grad_learnmatch";
				}
				ImageCacheMgr.getInstance().loadImage(MatchActivity.this, resId, holder.img, resname);
			}
			return convertView;
		}
	}
}

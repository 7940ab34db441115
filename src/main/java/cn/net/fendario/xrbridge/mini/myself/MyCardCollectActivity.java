/*
 * Shows the card-play records for the uid and sessionid stored in shared preferences as eleven
 * swipeable tabs, each backed by its own paged list of RespCardRecord.Record items. A RadioGroup
 * tab bar and a ViewPager are kept in step. Checking a tab sets the shared type code, slides the
 * underline image and moves the pager. Swiping the pager clicks the matching tab. The first time a
 * tab is shown, and whenever its list is dragged at its end, getDatas sends the request on a
 * worker thread; a main-thread Handler then appends the returned records to that tab's list and
 * advances its page counter. Tapping a row opens the detail screen or card table for that record.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespCardRecord;
import cn.net.fendario.xrbridge.mini.entity.RespCardRecord.Record;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.match.ChampionshipMatchActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamResultActivity;
import cn.net.fendario.xrbridge.mini.match.grad.AppraisalActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgMatchAtcivity;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.ChampionAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.DoubleIMpAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.DualAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.DualMAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.ExamAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.FriendPkAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.GroupAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.OrgAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.PeopleAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.SaycAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.StoreAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.YdAdapter;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.SliderDeleteListView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的打牌记录
 */
public class MyCardCollectActivity extends Activity implements OnCheckedChangeListener{
	/**
	 * Its checked-change listener is this activity, so every check change goes through
	 * onCheckedChanged(RadioGroup, int), whether it comes from a tap, setChecked or performClick.
	 */
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButtonStore,mRadioButtonCm,mRadioButtonClass,mRadioButtonExam,mRadioButtonPK,mRadioButtonYd,
	mRadioButtonDouble,mRadioButtonSayc,mRadioButtonDual,mRadioButtonDualm,mRadioButtonOrg;
	/**
	 * Underline under the tab bar. onCheckedChanged slides it horizontally, and fillAfter keeps it
	 * at the target offset after each animation.
	 */
	private ImageView mImageView;
	/**
	 * Scrolled by onCheckedChanged so that the selected tab stays in view.
	 */
	private HorizontalScrollView mHorizontalScrollView;
	
	private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离  
	private ViewPager mViewPager;
	/**
	 * Thirteen pages: a blank page at index 0 and at index 12, with the eleven list pages at
	 * 1..11. These indexes are the ones used by the setCurrentItem calls in onCheckedChanged and
	 * by the positions tested in onPageSelected.
	 */
	private ArrayList<View> mViews;
	private Context context;
	/**
	 * Read once in onCreate. Both are sent with every record request, and also in the intent that
	 * opens a champion match.
	 */
	protected int uid;
	protected String sessionid;
	/**
	 * One list per tab. Each is looked up inside its own page view in iniVariable.
	 */
	private SliderDeleteListView lv_store,lv_cm,lv_gm,lv_imp,lv_ex,lv_pk,lv_yd,lv_sayc,lv_dual,lv_dualm,lv_org;
	private PeopleAdapter padapter;//友谊赛的adapter
	public  StoreAdapter storeadapter;
	public DoubleIMpAdapter diadapter;
	public YdAdapter ydadapter;
	private GroupAdapter gadapter;
	public ChampionAdapter cadapter;
	private SaycAdapter saycadapter;
	private DualAdapter dualadapter;
	private DualMAdapter dualmadapter;
	private FriendPkAdapter fadapter;
	private ExamAdapter exadapter;
	private OrgAdapter orgadapter;
	
	/**
	 * Every record list is created once in onCreate and never replaced, only appended to, so an
	 * adapter built on it keeps seeing the same object.
	 */
	public ArrayList<RespCardRecord.Record> storeDatas;
	public ArrayList<RespCardRecord.Record> gmDatas;
	public ArrayList<RespCardRecord.Record> cmDatas;
	public ArrayList<RespCardRecord.Record> orgDatas;
	public ArrayList<RespCardRecord.Record> dualmDatas;
	public ArrayList<RespCardRecord.Record> dualDatas;
	public ArrayList<RespCardRecord.Record> saycDatas;
	/**
	 * Set true just before a request thread starts and cleared when the Handler receives any
	 * message. It is shared by all tabs, so no scroll listener starts a second request while one
	 * is in flight.
	 */
	private boolean loading=false;
	/**
	 * Code of the selected tab, also sent as the request's type parameter: 0 store, 6 cm, 7 gm, -1
	 * ex, 4 pk, 63 yd, 1 imp, 51 sayc, 61 dual, 62 dualm, 53 org.
	 */
	private int type=0;//数据的类型
	/**
	 * Each counter is the next page number to request for its tab. 0 means the tab has never
	 * loaded, which onCheckedChanged uses to start the first load. -1 means the last reply held
	 * fewer records than the server's size, so no further requests are made for that tab.
	 */
	public int impPage=0,//双人赛的页码
			     exPage=0,//ex考试页码
			     pkPage=0,
			     storePage=0,
			     ydPage=0,
			     orgPage=0,
			     saycPage=0,
			     dualmPage=0,
			     dualPage=0,
			     cmPage=0,			     
			     gmPage=0;
	public ArrayList<RespCardRecord.Record> impDatas;
	public ArrayList<RespCardRecord.Record> ydDatas;
	public ArrayList<RespCardRecord.Record> pkDatas;
	public ArrayList<RespCardRecord.Record> exDatas;
	public ArrayList<RespCardRecord.Record> pDatas;//友谊赛的接收的datas
	
	/**
	 * Initialisation order matters. Views are looked up first, and the listeners are attached
	 * next. The pages and lists are built before initEvent hangs listeners on them. The first tab
	 * is checked last, once all of this is in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycard_collect);
		//启用百度自动统计
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context=this;
		TextView tv=(TextView)findViewById(R.id.tv_headTitle);
		tv.setText(context.getResources().getString(R.string.my_pai));
		// The stored uid and sessionid identify the user in every request made here.
		uid=SharedPreferencesUtil.loadInt(context,"uid");
		sessionid=SharedPreferencesUtil.loadString(context,"sessionid");
		impDatas=new ArrayList<RespCardRecord.Record>();
		storeDatas=new ArrayList<RespCardRecord.Record>();
		gmDatas=new ArrayList<RespCardRecord.Record>();
		pkDatas=new ArrayList<RespCardRecord.Record>();
		pDatas=new ArrayList<RespCardRecord.Record>();
		cmDatas=new ArrayList<RespCardRecord.Record>();
		saycDatas=new ArrayList<RespCardRecord.Record>();
		dualDatas=new ArrayList<RespCardRecord.Record>();
		dualmDatas=new ArrayList<RespCardRecord.Record>();
		orgDatas=new ArrayList<RespCardRecord.Record>();
		ydDatas=new ArrayList<RespCardRecord.Record>();
		exDatas=new ArrayList<RespCardRecord.Record>();
		// iniController must run before iniListener and iniVariable, because both of them use the
		// views it finds. initEvent must follow iniVariable, because it uses the lv_ fields that
		// iniVariable sets.
		iniController();
		iniListener();
		iniVariable();
		initEvent();	
		//初始化需要显示第一页
		mRadioButtonStore.setChecked(true);
		// onCheckedChanged has already moved the pager to page 1 for btn0. This keeps the pager on
		// the first list page rather than the blank page at index 0.
		mViewPager.setCurrentItem(1);
		// btn0 is now checked, so this evaluates to the pad0 dimension.
		mCurrentCheckedRadioLeft =getCurrentCheckedRadioLeft();  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//百度统计页面恢复
		StatService.onResume(this);
	}
	//延时500毫秒后切换到指定的选中项
	public void startTimer(final int id) {
		// The Timer runs its task on its own thread after 500 ms. The task only posts an empty
		// message. The Handler belongs to the looper of the thread that called startTimer, so
		// onCheckedChanged runs there and not on the timer thread; that caller therefore needs a
		// Looper, which the main thread has.
		try {
			final Timer timer = new Timer();
			final Handler hanlder = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The timer is cancelled on the first message, before the tab change. Because
					// of this the 200000 ms repeat period does not post a second switch in the
					// normal case.
					timer.cancel();
					onCheckedChanged(id);
				}
			};

			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					hanlder.sendEmptyMessage(0);
				}
			};
			// First run after 500 ms, then a period of 200000 ms, which the first message ends by
			// cancelling the timer.
			timer.schedule(task, 500, 200000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//初始化变量
	private void iniVariable() {
		// All page views are inflated up front and kept in mViews for the life of the activity.
		// MyPagerAdapter only adds these objects to the pager and removes them again.
		mViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		//首尾各放一个空白页，滑到空白页时跳回相邻的有效页
		mViews.add(inflater.inflate(R.layout.activity_startpage, null));
		//填装顺序与onPageSelected中的位置对应，不能换
		//0 我的羿具
		View viewMp= inflater.inflate(R.layout.mycard_store_match, null);
		mViews.add(viewMp);
		//0 冠军
		View viewPm= inflater.inflate(R.layout.mycard_champion_match, null);
		mViews.add(viewPm);
		//0 团队
		View viewYoth= inflater.inflate(R.layout.mycard_group_match, null);
		mViews.add(viewYoth);
		//0 每日考试
		View viewYoth0= inflater.inflate(R.layout.mycard_ex_match, null);
		mViews.add(viewYoth0);
		// 0 好友比赛
		View viewMe= inflater.inflate(R.layout.mycard_friend_pk, null);
		mViews.add(viewMe);
	    //0 远动都市
		View view_yd= inflater.inflate(R.layout.mycard_double_mp, null);
		mViews.add(view_yd);
		//0 每日双关
		View viewAddFriend= inflater.inflate(R.layout.mycard_double_imp, null);
		mViews.add(viewAddFriend);
		//0 sayc
		View view_sayc= inflater.inflate(R.layout.mycard_double_mp, null);
		mViews.add(view_sayc);
		//0 复式
		View view_dual= inflater.inflate(R.layout.mycard_double_mp, null);
		mViews.add(view_dual);
		//0 复式独立
		View view_dualm= inflater.inflate(R.layout.mycard_double_mp, null);
		mViews.add(view_dualm);
		//0 机构
		View viewOrg= inflater.inflate(R.layout.mycard_champion_match, null);
		mViews.add(viewOrg);
		// Trailing blank page at index 12. onPageSelected bounces it back to page 11.
		mViews.add(inflater.inflate(R.layout.activity_startpage, null));
		
		//初始化这个空数据的listview
		lv_pk = (SliderDeleteListView) viewMe.findViewById(R.id.lv_pk);
		lv_store = (SliderDeleteListView) viewMp.findViewById(R.id.lv_store);
		lv_cm = (SliderDeleteListView) viewPm.findViewById(R.id.lv_cm);
		lv_gm = (SliderDeleteListView) viewYoth.findViewById(R.id.lv_gm);
		lv_imp = (SliderDeleteListView) viewAddFriend.findViewById(R.id.lv_imp);
		lv_sayc = (SliderDeleteListView) view_sayc.findViewById(R.id.lv_mp);
		lv_dual= (SliderDeleteListView) view_dual.findViewById(R.id.lv_mp);
		lv_dualm = (SliderDeleteListView) view_dualm.findViewById(R.id.lv_mp);
		lv_org= (SliderDeleteListView) viewOrg.findViewById(R.id.lv_cm);
		lv_yd = (SliderDeleteListView) view_yd.findViewById(R.id.lv_mp);
		lv_ex = (SliderDeleteListView) viewYoth0.findViewById(R.id.lv_ex);
		
		lv_store.setShowDel(false);
		lv_cm.setShowDel(false);
		lv_gm.setShowDel(false);
		lv_imp.setShowDel(false);
		lv_sayc.setShowDel(false);
		lv_dual.setShowDel(false);
		lv_dualm.setShowDel(false);
		lv_pk.setShowDel(false);
		lv_yd.setShowDel(false);
		lv_ex.setShowDel(false);
		lv_org.setShowDel(false);
		// The adapter is set only after mViews holds all thirteen pages, because getCount returns
		// its size.
		mViewPager.setAdapter(new MyPagerAdapter());
		
	}

	//初始化Listview设置值加载数据到adapter
	private void setListViewData() {
		// Acts only on the tab named by type. On the first call for a tab it builds that tab's
		// adapter over its record list and attaches it to the tab's list view; later calls only
		// notify the adapter. A type with no branch does nothing. The Handler in getDatas briefly
		// sets type to the requested tab, so this also refreshes a tab that is no longer shown.
		if(type==0){
			if (storeadapter == null) {
				storeadapter = new StoreAdapter(this,storeDatas);
				lv_store.setAdapter(storeadapter);
			} else {
				storeadapter.notifyDataSetChanged();
			}
		}else if(type==6){
			if (cadapter== null) {
				cadapter = new ChampionAdapter(this,cmDatas);
				lv_cm.setAdapter(cadapter);
			} else {
				cadapter.notifyDataSetChanged();
			}
		}else if(type==7){
			if (gadapter== null) {
			    gadapter = new GroupAdapter(this,gmDatas);
				lv_gm.setAdapter(gadapter);
			} else {
				gadapter.notifyDataSetChanged();
			}
		}else if(type==1){
			if (diadapter== null) {
			    diadapter = new DoubleIMpAdapter(this,impDatas);
				lv_imp.setAdapter(diadapter);
			} else {
				diadapter.notifyDataSetChanged();
			}
		}else if(type==51){
			if (saycadapter== null) {
				saycadapter = new SaycAdapter(this,saycDatas);
				lv_sayc.setAdapter(saycadapter);
			} else {
				saycadapter.notifyDataSetChanged();
			}
		}else if(type==61){
			if (dualadapter== null) {
				dualadapter = new DualAdapter(this,dualDatas);
				lv_dual.setAdapter(dualadapter);
			} else {
				dualadapter.notifyDataSetChanged();
			}
		}else if(type==62){
			if (dualmadapter== null) {
				dualmadapter = new DualMAdapter(this,dualmDatas);
				lv_dualm.setAdapter(dualmadapter);
			} else {
				dualmadapter.notifyDataSetChanged();
			}
		}else if(type==4){
			if (fadapter== null) {
				fadapter = new FriendPkAdapter(this,pkDatas);
				lv_pk.setAdapter(fadapter);
			} else {
				fadapter.notifyDataSetChanged();
			}
		}else if(type==63){
			if (ydadapter== null) {
				ydadapter = new YdAdapter(this,ydDatas);
				lv_yd.setAdapter(ydadapter);
			} else {
				ydadapter.notifyDataSetChanged();
			}
		}else if(type==53){
			if (orgadapter== null) {
				orgadapter = new OrgAdapter(this,orgDatas);
				lv_org.setAdapter(orgadapter);
			} else {
				orgadapter.notifyDataSetChanged();
			}
		}else if(type==-1){
			// Type -1 is the exam tab, set by btnexam.
			if (exadapter== null) {
				exadapter = new ExamAdapter(this,exDatas);
				lv_ex.setAdapter(exadapter);
			} else {
				exadapter.notifyDataSetChanged();
			}
		}
	}
	private void initEvent(){

		// All eleven scroll listeners follow the same pattern. Each keeps lastItem =
		// firstVisibleItem + visibleItemCount. When a touch drag starts while lastItem equals the
		// adapter count, no request is pending and the page counter is not -1, it calls getDatas.
		// getDatas loads for the current type field, not for the list that raised the event.
		// Example: first visible 5, visible 5, count 10 gives lastItem 10, so a load starts.
		lv_store.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The test runs only when the scroll state changes to SCROLL_STATE_TOUCH_SCROLL. A
				// fling that stops at the bottom loads nothing until the user drags again.
				if (!loading &&storePage!=-1&&this.lastItem == storeadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastItem is one past the index of the last visible row, so it equals the count
				// only when the final row is on screen.
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_cm.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&cmPage!=-1&&this.lastItem == cadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_gm.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&gmPage!=-1&&this.lastItem == gadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_imp.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&impPage!=-1 &&this.lastItem == diadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_sayc.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&saycPage!=-1 &&this.lastItem == saycadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_dual.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&dualPage!=-1 &&this.lastItem == dualadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_dualm.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&dualmPage!=-1 &&this.lastItem == dualmadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_pk.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&pkPage!=-1 &&this.lastItem == fadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_org.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&orgPage!=-1 &&this.lastItem == orgadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_yd.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&ydPage!=-1 &&this.lastItem == ydadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		lv_ex.setOnScrollListener(new OnScrollListener() {
			private int lastItem;//当前显示的页面内容到了数据的最后的时候需要加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading &&exPage!=-1 &&this.lastItem == exadapter.getCount() &&scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItem = firstVisibleItem + visibleItemCount ;
			}
		});

		// Each item handler reads the record at the tapped position from the list of its own tab.
		// Errors, including a bad index, are passed to FaultCollectUtil instead of ending the
		// activity.
		lv_store.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					// The id and match type come from the tapped record; the other two arguments
					// are fixed values.
					JumpCocos2d c=new JumpCocos2d(storeDatas.get(position).getDealid(),"",storeDatas.get(position).getMatchtype(),8);
					SysUtil.startActivity(context, c); 
				}catch(Exception e){
					FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		// Unlike the other handlers, this one has no try/catch around the list access or
		// startActivity.
		lv_cm.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent= new Intent(MyCardCollectActivity.this,ChampionshipMatchActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("sessionid", sessionid);
				intent.putExtra("title", cmDatas.get(position).getName());
				intent.putExtra("cmid", cmDatas.get(position).getCmid());
				// look is 1 only when the record's matchtype is 2. Example: matchtype 2 gives 1,
				// and matchtype 1 gives 0.
				int look= cmDatas.get(position).getMatchtype()==2?1:0;
				
				intent.putExtra("look", look);
				startActivity(intent);
			}
		});
		lv_gm.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					JumpCocos2d c;
					// ispractice 1 selects 2 as the third argument, and any other value selects 3.
					// The id and date come from the record in both cases.
					if(gmDatas.get(position).getIspractice()==1){
						c= new JumpCocos2d(gmDatas.get(position).getGmid(),gmDatas.get(position).getDate(),2,9);
					}else{
						c=new JumpCocos2d(gmDatas.get(position).getGmid(),gmDatas.get(position).getDate(),3,9);
					}
				  SysUtil.startActivity(context, c); 
				}catch(Exception e){
				    FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		lv_imp.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					// The imp, sayc and yd handlers pass 0 as the id together with the record's
					// date. They differ only in the type code, 1, 51 or 63, which matches the type
					// of their own tab.
					JumpCocos2d c=new JumpCocos2d(0,impDatas.get(position).getDate(),1,9);
				    SysUtil.startActivity(context, c); 
				}catch(Exception e){
					Log.e("MyCardCollect", "进入每日双人赛(IMP)打牌界面异常", e);
				    FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		lv_sayc.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					JumpCocos2d c=new JumpCocos2d(0,saycDatas.get(position).getDate(),51,9);
				    SysUtil.startActivity(context, c); 
				}catch(Exception e){
				    FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		lv_dual.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					// The dual and dualm handlers pass the record's matchid, a fixed title, and
					// their own tab type, 61 or 62.
					JumpCocos2d c=new JumpCocos2d(dualDatas.get(position).getMatchid(),"每周百副黄卡",61,1);
				    SysUtil.startActivity(context, c); 
				}catch(Exception e){
				    FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		lv_dualm.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					JumpCocos2d c=new JumpCocos2d(dualmDatas.get(position).getMatchid(),"每周百副黄卡",62,1);
				    SysUtil.startActivity(context, c); 
				}catch(Exception e){
				    FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		lv_pk.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					// Opens the table with the record's pkid and the same type code 4 that the pk
					// tab uses.
					JumpCocos2d c=new JumpCocos2d(pkDatas.get(position).getPkid(),"同学PK",4,2);
					SysUtil.startActivity(context, c);
				}catch(Exception e){
					FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		
		lv_org.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					// The org record's ggurl is sent under the "url" key, together with its name
					// and orgid.
					Intent intent=new Intent(context,OrgMatchAtcivity.class);
					intent.putExtra("title", orgDatas.get(position).getName());
					intent.putExtra("url", orgDatas.get(position).getGgurl());
					intent.putExtra("orgid", orgDatas.get(position).getOrgid());
					startActivity(intent);
				}catch(Exception e){
					FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		lv_yd.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					JumpCocos2d c=new JumpCocos2d(0,ydDatas.get(position).getDate(),63,9);
				    SysUtil.startActivity(context, c); 
				}catch(Exception e){
				    FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		lv_ex.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					// matchtype 1 opens ExamResultActivity and 2 opens AppraisalActivity, both
					// with the same extras. Any other matchtype does nothing.
					if(exDatas.get(position).getMatchtype()==1){
						Intent intent=new Intent(MyCardCollectActivity.this,ExamResultActivity.class);
						intent.putExtra("name", exDatas.get(position).getName());
						intent.putExtra("id", exDatas.get(position).getExamid());
						startActivity(intent);
					}else if(exDatas.get(position).getMatchtype()==2){
						Intent intent=new Intent(MyCardCollectActivity.this,AppraisalActivity.class);
						intent.putExtra("name", exDatas.get(position).getName());
						intent.putExtra("id", exDatas.get(position).getExamid());
						startActivity(intent);
					}
				}catch(Exception e){
				    FaultCollectUtil.regAndSendErrRecThread(MyCardCollectActivity.this, e);
				}
			}
		});
		
	}
	private void getDatas() {
		// Without a network connection nothing is sent, and loading stays as it was. Otherwise a
		// fresh Handler is bound to the calling thread, which is the main thread for every caller
		// here, and a worker thread sends the request.
		if (NetUtil.checkNet(this)) {
			//初始化加载第一页数据
			final int reqType=type;
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					// Cleared for every message, including what -1 for an exhausted tab and what 1
					// for a failure, so a finished or failed request never blocks later loads.
					loading = false;
					// This local hides the field, so every branch below updates the lists and
					// counters of the requested tab.
					int type=reqType;
					switch (msg.what) {
					// 表示与服务器端交互异常,弹出提示
					case 1:
						// what 1 means the worker thread caught an exception; the counters are
						// left untouched, so a tab still at page 0 will retry when it is shown
						// again.
						SysUtil.showErrorMsg(context);
						break;
					case 2:
						RespCardRecord res = (RespCardRecord) msg.obj;
						// Any other rcode is passed to InterfaceUtil.defaultResultCode. The lists
						// and counters are left as they were.
						if ("0000".equals(res.getRcode())) {// 表示后台处理请求成功
								// One reply type carries every category. dc feeds store, cm and gm
								// their own tabs, dt feeds the imp, sayc and yd tabs, dualmatch
								// feeds 61 and 62, orgm feeds org, pk feeds pk and exam feeds the
								// exam tab.
								ArrayList<Record> store=res.getDc();
								ArrayList<Record> cm=res.getCm();
								ArrayList<Record> gm=res.getGm();
								ArrayList<Record> dt=res.getDt();
								ArrayList<Record> dual=res.getDualmatch();
								ArrayList<Record> orgm=res.getOrgm();
								ArrayList<Record> pk=res.getPk();
								ArrayList<Record> exam=res.getExam();
								
								// size is the page size reported by the server. A batch shorter
								// than size ends paging for that tab.
								int size=res.getSize();
								if(type==0){
									if(store!=null && store.size()>0){
										// On the first batch the list is empty, so it is added
										// here. The check below then finds equal first dealids and
										// does not add it twice. A later batch is appended only
										// when its first record's dealid differs from the list's
										// first record. Example: list [A,B] and reply [C,D] gives
										// [A,B,C,D], while reply [A,B] leaves the list unchanged.
										if(storeDatas.size()==0){
											storeDatas.addAll(store);
										}
										if(storeDatas.size()>0&& storeDatas.get(0).getDealid()!=store.get(0).getDealid()){
											storeDatas.addAll(store);
										}
										// Example with size 10: a full batch of 10 at page 0 moves
										// storePage to 1, and a batch of 4 sets it to -1.
										if(store.size()<size){
											storePage=-1;
										}else{//是否有下一个
											storePage++;
										}
									}else{
										// A null or empty list also ends paging for the tab.
										storePage=-1;
									}
								}else if(type==6){
									if(cm!=null && cm.size()>0){
										if(cmDatas.size()==0){
											cmDatas.addAll(cm);
										}
										if(cmDatas.size()>0&& cmDatas.get(0).getCmid()!=cm.get(0).getCmid()){
											cmDatas.addAll(cm);
										}
										if(cm.size()<size){
											cmPage=-1;
										}else{//是否有下一个
											cmPage++;
										}
									}else{
										cmPage=-1;
									}
								}else if(type==7){
									if(gm!=null && gm.size()>0){
										if(gmDatas.size()==0){
											gmDatas.addAll(gm);
										}
										if(gmDatas.size()>0&& gmDatas.get(0).getGmid()!=gm.get(0).getGmid()){
											gmDatas.addAll(gm);
										}
										if(gm.size()<size){
											gmPage=-1;
										}else{//是否有下一个
											gmPage++;
										}
									}else{
										gmPage=-1;
									}
								}else if(type==1){
									if(dt!=null && dt.size()>0){
										if(impDatas.size()==0){
											impDatas.addAll(dt);
										}
										// The imp, sayc, dual, dualm, org, yd and exam tabs
										// compare the first records' date strings with equals. The
										// store, cm, gm and pk tabs compare ids.
										if(impDatas.size()>0&& !impDatas.get(0).getDate().equals(dt.get(0).getDate())){
											impDatas.addAll(dt);
										}
										if(dt.size()<size){
											impPage=-1;
										}else{//是否有下一个
											impPage++;
										}
									}else{
										impPage=-1;
									}
								}else if(type==51){
									if(dt!=null && dt.size()>0){
										if(saycDatas.size()==0){
											saycDatas.addAll(dt);
										}
										if(saycDatas.size()>0&& !saycDatas.get(0).getDate().equals(dt.get(0).getDate())){
											saycDatas.addAll(dt);
										}
										if(dt.size()<size){
											saycPage=-1;
										}else{//是否有下一个
											saycPage++;
										}
									}else{
										saycPage=-1;
									}
								}else if(type==61){
									if(dual!=null && dual.size()>0){
										if(dualDatas.size()==0){
											dualDatas.addAll(dual);
										}
										if(dualDatas.size()>0&& !dualDatas.get(0).getDate().equals(dual.get(0).getDate())){
											// The 61 and 62 tabs both read the dualmatch list.
											// Which tab's list and counter are updated depends
											// only on the type in effect when the request was made.
											dualDatas.addAll(dual);
										}
										if(dual.size()<size){
											dualPage=-1;
										}else{//是否有下一个
											dualPage++;
										}
									}else{
										dualPage=-1;
									}
								}else if(type==62){
									if(dual!=null && dual.size()>0){
										if(dualmDatas.size()==0){
											dualmDatas.addAll(dual);
										}
										if(dualmDatas.size()>0&& !dualmDatas.get(0).getDate().equals(dual.get(0).getDate())){
											dualmDatas.addAll(dual);
										}
										if(dual.size()<size){
											dualmPage=-1;
										}else{//是否有下一个
											dualmPage++;
										}
									}else{
										dualmPage=-1;
									}
								}else if(type==4){
									if(pk!=null && pk.size()>0){
										if(pkDatas.size()==0){
											pkDatas.addAll(pk);
										}
										if(pkDatas.size()>0&& pkDatas.get(0).getPkid()!=pk.get(0).getPkid()){
											pkDatas.addAll(pk);
										}
										if(pk.size()<size){
											pkPage=-1;
										}else{//是否有下一个
											pkPage++;
										}
									}else{
										pkPage=-1;
									}
									// The pk counter, including -1, is stored under "pkPage"
									// followed by the uid after every pk reply.
									SharedPreferencesUtil.saveInt(MyCardCollectActivity.this, "pkPage"+uid, pkPage);
								}else if(type==53){
									if(orgm!=null && orgm.size()>0){
										if(orgDatas.size()==0){
											orgDatas.addAll(orgm);
										}
										if(orgDatas.size()>0&& !orgDatas.get(0).getDate().equals(orgm.get(0).getDate())){
											orgDatas.addAll(orgm);
										}
										if(orgm.size()<size){
											orgPage=-1;
										}else{//是否有下一个
											orgPage++;
										}
									}else{
										orgPage=-1;
									}
									// The org counter is stored the same way, under "orgPage" plus
									// the uid.
									SharedPreferencesUtil.saveInt(MyCardCollectActivity.this, "orgPage"+uid, orgPage);
								}else if(type==63){
									if(dt!=null && dt.size()>0){
										if(ydDatas.size()==0){
											ydDatas.addAll(dt);
										}
										if(ydDatas.size()>0&& !ydDatas.get(0).getDate().equals(dt.get(0).getDate())){
											ydDatas.addAll(dt);
										}
										if(dt.size()<size){
											ydPage=-1;
										}else{//是否有下一个
											ydPage++;
										}
									}else{
										ydPage=-1;
									}
								}else if(type==-1){
									if(exam!=null && exam.size()>0){
										if(exDatas.size()==0){
											exDatas.addAll(exam);
										}
										if(exDatas.size()>0&& !exDatas.get(0).getDate().equals(exam.get(0).getDate())){
											exDatas.addAll(exam);
										}
										if(exam.size()<size){
											exPage=-1;
										}else{//是否有下一个
											exPage++;
										}
									}else{
										exPage=-1;
									}
								}
							//加载数据到相应的adapter
							int shown=MyCardCollectActivity.this.type;
							MyCardCollectActivity.this.type=type;
							setListViewData();
							MyCardCollectActivity.this.type=shown;
						} else {
							InterfaceUtil.defaultResultCode(context,res);
						}
						break;
					default:
						break;
					}

				}
			};
			// Set before the thread starts, so scroll events during the request are ignored.
			loading = true;
			new Thread(new Runnable() {
				public void run() {
					// The message is obtained from the main-thread Handler, so sendMessage hands
					// it back to that thread.
					final Message msg = handler.obtainMessage();
					final int type=reqType;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("uid", uid);
					params.put("sessionid", sessionid);
					// type is the tab selected when getDatas was called; the page fields are read
					// here on the worker thread when it runs.
					params.put("type", type);//数据的类型param
						// A tab whose counter is already -1 sends what -1 without any network
						// call; the Handler then only clears loading.
						if(type==0){
							if(storePage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
							}
							params.put("page", storePage);
						}else if(type==6){
							if(cmPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", cmPage);
						}else if(type==7){
							if(gmPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", gmPage);
						}else if(type==1){
							if(impPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", impPage);
						}else if(type==51){
							if(saycPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", saycPage);
						}else if(type==61){
							if(dualPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", dualPage);
						}else if(type==62){
							if(dualmPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", dualmPage);
						}else if(type==4){
							if(pkPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", pkPage);
						}
						else if(type==53){
							if(orgPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", orgPage);
						}else if(type==63){
							if(ydPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", ydPage);
						}else if(type==-1){
							if(exPage==-1){
								msg.what = -1;
								handler.sendMessage(msg);
								return;
								}
							params.put("page", exPage);
						}
					// This is a blocking call, which is why it runs off the main thread. The reply
					// is deserialized into RespCardRecord and sent as what 2. Any exception, from
					// the request or from parsing, becomes what 1 and is reported.
					try {
						String json = InterfaceUtil.sendRequest(MyCardCollectActivity.this, "https://learn.cardplay.example/bs/",
								"history/cardrecord", params);
						RespCardRecord res = JsonUtil
								.deserializeObject(json, RespCardRecord.class,
										null);
						msg.what = 2;
						msg.obj = res;

					} catch (Exception e) {
						msg.what = 1;
						FaultCollectUtil.regAndSendErrRec(MyCardCollectActivity.this, e);
					}
					// Single send point for both the success and failure outcomes.
					handler.sendMessage(msg);
				}
			}).start();
		}

	}
	
	//内部类
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Removes the page view from the pager. mViews still holds it, so instantiateItem can add
		 * the same object again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Always 13 once iniVariable has run.
			return mViews != null ? mViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity is enough because instantiateItem returns the page view itself as the key
			// object.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so nothing about the pages is restored across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return  mViews.get(position);
		}
		
	}	

	/**
	 * Delegates to the int overload, which startTimer also calls with no RadioGroup at hand.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		onCheckedChanged(checkedId);
	}
	public void onCheckedChanged(int checkedId) {
		// Each branch sets type, animates the underline from the current offset to the tab's padN
		// dimension over 100 ms and moves the pager. btn0 goes to type 0 and page 1, btn1 to 6 and
		// 2, btn7 to 7 and 3, btnexam to -1 and 4, btnpk to 4 and 5, btnyd to 63 and 6, btn8 to 1
		// and 7, btn9 to 51 and 8, btn10 to 61 and 9, btn11 to 62 and 10, and btnorg to 53 and 11.
		AnimationSet animationSet = new AnimationSet(true);
		if (checkedId == R.id.btn0) {
			type=0;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad0), 0f, 0f);//从当前位置平移到目标X，Y轴不动
			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			// fillAfter keeps the underline at the target. The next animation starts from
			// mCurrentCheckedRadioLeft, which is recomputed below to that same target.
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);  
			// If the page changes, onPageSelected clicks this same button. A RadioButton that is
			// already checked does not toggle on click, so no second check change occurs.
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.btn1) {
			type=6;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad1),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2);
		} else if (checkedId == R.id.btn7) {
			type=7;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad2),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(3);
		}else if(checkedId==R.id.btnexam){
			type=-1;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad3),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(4);
		}else if(checkedId==R.id.btnpk){
			type=4;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad4),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(5);
		}else if(checkedId==R.id.btnyd){
			type=63;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad5),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(6);
		}else if(checkedId==R.id.btn8){
			type=1;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad6),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(7);
		}else if(checkedId==R.id.btn9){
			type=51;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad7),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(8);
		}else if(checkedId==R.id.btn10){
			type=61;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad8),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(9);
		}else if(checkedId==R.id.btn11){
			type=62;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad9),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(10);
		}else if(checkedId==R.id.btnorg){
			type=53;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.pad10),//从当前位置平移到目标X，Y轴不动
					0f, 0f);

			animationSet.addAnimation(translateAnimation);  
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);  
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(11);
		}
		// 更新当前标记下划线的位置
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();  
		// 滚动标签栏，使选中的RadioButton可见
		mHorizontalScrollView.smoothScrollTo((int) ((int) mCurrentCheckedRadioLeft  
                - getResources().getDimension(R.dimen.rdo1)), 0);  
		// A load starts only when the counter of the chosen tab is still 0. Example: the first tap
		// on btnpk with pkPage 0 loads page 0, and a later return with pkPage at 1 or -1 loads
		// nothing. A first request that failed leaves the counter at 0, so the next visit retries.
		boolean isGetDatas=false;
		if(type==0&&storePage==0){
			isGetDatas=true;
		}else if(type==6&&cmPage==0){
			isGetDatas=true;
		}else if(type==7&&gmPage==0){
			isGetDatas=true;
		}else if(type==1&&impPage==0){
			isGetDatas=true;
		}else if(type==51&&saycPage==0){
			isGetDatas=true;
		}else if(type==61&&dualPage==0){
			isGetDatas=true;
		}else if(type==62&&dualmPage==0){
			isGetDatas=true;
		}else if(type==53&&orgPage==0){
			isGetDatas=true;
		}else if(type==4&&pkPage==0){
			isGetDatas=true;
		}else if(type==63&&ydPage==0){
			isGetDatas=true;
		}else if(type==-1&&exPage==0){
			isGetDatas=true;
		}
		if(isGetDatas){
			//该类型首次显示时加载第一页
			setListViewData();
			getDatas();
		}
	}
	/** 
	 * 获取当前被点击的RadioButton距离RadioGroup左侧的偏移
	 */  
	private float getCurrentCheckedRadioLeft() {  
		// Buttons are tested in a fixed order and the padN dimension of the first checked one is
		// returned, or 0 when none is checked. Only one button in the group is checked at a time,
		// so the order does not change the result.
		return mRadioButtonStore.isChecked() ? getResources().getDimension(R.dimen.pad0)
				: mRadioButtonCm.isChecked() ? getResources().getDimension(R.dimen.pad1)
						: mRadioButtonClass.isChecked() ? getResources().getDimension(R.dimen.pad2)
								: mRadioButtonExam.isChecked() ? getResources().getDimension(R.dimen.pad3)
										: mRadioButtonPK.isChecked() ? getResources().getDimension(R.dimen.pad4)
												: mRadioButtonYd.isChecked() ? getResources().getDimension(R.dimen.pad5)
														:mRadioButtonDouble.isChecked() ?getResources().getDimension(R.dimen.pad6)
																:mRadioButtonSayc.isChecked() ?getResources().getDimension(R.dimen.pad7)
																		:mRadioButtonDual.isChecked() ?getResources().getDimension(R.dimen.pad8)
																				:mRadioButtonDualm.isChecked() ?getResources().getDimension(R.dimen.pad9)
																						:mRadioButtonOrg.isChecked() ?getResources().getDimension(R.dimen.pad10)
																								:0;
	} 
	// 给ViewPager添加事件监听
	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		// Tab checks and page swipes each drive the other: onCheckedChanged moves the pager, and
		// onPageSelected clicks the tab.
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
	
	private class MyPagerOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		//position表示page的位置
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The blank edge pages are never left in place. Selecting position 0 moves to page 1,
			// which then clicks the store tab.
			if (position == 0) {
				// 滑到第一页，当前位置变为第二页。
				mViewPager.setCurrentItem(1);
			} else if (position == 1) {
				// Clicking checks the button, and the group listener then runs onCheckedChanged.
				// That sets type and calls setCurrentItem for the page already shown.
				mRadioButtonStore.performClick();
			} else if (position == 2) {
				mRadioButtonCm.performClick();
			} else if (position == 3) {
				mRadioButtonClass.performClick();
			} else if (position == 4) {
				mRadioButtonExam.performClick();
			} else if (position == 5) {
				mRadioButtonPK.performClick();
			} else if (position == 6) {
				mRadioButtonYd.performClick();
			} else if (position == 7) {
				mRadioButtonDouble.performClick();
			} else if (position == 8) {
				mRadioButtonSayc.performClick();
			} else if (position == 9) {
				mRadioButtonDual.performClick();
			} else if (position == 10) {
				mRadioButtonDualm.performClick();
			} else if (position == 11) {
				mRadioButtonOrg.performClick();
			} else if (position == 12) {
				// 滑到最后的空白页，当前位置变回前一页。
				mViewPager.setCurrentItem(11);
			}
		}
		
	}

	// 初始化控制器
	private void iniController() {
		// Must run before the other setup methods, all of which use the fields it fills.
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButtonStore = (RadioButton) findViewById(R.id.btn0);
		mRadioButtonCm  = (RadioButton) findViewById(R.id.btn1);
		mRadioButtonClass = (RadioButton) findViewById(R.id.btn7);
		mRadioButtonDouble = (RadioButton) findViewById(R.id.btn8);
		mRadioButtonSayc = (RadioButton) findViewById(R.id.btn9);
		mRadioButtonDual = (RadioButton) findViewById(R.id.btn10);
		mRadioButtonDualm = (RadioButton) findViewById(R.id.btn11);
		mRadioButtonPK= (RadioButton) findViewById(R.id.btnpk);
		mRadioButtonOrg= (RadioButton) findViewById(R.id.btnorg);
		mRadioButtonYd= (RadioButton) findViewById(R.id.btnyd);
		mRadioButtonExam= (RadioButton) findViewById(R.id.btnexam);
		mImageView = (ImageView) findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}
	
	/**
	 * Public and takes a View, the form that a layout onClick attribute calls.
	 */
	public void toBack(View view){
		finish();
	}

}

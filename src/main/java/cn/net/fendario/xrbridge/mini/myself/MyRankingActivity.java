/*
 * Shows the signed-in user's rankings in four tabs, each a paged list filled from the
 * "ucenter/myrank" request. A radio group and a six-page ViewPager stay in step: picking a tab
 * moves an indicator image and the pager, and swiping the pager clicks the matching radio button.
 * Page 0 and page 5 are blank spacers that bounce back to the nearest list page. The field type
 * holds the selected tab (0–3) and chooses which of the four parallel sets of list, adapter, data
 * list and page counter getDatas and setListViewData act on. Data is fetched on a worker thread
 * and handed back through a Handler that appends the rows and advances or closes that tab's page
 * counter.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RankRecord;
import cn.net.fendario.xrbridge.mini.entity.RespMyRank;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.match.DsfAdapter;
import cn.net.fendario.xrbridge.mini.match.GradeAdapter;
import cn.net.fendario.xrbridge.mini.match.JyfAdapter;
import cn.net.fendario.xrbridge.mini.match.WzfAdapter;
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

/**
 * Also acts as the radio group's checked-change listener, so tab selection runs through
 * onCheckedChanged.
 */
public class MyRankingActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private Context context;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton0;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private ImageView mImageView; // 动画图片
	private HorizontalScrollView mHorizontalScrollView;
	private ViewPager mViewPager; // 用来放置界面切换

	private ArrayList<View> mViews; // 用来存放页面
	private float mCurrentCheckedRadioLeft; // 当前被选中的RadioButton距离左侧的距离
	/**
	 * Both are read from shared preferences in onCreate and sent with every rank request.
	 */
	protected int uid;
	protected String sessionid;
	private SliderDeleteListView lv_one;
	private SliderDeleteListView lv_two;
	private SliderDeleteListView lv_three;
	private SliderDeleteListView lv_four;
	public GradeAdapter oneA;
	public JyfAdapter twoA;
	private DsfAdapter threeA;
	private WzfAdapter fourA;
	public ArrayList<RankRecord> oneDatas;
	public ArrayList<RankRecord> twoDatas;
	public ArrayList<RankRecord> threeDatas;
	public ArrayList<RankRecord> fourDatas;
	/**
	 * One flag shared by all four tabs: set on the UI thread just before the worker starts and
	 * cleared first thing in handleMessage, so the scroll listeners start no new request while one
	 * is pending.
	 */
	private boolean loading = false;

	/**
	 * Each counter is the next page to request for its tab: 0 means the tab has not loaded yet
	 * (onCheckedChanged fetches then), and -1 means the server has no more rows, which stops
	 * further fetches.
	 */
	public int onePage;
	public int twoPage;
	public int threePage;
	public int fourPage;
	/**
	 * Set from each successful reply and passed to adapters when they are created.
	 */
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉activity的title条
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_myrank);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		// 初始化自定义头
		context = this;
		TextView tv = (TextView) this.findViewById(R.id.tv_headTitle);
		tv.setText(context.getResources().getString(R.string.my_ranking));
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// These lists are created before the lists and adapters are set up; adapters are given
		// these same references, and replies are appended to them.
		twoDatas = new ArrayList<RankRecord>();
		oneDatas = new ArrayList<RankRecord>();
		threeDatas = new ArrayList<RankRecord>();
		fourDatas = new ArrayList<RankRecord>();
		// 初始化控件
		this.iniController();
		// 初始化监听器
		this.iniListener();
		// 初始化变量
		this.iniVariable();
		// 初始化滚动监听
		this.initEvent();
		// 默认第一个按钮选中，第一个界面显示
		mRadioButton0.setChecked(true);
		// Page 0 is a blank spacer, so the first tab's list is page 1; checking the first button
		// above runs onCheckedChanged, since iniListener has already registered it, unless the
		// layout had that button checked already.
		mViewPager.setCurrentItem(1); // 默认显示第一个页面
		// 初始化当前游标位置
		mCurrentCheckedRadioLeft = this.getCurrentCheckedRadioLeft();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/** 初始化变量 */
	private void iniVariable() {
		// Builds six pages: a blank page, the four ranking list pages in tab order, and another
		// blank page, so page index equals tab type plus one.
		mViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		mViews.add(inflater.inflate(R.layout.activity_startpage, null));
		View vone = inflater.inflate(R.layout.myrank_grade, null);
		mViews.add(vone);

		View vTwo = inflater.inflate(R.layout.myrank_jyf, null);
		mViews.add(vTwo);

		View vThree = inflater.inflate(R.layout.myrank_dsf, null);
		mViews.add(vThree);

		View vFour = inflater.inflate(R.layout.myrank_wzf, null);
		mViews.add(vFour);

		mViews.add(inflater.inflate(R.layout.activity_startpage, null));
		// Every list page layout uses the same id lv, so each lookup must go through its own page
		// view, not the activity.
		lv_one = (SliderDeleteListView) vone.findViewById(R.id.lv);
		lv_two = (SliderDeleteListView) vTwo.findViewById(R.id.lv);
		lv_three = (SliderDeleteListView) vThree.findViewById(R.id.lv);
		lv_four = (SliderDeleteListView) vFour.findViewById(R.id.lv);
		lv_one.setShowDel(false);
		lv_two.setShowDel(false);
		lv_three.setShowDel(false);
		lv_four.setShowDel(false);
		// The adapter is set only after mViews is filled, since its getCount and instantiateItem
		// read that list.
		mViewPager.setAdapter(new MyPagerAdapter());
	}

	/**
	 * Creates the current tab's adapter on first use over that tab's data list; later calls only
	 * refresh it after rows were appended.
	 */
	private void setListViewData() {
		if (type == 0) {
			if (oneA == null) {
				oneA = new GradeAdapter(context, oneDatas, url, uid);
				lv_one.setAdapter(oneA);
			} else {
				// Only the first tab's existing adapter gets the new url; the other adapters keep
				// the url they were built with.
				oneA.setUrl(url);
				oneA.notifyDataSetChanged();
			}
		} else if (type == 1) {
			if (twoA == null) {
				twoA = new JyfAdapter(this, twoDatas, url, uid);
				lv_two.setAdapter(twoA);
			} else {
				twoA.notifyDataSetChanged();
			}
		} else if (type == 2) {
			if (threeA == null) {
				threeA = new DsfAdapter(this, threeDatas, url, uid);
				lv_three.setAdapter(threeA);
			} else {
				threeA.notifyDataSetChanged();
			}
		} else if (type == 3) {
			if (fourA == null) {
				fourA = new WzfAdapter(this, fourDatas, url, uid);
				lv_four.setAdapter(fourA);
			} else {
				fourA.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds a load-more trigger to each list; every listener fetches for the current type, which
	 * matches the list the user is touching, since only that tab's page is visible.
	 */
	private void initEvent() {
		lv_one.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches only when nothing is loading, the tab is not exhausted, the last visible
				// row is the adapter's last row, and a touch scroll begins. Example: 20 rows with
				// rows 12–19 visible gives lastItem 12 + 8 = 20, equal to getCount, so dragging
				// starts the next page.
				if (!loading && onePage != -1) {
					if (lastItem == oneA.getCount()
							&& scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						getDatas();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the index of the last visible row, compared with the adapter count
				// above.
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

		lv_two.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading && twoPage != -1) {
					if (lastItem == twoA.getCount()
							&& scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						getDatas();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

		lv_three.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading && threePage != -1) {
					if (lastItem == threeA.getCount()
							&& scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						getDatas();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

		lv_four.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading && fourPage != -1) {
					if (lastItem == fourA.getCount()
							&& scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						getDatas();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Does nothing without a network, leaving loading false, so a later scroll or tab change can
	 * try again.
	 */
	private void getDatas() {
		if (NetUtil.checkNet(MyRankingActivity.this)) {
			// The tab is captured now so a reply is filed correctly even if the user switches tabs
			// while it is in flight.
			final int reqType = type;
			// Created without a Looper on the UI thread that calls getDatas, so handleMessage and
			// the list changes it makes run on the UI thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Cleared for every outcome, including errors, so a failed request does not
					// block later loads.
					loading = false;
					if (msg.what == 0) {
						RespMyRank res = (RespMyRank) msg.obj;
						// Only the result code "0000" is handled as success here; any other code
						// goes to InterfaceUtil.defaultResultCode.
						if ("0000".equals(res.getRcode())) {
							ArrayList<RankRecord> one = res.getMl();
							ArrayList<RankRecord> two = res.getExp();
							ArrayList<RankRecord> three = res.getMaster();
							ArrayList<RankRecord> four = res.getPos();
							int size = res.getSize();
							url=res.getUrl();
							// Results are filed under the tab selected when the request was sent,
							// not when the reply arrives.
							if (reqType == 0) {
								// A non-empty reply is appended after existing rows; a null or
								// empty one closes the tab with -1.
								if (one != null && one.size() > 0) {
									if (oneDatas.size() == 0) {
										oneDatas.addAll(one);
									} else if (oneDatas.size() > 0) {
										oneDatas.addAll(one);
									}
									// A page shorter than size is the last one. Example: size 20
									// and 15 rows gives -1; 20 rows moves the counter from 0 to 1.
									if (one.size() < size) {
										onePage = -1;
									} else {
										onePage = onePage + 1;
									}
								} else {
									onePage = -1;
								}
								// The counter is stored under a key that includes uid, so each
								// user's value is kept apart.
								SharedPreferencesUtil.saveInt(context, "onePage" + uid, onePage);// 存页数
							} else if (reqType == 1) {
								if (two != null && two.size() > 0) {
									if (twoDatas.size() == 0) {
										twoDatas.addAll(two);
									} else if (twoDatas.size() > 0) {
										twoDatas.addAll(two);
									}
									if (two.size() < size) {
										twoPage = -1;
									} else {
										twoPage = twoPage + 1;
									}
								} else {
									twoPage = -1;
								}
								SharedPreferencesUtil.saveInt(context, "twoPage" + uid,
										twoPage);// 存页数
							} else if (reqType == 2) {
								if (three != null && three.size() > 0) {
									if (threeDatas.size() == 0) {
										threeDatas.addAll(three);
									} else if (threeDatas.size() > 0) {
										threeDatas.addAll(three);
									}
									if (three.size() < size) {
										threePage = -1;
									} else {
										threePage = threePage + 1;
									}
								} else {
									threePage = -1;
								}
								SharedPreferencesUtil.saveInt(context, "threePage" + uid,
										threePage);// 存页数
							} else if(reqType==3){
								if (four != null && four.size() > 0) {
									if (fourDatas.size() == 0) {
										fourDatas.addAll(four);
									} else if (fourDatas.size() > 0) {
										fourDatas.addAll(four);
									}
									if (four.size() < size) {
										fourPage = -1;
									} else {
										fourPage = fourPage + 1;
									}
								} else {
									fourPage = -1;
								}
								SharedPreferencesUtil.saveInt(context, "fourPage" + uid,
										fourPage);// 存页数
							}
							// setListViewData chooses its adapter by the type field, so type is
							// set to the request's tab for that call and then restored, leaving
							// the user's current tab unchanged.
							int curType = type;
							type = reqType;
							setListViewData();
							type = curType;
							
						} else {
							InterfaceUtil.defaultResultCode(context, res);
						}
					} else {
						// Reached for what = -1, sent both on an exception and when the worker
						// finds the tab already exhausted.
						SysUtil.showErrorMsg(context);
					}
				}
			};

			// Set before start so the flag is already up when the worker runs.
			loading = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("uid", uid);
						params.put("sessionid", sessionid);
						params.put("type", reqType);
						// The page counter is read on the worker thread when it runs; -1 means
						// nothing more is fetched, and -1 is sent to the handler.
						if (reqType == 0) {
							if (onePage == -1) {
								handler.sendEmptyMessage(-1);
								return;
							}
							params.put("page", onePage);
						} else if (reqType == 1) {
							if (twoPage == -1) {
								handler.sendEmptyMessage(-1);
								return;
							}
							params.put("page", twoPage);
						} else if (reqType == 2) {
							if (threePage == -1) {
								handler.sendEmptyMessage(-1);
								return;
							}
							params.put("page", threePage);
						}else if (reqType == 3) {
							if (fourPage == -1) {
								handler.sendEmptyMessage(-1);
								return;
							}
							params.put("page", fourPage);
						}
						// Blocks the worker thread; the parameters are uid, sessionid, type and
						// page.
						String json = InterfaceUtil.sendRequest(context,
								"https://api.example/bs/", "ucenter/myrank", params);
						RespMyRank res = JsonUtil.deserializeObject(json,
								RespMyRank.class, null);
						// Posts the parsed reply as obj with what = 0, the success case in
						// handleMessage.
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						// Any failure while sending or parsing is both shown to the user through
						// the handler and reported through FaultCollectUtil.
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			});
			thread.start();
		}
	}

	// Radio发生改变时，ViewPager变化
	private int type=0;
	/**
	 * For each tab, sets type, slides the indicator from its last left offset to that tab's pad
	 * dimension over 100 ms, and shows page type + 1. When the pager then clicks the same,
	 * already-checked button, nothing is re-fired.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Passing true makes the set's animations share one interpolator.
		AnimationSet animationSet = new AnimationSet(true);// 创建组合动画
		TranslateAnimation translateAnimation;
		if (checkedId == R.id.btn0) {
			type = 0;
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, this.getResources()
							.getDimension(R.dimen.pad0), 0, 0);
			animationSet.addAnimation(translateAnimation); // 添加动画
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true); // true：图片停在动画结束位置
			animationSet.setDuration(100); // 动画时间(毫秒)
			mImageView.startAnimation(animationSet); // 开始动画
			mViewPager.setCurrentItem(1); // 改变当前现实的界面
		} else if (checkedId == R.id.btn1) {
			type = 1;
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, this.getResources()
							.getDimension(R.dimen.pad1), 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2);
		} else if (checkedId == R.id.btn2) {
			type = 2;
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, this.getResources()
							.getDimension(R.dimen.pad2), 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(3);
		} else if (checkedId == R.id.btn3) {
			type = 3;
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, this.getResources()
							.getDimension(R.dimen.pad3), 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(4);
		}

		// Updated only after the animation above has used the old value as its start point.
		mCurrentCheckedRadioLeft = this.getCurrentCheckedRadioLeft(); // 更新当前横条距离左边的距离
		// 水平滚动条跟随移动
		mHorizontalScrollView
				.smoothScrollTo((int) ((int) mCurrentCheckedRadioLeft - this
						.getResources().getDimension(R.dimen.rdo1)), 0);
		// Fetches only while the tab's counter is still 0, so a loaded or exhausted tab is not
		// fetched again on reselection; a first request that failed leaves 0 and is retried the
		// next time the tab is picked.
		boolean isGetDatas=false;
		if(type==0 && onePage==0){
			isGetDatas=true;
		}else if(type==1 && twoPage==0){
			isGetDatas=true;
		}else if(type==2 && threePage==0){
			isGetDatas=true;
		}else if(type==3 && fourPage==0){
			isGetDatas=true;
		}
		if (isGetDatas) {
			// The adapter is bound to the still-empty data list before the request, so the reply
			// only needs to append rows and refresh.
			setListViewData();
			getDatas();
		}
	}

	// 获取radioButton距离左边的距离
	private float getCurrentCheckedRadioLeft() {
		// Returns the pad dimension of whichever button is checked, or 0 when none is, which is
		// the indicator's start point for the next animation.
		if (mRadioButton0.isChecked()) {
			return this.getResources().getDimension(R.dimen.pad0);
		} else if (mRadioButton1.isChecked()) {
			return this.getResources().getDimension(R.dimen.pad1);
		} else if (mRadioButton2.isChecked()) {
			return this.getResources().getDimension(R.dimen.pad2);
		} else if (mRadioButton3.isChecked()) {
			return this.getResources().getDimension(R.dimen.pad3);
		} else {
			return 0;
		}
	}

	/**
	 * Serves the prebuilt views from mViews directly, so each page object is its view.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		// 获得当前界面数
		@Override
		public int getCount() {
			if (mViews != null) {
				return mViews.size();
			}
			return 0;
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity comparison is enough.
			return (view == object);
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			// The same view is both added to the pager and returned as the page key.
			return mViews.get(position);
		}

		/**
		 * No pager state is saved or restored; pages are rebuilt from mViews.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/** 初始化监听器 */
	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	/**
	 * Keeps the radio group in step with swipes and keeps the user off the two blank spacer pages.
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Landing on a spacer page at either end sends the pager back to the nearest list
			// page, which gives a bounce at the edges.
			if (position == 0) {
				mViewPager.setCurrentItem(1);
			} else if (position == 1) {
				// Clicking the button checks it, which runs onCheckedChanged to move the indicator
				// and load the tab if needed.
				mRadioButton0.performClick();
			} else if (position == 2) {
				mRadioButton1.performClick();
			} else if (position == 3) {
				mRadioButton2.performClick();
			} else if (position == 4) {
				mRadioButton3.performClick();
			} else if (position == 5) {
				mViewPager.setCurrentItem(4);
			}
		}
	}

	/** 初始化控件 */
	private void iniController() {
		// All these views come from activity_myrank and must be looked up before iniListener and
		// iniVariable use them.
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton0 = (RadioButton) findViewById(R.id.btn0);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		mRadioButton3 = (RadioButton) findViewById(R.id.btn3);
		mImageView = (ImageView) findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	/**
	 * Closes this screen; the View parameter gives it the form of a click handler.
	 */
	public void toBack(View v) {
		finish();
	}
}

/*
 * Shows a match's results as a list with three tabs: the full ranking, the players who are out,
 * and the current user's friends, whose rows come with the ranking response. getData loads the
 * first page of a tab on a worker thread behind a progress dialog. It hands the parsed response to
 * handler as a message whose arg1 is the request type (1 ranking, 2 out), and getPageData appends
 * later pages when the list is dragged at its end. The adapter reads currentLabel to pick which
 * list to draw, and vpPage to pick which three per-round values of each row to show; a horizontal
 * fling changes vpPage within maxPage. The open tab is saved to preferences before a row opens the
 * round view, and onCreate reads it back.
 */
package cn.net.fendario.xrbridge.mini.match;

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

public class ScoreWinActivity extends Activity{

	/**
	 * Log tag used by onFling's error log.
	 */
	private static final String TAG = "ScoreWinActivity";
	
	/** 上下文环境 */
	private Context context;
	/**
	 * Current user's id, read from preferences and sent with every request; rows with the same uid
	 * get the highlight and do not open a profile.
	 */
	private int uid;
	/**
	 * Session token read from preferences, sent in every request body and passed on to the friend
	 * profile screen.
	 */
	private String sessionid;
	private ListView listView;
	private MyAdapter adapter;
	/** 比赛id */
	private int cmid;
	/** 第几页 */
	private int page=0;
	/** 出局第几页 */
	private int outPage=0;
	/** 左右滑动 第几小页 */
	private int vpPage=1;
	/**
	 * Id taken from whichever ranking or out response arrived last; passed to the round view
	 * opened from a row's right side.
	 */
	private int cmtid;
	/** 比赛名称 */
	private String title;
	/** 图片地址 */
	private String urlmod;
	/** 排名列表 */
	private ArrayList<Score> list;
	/** 出局列表 */
	private ArrayList<Score> outScorelist;
	/** 好友排名列表 */
	private ArrayList<Score> friendScorelist;
	/** 排名当前页还有没有数据 */
	private boolean scroll = true;
	/** 出局当前页还有没有数据 */
	private boolean outscroll = true;
	/** 后台返回的分页数量 */
	private int size;
	/** 出局 是否加载过 */
	private  boolean outLoad;
	/** 对话框 */
	private Dialog waitdialog = null;
	/** 下层各组件 */
	private TextView arrangeLabel,outLabel, friendLabel;
	/**
	 * Column headers above the list for the three rounds of the current small page, rewritten by
	 * setVPView.
	 */
	private TextView tv_vp1, tv_vp2, tv_vp3;
	/** 当前标签位置 */
	private int currentLabel = 0;
	/**
	 * Number of small pages of three rounds for the open tab, from getMaxPage; onFling keeps
	 * vpPage within it.
	 */
	private int maxPage;
	/**
	 * Round count from the latest ranking response; maxPage on the ranking and friends tabs is
	 * derived from it.
	 */
	private int turn;
	/**
	 * Round count from the out response; maxPage on the out tab is derived from it.
	 */
	private int turnOut;
	/**
	 * Turns flings on the list into small-page changes; the list's touch listener feeds it.
	 */
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_score_win);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		title = getIntent().getStringExtra("title");
		txtTitle.setText(title);
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context,"sessionid");
		// Match id sent in every request; 0 when the extra is absent.
		cmid = getIntent().getIntExtra("cmid", 0);
		tv_vp1 = (TextView) findViewById(R.id.tv_vp1);
		tv_vp2 = (TextView) findViewById(R.id.tv_vp2);
		tv_vp3 = (TextView) findViewById(R.id.tv_vp3);
		initTabLable();
		
		detector = new GestureDetector(myOnGestureListener);
		
		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
	
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Position just past the last visible row, updated by onScroll; it equals the adapter
            // count when the last row is on screen.
            private int lastItem;
            @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 1 is the touch-scroll state, so a page is requested when the user starts
				// dragging while the last row is visible. Clearing scroll or outscroll before the
				// call blocks a second request for the same page until getPageData sets the flag
				// again.
				if(scrollState == 1 && lastItem == adapter.getCount()){
					if(currentLabel == 0){
						if(scroll){
							scroll = false;
							getPageData(1);
						}
					}else if(currentLabel == 1){
						if(outscroll){
							outscroll = false;
							getPageData(2);
						}
					}

				}
			}
            
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible row 10 and 8 rows shown give 18, which matches a count of
				// 18 when the list is at its end.
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes to the gesture detector, and its result becomes the listener's
				// result.
				return detector.onTouchEvent(event);
			}
		});
		
		// This local shadows the currentLabel field; the saved tab takes effect through outLable
		// or friendLable, which set the field. The out tab loads only the out data, the friends
		// tab needs the ranking request because the friend list comes with it, and any other value
		// opens the ranking tab.
		int currentLabel = SharedPreferencesUtil.loadInt(this, uid+",currentLabel");
		if(currentLabel == 1){
			outLable();
		}else if(currentLabel == 2){
			getData(1);
			friendLable();
		}else{
			getData(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 初始化切换按钮
	 */
	private void initTabLable(){
		arrangeLabel = (TextView) findViewById(R.id.arrange_label);
		outLabel = (TextView) findViewById(R.id.out_label);
		friendLabel = (TextView) findViewById(R.id.friend_label);
		
		// All three tabs share one listener that switches on the view id.
		arrangeLabel.setOnClickListener(labelClickListener);
		outLabel.setOnClickListener(labelClickListener);
		friendLabel.setOnClickListener(labelClickListener);
	}
	
	/**
	 * 点击事件的监听器
	 */
	private View.OnClickListener labelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every tab switch starts again at the first small page of rounds.
			vpPage = 1;
			switch (v.getId()) {
			case R.id.arrange_label:
				// The ranking list is fetched here on first visit when the screen opened on the
				// out tab.
				if(list == null){
					getData(1);
				}
				setVPView(vpPage);
				// Until the ranking response arrives turn is 0, so this gives 1; the handler
				// recomputes maxPage when that response comes in while the out tab is not open.
				maxPage = getMaxPage(turn, 3);
				currentLabel = 0;
				arrangeLabel.setBackgroundResource(R.drawable.tab);
				arrangeLabel.setTextColor(Color.WHITE);
				
				outLabel.setBackgroundColor(Color.TRANSPARENT);
				outLabel.setTextColor(Color.parseColor("#6cb515"));
				
				friendLabel.setBackgroundColor(Color.TRANSPARENT);
				friendLabel.setTextColor(Color.parseColor("#6cb515"));
				break;
			case R.id.out_label:
				outLable();
				break;
				
			case R.id.friend_label:
				if(list == null){
					getData(1);
				}
				friendLable();
				break;

			default:
				break;
			}
			// Redraws with the newly chosen list and returns to the top row.
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
		}
	};
	
	/**
	 * Switches to the out tab. The first visit fetches the out list (dtype 2); after the handler
	 * sets outLoad, later visits reuse it and derive maxPage from turnOut. The chosen tab gets the
	 * tab background and white text, the others a transparent background and the unselected color.
	 */
	private void outLable(){
		setVPView(vpPage);
		currentLabel = 1;
		if(!outLoad){
			getData(2);
		}else{
			maxPage = getMaxPage(turnOut, 3);
		}
		outLabel.setBackgroundResource(R.drawable.tab);
		outLabel.setTextColor(Color.WHITE);
		
		arrangeLabel.setBackgroundColor(Color.TRANSPARENT);
		arrangeLabel.setTextColor(Color.parseColor("#6cb515"));
		
		friendLabel.setBackgroundColor(Color.TRANSPARENT);
		friendLabel.setTextColor(Color.parseColor("#6cb515"));
	}
	
	/**
	 * Switches to the friends tab; its rows and rounds come from the ranking response, so maxPage
	 * is derived from turn.
	 */
	private void friendLable(){
		setVPView(vpPage);
		maxPage = getMaxPage(turn, 3);
		currentLabel = 2;
		friendLabel.setBackgroundResource(R.drawable.tab);
		friendLabel.setTextColor(Color.WHITE);
		
		arrangeLabel.setBackgroundColor(Color.TRANSPARENT);
		arrangeLabel.setTextColor(Color.parseColor("#6cb515"));
		
		outLabel.setBackgroundColor(Color.TRANSPARENT);
		outLabel.setTextColor(Color.parseColor("#6cb515"));
	}
	
	
	/**
	 * 根据小页设置三个场次标题
	 * @param vpPage
	 */
	private void setVPView(int vpPage) {
		// Small page n covers rounds 3n-2 to 3n; for vpPage 2 the headers show rounds 4, 5 and 6.
		tv_vp1.setText("场" + (vpPage * 3 - 2));
		tv_vp2.setText("场" + (vpPage * 3 - 1));
		tv_vp3.setText("场" + vpPage * 3);
	}

	/** 
	 * @Title: getMaxPage 
	 * @Description: 计算最大页数
	 * @param turns
	 * @param pageSize
	 * @return 
	 * int
	 */

	public static int getMaxPage(int turns,int pageSize){
		// Ceiling of turns over pageSize, at least 1; the double comparison detects a remainder.
		// Turns 7 and pageSize 3 give 7.0/3 = 2.33 > 2, so 3; turns 6 give 2; 0 or negative give
		// 1.
		int maxPage=1;
		if(turns<=0){
			maxPage=1;
		}else if(((double) turns / pageSize) > (turns / pageSize)){
			maxPage=turns / pageSize + 1 ;
		}else{
			maxPage=turns / pageSize;
		}
		return maxPage;
	}

	/**
	 * 获取数据
	 */
	private void getData(final int dtype) {
		// Loads the first page of a tab, dtype 1 for ranking and 2 for out; with no network
		// nothing is shown or requested. The request always asks for page 0, and the handler then
		// advances page or outPage so paging goes on from page 1.
		try {
			if (NetUtil.checkNet((Activity) context)) {
				waitdialog = ProgressDialog.show(this, "",
						context.getResources().getString(R.string.loading),
						true);
				// The user can cancel the dialog; the request keeps running and the handler still
				// applies its result.
				waitdialog.setCancelable(true);

				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("cmid", cmid);
							bodyMap.put("dtype", dtype);
							bodyMap.put("page", 0);
							String url = "https://api.scoreapp.example/bs/";
							String json = InterfaceUtil.sendRequest(
									context, url,"cpmatch/result", bodyMap);

							RespScore res = JsonUtil
									.deserializeObject(json,RespScore.class, null);
							// what 0 marks success, arg1 carries dtype so the handler knows which
							// list to fill, and obj is the parsed response.
							handler.sendMessage(handler.obtainMessage(0, dtype, 0, res));
						} catch (Exception e) {
							// what -1 makes the handler close the dialog and show the generic
							// error message.
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				});

				t.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
     /**
      * 获取分页数据
      * @param dtype
      */
	private void getPageData(final int dtype) {
		// With no network both paging flags are re-armed, so the next drag at the end can try
		// again.
		if (!NetUtil.checkNet((Activity) context)) {
			scroll = true;
			outscroll = true;
			return;
		}

		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("cmid", cmid);
					bodyMap.put("dtype", dtype);
					// Ranking pages use page and out pages use outPage; each advances only after a
					// non-empty page is applied.
					if(dtype == 1){
						bodyMap.put("page", page);
					}else{
						bodyMap.put("page", outPage);
					}
					String url = "https://api.scoreapp.example/bs/";
					String json = InterfaceUtil.sendRequest(
							context, url,"cpmatch/result", bodyMap);
					final RespScore res = JsonUtil.deserializeObject(json,
							RespScore.class, null);
					// The result is applied on the main thread through handler.post, where the
					// adapter reads the lists.
					if ("0000".equals(res.getRcode())) {
						handler.post(new Runnable() {
							public void run() {
								if (res.getD() != null && res.getD().size() > 0) {
									if(dtype == 1){
										if (list == null) {
											list = new ArrayList<Score>();
										}
										// A page shorter than size, the page size from the
										// previous response, counts as the last one and stops
										// paging; a full page re-arms it. Example: size 20 and 12
										// rows returned stops paging.
										if (res.getD().size() < size) {
											scroll = false;
										}else{
											scroll = true;
										}
										list.addAll(res.getD());
										page++;
									}else if(dtype == 2){
										if(outScorelist == null){
											outScorelist = new ArrayList<Score>();
										}
										if (res.getD().size() < size) {
											outscroll = false;
										}else{
											outscroll = true;
										}
										outScorelist.addAll(res.getD());
										outPage++;
									}
									// size is updated after the comparison, so each page is judged
									// against the size from the response before it.
									size = res.getSize();
									adapter.notifyDataSetChanged();
								}else{
									// An empty page ends paging for that list.
									if(dtype == 1){
										scroll = false;
									}else{
										outscroll = false;
									}
								}
							}
						});
					} else {
						// A non-success code re-arms paging for that list so a later drag retries,
						// and the shared result-code handler deals with the response.
						handler.post(new Runnable() {
							public void run() {
								if(dtype == 1){
									scroll = true;
								}else{
									outscroll = true;
								}
								InterfaceUtil.defaultResultCode(context, res);
							}
						});
					}
				} catch (Exception e) {
					// After an exception both flags are re-armed.
					scroll = true;
					outscroll = true;
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		});

		t.start();
	}

	/**
	 * 数据加载后
	 */
	protected Handler handler = new Handler() {
		// Applies a first-page response from getData on the main thread; the dialog is dismissed
		// first so it closes on failure as well as on success.
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitdialog);
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
				return;
			}
			RespScore res = (RespScore) msg.obj;
			if ("0000".equals(res.getRcode())) {
				if(msg.arg1 == 1){
					// Replaces the ranking list with the new first page. An earlier friend list is
					// kept when this response has none, and urlmod becomes the base url for row
					// avatars.
					list = res.getD();
					cmtid = res.getCmtid();
					ArrayList<Score> fs = res.getFriend();
					if(fs != null && !fs.isEmpty()){
						friendScorelist = fs;
					}
					urlmod = res.getUrl();
					page++;
					size = res.getSize();
					// A null or short first page stops ranking paging; otherwise scroll keeps its
					// current value.
					if (res.getD() == null || res.getD().size() < size) {
						scroll = false;
					}
					turn = res.getTurns();
					// maxPage follows the open tab: ranking rounds unless the out tab is showing.
					if(currentLabel != 1){
						maxPage = getMaxPage(turn, 3);
					}
				}else if(msg.arg1 == 2){
					// outLoad marks the out list as fetched, so outLable does not fetch it again.
					outLoad = true;
					outScorelist = res.getD();
					cmtid = res.getCmtid();
					outPage ++;
					// Compared with size from the last ranking or paging response; if none has
					// arrived, size is 0 and this check does not stop paging.
					if (outScorelist == null || outScorelist.size() < size) {
						outscroll = false;
					}
					turnOut =  res.getTurns();
					if(currentLabel == 1){
						maxPage = getMaxPage(turnOut, 3);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				InterfaceUtil.defaultResultCode(context, res);
			}
		}
	};
	
	/**
	 * 点击事件
	 */
	private class ScoreClickListener implements View.OnClickListener {
		/**
		 * Id of the row's player, passed to the round view together with cmtid and title.
		 */
		int fid;

		public ScoreClickListener( int fid) {
			this.fid = fid;
		}

		@Override
		public void onClick(View v) {
			try {
				// The open tab is saved under a per-user key so that onCreate can reopen it;
				// onDestroy removes the key.
				SharedPreferencesUtil.saveInt(context, uid+",currentLabel", currentLabel);
				JumpCocos2d jump = new JumpCocos2d(cmtid,title, fid,5);
				SysUtil.startActivity(context, jump);
			}catch (Exception e) {
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		}

	}
	
	/**
	 * Opens the profile of the row's player from the row's left part; on the user's own row the
	 * click does nothing.
	 */
	private class LayLeftClickListener implements View.OnClickListener {

		private Score s;

		public LayLeftClickListener(Score s) {
			this.s = s;
		}

		@Override
		public void onClick(View v) {
			if(uid != s.getUid()){
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("sessionid", sessionid);
				intent.putExtra("fid", s.getUid());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Only onFling acts, moving between small pages of three rounds; the other callbacks return
	 * fixed values.
	 */
	GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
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

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling needs more than 90 pixels of horizontal travel; right to left shows the
				// next three rounds, left to right the previous. Example: with maxPage 3 and
				// vpPage 3, a right-to-left fling changes nothing and returns false.
				if (e1.getX() - e2.getX() > 90) {// 自右向左滑动
					if (vpPage < maxPage) {
						vpPage++;
						setVPView(vpPage);
						adapter.notifyDataSetChanged();
						return true;
					}
				} else if (e1.getX() - e2.getX() < -90) { // 自左向右滑动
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
	};
	
	/**
	 * ListView适配器
	 */
	public class MyAdapter extends BaseAdapter {

		/**
		 * Inflater from the activity, used to create new row views.
		 */
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			// The count comes from the list of the open tab; a list not yet loaded counts as 0
			// rows.
			int num = 0;
			if(currentLabel == 0){
				if (list != null) {
					num = list.size();
				}
			}
			if(currentLabel == 1){
				if (outScorelist != null) {
					num = outScorelist.size();
				}
			}
			if(currentLabel == 2){
				if (friendScorelist != null) {
					num = friendScorelist.size();
				}
			}
			return num;
		}

		@Override
		public Object getItem(int position) {
			// Items are not looked up through the adapter; getView reads the tab's list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Takes the row's Score from the list of the open tab, by the same rule as getCount.
			Score s = null;
			if(currentLabel == 0){
				s = list.get(position);
			}else if(currentLabel == 1){
				s = outScorelist.get(position);
			}else if(currentLabel == 2){
				s = friendScorelist.get(position);
			}
			ViewHolder holder;
			// Row views are reused and the holder kept in the tag saves repeated lookups; every
			// field is rewritten below because a reused row still shows its previous player.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.score_win_item2, null);

				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_cf = (TextView) convertView.findViewById(R.id.tv_cf);
				holder.tv_jf = (TextView) convertView.findViewById(R.id.tv_jf);
				holder.rank = (TextView) convertView.findViewById(R.id.tv_rank);
				holder.vp1 = (TextView) convertView.findViewById(R.id.tv_vp1);
				holder.vp2 = (TextView) convertView.findViewById(R.id.tv_vp2);
				holder.vp3 = (TextView) convertView.findViewById(R.id.tv_vp3);
				holder.lay_left = (LinearLayout) convertView
						.findViewById(R.id.lay_left);
				holder.lay_right = (RelativeLayout) convertView
						.findViewById(R.id.lay_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.rank.setText("" + s.getRank());
			// The avatar url is the base url from the ranking response with the player's uid and
			// lut as query parameters.
			String url1 = urlmod + "?uid=" + s.getUid() + "&lut="
					+ s.getLut();
			ImageCacheMgr.getInstance().loadImage(url1, holder.img,6);
			holder.name.setText(s.getName());
			holder.tv_cf.setText(s.getTcf());
			holder.tv_jf.setText(s.getTjf());
			String[] vps = null;
			// vp is a comma-separated list of per-round values; a null vp becomes three empty
			// values.
			if(s.getVp() != null){
				vps = s.getVp().split(",");
			}
			
			if (vps == null) {
				vps = new String[] { "", "", "" };
			}

			// Small page n shows indexes 3n-3, 3n-2 and 3n-1, and a column is left blank when the
			// list is too short. Example: four values and vpPage 2 show the fourth value in the
			// first column and leave the other two blank.
			if (vps.length >= vpPage * 3 - 2) {
				holder.vp1.setText(vps[vpPage * 3 - 3]);
			}else{
				holder.vp1.setText("");
			}
			if (vps.length >= vpPage * 3 - 1) {
				holder.vp2.setText(vps[vpPage * 3 - 2]);
			}else{
				holder.vp2.setText("");
			}
			if (vps.length >= vpPage * 3) {
				holder.vp3.setText(vps[vpPage * 3 - 1]);
			}else{
				holder.vp3.setText("");
			}

			// Only the first row is highlighted, and only when it belongs to the current user;
			// every other row gets the default color, which also clears the highlight on a reused
			// view.
			if (position == 0 && s.getUid() == uid) {
				holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
				holder.name.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp1.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp2.setTextColor(Color.parseColor("#ed6f1b"));
				holder.vp3.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_cf.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_jf.setTextColor(Color.parseColor("#ed6f1b"));
			} else {
				holder.rank.setTextColor(Color.parseColor("#555555"));
				holder.name.setTextColor(Color.parseColor("#555555"));
				holder.vp1.setTextColor(Color.parseColor("#555555"));
				holder.vp2.setTextColor(Color.parseColor("#555555"));
				holder.vp3.setTextColor(Color.parseColor("#555555"));
				holder.tv_cf.setTextColor(Color.parseColor("#555555"));
				holder.tv_jf.setTextColor(Color.parseColor("#555555"));
			}

			// New listeners are bound on each call so a click acts on this row's player, even when
			// the view was used for another row before.
			holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
			
			holder.lay_right.setOnClickListener(new ScoreClickListener(s.getUid()));
			
			return convertView;
		}
	}
	
	/**
	 * 存放控件
	 * 
	 */
	public final class ViewHolder {
		/**
		 * Holds one row's views so getView can refill them without looking them up again.
		 */
		public ImageView img;
		public TextView name;
		public TextView rank;
		public TextView tv_cf;
		public TextView tv_jf,vp1, vp2, vp3;
		public LinearLayout lay_left;
		public RelativeLayout lay_right;
	}
	
	/**
	 * 查询成绩
	 */
	public void OnRight(View v) {
		// Opens the score search for this match, passing the title and a fixed ranktype of 2.
		Intent intent = new Intent(context, ScoreSearchActivity.class);
		intent.putExtra("cmid", cmid);
		intent.putExtra("title", title);
		intent.putExtra("ranktype", 2);
		startActivity(intent);
	}
	
	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void toBack(View v) {
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
		// Deletes the tab saved by a row click, so it is not restored on a later opening of this
		// screen.
		SharedPreferencesUtil.DeleteData(this, uid + ",currentLabel");
	}
}

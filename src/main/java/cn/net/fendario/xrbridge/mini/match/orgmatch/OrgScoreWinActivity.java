/*
 * Shows an organisation match's score rankings on three tabs: personal results (label 0), team
 * rankings (label 1), and my team's results (label 2). The team tab has two modes: best score,
 * with three VP columns paged by a horizontal fling, and most passes. Each list loads page by
 * page. getData posts a request on a worker thread, the handler appends the reply to the list that
 * was active when the request was made, and the scroll listener asks for the next page once the
 * last row shows. The selected tab is saved to preferences before opening a score detail, restored
 * in onCreate, and deleted in onDestroy.
 */
package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.app.Activity;
import android.app.Dialog;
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
import cn.net.fendario.xrbridge.mini.entity.OrgScore;
import cn.net.fendario.xrbridge.mini.entity.RespOrgScore;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrgScoreWinActivity extends Activity {
	private Context context;
	private GestureDetector detector; // 用户监听手势，滑动界面获取该类对象
	private MyAdapter adapter;
	private static final String TAG = "OrgScoreWinActivity";
	private TextView teamLabel,myteamLabel,arrangeLabel,teamOneLabel,teamTwoLabel,
			tv_vp1,tv_vp2,tv_vp3;
	private RelativeLayout layout_teamone,layout_teamtwo,rl_single;
	private LinearLayout ll_teamlabel;
	private ListView listView;
	private String urlmod,title,sessionid;
	/**
	 * page, mypage, teambestPage and teammostPage are the next page to request for lists 0, 2,
	 * team-best and team-most; they start at 0 and the handler raises one only when a non-empty
	 * page arrives.
	 */
	private int uid,page,mypage,teambestPage,teammostPage,orgid,teamid;
	/**
	 * Number of three-column VP pages in the team-best view, set only from team-best replies
	 * through getMaxPage(maxturn, 3).
	 */
	private int maxPage;
	/**
	 * Each of the first four flags gates loading for one list: the scroll listener clears it
	 * before asking for more, and the handler sets it again on a non-empty page or through
	 * rearmScroll on failure.
	 */
	private boolean scroll=true,myscroll=true,teambestscroll=true,teammostscroll=true,teamLoad;
	private Dialog waitdialog=null;
	/**
	 * The four row lists only grow by appending; getCount and getView pick one of them from
	 * currentLabel and teamtype.
	 */
	private ArrayList<OrgScore> list=new ArrayList<OrgScore>();
	private ArrayList<OrgScore> teambestlist=new ArrayList<OrgScore>();
	private ArrayList<OrgScore> teammostlist=new ArrayList<OrgScore>();
	private ArrayList<OrgScore> mylist=new ArrayList<OrgScore>();
	private int currentLabel = 0; // 0:个人最好成绩 1:班级排名 2：我班成绩
	private int teamtype=0;//0:班级最好，1：最多人次通过
	/**
	 * 1-based VP page; page n shows match columns 3n-2, 3n-1 and 3n.
	 */
	private int vpPage = 1;

	GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		}

		// Acts only in the team-best view. A swipe of more than 120 px to the left moves to the
		// next VP page, and one to the right moves back. Headers and rows are redrawn and true is
		// returned so the move is consumed. Example: vpPage 2, maxPage 3, left swipe gives 3 with
		// headers 场7, 场8, 场9; a further left swipe returns false.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				if (currentLabel != 1 || teamtype!=0) {// 不是班级最好成绩时
					return false;
				}
				if (e1.getX() - e2.getX() > 120) {// 左滑
					if (vpPage < maxPage) {
						vpPage++;
						setVPView(vpPage);
						adapter.notifyDataSetChanged();
						return true;
					}

				} else if (e1.getX() - e2.getX() < -120) {// 右滑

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
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_org_score_win);
        //百度 统计用户
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        context = this;
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        title=getIntent().getStringExtra("title");
        txtTitle.setText(title);
		// uid and sessionid are sent in every request body; uid is also part of the saved-tab key
		// and decides which row is highlighted.
		uid= SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context, "sessionid");
		orgid=getIntent().getIntExtra("orgid", 0);
		initTabLable();

		ll_teamlabel=(LinearLayout)findViewById(R.id.ll_teamlabel);
		rl_single=(RelativeLayout)findViewById(R.id.rl_single);
		layout_teamone=(RelativeLayout)findViewById(R.id.layout_teamone);
		layout_teamtwo=(RelativeLayout)findViewById(R.id.layout_teamtwo);
		//初始化成绩排名表头
		tv_vp1=(TextView)findViewById(R.id.tv_vp1);
		tv_vp2=(TextView)findViewById(R.id.tv_vp2);
		tv_vp3=(TextView)findViewById(R.id.tv_vp3);
		// Headers are set before any data arrives, so the first view reads 场1, 场2, 场3.
		setVPView(vpPage);
		//添加滑动事件
		detector = new GestureDetector(myOnGestureListener);

		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem equals the row count only when the last row is visible. The next page
				// is asked for when the user starts dragging there. The flag is cleared first, so
				// repeated drags send no second request until the handler answers.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& lastItem == adapter.getCount()) {
					if(currentLabel==0 && scroll){//个人成绩
						scroll=false;
						getData(0,page);

					}else if(currentLabel==1){//班级排名
						if(teamtype==0 && teambestscroll){//班级最好
							teambestscroll=false;
							getData(1,teambestPage);
						}else if( teamtype==1 && teammostscroll){//最多通过
							teammostscroll=false;
							getData(1,teammostPage);
						}

					}else if(currentLabel==2 && myscroll){//我的班级排名
						myscroll=false;
						getData(0,mypage);
					}

				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		// This local variable hides the field. It reads the tab saved by ScoreClickListener, and
		// any value other than 1 or 2 opens the first tab.
		int currentLabel = SharedPreferencesUtil.loadInt(OrgScoreWinActivity.this, uid + "," + "currentLabel");
		if(currentLabel == 1){
			twoLable();
		}else if( currentLabel == 2){
			threeLable();
		}else {
			oneLable(); //开始是在第一个标签
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void initTabLable() {
		arrangeLabel = (TextView) findViewById(R.id.one_label);
		teamLabel = (TextView) findViewById(R.id.two_label);
		myteamLabel = (TextView) findViewById(R.id.three_label);
		teamOneLabel = (TextView) findViewById(R.id.teamOneLabel);
		teamTwoLabel = (TextView) findViewById(R.id.teamTwoLabel);

		arrangeLabel.setOnClickListener(labelClickListener);
		teamLabel.setOnClickListener(labelClickListener);
		myteamLabel.setOnClickListener(labelClickListener);
		teamOneLabel.setOnClickListener(teamlabelClickListener);
		teamTwoLabel.setOnClickListener(teamlabelClickListener);

	}

	/**
	 * 设置vp 翻页
	 */
	private void setVPView(int vpPage){
		// Example: vpPage 2 gives headers 场4, 场5, 场6; these must stay in step with the indexes
		// getView reads from each row's cf string.
		tv_vp1.setText("场"+(vpPage*3-2));
		tv_vp2.setText("场"+(vpPage*3-1));
		tv_vp3.setText("场"+(vpPage*3));
	}

	private View.OnClickListener labelClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.one_label:
				oneLable();
				break;
			case R.id.two_label:
				twoLable();
				break;
			case R.id.three_label:
				threeLable();
				break;
			}
			// The adapter picks its list from currentLabel, so it is refreshed after the switch
			// and the list is scrolled back to the top.
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
		}
	};

	private View.OnClickListener teamlabelClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.teamOneLabel:
				// teamtype is set before any load, because getData captures it to choose bestscore
				// and the target list.
				teamtype=0;
				layout_teamone.setVisibility(View.VISIBLE);
				layout_teamtwo.setVisibility(View.GONE);
				teamOneLabel.setBackgroundResource(R.drawable.tab);
				teamOneLabel.setTextColor(Color.WHITE);
				teamTwoLabel.setBackgroundColor(Color.TRANSPARENT);
				teamTwoLabel.setTextColor(Color.parseColor("#6cb515"));
				break;
			case R.id.teamTwoLabel:
				teamtype=1;
				// The most-passes list is fetched the first time this mode is opened; the
				// best-score list is fetched by twoLable.
				if (teammostlist.size() < 1) {
					getData(1,teammostPage);
				}
				layout_teamone.setVisibility(View.GONE);
				layout_teamtwo.setVisibility(View.VISIBLE);
				teamTwoLabel.setBackgroundResource(R.drawable.tab);
				teamTwoLabel.setTextColor(Color.WHITE);
				teamOneLabel.setBackgroundColor(Color.TRANSPARENT);
				teamOneLabel.setTextColor(Color.parseColor("#6cb515"));
				break;
			}
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
		}
	};

	private void  oneLable(){
		ll_teamlabel.setVisibility(View.GONE);
		rl_single.setVisibility(View.VISIBLE);
		// currentLabel must be set before getData, which captures it to choose the endpoint and
		// the list that receives the reply.
		currentLabel = 0;
		if (list.size() == 0) {
			getData(0,page);
		}
		arrangeLabel.setBackgroundResource(R.drawable.tab);
		arrangeLabel.setTextColor(Color.WHITE);
		teamLabel.setBackgroundColor(Color.TRANSPARENT);
		teamLabel.setTextColor(Color.parseColor("#6cb515"));
		myteamLabel.setBackgroundColor(Color.TRANSPARENT);
		myteamLabel.setTextColor(Color.parseColor("#6cb515"));

	}
	private void twoLable(){
		// Set before the load for the same reason as in oneLable; the team label row is shown
		// instead of the single-player header.
		currentLabel = 1;
		if (teambestlist.size() == 0) {
			getData(1,teambestPage);
		}
		ll_teamlabel.setVisibility(View.VISIBLE);
		rl_single.setVisibility(View.GONE);
		teamLabel.setBackgroundResource(R.drawable.tab);
		teamLabel.setTextColor(Color.WHITE);
		arrangeLabel.setBackgroundColor(Color.TRANSPARENT);
		arrangeLabel.setTextColor(Color.parseColor("#6cb515"));
		myteamLabel.setBackgroundColor(Color.TRANSPARENT);
		myteamLabel.setTextColor(Color.parseColor("#6cb515"));
	}
	private void threeLable(){
		ll_teamlabel.setVisibility(View.GONE);
		rl_single.setVisibility(View.VISIBLE);
		// Uses the same route and row layout as the first tab but with myteam=1, so the reply goes
		// into mylist.
		currentLabel = 2;
		myteamLabel.setBackgroundResource(R.drawable.tab);
		myteamLabel.setTextColor(Color.WHITE);
		arrangeLabel.setBackgroundColor(Color.TRANSPARENT);
		arrangeLabel.setTextColor(Color.parseColor("#6cb515"));
		teamLabel.setBackgroundColor(Color.TRANSPARENT);
		teamLabel.setTextColor(Color.parseColor("#6cb515"));
		if (mylist.size() == 0) {
			getData(0,mypage);
		}
	}
	/**
	 * 计算总页数
	 *
	 * @param mod
	 * @param divisor
	 * @return
	 */
	public static int getMaxPage(int mod, int divisor) {
		// Rounds up: mod 7, divisor 3 gives division 2.33 > 2, so 3 pages; mod 6 gives exactly 2;
		// mod 0 or below gives 1. A divisor of 0 with mod above 0 throws ArithmeticException on
		// the integer division.
		if (mod > 0) {
			double division = (double) mod / divisor; // 300/30=10
			int totalpage = mod / divisor;
			if (division > totalpage) {
				totalpage += 1;
			}
			return totalpage;
		} else {
			return 1;
		}
	}

	/**
	 * 获取第page页数据
	 * @param dtype 0：个人排名，班级我的成绩 1：班级成绩
	 * @param page
	 */
	private void getData(final int dtype,final int page) {
		// The tab and mode are snapshotted so that a reply arriving after the user switches tabs
		// still lands in the list it was asked for.
		final int label=currentLabel, type=teamtype;
		try {
			// When SysUtil reports a fast repeat, no request is started.
			if (!SysUtil.isFastDoubleClick()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid",uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("orgid", orgid);
							bodyMap.put("page", page);
							String path="orgmatch/userresultsearch";
							if(label==0 || label==2){
								// myteam is 1 for my-team results (label 2) and 0 for personal
								// results (label 0).
								bodyMap.put("myteam", label>0?1:0);
								path="orgmatch/userresultsearch";
							}else{
								// bestscore is 3 for the team-best mode and 0 for most passes.
								bodyMap.put("bestscore", type==0?3:0);
								path="orgmatch/teamresult";
							}

							String json = InterfaceUtil.sendRequest(context,
									"https://service.example/bs/", path, bodyMap);

							RespOrgScore res = JsonUtil.deserializeObject(json, RespOrgScore.class, null);
							if(label==1 && type==0){
								// maxPage is written here on the worker thread, before the message
								// is posted, and only for team-best replies.
								maxPage=getMaxPage(res.getMaxturn(),3);
							}
							// The message carries what=0, arg1 as the label, arg2 as the team mode
							// and obj as the parsed reply; failures send what=-1 with the same
							// label and mode.
							handler.sendMessage(handler.obtainMessage(0, label, type, res));
						} catch (Exception e) {
							handler.sendMessage(handler.obtainMessage(-1, label, type));
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the thread that created the activity and is the only place rows are added to the
	 * lists.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				rearmScroll(msg.arg1, msg.arg2);
				SysUtil.showErrorMsg(context);
			} else {
				RespOrgScore res = (RespOrgScore) msg.obj;
				int label=msg.arg1, type=msg.arg2;
				// Only rcode "0000" counts as success; any other code re-arms loading and is
				// handed to InterfaceUtil.defaultResultCode.
				if ("0000".equals(res.getRcode())) {
					if (label==0) {
						// urlmod is the base of the avatar URL built in getView.
						urlmod = res.getUrl();
						// An empty or missing page leaves the page counter unchanged and clears
						// the flag, so further scrolling sends nothing for this list.
						if (res.getD() != null && res.getD().size()>=1) {
							scroll=true;
							list.addAll(res.getD());
							page++;
						}else{
							scroll=false;
						}
					}else if(label==1) {
						// teamid lets getView highlight the user's own team in row 0.
						teamid=res.getTeamid();
						if (type==0) {
							// Team-best rows come in D3 and most-passes rows in D2; personal and
							// my-team rows come in D.
							if(res.getD3()!=null && res.getD3().size()>=1){
								teambestscroll=true;
								teambestPage++;
								teambestlist.addAll(res.getD3());
							}else{
								teambestscroll=false;
							}
						}else{
							if(res.getD2()!=null && res.getD2().size()>=1){
								teammostscroll=true;
								teammostPage++;
								teammostlist.addAll(res.getD2());
							}else{
								teammostscroll=false;
							}
						}
					}else if(label==2){
						if(res.getD()!=null && res.getD().size()>=1){
							myscroll=true;
							mylist.addAll(res.getD());
							mypage++;
						}else{
							myscroll=false;
						}
					}
					adapter.notifyDataSetChanged();
				}else {
					rearmScroll(label, type);
					InterfaceUtil.defaultResultCode(context,res);
				}
			}
		}
	};

	/**
	 * Sets back the same flag the scroll listener cleared for this label and mode, so a failed
	 * page can be asked for again.
	 */
	private void rearmScroll(int label, int type) {
		if (label == 0) {
			scroll = true;
		} else if (label == 1) {
			if (type == 0) {
				teambestscroll = true;
			} else {
				teammostscroll = true;
			}
		} else if (label == 2) {
			myscroll = true;
		}
	}

	/**
	 * 筛选
	 * @param v
	 */
	public void OnRight(View v){
		// Opens the search screen with the organisation, the current team mode, the title and
		// ranktype 2.
		Intent intent=new Intent(context,OrgScoreSearchActivity.class);
		intent.putExtra("orgid", orgid);
		intent.putExtra("teamtype", teamtype);
		intent.putExtra("title", title);
		intent.putExtra("ranktype", 2);
		startActivity(intent);
	}

	public void toBack(View v){
		this.finish();
	}

	/**
	 * A new holder is made for every row and is not stored on the view. Which fields are filled
	 * depends on the layout chosen in getView.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView rank;
		public TextView team;
		public TextView tv_score,tv_score_line;
		public TextView vp1,vp2,vp3;
		public LinearLayout lay_left,lay_center;
		public TextView tv_cf,tv_jf;
		public RelativeLayout lay_right;
	}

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
			// Must pick the same list as getView for each currentLabel and teamtype; otherwise
			// getView would index past the end of a shorter list.
			int num=0;
			if(currentLabel==0){
				if(list!=null){
					num=list.size();
				}
			}else if(currentLabel==1){
				if(teamtype==0){
					if(teambestlist!=null){
						num=teambestlist.size();
					}
				}else{
					if(teammostlist!=null){
						num=teammostlist.size();
					}
				}
			}else if(currentLabel==2){
				if(mylist!=null){
					num=mylist.size();
				}
			}
			return num;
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
			OrgScore s=null;
			if(currentLabel==0){
				s=list.get(position);
			}else if(currentLabel==1){
				if(teamtype==0 ){
					s=teambestlist.get(position);
				}else{
					s=teammostlist.get(position);
				}

			}else if(currentLabel==2){
				s=mylist.get(position);
			}
			// No convertView reuse: every call inflates a fresh row, so colours and widths start
			// from the layout defaults each time.
			ViewHolder holder = new ViewHolder();
			View view;
			if(currentLabel==0 || currentLabel==2){
				view = mInflater.inflate(R.layout.item_org_score_single_win, null);
				holder.img = (ImageView) view.findViewById(R.id.img);
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_cf=(TextView)view.findViewById(R.id.tv_cf);
				holder.tv_jf=(TextView)view.findViewById(R.id.tv_jf);
				holder.lay_left = (LinearLayout)view.findViewById(R.id.lay_left);
				holder.lay_center = (LinearLayout)view.findViewById(R.id.lay_center);
			}else{
				if(currentLabel==1&& teamtype==1){
					view = mInflater.inflate(R.layout.item_org_score, null);
					holder.tv_score=(TextView)view.findViewById(R.id.tv_score);
					holder.tv_score_line=(TextView)view.findViewById(R.id.tv_score_line);
				}else{
					view = mInflater.inflate(R.layout.item_org_score_best, null);
					holder.name = (TextView) view.findViewById(R.id.name);
					holder.rank = (TextView)view.findViewById(R.id.tv_rank);
					holder.tv_cf=(TextView)view.findViewById(R.id.tv_cf);
					holder.tv_jf=(TextView)view.findViewById(R.id.tv_jf);
					holder.vp1=(TextView)view.findViewById(R.id.tv_vp1);
					holder.vp2=(TextView)view.findViewById(R.id.tv_vp2);
					holder.vp3=(TextView)view.findViewById(R.id.tv_vp3);
					holder.lay_left = (LinearLayout)view.findViewById(R.id.lay_left);
					holder.lay_center = (LinearLayout)view.findViewById(R.id.lay_center);
					holder.lay_right = (RelativeLayout)view.findViewById(R.id.lay_right);
				}
			}
			// team, rank and lay_right are looked up in every layout; findViewById returns null
			// where a layout lacks the id.
			holder.team = (TextView)view.findViewById(R.id.tv_team);
			holder.rank = (TextView)view.findViewById(R.id.tv_rank);
			holder.lay_right = (RelativeLayout)view.findViewById(R.id.lay_right);

			if(currentLabel==0 || currentLabel==2){
				// Avatar URL is the reply's base URL plus the row's uid and lut as query
				// parameters.
				String url1=urlmod + "?uid=" + s.getUid()+"&lut="+s.getLut();
				ImageCacheMgr.getInstance().loadImage(url1, holder.img, 6);
				holder.name.setText(s.getUname());
				holder.team.setText(s.getTeamname());
				holder.tv_cf.setText(s.getTcf());
				holder.tv_jf.setText(s.getTjf());
				holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
				holder.lay_center.setOnClickListener(new ScoreClickListener(s.getUid()));
				holder.lay_right.setOnClickListener(new ScoreClickListener(s.getUid()));
			}else{
				if(currentLabel==1&& teamtype==0){
					holder.name.setText(s.getName());
					holder.tv_cf.setText(s.getAvgcf());
					holder.tv_jf.setText(s.getAvgjf());
					String [] vps=null;
					if(s.getCf()!=null){
						// cf holds the row's match scores separated by commas; a null cf is
						// treated as three empty cells.
						vps=s.getCf().split(",");
					}
					if(vps==null){
						vps=new String[]{"","",""};
					}
					// Example: vpPage 2 and cf "a,b,c,d,e" (length 5). vp1 needs length ≥ 4 and
					// shows vps[3]="d", vp2 needs ≥ 5 and shows vps[4]="e", vp3 needs ≥ 6 and is
					// left empty.
					if(vps.length>= vpPage*3-2){
						holder.vp1.setText(vps[vpPage*3-3]);
					}else{
						holder.vp1.setText("");
					}
					if(vps.length>= vpPage*3-1){
						holder.vp2.setText(vps[vpPage*3-2]);
					}else{
						holder.vp2.setText("");
					}
					if(vps.length>= vpPage*3){
						holder.vp3.setText(vps[vpPage*3-1]);
					}else{
						holder.vp3.setText("");
					}
					holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
					holder.lay_right.setOnClickListener(new teamClickListener(s.getTeamid()));
				}else{
					// This branch draws team rows from the most-passes layout, which has a score
					// text and an underline instead of name and VP cells.
					holder.team.setText(s.getName());
					if(teamtype==0){
						holder.tv_score.setText(""+s.getAvgvp());
					}else{
						holder.tv_score.setText(""+s.getTnum());
					}
					holder.lay_right.setOnClickListener(new teamClickListener(s.getTeamid()));
				}
			}
			holder.rank.setText(""+s.getRank());
				// Only row 0 is highlighted, and only when it is the user's own row or, after a
				// team reply set teamid, the user's own team.
				if(position==0 && (s.getUid()==uid ||(teamid>0 && s.getTeamid()==teamid))){
					holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
					if(currentLabel==0 || currentLabel==2){
						holder.tv_cf.setTextColor(Color.parseColor("#ed6f1b"));
						holder.tv_jf.setTextColor(Color.parseColor("#ed6f1b"));
						holder.name.setTextColor(Color.parseColor("#ed6f1b"));
						holder.team.setTextColor(Color.parseColor("#ed6f1b"));
					}else{
						if(currentLabel==1 && teamtype==0){
							holder.tv_cf.setTextColor(Color.parseColor("#ed6f1b"));
							holder.tv_jf.setTextColor(Color.parseColor("#ed6f1b"));
							holder.vp1.setTextColor(Color.parseColor("#ed6f1b"));
							holder.vp2.setTextColor(Color.parseColor("#ed6f1b"));
							holder.vp3.setTextColor(Color.parseColor("#ed6f1b"));
						}else{
							holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
							holder.tv_score_line.setBackgroundColor(Color.parseColor("#ed6f1b"));
							holder.team.setTextColor(Color.parseColor("#ed6f1b"));

							// 设置自适应分数线长度
							holder.tv_score_line.getLayoutParams().width = SysUtil.dip2px(context,holder.tv_score.getText().length() * 10);
						}
					}
				}else{
					holder.rank.setTextColor(Color.parseColor("#555555"));
					if(currentLabel==0 || currentLabel==2){
						holder.tv_cf.setTextColor(Color.parseColor("#555555"));
						holder.tv_jf.setTextColor(Color.parseColor("#555555"));
						holder.name.setTextColor(Color.parseColor("#555555"));
						holder.team.setTextColor(Color.parseColor("#555555"));
					}else{
						if(currentLabel==1 && teamtype==0){
							holder.tv_cf.setTextColor(Color.parseColor("#555555"));
							holder.tv_jf.setTextColor(Color.parseColor("#555555"));
							holder.vp1.setTextColor(Color.parseColor("#555555"));
							holder.vp2.setTextColor(Color.parseColor("#555555"));
							holder.vp3.setTextColor(Color.parseColor("#555555"));
						}else{
							holder.team.setTextColor(Color.parseColor("#555555"));
							holder.tv_score.setTextColor(Color.parseColor("#555555"));
							holder.tv_score_line.setBackgroundColor(Color.parseColor("#555555"));
							// 设置自适应分数线长度
							holder.tv_score_line.getLayoutParams().width = SysUtil.dip2px(context,holder.tv_score.getText().length() * 10);
						}
					}
				}
			return view;
		}
	}

	/**
	 * 跳转班级详情
	 *
	 */
	private class teamClickListener implements View.OnClickListener{
		/**
		 * Opens the team detail screen with this row's team id plus the organisation, title and
		 * current team mode.
		 */
		int teamid;
		public teamClickListener(int teamid){
			this.teamid=teamid;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,OrgTeamWinActivity.class);
			intent.putExtra("teamid",teamid);
			intent.putExtra("orgid",orgid);
			intent.putExtra("title", title);
			intent.putExtra("teamtype",teamtype);
			startActivity(intent);
		}
	}

	/**
	 * 跳转成绩详情
	 */
	private class ScoreClickListener implements View.OnClickListener{
		int fid;
		public ScoreClickListener(int fid){
			this.fid=fid;
		}
		@Override
		public void onClick(View v) {
			try {
				// The current tab is saved under "uid,currentLabel" so that onCreate reopens it if
				// this activity is created again.
				SharedPreferencesUtil.saveInt(context, uid + "," + "currentLabel",currentLabel);
				JumpCocos2d c = new JumpCocos2d(orgid, title,fid, 21);
				SysUtil.startActivity(context, c);
			} catch (Exception e) {
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		}
	}
	private class LayLeftClickListener implements View.OnClickListener {
		private OrgScore s;

		public LayLeftClickListener(OrgScore s) {
			this.s = s;
		}

		@Override
		public void onClick(View v) {
			// Tapping one's own row does nothing; any other player's row opens their profile by
			// uid.
			if (uid != s.getUid()) {// 个人信息
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("fid", s.getUid());
				startActivity(intent);
			}
		}
	}
	/**
	 * 退出时清除保存的标签
	 */
	@Override
	public void onDestroy() {
		// The handler is stopped before the saved tab key is deleted, so the next fresh opening
		// starts from the first tab.
		super.onDestroy();
		//关闭响应
		HandlerUtil.stopHandler(handler);
		//清除标签
		SharedPreferencesUtil.DeleteData(OrgScoreWinActivity.this,uid + "," + "currentLabel");
	}
}

/*
 * Shows the team match-ups of one organized event (orgid from the intent) as horizontally slidable
 * pages, one ListView per round, with a row of dots marking the round on screen. On create it
 * requests the event config together with one table; handler splits the config's comma-separated
 * turnnum into a round count, fills turnlist with that many null slots, stores the table in the
 * last slot and builds every page. Sliding to a round whose slot holds no rows fetches it through
 * getData into nextTurnDateHandler. Dragging past a list's footer pages in more rows through
 * getPageData and pageHandler, with the scroll flag letting one page request run at a time.
 * Requests run on plain threads and come back to the main thread through the three handlers, which
 * share turnlist, currentTurn and the list, st and adapter fields.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.OrgConfig;
import cn.net.fendario.xrbridge.mini.entity.RespOrgTeamuserarrange;
import cn.net.fendario.xrbridge.mini.entity.Teamuserarrange;
import cn.net.fendario.xrbridge.mini.entity.TeamuserarrangeList;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SlidableLayout;
import cn.net.fendario.xrbridge.mini.util.SlidableLayoutListener;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 比赛团体对阵表，按轮次滑动查看
 */
public class OrgMatchAtcivity extends Activity {

	private static final String TAG = "OrgMatchAtcivity";

	/**
	 * Loading dialog created by each getData call and dismissed by whichever handler receives that
	 * call's reply.
	 */
	Dialog waitdialog;
	private Button btn_inmatch, btn_right;

	private TextView tv_title, tv_time, tv_line;

	private String title;
	/**
	 * Rows handed from getPageData's main-thread post to pageHandler; handler also sets it to the
	 * first table of the initial reply.
	 */
	private ArrayList<Teamuserarrange> list;
	private OrgConfig config;
	private int uid=0;
	private Context context;
	private String sessionid;
	/**
	 * st is the scoring-label code copied from a round alongside list for pageHandler, read by
	 * MyAdpter as 1 VP, 2 IMP, else VS.
	 */
	private int orgid,st;
	private SlidableLayout slidable;
	private LinearLayout dotLayout;
	/**
	 * One slot per round at index round-1, null until that round's table arrives; the size is the
	 * round count from the config.
	 */
	private ArrayList<TeamuserarrangeList> turnlist;


	/**
	 * Both are 1-based round numbers: currentTurn is the page on screen, pageTurn the round whose
	 * page request was last started.
	 */
	private int currentTurn, pageTurn;
	/**
	 * Adapter of the list that last requested a page, set on the worker thread in getPageData and
	 * used by pageHandler.
	 */
	private MyAdpter adapter;
	/**
	 * Gate for footer paging: cleared when a page request starts and set again by pageHandler or
	 * by getPageData's early exits.
	 */
	private boolean scroll;
	/**
	 * Dot views, index round-1, rebuilt by initPointImage.
	 */
	private ImageView[] mImageViews;

	/**
	 * Collections and the paging gate exist before onCreate, so the handlers and listeners never
	 * see null lists.
	 */
	public OrgMatchAtcivity() {
		list = new ArrayList<Teamuserarrange>();
		turnlist = new ArrayList<TeamuserarrangeList>();
		scroll = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_match);
		TextView txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		title = getIntent().getStringExtra("title");
		txtTitle.setText(title);
		context = this;
		//右上角按钮
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.btn_right2);
		btn_right.setText(context.getResources().getString(R.string.tip));


		btn_inmatch = (Button) findViewById(R.id.btn_inmatch);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_line = (TextView) findViewById(R.id.tv_line);
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		orgid = getIntent().getIntExtra("orgid", 0);

		// 滑动图片集合
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		slidable = (SlidableLayout) findViewById(R.id.slidable);
		slidable.setListener(slidableLayoutListener);
		// Turn -1 with conf 1 asks for the config as well; handler files the returned table as the
		// final round whatever turn was requested.
		getData(-1, 0, handler, 1);
	}
	
	/**
	 * 查看公告
	 * @param v
	 */
	public void OnLook(View v){
		// Nothing opens until handler has stored a config.
		if (config!=null) {
			Intent it = new Intent(context,OrgLookActivity.class);
			it.putExtra("orgid", orgid);
			it.putExtra("gurl", config.getGgurl());
			startActivity(it);
		}
	}

	/**
	 * 查看比赛说明
	 * @param v
	 */
	public void OnRight(View v) {
		if (config != null) {
			// An empty or null ggurl opens nothing, so the button does nothing.
			if (!StringUtil.isEmptyOrNull(config.getGgurl())) {
				Intent it = new Intent(context, OrgWebActivity.class);
				it.putExtra("url", config.getGgurl());
				it.putExtra("title", title);
				it.putExtra("orgid", orgid);
				it.putExtra("isShare", "unShare");
				startActivity(it);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// A true "data" extra in a returned result closes this screen too.
			boolean result = data.getExtras().getBoolean("data");
			if (result)
				finish();
		}
	}

	/**
	 * 查看积分
	 * @param v
	 */
	public void OnScore(View v) {
		if (config != null) {
			Intent it=null;
				// Ranktype 1 opens the points table; any other value opens the win-count table.
				if (config.getRanktype()==1) {
					it = new Intent(context, OrgScoreActivity.class);// 计分
				}else {
					it = new Intent(context, OrgScoreWinActivity.class);// 计胜
				}
			it.putExtra("orgid", orgid);
			it.putExtra("sessionid", sessionid);
			it.putExtra("uid", uid);
			it.putExtra("title", title);
			startActivity(it);
		}
	}

	/**
	 * 开打比赛
	 * @param v
	 */
	public void inMatch(View v) {
		try {
			if(config!=null){
				// Only a positive ouaid launches the match, the same test viewArrange uses to
				// color this button.
				if (config.getOuaid()>0) {
					JumpCocos2d c=new JumpCocos2d(config.getOuaid(),title,53,2);
					SysUtil.startActivity(context,c);
					// The round on screen is saved under this key when the match starts.
					SharedPreferencesUtil.saveInt(context, "OrgMatchAtcivitycurrentTurn", currentTurn);
				}
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(this, e);
		}
	}

	private void arrangeMoment(RespOrgTeamuserarrange res,int lastturn) {
		// For 5 default and 2 overtime rounds, lastturn is 7, so turnlist gets 7 nulls and the
		// reply fills slot 6.
		initTurn( lastturn,false);//初始化轮次列表
		// An empty D list throws here, and handler's catch shows the error message.
		setTurn(lastturn,res.getD().get(0),false);
		viewArrange();
		tv_title.setVisibility(View.VISIBLE);
		tv_line.setVisibility(View.GONE);
		initFlipper();
		// loading 隐藏
		DialogUtil.dismissDialog(waitdialog);
	}

	/**
	 * 比赛按钮显示控制
	 */
	private void viewArrange() {
		// Orange means inMatch will launch a match; gray means it will not.
		if (config.getOuaid()>0) {
			btn_inmatch.setBackgroundResource(R.drawable.btn_orange);
		}else {
			btn_inmatch.setBackgroundResource(R.drawable.btn_gray);
		}

	}
	/**
	 * 滑动轮次：分页下载
	 * @param turn
	 * @param dtype
	 * @param adapter
	 */
	private void getPageData(final int turn,final int dtype,final MyAdpter adapter) {
		//已经到达最后一页
		if (turnlist.get(turn-1) == null || turnlist.get(turn-1).isLastPage()) {
			// A round not yet fetched or already on its last page starts no download; scroll is
			// reopened so bottom drags in other rounds can still page.
			scroll = true;
		}else {
			//网络无法连接
			if (!NetUtil.checkNet((Activity) context)) {
				// No request goes out offline, so the gate reopens here rather than in
				// pageHandler.
				scroll = true;
			}else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							int page = 1;
							// A stored page of 0 or less becomes 1, so the first footer drag asks
							// for page 1; each non-empty reply then raises it by one, as 1 to 2.
							if (turnlist.get(turn-1).getPage()<=0) {
								turnlist.get(turn-1).setPage(1);
							}else {
								page = turnlist.get(turn-1).getPage();
							}
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("orgid", orgid);
							bodyMap.put("turn", turn);
							bodyMap.put("page", page);
							String json = InterfaceUtil.sendRequest(context,
									"https://api.orgmatch.example/bs/", "orgmatch/userarrange", bodyMap);
							RespOrgTeamuserarrange res = JsonUtil.deserializeObject(json,
									RespOrgTeamuserarrange.class, null);
							//设置适配器参数
							OrgMatchAtcivity.this.adapter = adapter;
							final RespOrgTeamuserarrange result = res;
							// Only the first table of the reply carries the new rows.
							final ArrayList<Teamuserarrange> dt = res.getD().get(0).getDt();
							pageHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										//如果下载的数据为空，则设置为最后一页：true
										if ((dt!=null && dt.size()>0)) {
											// Appending to the slot's own list also grows the list
											// this round's adapter already holds.
											turnlist.get(turn-1).getDt().addAll(dt);
											turnlist.get(turn-1).setPage(turnlist.get(turn-1).getPage()+1);
										}else {
											// An empty reply marks the round finished, so later
											// drags stop at the first branch of this method.
											turnlist.get(turn-1).setLastPage(true);
										}
										// Runs inside pageHandler.post, so the adapter is notified
										// on the main thread.
										adapter.notifyDataSetChanged();
										// list and st are set on the main thread and read by
										// pageHandler once the message arrives.
										list = turnlist.get(turn-1).getDt();
										st = turnlist.get(turn-1).getSt();
										// The reply goes on to pageHandler, which reopens the gate
										// and updates the screen only if this round is still
										// shown.
										pageHandler.sendMessage(pageHandler.obtainMessage(0, result));
									} catch (Exception e) {
										pageHandler.sendEmptyMessage(-1);
										FaultCollectUtil.regAndSendErrRecThread(context, e);
									}
								}
							});
						} catch (Exception e) {
							// Failures reach pageHandler as -1 so the gate still reopens.
							pageHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		}
	}
	/**
	 * 下载当前轮次的对阵表数据：list数据获取
	 * @param turn 轮次数
	 * @param page	页数
	 * @param handler	数据获取完毕后的回调接口
	 * @param conf	是否获取比赛详细配置
	 */
	private void getData(final int turn,final int page,final Handler handler,final int conf) {
		//网络问题
		if (!NetUtil.checkNet((Activity) context)) {
		} else {
			// 显示loading
			waitdialog = DialogUtil.createLoadingDialog(context);
			// Cancelable so Back can close the loading dialog. When checkNet fails above, no
			// dialog or request happens and no handler message follows.
			waitdialog.setCancelable(true);
			waitdialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("orgid", orgid);
						bodyMap.put("turn", turn);
						bodyMap.put("page", page);
						bodyMap.put("conf", conf);//是否获取比赛详细配置
						String json = InterfaceUtil.sendRequest(context,
								"https://api.orgmatch.example/bs/", "orgmatch/userarrange", bodyMap);
						RespOrgTeamuserarrange res = JsonUtil.deserializeObject(json,
								RespOrgTeamuserarrange.class, null);
						// Stamps the requested round on the reply so nextTurnDateHandler fills
						// that slot even if the user has slid to another page meanwhile.
						res.setTurn(turn);
						// What 0 carries the parsed reply; -1 marks a failed request or parse.
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}
	}
	/**
	 * 初始化轮次List：null
	 */
	private void initTurn(int turn,boolean out) {
		// A count of zero or less adds no slots; the loop appends to whatever turnlist already
		// holds.
		if (turn>0) {
			for (int i = 0; i < turn; i++) {
				turnlist.add(null);
			}
		}
	}

	/**
	 * 数据插值：直接替换null
	 * @param turn 轮次数
	 * @param list	对阵表数据
	 */
	private void setTurn(int turn,TeamuserarrangeList list,boolean resetFilper) {
		// Index turn-1 must already exist, so initTurn has to size turnlist first or set throws.
		turnlist.set(turn-1, list);
		if (resetFilper) {
			updateFilper(slidable,turnlist,turn-1);
		}
	}

	/**
	 * 重置数据
	 * @param slidable
	 * @param turnlist
	 * @param turn
	 */
	private void updateFilper(SlidableLayout slidable,ArrayList<TeamuserarrangeList> turnlist,int turn) {
		Log.e(TAG, ""+turn);
		// Children sit in the order initFlipper added them, so index i is round i+1.
		RelativeLayout view = (RelativeLayout) slidable.getChildAt(turn);
		if (view!=null) {
			ListView lview = (ListView) view.findViewById(R.id.listView);
			// The adapter was stored as the ListView's tag in initFlipper.
			MyAdpter adapter = (MyAdpter) lview.getTag();
			adapter.setList(turnlist.get(turn).getDt());
			adapter.setSt(turnlist.get(turn).getSt());
			adapter.notifyDataSetChanged();
			try {
				// Any exception from re-adding the page is swallowed, so the adapter refresh above
				// still stands.
				slidable.addView(view,turn);
			} catch (Exception e) {
			}
		}else {
			Log.e(TAG, "view == null");
		}
	}
	/** 滑动对阵表 */
	private void initFlipper() {
		if (turnlist != null && turnlist.size() > 0) { 
			// Pages are rebuilt from scratch, one per slot.
			slidable.removeAllViews(); // 移除所有View
			for (int i = 0; i < turnlist.size(); i++) {
				final View view = LayoutInflater.from(this).inflate(R.layout.org_list, null);
				final int turn = i+1;
				ListView listView = (ListView) view.findViewById(R.id.listView);
				// An unloaded round gets an empty adapter (null list, count 0) until updateFilper
				// fills it.
				final MyAdpter adapter = new MyAdpter(context,
						turnlist.get(i)!=null?turnlist.get(i).getDt():null,
								turnlist.get(i)!=null?turnlist.get(i).getSt():0);
				// The footer is hidden but still counted by the ListView, which the bottom test in
				// onScrollStateChanged relies on.
				View footerView = getLayoutInflater().inflate(R.layout.loading_foot, null);
				listView.addFooterView(footerView);
				footerView.setVisibility(View.GONE);
				listView.setAdapter(adapter);
				// Lets updateFilper find this page's adapter later.
				listView.setTag(adapter);
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					private int lastItem;
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// With 10 rows the footer sits at position 10; first visible 3 and 8
						// visible gives lastItem 10, equal to getCount, so a touch drag there
						// pages.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL 
								&& lastItem == adapter.getCount()
								&& scroll) {
							// Closed before the request so repeated drags cannot start a second
							// one.
							scroll = false;
							pageTurn = turn;
							getPageData(turn, 1, adapter);
						} 
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						lastItem = firstVisibleItem + visibleItemCount - 1;
					}
				});
				view.setTag(i);
				slidable.addView(view);
			}
			// Opens on the last round, the one the initial reply filled.
			slidable.setToScreen(turnlist.size()-1);
			tv_title.setText(context.getResources().getString(R.string.di) + turnlist.size() + "轮团体对阵表");

			// The time line is set only when the last slot holds data.
			if (turnlist!=null && turnlist.get(turnlist.size()-1)!=null) {
				tv_time.setText(turnlist.get(turnlist.size()-1).getTimeinfo());
			}

			//当前轮次
			currentTurn = turnlist.size();
			//小圆点
			initPointImage(currentTurn-1, turnlist);
			slidable.setVisibility(View.VISIBLE);
		} else {
			Log.i(TAG, "没有比赛数据");
		}

	}
	/**
	 * 初始化小圆点
	 */
	private void initPointImage(int selectedView, ArrayList<TeamuserarrangeList> list) {
		dotLayout.removeAllViews();
		mImageViews= new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.dot_unselect);
			image.setPadding(2, 2, 2, 2);
			dotLayout.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mImageViews[i] = image;
		}
		// selectedView must lie between 0 and size-1.
		mImageViews[selectedView].setImageResource(R.drawable.dot_selected);
	}

	/**
	 * 改变当前的比赛赛制
	 * @param slidable
	 * @param turnlist
	 * @param screen
	 */
	private void processSlided(SlidableLayout slidable,ArrayList<TeamuserarrangeList> turnlist, int screen) {
		// Slides before the initial load has produced a config or any rounds are ignored.
		if (config == null || turnlist==null || turnlist.size() == 0) {
			return;
		}
		// The bounds checks keep a stale currentTurn from indexing past the dot array.
		if (currentTurn>0 && mImageViews.length>(currentTurn-1)) {
			mImageViews[currentTurn-1].setImageResource(R.drawable.dot_unselect);
		}
		// Screens are 0-based and rounds 1-based, so screen 2 shows round 3.
		currentTurn = screen+1;
		if (currentTurn>0 && mImageViews.length>(currentTurn-1)) {
			mImageViews[currentTurn-1].setImageResource(R.drawable.dot_selected);
		}
		//设置赛制
		tv_title.setText(context.getResources().getString(R.string.di) + (currentTurn) + context.getResources().getString(R.string.lun_team_table));
		//判断对阵表数据是否为null
		getNextTurnData();
	}

	/**
	 * 滑动判断下一页对阵表 数据是否为空，如果为空，进行下载
	 */
	private void getNextTurnData() {
		// A null slot, null rows or zero rows all count as missing, so a round that came back
		// empty is requested again on every slide to it.
		if (!(currentTurn>0 && turnlist.get(currentTurn-1) != null && turnlist.get(currentTurn-1).getDt() != null 
				&& turnlist.get(currentTurn-1).getDt().size() > 0)) {
			//下载对应轮次的数据：设置数据到适配器
			getData(currentTurn, 0, nextTurnDateHandler,0);
		}else {
			//设置赛制
			tv_title.setText(context.getResources().getString(R.string.di) + (currentTurn) + context.getResources().getString(R.string.lun_team_table));
			//轮次描述
			tv_time.setText(turnlist.get(currentTurn-1).getTimeinfo());
		}
	}



	SlidableLayoutListener slidableLayoutListener = new SlidableLayoutListener() {

		@Override
		public void onSlided(SlidableLayout s, int currentScreen) {
			// Acts on the activity's own slidable and turnlist fields rather than the view passed
			// in.
			processSlided(slidable, turnlist, currentScreen);
		}
	};

	/**
	 * 获取最后轮次的对阵表结果的回调接口(通用模板)
	 */
	protected Handler handler = new Handler() {

		// Handles only the first load from onCreate; later round loads go to nextTurnDateHandler.
		public void handleMessage(Message msg) {
			try {
				DialogUtil.dismissDialog(waitdialog);
				if (msg.what==-1) {
					SysUtil.showErrorMsg(context);
				}else {
					RespOrgTeamuserarrange res = (RespOrgTeamuserarrange) msg.obj;
					// "0000" is the success code; anything else goes to
					// InterfaceUtil.defaultResultCode.
					if ("0000".equals(res.getRcode())) {

						if (res.getConf()!=null) {
							config = res.getConf();
							if (res.getD()!=null && res.getD().size()>0) {
								//设置比赛的阵容
								list = res.getD().get(0).getDt();
							}
							// 处理轮数
							String[] nums = res.getConf().getTurnnum().split(",");
							config.setTurn(Integer.valueOf(nums[0]));//默认轮数
							config.setTurnout(Integer.valueOf(nums[1]));//超时轮数
						}
						if (config == null) {
							SysUtil.showErrorMsg(context);
						}else {
							//默认+超时
							arrangeMoment(res,config.getTurn()+config.getTurnout());
						}
					} else {
						InterfaceUtil.defaultResultCode(context, res);
					}
				}
			} catch (Exception e) {
				SysUtil.showErrorMsg(context);
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		}

	};

	/**
	 * 获取滑动到的轮次对阵表数据的回调接口
	 */
	private Handler nextTurnDateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 0) {
					RespOrgTeamuserarrange res = (RespOrgTeamuserarrange) msg.obj;
					if ("0000".equals(res.getRcode())) {
						// True makes setTurn refresh that round's page adapter with the new rows.
						setTurn(res.getTurn(), res.getD().get(0),true);//设置到list指定位置中listview中
						tv_title.setText(context.getResources().getString(R.string.di) + currentTurn + context.getResources().getString(R.string.lun_team_table));
						// The time line comes from the round the reply belongs to.
						tv_time.setText(turnlist.get(res.getTurn()-1).getTimeinfo());
						//loading 隐藏
						DialogUtil.dismissDialog(waitdialog);
					} else {
						//loading 隐藏
						DialogUtil.dismissDialog(waitdialog);
						InterfaceUtil.defaultResultCode(context, res);
					}
				} else {
					//loading 隐藏
					DialogUtil.dismissDialog(waitdialog);
					SysUtil.showErrorMsg(context);
				}
			} catch (Exception e) {
				DialogUtil.dismissDialog(waitdialog);
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 获取当前轮次的分页数据的回调接口
	 */
	protected Handler pageHandler = new Handler() {

		public void handleMessage(Message msg) {
			//数据分页取完毕，开放滑动加载
			scroll = true;
			// Rows were already appended and that round's adapter notified in getPageData's post;
			// this only reapplies list and st if the user is still on that round.
			if (pageTurn==currentTurn) {//刷新当前轮次的数据
				if (msg.what==-1) {
					SysUtil.showErrorMsg(context);
				}else {
					RespOrgTeamuserarrange res = (RespOrgTeamuserarrange) msg.obj;
					if ("0000".equals(res.getRcode())) {
						// Uses the adapter field set by getPageData's worker thread, the one that
						// asked for this page.
						adapter.setList(list);
						adapter.setSt(st);
						//数据更新提示
						adapter.notifyDataSetChanged();
					} else {
						InterfaceUtil.defaultResultCode(context, res);
					}
				}
			}
		}

	};
	/**
	 * back事件方法
	 * @param view
	 */

	public void toBack(View view) {
		toBack();
	}
	/**
	 * 返回按键事件
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuper;
		// A repeat count of 0 means only the first Back press closes the page; auto-repeats of the
		// held key fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			toBack();
			isSuper= true;
		}
		else
			isSuper = super.onKeyDown(keyCode, event);
		return isSuper;
	}

	/**
	 * 关闭当前页面
	 */
	public void toBack() {
		finish();
	}

	public void onDestroy() {
		super.onDestroy();
		// Each of the three handlers that worker threads post to is passed to
		// HandlerUtil.stopHandler.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(pageHandler);
		HandlerUtil.stopHandler(nextTurnDateHandler);
	}

	// 对阵表ListView适配器
	public class MyAdpter extends BaseAdapter {
		/**
		 * Adapter for one round's page; the list reference is shared with that round's turnlist
		 * slot, so appends there show after a notify.
		 */
		private LayoutInflater mInflater;
		private ArrayList<Teamuserarrange> list;
		private  int st;
		/**
		 * The list may be null for an unloaded round; getCount treats it as empty.
		 */
		public MyAdpter(Context context, ArrayList<Teamuserarrange> list, int st) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
			this.st = st;
		}
		public void setList(ArrayList<Teamuserarrange> list) {
			this.list = list;
		}
		public void setSt(int st) {
			this.st = st;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			// Null lists report 0 rows, so getView is never called for them.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not used by this screen; rows are drawn from list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Teamuserarrange cp = list.get(position);
			final ViewHolder holder;
			// Views are inflated once and their children cached in a ViewHolder; recycled rows
			// reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_org_user, null);
				holder.img1 = (ImageView) convertView.findViewById(R.id.image1);
				// Placeholder avatars are set only at inflate time; recycled rows keep the old
				// image until loadImage replaces it.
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
				//schmif 阵容VP显示
				holder.impvp_label = (TextView) convertView.findViewById(R.id.vm_imp_label);//1:VP 2:IMP 其他:VS
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Config is non-null here because pages are built only after handler stores it.
			String url1 = config.getUrl()+"?uid="+cp.getUid1()+"&lut="+cp.getLut1();
			String url2 = config.getUrl()+"?uid="+cp.getUid2()+"&lut="+cp.getLut2();
			//头像
			ImageCacheMgr.getInstance().loadImage( url1, holder.img1, 6);
			ImageCacheMgr.getInstance().loadImage( url2, holder.img2, 6);
			//NAME
			holder.name1.setText(cp.getName1());
			holder.name2.setText(cp.getName2());
			//VP
			holder.vp1.setText(cp.getScore1());
			holder.vp2.setText(cp.getScore2());
			//schmif处理
			if (st == 1) {
				holder.impvp_label.setText("VP");
			}else if (st == 2) {
				holder.impvp_label.setText("IMP");
			}else {
				holder.impvp_label.setText("VS");
			}
			//改变文字颜色：开打的那局
			if (position==0 && (cp.getUid1()==uid||cp.getUid2()==uid)) {
				holder.name1.setTextColor(Color.parseColor("#ed6f1b"));
				holder.name2.setTextColor(Color.parseColor("#ed6f1b"));
			}else {
				// Both branches set a color because a recycled row may still carry the highlight.
				holder.name1.setTextColor(Color.parseColor("#555555"));
				holder.name2.setTextColor(Color.parseColor("#555555"));
			}
			holder.lay_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the user's own side opens nothing.
					if (uid!=cp.getUid1()) {
						Intent intent = new Intent(context, FriendsInfoActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("sessionid", sessionid);
						intent.putExtra("fid", cp.getUid1());
						startActivity(intent);
					}
				}
			});
			holder.lay_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (uid!=cp.getUid2()) {
						Intent intent = new Intent(context, FriendsInfoActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("sessionid", sessionid);
						intent.putExtra("fid", cp.getUid2());
						startActivity(intent);
					}
				}
			});
			holder.lay_center.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// A row with ouaid 0 has no match to open.
						if (cp.getOuaid()!=0) {
							JumpCocos2d c=new JumpCocos2d(cp.getOuaid(),title,53,2);
							SysUtil.startActivity(context,c);
							// Saves the shown round under the same key inMatch uses.
							SharedPreferencesUtil.saveInt(context, "OrgMatchAtcivitycurrentTurn", currentTurn);
						}
					} catch (Exception e) {
						FaultCollectUtil.regAndSendErrRecThread(context, e);
					}
				}
			});
			return convertView;
		}

	}

	// 对阵表ListView Holder
	public final class ViewHolder {
		/**
		 * Cached child views of one match-up row, stored as the row view's tag.
		 */
		public RelativeLayout lay_left,lay_right;
		public LinearLayout lay_center;
		//IMG
		public ImageView img1, img2;
		//label VP IMP
		public TextView impvp_label;
		//VP
		public TextView vp1, vp2;
		//NAME
		public TextView name1, name2;
	}
}

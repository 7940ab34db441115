/*
 * Shows the online members of a group, with a robot partner always at the top, and lets the user
 * pick one to join a match table. onCreate reads uid and sessionid from SharedPreferences and gid,
 * tableid and seatnum from the intent, then getData fetches members on a worker thread. The
 * handler rebuilds friends and the letter index, then setListViewData binds them to the list.
 * Tapping a row calls join, whose worker thread posts to joinHandler, which closes the screen on
 * success. The flags loading and clickAble, the friends list and url are shared between these
 * steps and are read and written on the main thread.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.GetMemberOnLine;
import cn.net.fendario.xrbridge.mini.entity.RespGroupGetMember;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.RefreshableView;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseRoomPartnerActivity extends Activity{
	private Context context;
	
	private TextView nofriendText;
	private ListView listView;
	private MyAdpter adapter;
	private LetterListView letterListView;
	private TextView bgText;
	/**
	 * Backing list for MyAdpter. The handler replaces its contents only on a successful reply, so
	 * after a failed reply the list keeps its previous contents.
	 */
	private ArrayList<GetMemberOnLine> friends = new ArrayList<GetMemberOnLine>();
	/**
	 * Maps each pin letter to the first list row holding that letter. The letter bar reads it to
	 * scroll the list.
	 */
	private Map<String, Integer> selections;
	private int uid;
	private String sessionid,url,seat;
	private Dialog waitDialog;
	private RefreshableView refreshableView;
	/**
	 * Read from the intent with default 0 and sent unchanged with the join request. Only gid is
	 * also sent with the member query.
	 */
	private int gid,tableid,seatnum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_partner);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		
		context = this;

		((TextView)findViewById(R.id.tv_headTitle)).setText("选择成员");
		uid = SharedPreferencesUtil.loadInt(context,"uid");
		sessionid = SharedPreferencesUtil.loadString(context,"sessionid");
		gid = getIntent().getIntExtra("gid",0);
		tableid = getIntent().getIntExtra("tableid",0);
		seatnum = getIntent().getIntExtra("seatnum",0);
		seat = getIntent().getStringExtra("seat");
		listView = (ListView) findViewById(R.id.friend_list_view);
		letterListView = (LetterListView) findViewById(R.id.letterView);
		bgText = (TextView) findViewById(R.id.bg_text);
		nofriendText = (TextView) findViewById(R.id.nofriend_text);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshableView.setOnRefreshListener(refreshListener, 3);
		nofriendText.setText("当前没有成员在线");
		
		selections = new HashMap<String, Integer>();
		
		initEvent();
		getData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//百度统计
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//百度统计
		StatService.onPause(this);
	}
	/**
	 * Created while the activity is constructed, so it runs on the main thread. Each reply clears
	 * loading and stops the refresh animation before its result is checked.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) { 
			loading = false;
			refreshableView.finishRefreshing();
			if(msg.what == -1){
				SysUtil.showErrorMsg(context);
			}else{
				RespGroupGetMember res = (RespGroupGetMember) msg.obj; 
				if("0000".equals(res.getRcode())){
					// Removes the placeholder query text from the avatar URL template, because
					// getView appends its own uid and lut parameters for each member.
					url = (""+res.getUrl()).replace("uid=%d&lut=%d", "");
					ArrayList<GetMemberOnLine> fs = res.getDatas();
					// The robot partner is always listed first
					GetMemberOnLine robot = new GetMemberOnLine();
					robot.setFid(-1);
					robot.setFname(context.getResources().getString(R.string.xiaoxin));
					robot.setPin("A");
					robot.setType(1);
					// The robot is added in both branches, so after any successful reply friends
					// holds at least one row.
					if(fs != null && !fs.isEmpty()){ 
						friends.clear();
						friends.add(robot);
						friends.addAll(fs);
				    }else{
				    	friends.clear();
				    	friends.add(robot);
				    }
					
					// Letter index maps each pin to its first list row. The robot sits at row
					// 0, so with fs = [B, B, C] this gives {B:1, C:3}.
					int count = 1;
					// The robot's pin "A" is never added to this map. Touching "A" jumps to the
					// first member whose pin is "A" and does nothing if there is none.
					selections.clear();
					if(fs != null){
		    			for (GetMemberOnLine friend : fs) {
		    				if(!selections.containsKey(friend.getPin())){
		    					selections.put(friend.getPin(), count);
		    				}
		    				count++;
		    			}
					}
					setListViewData();
					return;
				}else{
					InterfaceUtil.defaultResultCode(context,res); 
					return;
				}
			}
		}
	};
	/**
	 * True from the start of a getData request until the handler receives the reply. Only the
	 * scroll listener checks it, so pull-to-refresh can start a second request while one is
	 * running.
	 */
	private boolean loading = false;
	private final RefreshableView.PullToRefreshListener refreshListener = new RefreshableView.PullToRefreshListener() {
		
		@Override
		public void onRefresh() {
			getData(); 
		}
	};
	
	private void initEvent() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (loading)
					return;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& lastItem == adapter.getCount()) {
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row. For example, with firstVisibleItem 5 and 4 rows
				// visible, the result is 8.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// Blocks a second join while one is pending. joinHandler sets it back to true on
				// every reply. join sets it back to true when the network check fails and no
				// request is sent.
				if(clickAble){
					clickAble = false;
					// position indexes friends directly because the list has no header rows. The
					// robot row passes fid -1, and type is always 1.
					join(1,friends.get(position).getFid(),friends.get(position).getFname(),friends.get(position).getLut());
				}
			}
		});
		letterListView.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {
					@Override
					public void onTouchingChanged(String str) {
						if (str != null) {
							bgText.setText(str);
							bgText.setVisibility(View.VISIBLE);
							// Returns null when no member has that letter. In that case the list
							// stays where it is, but the overlay still shows the letter.
							Integer index = selections.get(str);
							if(index != null){
								listView.setSelection(index);
							}
							// The bar turns semi-transparent grey while it is touched and goes
							// back to fully transparent when the touch ends (str is null).
							letterListView.setBackgroundColor(0xAA999999);
							letterListView.invalidate();
						} else {
							bgText.setVisibility(View.INVISIBLE);
							letterListView.setBackgroundColor(Color.parseColor("#00000000"));
							letterListView.invalidate();
						}
					}
				});
	}
	
	/**
	 * Without a network it only ends the pull-to-refresh animation, and loading stays false.
	 * Otherwise it fetches online members off the main thread and posts what 0 with the
	 * reply, or what -1 on any exception, to handler.
	 */
	private void getData() {
		if (NetUtil.checkNet(this)) {
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						String json = InterfaceUtil.sendRequest(context,"groupmatch/getmemberonline", bodyMap);
						// A failed request or bad JSON throws into the catch below, which posts
						// what -1 instead.
						RespGroupGetMember res = JsonUtil.deserializeObject(json,RespGroupGetMember.class, null);
						handler.sendMessage(handler.obtainMessage(0, res));
						
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context,e);
					}
				}
			}).start();
		} else {
			refreshableView.finishRefreshing();
		}
	}
	
	/**
	 * The adapter is created on the first successful load and only notified after that. It reads
	 * friends directly, so this must run on the main thread after friends changes.
	 */
	private void setListViewData() {
		if (adapter == null) {
			adapter = new MyAdpter(ChooseRoomPartnerActivity.this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		nofriendText.setVisibility(friends.size() == 0 ? View.VISIBLE : View.GONE);
		listView.setVisibility(friends.size() == 0 ? View.GONE : View.VISIBLE);
		letterListView.setVisibility(friends.size() == 0 ? View.GONE : View.VISIBLE);
	}
	/**
	 * getItem returns null and getItemId returns 0, so callers must use the position to look up
	 * the row in friends.
	 */
	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public MyAdpter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public boolean hasStableIds() {
			 return false;
		}
		
		@Override
		public int getCount() {
			return friends != null ? friends.size() : 0;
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
			GetMemberOnLine friend = friends.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.partner_item, null);
				holder.img  = (ImageView) convertView.findViewById(R.id.img);
				// The placeholder avatar is set only when a row is first inflated. A recycled row
				// keeps its old image until loadImage replaces it.
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name  = (TextView) convertView.findViewById(R.id.name);
				holder.status  = (TextView) convertView.findViewById(R.id.status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The robot row loads a local drawable under the key "robot". Every other row builds
			// its avatar URL from url, the member's fid and lut.
			if(friend.getFid() == -1){
				ImageCacheMgr.getInstance().loadImage((Activity)context, R.drawable.robot, holder.img, "robot");
			}else{
				ImageCacheMgr.getInstance().loadImage(url+"?uid="+friend.getFid()+"&lut="+friend.getLut(), holder.img,8); 
			} 
			// A new listener is attached each time a row is bound, so a recycled row always opens
			// the profile of the member it now shows.
			holder.img.setOnClickListener(new ImgClickListener(friend.getFid()));
			holder.name.setText(friend.getFname());
			// Types 1, 2 and 3 each set their own status string. Any other type leaves the text
			// from a recycled row unchanged. The robot's type 1 shows it as online.
			if(friend.getType() == 1){
				holder.status.setText(context.getResources().getString(R.string.lk_online_rk));
			}else if(friend.getType() == 2){
				holder.status.setText(context.getResources().getString(R.string.lk_quite_rk));
			}else if(friend.getType() == 3){
				holder.status.setText(context.getResources().getString(R.string.lk_unline_rk));
			}
			return convertView;
		}

	}
	/**
	 * The robot's fid of -1 has no profile page, so tapping its avatar does nothing.
	 */
	private final class ImgClickListener implements View.OnClickListener {
		private int fid;
		public ImgClickListener(int fid) { 
			this.fid = fid;
		} 
		@Override
		public void onClick(View v) {
			if(fid != -1){
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
			} 
		}
	}
	public final class ViewHolder { 
		public ImageView img; 
		public TextView name;
		public TextView status;
	}
	/**
	 * Cleared by the item click before join is called. It is set back to true when the network
	 * check fails or when joinHandler receives a reply.
	 */
	private boolean clickAble = true;
	/**
	 * Sends the choice along with the user, group, table and seat numbers. The loading dialog
	 * cannot be cancelled, so the user waits until joinHandler dismisses it.
	 */
	private void join(final int type,final int fid,final String fname,final int lut) {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.setCancelable(false);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("gid", gid);
							bodyMap.put("type", type);
							bodyMap.put("fid", fid);
							bodyMap.put("seatnum", seatnum);
							bodyMap.put("tableid", tableid);
							String respStr = InterfaceUtil.sendRequest(context,
									"groupmatch/joinmatch", bodyMap);
							RespRcodeMsg res = JsonUtil
									.deserializeObject(respStr, RespRcodeMsg.class,
											null); 
							joinHandler.sendMessage(joinHandler.obtainMessage(0, res));
							
						} catch (Exception e) {
							joinHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context,e);
						}
					}
				}).start();
			} else {
				clickAble = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the main thread. It re-enables clicks and dismisses the dialog before checking the
	 * reply. On success it shows a toast and closes the screen. On failure the screen stays open
	 * so the user can pick another member.
	 */
	protected Handler joinHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			clickAble = true;
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespRcodeMsg res = (RespRcodeMsg) msg.obj;
				if ("0000".equals(res.getRcode())) {  
					SysUtil.showMsg(context,"添加成功  ");
					finish();
					return;
				} else {
					InterfaceUtil.defaultResultCode(context, res);
					return;
				}
			}
		}
	};
	public void toBack(View view) {
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(joinHandler);
	}
}

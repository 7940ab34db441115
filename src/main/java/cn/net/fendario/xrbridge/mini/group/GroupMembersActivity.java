/*
 * Shows the members of one group from a local GroupMemberDao table and keeps it in sync with the
 * server. Each network call runs on its own worker thread and posts its result to a main-thread
 * Handler, which writes to the DAO and then rebuilds the list. Every rebuild goes through
 * notifyDataSetChanged, which reloads datas and the letter-jump map that the letter strip reads.
 * On resume the cached rows are shown first, then member changes are fetched, and after each
 * successful fetch name changes are fetched. Members with nonzero auth can long-press another
 * member to remove them.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGroupGmem;
import cn.net.fendario.xrbridge.mini.entity.RespModNames;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;
import cn.net.fendario.xrbridge.mini.view.SliderDeleteListView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupMembersActivity extends Activity {
	private static final String TAG = "GroupMembersActivity";
	private Context context;
	private SliderDeleteListView listView;
	private MyAdapter adapter;
	private GroupMemberDao groupMemberDao;
	/**
	 * uid and sessionid come from preferences; gid and auth come from the launching intent and are
	 * 0 when absent, and auth 0 disables the remove menu.
	 */
	private int uid,gid,auth;
	/**
	 * Set only after a successful member fetch, as the server URL with "?uid=" appended, and
	 * passed to the DAO with the new rows.
	 */
	private String sessionid,url;
	public View footer;
	private int page;
	/**
	 * Replaced on every rebuild; the adapter and both click listeners index into it by list
	 * position.
	 */
	private ArrayList<RespGroupGmem.GroupMember> datas;
	public int dp;
	protected LetterListView letterListView;
	protected TextView bgText;
	/**
	 * Maps each upper-cased pin value to the first list position that has it, leaving out the
	 * current user's row.
	 */
	protected Map<String, Integer> selections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_members);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		// Pixel value for 6 dp, handed to the image loader with each avatar.
		dp = SysUtil.dip2px(this, 6);
		context = this;
		((TextView)findViewById(R.id.tv_headTitle)).setText("班级成员");
		Intent intent = getIntent();
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		gid = intent.getIntExtra("gid", 0);
		auth = intent.getIntExtra("auth", 0);
		groupMemberDao = new GroupMemberDao(this);
		selections = new HashMap<String, Integer>();
		listView = (SliderDeleteListView) this.findViewById(R.id.friend_list_view);
		listView.setShowDel(false);
		letterListView = (LetterListView) this.findViewById(R.id.letterView);		
		bgText = (TextView) this.findViewById(R.id.bg_text);
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);	
		// The rebuild runs before the fetch so the cached rows appear at once while the request is
		// in flight.
		selections.clear();
		notifyDataSetChanged();
		getDatas();
	}
	
	/**
	 * Sends the last modification time saved for this user and group. On rcode "0000" it saves the
	 * new time, writes each changed name and pin to the DAO and to RongUtil, then asks
	 * handlerUpdateName to rebuild. Errors are only logged and reported, with no message on
	 * screen.
	 */
	private void updateName(){
		if(NetUtil.checkNet(this)){
			new Thread(new Runnable() {				
				@Override
				public void run() {
					try{
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						// Key joins uid and gid, so uid 12 in group 34 uses "lastmodtime=12,34".
						bodyMap.put("lastmodtime",SharedPreferencesUtil.loadInt(GroupMembersActivity.this,"lastmodtime="+uid+","+gid));
						bodyMap.put("page", page);
						String msg = InterfaceUtil.sendRequest(GroupMembersActivity.this,"https://service.example/bs/","group/gmodnames",bodyMap);
						RespModNames resp = JsonUtil.deserializeObject(msg, RespModNames.class,null);
						if("0000".endsWith(resp.getRcode())){
							SharedPreferencesUtil.saveInt(GroupMembersActivity.this, "lastmodtime="+uid+","+gid, resp.getLastmodtime());
							ArrayList<RespModNames.GroupModMember> users = resp.getDatas();
							// The new time is already saved here, so an empty change list skips
							// the rebuild only.
							if(users==null||users.isEmpty()) return;
							for(RespModNames.GroupModMember gmm:users){
								gmm.pin = gmm.pin.toUpperCase();
								groupMemberDao.updateUname(uid,gmm.uid, gid, gmm.uname,gmm.pin);
								RongUtil.refreshGroupUserInfo(gid, gmm.getUid(), gmm.getUname());
							}
							handlerUpdateName.sendEmptyMessage(0);
						}else{
							Log.e(TAG,"返回码="+resp.getRcode());
						}
					}catch(Exception e){
						Log.e(TAG,"",e);
						FaultCollectUtil.regAndSendErrRec(GroupMembersActivity.this, e);
					}
				}
			}).start();;
		}
	}
	
	/**
	 * Must run on the main thread because it touches listView and the adapter. Example: rows me
	 * "A", "A", "B" give setNots({0}) and selections A→1, B→2.
	 */
	private void notifyDataSetChanged(){
		datas = groupMemberDao.list(gid,uid);
		int index = 0;		
		selections.clear();
		for(RespGroupGmem.GroupMember gm:datas){
			String pin = gm.getPin().toUpperCase();
			boolean isuser = uid!=gm.getUid();
			if(!isuser){
				listView.setNots(new int[]{index});
			}
            // Only the first row of each letter is kept, so a jump lands at the top of that
            // letter's block.
            if(!selections.containsKey(pin)&&isuser){
            	selections.put(pin, index);
            }
			index++;
		}
		// The adapter is created on the first call only; later calls just notify it.
		if (adapter == null){
			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sends the DAO's stored last time for this group and user, waits 300 ms, then posts the
	 * parsed reply as message 1. Any exception posts -1, which shows the generic error. Without a
	 * network nothing is sent.
	 */
	private void getDatas(){
		if(NetUtil.checkNet(this)){
			new Thread(new Runnable() {				
				@Override
				public void run() {
					try{
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						bodyMap.put("lasttime", groupMemberDao.getLastTime(context,gid,uid));
						Thread.sleep(300);
						String str = InterfaceUtil.sendRequest(GroupMembersActivity.this,"https://service.example/bs/","group/gusersnew",bodyMap);
						RespGroupGmem resp = JsonUtil.deserializeObject(str, RespGroupGmem.class,null);
						handler.sendMessage(handler.obtainMessage(1, resp));						
					}catch(Exception e){
						Log.e(TAG,"",e);
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(GroupMembersActivity.this, e);
					}
				}
			}).start();;
		}
	}
	
	/**
	 * Message 1 is a member fetch result, 2 a successful removal, 3 a refused removal, and any
	 * other value the generic error.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				RespGroupGmem resp = (RespGroupGmem)msg.obj;
				if("0000".equals(resp.getRcode())){
					url = resp.getUrl()+"?uid=";
					String list = resp.getDatas();
					// Empty or null data skips the store and the rebuild, but the name update
					// below still runs.
					if(!StringUtil.isEmptyOrNull(list)){
						groupMemberDao.add(list,uid,gid,resp.getLasttime(),url);						
						notifyDataSetChanged();
					}
					updateName();
				}else{
					// Any rcode other than "0000" goes to the shared result-code handler.
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else if(msg.what==2){
				notifyDataSetChanged();
			}else if(msg.what==3){
				Toast.makeText(GroupMembersActivity.this, context.getResources().getString(R.string.delete_group_member_fail), Toast.LENGTH_SHORT).show();
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	/**
	 * Posted by updateName once changed names are written to the DAO.
	 */
	private final Handler handlerUpdateName = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	private void initEvent(){
    	letterListView.setOnTouchingChangedListener(
    			new LetterListView.OnTouchingChangedListener() {
    				
    				@Override
    				public void onTouchingChanged(String s) {
    					// A null letter means the touch ended, so the overlay is hidden and the
    					// strip turns transparent again.
    					if (s != null) {
    						bgText.setText(s);
    						bgText.setVisibility(View.VISIBLE);
    						Integer selection = selections.get(s);
							// A letter with no members still shows the overlay but does not
							// scroll.
							if (selection != null) {
	    						listView.setSelection(selection);
	    					}
    						letterListView.setBackgroundColor(0xAA999999);
    						letterListView.invalidate();
    					} else {
    						bgText.setVisibility(View.INVISIBLE);
    						letterListView.setBackgroundColor(Color.parseColor("#00000000"));
    						letterListView.invalidate();
    					}
    				}
    			});

    	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					RespGroupGmem.GroupMember gm = datas.get(position);
					// Tapping your own row does nothing; any other member opens
					// FriendsInfoActivity with that member's uid as fid.
					if(gm.getUid()==uid) return;
					Intent intent=new Intent(GroupMembersActivity.this,FriendsInfoActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("sessionid", sessionid);
					intent.putExtra("fid", gm.getUid());
					startActivity(intent);
				}catch(Exception e){
					FaultCollectUtil.regAndSendErrRecThread(GroupMembersActivity.this, e);
				}
			}
		});

		
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				// Returning true consumes the press, so your own row or an auth of 0 gives no menu
				// and no click.
				if(datas.get(position).uid==uid){
					return true;
				}
				if(auth==0){
					return true;
				}
				String[] operate = new String[]{"删除同学"};
				new AlertDialog.Builder(GroupMembersActivity.this).setItems(operate,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (NetUtil.checkNet(GroupMembersActivity.this)) {
		    				new Thread(new Runnable() {
								@Override
								public void run() {
									Map<String, Object> bodyMap = new HashMap<String, Object>();
									bodyMap.put("uid", uid);
									bodyMap.put("sessionid", sessionid);
									bodyMap.put("gid", gid);
									// The position is read from datas when the worker runs, not
									// when the menu item was chosen.
									int guid = datas.get(position).uid;
									bodyMap.put("rmuid", guid);
									try {
										String respStr = InterfaceUtil.sendRequest(GroupMembersActivity.this,"group/guremove",bodyMap);
										RespRcodeMsg res = JsonUtil.deserializeObject(respStr,RespRcodeMsg.class,null);
										if("0000".equals(res.getRcode())){
											// The local row is removed only after the server
											// answers "0000"; message 2 then rebuilds the list.
											groupMemberDao.delete(guid,gid,uid);
											handler.sendEmptyMessage(2);
										}else{
											handler.sendEmptyMessage(3);
										}
									} catch (Exception e) {
										Log.e(TAG, "请求删除群组成员出错",e);
										handler.sendEmptyMessage(-1);
									}
								}
		    				}).start();
						}						
					}
				}).show();
				return true;
			}
		});	
	}
	
	private final class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Zero rows until the first rebuild fills datas.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Both return placeholders; the listeners read datas by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RespGroupGmem.GroupMember gm = datas.get(position);
			ViewHolder holder;
			if (convertView == null) {
			    holder = new ViewHolder();
			    convertView = inflater.inflate(R.layout.friends_item, null);
			    holder.img = (ImageView) convertView.findViewById(R.id.img);
			    // The default avatar is set only on inflate, so a reused row shows its old image
			    // until loadImage replaces it.
			    holder.img.setImageResource(R.drawable.noavatar_big);
			    holder.name = (TextView) convertView.findViewById(R.id.name);			    
			    convertView.setTag(holder);	
			} else {		
				holder = (ViewHolder) convertView.getTag();
			}
			// Other members use the URL stored by the DAO; your own row uses the "picture_key"
			// preference.
			if(gm.getUid()!=uid){
				ImageCacheMgr.getInstance().loadImage(gm.url, holder.img,dp);
			}else{
			    String meUrl =  SharedPreferencesUtil.loadString(GroupMembersActivity.this, "picture_key");  
			    ImageCacheMgr.getInstance().loadImage(meUrl, holder.img,dp);
			}
			holder.name.setText(gm.getUname());

			return convertView;
		}
	}

	private class ViewHolder {
		public ImageView img;
		public TextView name;
	}

	/**
	 * Closes the screen; the View argument is not used.
	 */
	public void toBack(View v){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only handler is stopped here, so late worker results are dropped after the screen
		// closes.
		HandlerUtil.stopHandler(handler);
	}
}

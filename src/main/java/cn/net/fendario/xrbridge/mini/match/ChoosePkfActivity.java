/*
 * Lets the user pick a group member, for a PK match or, in exam mode, to open that member's result
 * or appraisal page. Members are read from the local GroupMemberDao cache and shown in a list
 * indexed by letter. Each onResume starts a worker thread that fetches the member list. The
 * handler stores the result in the cache, redraws the list, then calls updateName, whose thread
 * writes changed names and pins to the cache and asks handlerUpdateName to redraw again. Both
 * redraws rebuild the datas and selections fields that the adapter and the letter bar read.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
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

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGroupGmem;
import cn.net.fendario.xrbridge.mini.entity.RespModNames;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.GroupMemberDao;
import cn.net.fendario.xrbridge.mini.match.exam.ExamResultActivity;
import cn.net.fendario.xrbridge.mini.match.grad.AppraisalActivity;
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

/**
 * 选择PK对象
 */
public class ChoosePkfActivity extends Activity {

	private static final String TAG="ChoosePkfActivity";
	private Context context;
	private GroupMemberDao groupMemberDao; // 成员数据处理
	private SliderDeleteListView listView; // 成员列表
	private ArrayList<RespGroupGmem.GroupMember> datas; // 成员数据列表

	private int uid; // 当前用户Id
	private int gid; // 组Id
	private String sessionid; // 会话Id

	private MyAdapter adapter;
	/**
	 * Shown while a letter on the index bar is touched; hidden again when the touch ends.
	 */
	protected TextView bgText; // 背景文本视图：显示当前触摸的字母
	protected LetterListView letterListView; // 字母显示列表
	/**
	 * Holds the first list index of a member other than the current user for each upper-cased pin.
	 */
	protected Map<String, Integer> selections; // 首字母对应的ListView索引
	/**
	 * Avatar size: 6dp converted to pixels in onCreate and passed to every avatar load.
	 */
	public int dp; // 头像加载时传入的像素值

	private String mname; // 名称
	private int mid; // Id

	private boolean isGrad; // 是否为评价
	private int type = 0; // 1. 练习  2.考试

	 // 获取组成员的结果处理
	 private final Handler handler = new Handler() { 
		 @Override
		 public void handleMessage(Message msg) {
			// what 1 carries the parsed RespGroupGmem. getDatas sends -1 when its request throws,
			// and that case goes to the error message below.
			if (msg.what == 1) {
				RespGroupGmem resp = (RespGroupGmem) msg.obj;

				if ("0000".equals(resp.getRcode())) { // 成功
					// 添加成员列表至缓存
					String list = resp.getDatas();
					if (!StringUtil.isEmptyOrNull(list)) { // 列表不为空
						// The base URL is passed with "?uid=" appended. The list is redrawn only
						// when the response actually held members.
						groupMemberDao.add(list, uid, gid, resp.getLasttime(), resp.getUrl()+"?uid="); // 添加成员列表至缓存中
						notifyDataSetChanged();
					}
					// Runs on any success, even with an empty member list, so renamed members are
					// still picked up.
					updateName();
				} else { // 失败
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else { // 失败
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	/**
	 * Lets the worker thread in updateName trigger a list rebuild on the main thread, since
	 * notifyDataSetChanged touches the views.
	 */
	private final Handler handlerUpdateName = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_members);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		dp = SysUtil.dip2px(this, 6);

		context = this;
		
		TextView txtTitle = (TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText("选择PK对象");

		Intent intent = getIntent();
		uid = SharedPreferencesUtil.loadInt(context, "uid"); //当前用户
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		gid = intent.getIntExtra("gid", 0); // 组id
		type = intent.getIntExtra("type", 0); // 模块类型：1. 练习  2.考试

		mname = getIntent().getStringExtra("mname");
		mid = getIntent().getIntExtra("mid", 0);
		isGrad = getIntent().getBooleanExtra("isGrad", false);

		if (type == 2) // 考试
			txtTitle.setText("选择考生");

		// 列表设置
		groupMemberDao = new GroupMemberDao(this);
		selections = new HashMap<String, Integer>();
		listView = (SliderDeleteListView)findViewById(R.id.friend_list_view);
		listView.setShowDel(false);
		letterListView = (LetterListView)findViewById(R.id.letterView);
		bgText = (TextView)findViewById(R.id.bg_text);

		initEvent();
		
		// Fills the list from the cache straight away, before the network refresh that onResume
		// starts.
		notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		
		// When the flag is set the activity closes instead of loading. The flag is deleted only
		// for practice (type 1); for other types it is left in place.
		if(SharedPreferencesUtil.loadBoolean(context, "classpkfinish")){
			if(type == 1){
				SharedPreferencesUtil.DeleteData(context, "classpkfinish");
			}
			finish();
		}else{
			getDatas(); // 获取数据
		}
	}
	
	private void updateName() {
		// 查看网络是否连接
		if (NetUtil.checkNet(ChoosePkfActivity.this)) { // 网络已连接
			new Thread(new Runnable() {				
				
				@Override
				public void run() {					
					try {
						
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						
						// The key is per user and group, e.g. uid 12 and gid 5 give
						// "lastmodtime=12,5". The stored value is sent so the server can compare
						// it against its last change.
						int lastmodtime = SharedPreferencesUtil.loadInt(context, "lastmodtime="+uid+","+gid);
						bodyMap.put("lastmodtime", lastmodtime);
						
						String json = InterfaceUtil.sendRequest(context, "https://learn.api.example/bs/", "group/gmodnames", bodyMap);
						RespModNames resp = JsonUtil.deserializeObject(json, RespModNames.class, null); // 将响应信息转换为对象									
						if( "0000".endsWith(resp.getRcode()) ){
							
							// The returned timestamp is saved before the list is checked, so it is
							// stored even when no names changed.
							SharedPreferencesUtil.saveInt(context, "lastmodtime="+uid+","+gid, resp.getLastmodtime()); // 保存时间戳
							
							ArrayList<RespModNames.GroupModMember> list = resp.getDatas();
							// Ends with no redraw when there is nothing to update.
							if(list == null || list.isEmpty()) return;
							
							for (RespModNames.GroupModMember m : list) {
								// Pins are upper-cased before being cached so they match the
								// upper-cased keys that notifyDataSetChanged builds for the letter
								// index.
								m.pin = m.pin.toUpperCase();
								groupMemberDao.updateUname(uid, m.uid, gid, m.uname, m.pin);
								RongUtil.refreshGroupUserInfo(gid, m.getUid(), m.getUname()); //刷新融云中的用户姓名
							}
							handlerUpdateName.sendEmptyMessage(0);
						}
						else{
							Log.e(TAG, "返回码="+resp.getRcode());
						}	
					} catch (Exception e) {						
						Log.e(TAG,"",e);
						FaultCollectUtil.regAndSendErrRec(context,e);
					}
				}
			}).start();;
		}
		
	}

	private void notifyDataSetChanged() {
		// Reloads datas from the cache on each call, so the adapter always reads the latest list.
		datas = groupMemberDao.listOther(gid, uid); // 获取缓存中的成员列表

		// 设置索引位置
		int i = 0;
		selections.clear();
		for (RespGroupGmem.GroupMember fd : datas) {
			String initial = fd.getPin().toUpperCase();
			boolean isOth = (uid == fd.getUid() ? false : true); // 是否为他人
			// The current user's row index is passed to setNots.
			if (!isOth) listView.setNots(new int[] { i });

			// Only the first member for each initial is recorded, and the current user is skipped.
			// For example, pins A, A, B give A→0 and B→2.
			if (!selections.containsKey(initial) && isOth) {
				selections.put(initial, i);
			}
			i++;
		}
		// The adapter is created once. Later calls only notify it, because it reads the datas
		// field directly.
		if (adapter == null) {
			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	// 组成员
	private void getDatas() {
		// 查看网络是否连接
		if (NetUtil.checkNet(ChoosePkfActivity.this)) { // 网络已连接
			new Thread(new Runnable() {				
				
				@Override
				public void run() {					
					try {
						
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						
						// The cached timestamp is sent as lasttime with the request.
						int lastTime = groupMemberDao.getLastTime(context, gid, uid);
						bodyMap.put("lasttime", lastTime);
						
						// The worker waits 300 ms before sending the request.
						Thread.sleep(300);
						
						String json = InterfaceUtil.sendRequest(context, "https://learn.api.example/bs/", "group/gusersnew", bodyMap);
						RespGroupGmem resp = JsonUtil.deserializeObject(json, RespGroupGmem.class, null); // 将响应信息转换为对象					
						Message msgArgs = handler.obtainMessage(1, resp);
						handler.sendMessage(msgArgs);
						
					} catch (Exception e) {						
						// Any failure, including a failed parse, reaches the handler as what -1,
						// which shows the error message.
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context,e);
					}
				}
			}).start();;
		}
		
	}

	private void initEvent() {

		letterListView
				.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {
					@Override
					public void onTouchingChanged(String str) {
						// A null letter means the touch has ended.
						if (str != null) {
							bgText.setText(str);
							bgText.setVisibility(View.VISIBLE);

							Integer integer = selections.get(str);
							// Letters with no member leave the list where it is.
							if (integer != null) {
								listView.setSelection(integer);
							}
							letterListView.setBackgroundColor(0xAA999999);
							letterListView.invalidate();
						} else {
							bgText.setVisibility(View.INVISIBLE);
							letterListView
									.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
							letterListView.invalidate();
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				try {
					RespGroupGmem.GroupMember fd = datas.get(position);				
					
					//考试成绩
					if(type == 2){
						Intent intent = new Intent(context, ExamResultActivity.class);
						if( isGrad){
							intent = new Intent(context, AppraisalActivity.class);
						}							
						intent.putExtra("fid", fd.getUid());
						intent.putExtra("gid", gid);
						intent.putExtra("name", mname);
						intent.putExtra("id", mid);
						startActivity(intent);
					}else{
						// Tapping your own row does nothing outside exam mode.
						if (fd.getUid()==uid){ //自己
							
						}else{
							Intent intent = new Intent(context, ChoosePkWayActivity.class);	
							intent.putExtra("fid", fd.getUid());
							intent.putExtra("gid", gid);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					FaultCollectUtil.regAndSendErrRecThread(context, e);
				}		
			}
		});

	}
	
	public void toBack(View v){
		finish();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops handler only, so a request that finishes late does not update a destroyed
		// activity.
		HandlerUtil.stopHandler(handler);
	}

	// ************************************************************************************
	private class ViewHolder {
		ImageView img;
		TextView name;
	}

	private final class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 until the first load has set datas.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Rows are reused through the ViewHolder stored in the view's tag. Avatar and name are
		 * reset on every call, so a recycled row never keeps the previous member's data.
		 */
		@Override
		public View getView(int position, View layout, ViewGroup arg2) {
			RespGroupGmem.GroupMember fd = datas.get(position);

			ViewHolder holder = null;
			if (layout == null) {
				holder = new ViewHolder();
				layout = inflater.inflate(R.layout.friends_item, null);
				holder.img = (ImageView)layout.findViewById(R.id.img);
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = (TextView)layout.findViewById(R.id.name);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder)layout.getTag();
			}
			//加载图片
			if (fd.getUid()!=uid){ //非自己
				ImageCacheMgr.getInstance().loadImage(fd.url, holder.img, dp);
			}else{
				// The current user's avatar comes from the stored "picture_key" value, not from
				// the member entry.
				String meUrl=SharedPreferencesUtil.loadString(context, "picture_key");
				ImageCacheMgr.getInstance().loadImage(meUrl, holder.img, dp);
			}

			holder.name.setText(fd.getUname());
			return layout;
		}

	}

}

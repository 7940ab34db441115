/*
 * Lists the classes the user belongs to. On each resume it reconnects the chat session, shows the
 * list cached in the local GroupDao table at once, and then requests group/mygroup on a worker
 * thread. The response handler replaces the list, builds each class's image URL from the
 * response's base URL, and refreshes the adapter. It then starts InserDbThread, which rewrites the
 * local table and pushes changed names or URLs to the chat library. Tapping a row opens that
 * class's group chat when the chat connection is up. A footer row shows the number of classes.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GroupActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final String TAG = "GroupActivity";
	public  Context context;
	public  ListView  listView;
	public  MyAdapter adapter;

	public   int        uid;
	public  String     sessionid;
	public  Dialog             dialog;
	public  GroupDao    groupDao;
	/**
	 * Replaced whole by getDatas and by the response handler. The adapter and the click handler
	 * read it directly on the UI thread.
	 */
	public  ArrayList<RespMyGroup.MyGroup> datas;

	public  Timer              timer;
	/**
	 * Starts true and is set false by the first response of any kind. The one-second timer shows
	 * the dialog only while it is still true.
	 */
	public  boolean            loading = true;
	/**
	 * The response's base URL followed by "?gid=". Each group's own URL is built from it.
	 */
	public String url ; 

	public  TextView tolalGroups ; 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView textView =(TextView)this.findViewById(R.id.tv_headTitle);
		textView.setText("我的班级");
		ImageView btn_right =(ImageView)this.findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.add_btn);
		
		groupDao  = new GroupDao(this);
		dialog    = DialogUtil.createLoadingDialog(context);
		timer     = new Timer();
		getIntent();

		uid       = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		listView =(ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		// The footer becomes the row just after the last class, so its position equals
		// datas.size(). onItemClick excludes that position.
		relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.group_total, null);
		tolalGroups = (TextView)relativeLayout.findViewById(R.id.total_groups);
		listView.addFooterView(relativeLayout);
	
	}
		
	
	@Override
	protected void onResume() {
		 // Reconnects the chat session with the stored uid and sessionid before the list reloads.
		 RongUtil.restartTalk(context, uid, sessionid);
		super.onResume();
		StatService.onResume(this);
		// Reloading on every resume refreshes the list after returning from the search screen.
		getDatas();
	}
	public RelativeLayout relativeLayout;
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * getItem returns null and getItemId returns 0, so the click handler indexes datas itself.
	 */
	private final class MyAdapter extends BaseAdapter {
		  private LayoutInflater inflater;

		  public   MyAdapter(Context context) {
			inflater =LayoutInflater.from(context);
		  }

		public int getCount() {
			    // A null list yields zero rows instead of an exception.
			    return datas == null ? 0 : datas.size();
		    }
		public Object getItem(int position) {
			    return null;
		    }
		public long getItemId(int id) {
			    return 0;
		    }
		 public View getView(int position, View convertView, ViewGroup parent) {
		
			RespMyGroup.MyGroup group = datas.get(position);
			ViewHolder holder =null;
			// A new row view is inflated only when there is none to reuse; a reused row gets its
			// holder back from the view tag.
			if (convertView == null) {
			    holder = new ViewHolder();
				convertView =inflater.inflate(R.layout.groups_item, null);
				holder.img   = (ImageView)convertView.findViewById(R.id.img);
				holder.gname = (TextView)convertView.findViewById(R.id.gname);
				convertView.setTag(holder);
			}else{
			holder= (ViewHolder)convertView.getTag();
			}
			holder.gname.setText(group.gname);
			// Loads the class image from its built URL into the row through the shared image
			// cache.
			ImageCacheMgr.getInstance().loadImage(group.url, holder.img, 18);
			return convertView;
		 }
	}

	private class ViewHolder {
       public TextView  gname ;
       public ImageView img;
	}

	/**
	 * The first call creates and attaches the adapter; later calls only tell it the data changed.
	 */
	private void notifyDataChange() {
		if (adapter == null){
		   adapter = new MyAdapter(context);
		   listView.setAdapter(adapter);
		} else {
		   adapter.notifyDataSetChanged();
		}
	}
	private void  getDatas(){
		// The cached list is shown only when it is non-empty; otherwise the footer and list keep
		// their current state.
		datas = groupDao.list(uid);
		if(datas!=null && !datas.isEmpty()){
			tolalGroups.setText(datas.size()+"个班级");
			notifyDataChange();
		}
		// Without network only the cached list is shown, and no dialog or request follows.
		if (NetUtil.checkNet(this)) {
			showLoading();
			new Thread(new Runnable(){
				public void run(){
					Map<String,Object> bodyMap = new HashMap<String,Object>();
					bodyMap.put("uid"    , uid);
					bodyMap.put("sessionid", sessionid);
					try {
					   String                          json  =InterfaceUtil.sendRequest(context, "https://learn.example/bs/", "group/mygroup", bodyMap);
					   RespMyGroup resp  = JsonUtil.deserializeObject(json,RespMyGroup.class,null);
					   handler.sendMessage(handler.obtainMessage(1,resp));
					} catch (Exception e) {
					   Log.e(TAG, "", e); 
					   handler.sendEmptyMessage(-1);
					   FaultCollectUtil.regAndSendErrRec(GroupActivity.this, e);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Empties the local table, then looks up each group by gid and uid. It adds groups that are
	 * not found, and updates those whose URL or name differs. Both cases also refresh the group's
	 * info in the chat library, and matching groups are skipped. It runs off the UI thread.
	 */
	private class InserDbThread implements Runnable {
		
		private   ArrayList<RespMyGroup.MyGroup> ds;
		public InserDbThread(  ArrayList<RespMyGroup.MyGroup> ds){
			this.ds = ds ;
		}
		public void run() {
			 // A null or empty list leaves the table and the chat library untouched.
			 if (ds!=null && !ds.isEmpty()) {		
				 groupDao.trucateTable();
				 for(RespMyGroup.MyGroup g:ds){
					 RespMyGroup.MyGroup g2 = groupDao.load(g.gid,uid);
					 if (g2 == null) {
						groupDao.add(g, uid);
						RongUtil.refreshGroupInfo(g.gid, g.gname, g.url);
					 } else if(!g2.url.equals(g.url) || !g.gname.equals(g2.gname)){
						groupDao.updateUrl(g.url, g.gname,g.gid, uid);
						RongUtil.refreshGroupInfo(g.gid, g.gname, g.url);
					 }
				 }
			 }
		  }
	}
	
	private  final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Set before anything else so that a timer firing later will not open the dialog.
			loading = false;
			DialogUtil.dismissDialog(dialog);
			if ( msg.what ==-1) {
				Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
			} else {
				RespMyGroup resp = (RespMyGroup)msg.obj;
				if ("0000".equals(resp.getRcode())) {
					datas = resp.getDatas();
					if (datas != null && !datas.isEmpty()) {
							// Example: with base URL B, gid 7 and lastuptime 123, the loop below
							// gives "B?gid=7&lut=123". Because lastuptime is part of the URL, the
							// URL changes whenever the class is updated.
							url = resp.url + "?gid=";
							tolalGroups.setText(datas.size()+"个班级");
							//将班级信息插入到数据库，并判断班级信息是否修改，修改则更新班级在融云服务器上数据
							groupDao.trucateTable();
							for(RespMyGroup.MyGroup g:datas){
								g.url = url + g.gid + "&lut=" + g.lastuptime;
							}
							notifyDataChange();
							
							new Thread(new InserDbThread(datas)).start();
					}else if(datas != null && datas.isEmpty()){
						tolalGroups.setText("");
						groupDao.trucateTable();
						notifyDataChange();
					}
				}else{
					// A non-success code goes to the shared result-code handling, and the list
					// keeps its current contents.
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}
		}
	};
	/**
	 * Each call creates a main-thread Handler. A timer task posts to it after 1000 ms, and the
	 * dialog is shown only if loading is still true then.
	 */
	private void showLoading(){
		final Handler timerHandler = new Handler(){
			public void handleMessage(Message msg){
				if(loading){
					DialogUtil.showDialog(dialog);
				}
			}
		};
		timer.schedule(new TimerTask() {@Override
			public void run() {timerHandler.sendEmptyMessage(0);}}, 1000);
	}
	/**
	 * Opens the class search screen.
	 */
	public void OnRight(View v){
		Intent intent = new Intent(this,GroupSearchActivity.class);
		startActivity(intent);
	}
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Skips the footer row, whose position equals datas.size().
			if (position < datas.size()) {
			  RespMyGroup.MyGroup group = datas.get(position);
			  // When the chat connection is not up, the tap does nothing.
			  if ( RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) ) {
			      RongUtil.startGroupTalk(context, uid, sessionid, group.gid, group.gname, group.getUrl());
			  } 
		}
	}
	
	
	public  void toBack(View v){
		finish();
	}

	public void onDestroy(){
		super.onDestroy();
		// Hands the response handler to HandlerUtil.stopHandler once the activity is destroyed.
		HandlerUtil.stopHandler(handler);
	}
}

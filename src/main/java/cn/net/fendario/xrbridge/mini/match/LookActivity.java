/*
 * Shows the groups of one match, looked up by the cmid passed in the Intent, and lets the user
 * open any group. onCreate reads uid and sessionid from SharedPreferences and cmid and look from
 * the Intent, attaches the adapter, then calls getData. getData shows a loading dialog and sends
 * the request on a worker thread. The parsed RespLook comes back to the main thread through
 * handler. The handler replaces the shared list field and refreshes the adapter, which builds its
 * rows from that field. Each row's button starts ChampionshipMatchActivity with that group's name
 * and cmid, plus the look value this screen received.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.LookGroupInfo;
import cn.net.fendario.xrbridge.mini.entity.RespLook;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LookActivity extends Activity {
	private static final String TAG = "SwissSignUpActivity";
	private ListView listView;
	private Context context;
	private MyAdpter adapter;
	private int uid=0;
	private String sessionid;
	private int cmid = 0;
	/**
	 * Defaults to 1 when the Intent has no "look" extra; it is passed on unchanged to every
	 * ChampionshipMatchActivity opened from a row.
	 */
	private int look = 1;
	
	private TextView tv_tip;
	private TextView tv_title;
	/**
	 * Stays null until the first "0000" response, so the adapter reports 0 rows until then;
	 * handler replaces it by reference rather than merging.
	 */
	private ArrayList<LookGroupInfo> list;
	
	private Dialog waitDialog;
	/**
	 * Holds the row's child views on the row via setTag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder{  
	    public TextView tv_remark;
	    public TextView tv_name;
	    public Button btn_status;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if window features are requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_look);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		listView = (ListView) findViewById(R.id.listView);
		tv_tip = (TextView) findViewById(R.id.tip);
		context = this;
		//全局配置信息工具类
		uid = SharedPreferencesUtil.loadInt(LookActivity.this,"uid");
		sessionid = SharedPreferencesUtil.loadString(LookActivity.this, "sessionid");
		cmid = this.getIntent().getIntExtra("cmid", 0);
		look = this.getIntent().getIntExtra("look", 1);
		tv_title =  (TextView) findViewById(R.id.tv_headTitle);
 		// Blank until the server title arrives in handler.
 		tv_title.setText("");
 		
 		// The adapter is attached before getData, so the later notifyDataSetChanged in handler has
 		// a list view to refresh.
 		adapter = new MyAdpter(context);
		listView.setAdapter(adapter);
		getData();
	}
	/**
	 * 百度统计
	 */
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	/**
	 * 数据请求
	 */
	private void getData(){
		try {
			// With no network the method returns before any dialog or request, so the list stays
			// empty.
			if(!NetUtil.checkNet(LookActivity.this)){
				return;
			}
			// Created on the main thread before the worker starts; handler dismisses it on both
			// the success and the failure message.
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			new Thread(new Runnable() {
				public void run(){
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("cmid", cmid);
						
						// Runs on the worker thread because Android forbids network I/O on the
						// main thread.
						String msg = InterfaceUtil.sendRequest(context, "cpmatch/levelmatchlookother",bodyMap);
						RespLook resp = JsonUtil.deserializeObject( msg,RespLook.class,null);
						// what 0 carries the parsed response; handler checks its rcode.
						handler.sendMessage(handler.obtainMessage(0, resp));
					}catch (Exception e) {
						// Any failure, including a parse error, is sent as what -1, which leads to
						// SysUtil.showErrorMsg.
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	/**
	 * 加载信息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, whatever the outcome.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespLook resp = (RespLook)msg.obj;
				if("0000".equals(resp.getRcode())){
					// The tip is made visible only for a non-empty usermatchinfo; otherwise its
					// visibility stays as the layout sets it.
					if(!StringUtil.isEmptyOrNull(resp.getUsermatchinfo())){
						tv_tip.setVisibility(View.VISIBLE);
						tv_tip.setText(resp.getUsermatchinfo());
					}
					tv_title.setText(resp.getTitle());
					// If getGroupinfo returns null, getCount yields 0 and the list shows no rows.
					list = resp.getGroupinfo();
					adapter.notifyDataSetChanged();
				}else{
					// Any rcode other than "0000" is handed to InterfaceUtil.defaultResultCode
					// with the whole response.
					InterfaceUtil.defaultResultCode(context,resp);
				}
			}else {
				SysUtil.showErrorMsg(context);
			}
		};
	};
	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		public boolean hasStableIds() {
			return false;
		}
		public int getCount() {
			return (list != null ? list.size() : 0);
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
				// Positions come from getCount, so list is non-null and has at least position + 1
				// entries whenever this runs.
				final LookGroupInfo data = list.get(position);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_look, null);
					holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.btn_status = (Button) convertView.findViewById(R.id.btn_status);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.tv_remark.setText(data.getRemark()); 
				holder.tv_name.setText(data.getGroupname()); 
				// When ismy is 1, the button shows R.string.joinm and both texts are red. Any
				// other value gives R.string.weiguan with grey remark and green name.
				if(data.getIsmy() ==1){
					holder.btn_status.setText(LookActivity.this.context.getResources().getString(R.string.joinm));
					holder.tv_remark.setTextColor(Color.RED);
					holder.tv_name.setTextColor(Color.RED);
				}else {
					holder.btn_status.setText(LookActivity.this.context.getResources().getString(R.string.weiguan));
					holder.tv_remark.setTextColor(Color.parseColor("#8b8b8b"));
					holder.tv_name.setTextColor(Color.parseColor("#6cb515"));
				}
				// A new listener is set on every bind because rows are recycled; it captures this
				// row's data, not the data first shown in the view.
				holder.btn_status.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
							// Both branches build the same Intent: title is the group name, cmid
							// is the group's cmid, and look is this screen's value.
							if(data.getIsmy() ==1){
								Intent intent = new Intent(context,ChampionshipMatchActivity.class);
								intent.putExtra("title", data.getGroupname());
								intent.putExtra("cmid", data.getCmid());
								intent.putExtra("look",look);
								startActivity(intent);
							}else {
								Intent intent = new Intent(context,ChampionshipMatchActivity.class);
								intent.putExtra("title", data.getGroupname());
								intent.putExtra("cmid", data.getCmid());
								intent.putExtra("look",look);
								startActivity(intent);
							}
					}
				});
			return convertView;
		}

	}
	/**
	 * 返回上一页
	 * @param view
	 */
	public void toBack(View view) {
		finish();
	}
	/**
	 * 进入社区等级赛
	 */
	public void inMatch(int cmid, String name) {
		try {
			JumpCocos2d jumpCocos2d = new JumpCocos2d(cmid, name,6, 2);
			SysUtil.startActivity(context, jumpCocos2d);
		} catch (Exception e) {
			Log.e("jumpGamePk", "进入社区等级赛", e);
			FaultCollectUtil.regAndSendErrRecThread(this, e);
		}
	}
}

/*
 * Shows a list of Swiss-system match entries and lets the user sign up for or withdraw from each
 * one. onCreate loads the stored uid and sessionid, then getData fetches the list on a worker
 * thread and posts the parsed response to handler, which swaps in the new list and refreshes the
 * adapter. Row button taps call signUp or outMatch depending on the row's signstatus. Each of
 * those requests runs on a background thread and hands its response, tagged with the row index,
 * back to signuphandler or outMatchhandler on the main thread. Withdrawal is a first request with
 * quittype 1, two confirmation dialogs tagged "out,index" and "confirm,index" that refreshActivity
 * parses, and then a second request with quittype 2.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.RespSignPut;
import cn.net.fendario.xrbridge.mini.entity.RespSwissCmid;
import cn.net.fendario.xrbridge.mini.entity.RespSwissOut;
import cn.net.fendario.xrbridge.mini.entity.SwissSignInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 瑞士制选手报名
 */
public class SwissSignUpActivity extends Activity implements MyDialogListener{
	
	private static final String TAG="SwissSignUpActivity";
	private Context context; 
	/**
	 * Stays 0 until onCreate reads it from shared preferences; it is sent with every request.
	 */
	private int uid=0;
    private String sessionid;
    private Dialog waitDialog; 
	/**
	 * Null until the first successful load; getCount treats null as an empty list.
	 */
	private ArrayList<SwissSignInfo> list;
	private MyAdpter adapter;
	private ListView listView;
	
	/**
	 * Receives getData's result on the main thread: what 0 carries a RespSwissCmid, and any other
	 * value means the request or parsing failed. The loading dialog is dismissed first in both
	 * cases.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);	
			if (msg.what == 0) {
				RespSwissCmid resp = (RespSwissCmid) msg.obj;
				if("0000".equals(resp.getRcode()) ){
					// The whole list is replaced, and the adapter reads this field directly, so
					// notifying is enough to redraw.
					list = resp.getSigninfo();
					adapter.notifyDataSetChanged();
				}else{
					InterfaceUtil.defaultResultCode(context,resp);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	/**
	 * Handles both withdrawal steps; quittype and index on the response were set by the worker
	 * thread, not by the server.
	 */
	private Handler outMatchhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);	
			if (msg.what == 0) {
				RespSwissOut resp = (RespSwissOut) msg.obj;
				if("0000".equals(resp.getRcode()) ){
					// Step 1 shows the server's message in a dialog tagged "out,index", which
					// starts the confirmation chain in refreshActivity.
					if(resp.getQuittype()==1){
						DialogUtil.createDialog(context, resp.getMsg(), "out,"+resp.getIndex(), SwissSignUpActivity.this);	
					}else {
						// Step 2 succeeded: status 3 draws the row gray, and taps on it then do
						// nothing.
						list.get(resp.getIndex()).setSignstatus(3);
						adapter.notifyDataSetChanged();
						Toast.makeText(context,context.getResources().getString(R.string.quit_suc),Toast.LENGTH_LONG).show();
					}
				}else{
					InterfaceUtil.defaultResultCode(context,resp);
				}
				
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	/**
	 * Does not dismiss waitDialog, because signUp never shows one.
	 */
	final Handler signuphandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				RespSignPut resp = (RespSignPut) msg.obj;
				// Code 9940 counts as signed up at once; code 0000 opens SignUpDetailActivity with
				// request code 2, and onActivityResult handles its answer.
				if("9940".equals(resp.getRcode()) ){
					list.get(resp.getIndex()).setSignstatus(1);
					adapter.notifyDataSetChanged();
					Toast.makeText(context,context.getResources().getString(R.string.sign_suc),Toast.LENGTH_LONG).show();
				}else if("0000".equals(resp.getRcode())){
					Intent intent = new Intent(context,SignUpDetailActivity.class);
					intent.putExtra("resp", resp);
					intent.putExtra("title", list.get(resp.getIndex()).getMname());
					// cmid is passed as a string, while index stays an int.
					intent.putExtra("cmid", ""+list.get(resp.getIndex()).getCmid());
					intent.putExtra("index", resp.getIndex());
					startActivityForResult(intent,2);
				}else{
					InterfaceUtil.defaultResultCode(context,resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_swiss_signup);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        listView = (ListView) findViewById(R.id.listView);
        context = this;
        uid = SharedPreferencesUtil.loadInt(this, "uid");    
        sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
        TextView txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.sign_manage));
        adapter = new MyAdpter(context);
        listView.setAdapter(adapter);
        getData();
    }
    
    protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};
	/**
	 * Does nothing, not even showing the loading dialog, when NetUtil.checkNet reports no network.
	 */
	private void getData(){
		try {
			if(NetUtil.checkNet(this)){
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							String url ="cpmatch/dtswissnext7cmid";
							String msg = InterfaceUtil.sendRequest(context, url, bodyMap);	
							RespSwissCmid resp = JsonUtil.deserializeObject(msg, RespSwissCmid.class,null);
							handler.sendMessage(handler.obtainMessage(0,resp));
					 } catch (Exception e) {
						 // Any exception, including a failed parse, sends what -1 so handler still
						 // dismisses the loading dialog and shows an error.
						 handler.sendEmptyMessage(-1);
						 FaultCollectUtil.regAndSendErrRec(context, e);
					 }
				    }
				}).start();
			} 
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRec(context, e);
		}

	}
	
	//退出赛群
	private void outMatch(final int quittype,final int nextcmid,final int index){
		// quittype 1 asks the server to start a withdrawal, and 2 confirms it; index is the list
		// row to update afterwards.
		try {
			if(NetUtil.checkNet(this)){
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
					  try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("cmid", nextcmid);
						bodyMap.put("quittype", quittype);
						String url = "cpmatch/quit";
						String msg = InterfaceUtil.sendRequest(context, url, bodyMap);		
						RespSwissOut resp = JsonUtil.deserializeObject(msg, RespSwissOut.class,null);
						// These values are stamped onto the response so outMatchhandler knows
						// which step and which row the reply belongs to.
						resp.setQuittype(quittype);
						resp.setIndex(index);
						outMatchhandler.sendMessage(outMatchhandler.obtainMessage(0,resp));		
					  } catch (Exception e) {
						  outMatchhandler.sendEmptyMessage(-1);
						  FaultCollectUtil.regAndSendErrRec(context, e);
					  }
				    }
				}).start();
			} 
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 *  确认退赛
	 */
	@Override
	public void refreshActivity(String content) {
		
		// content must be "tag,index"; for example "confirm,3" withdraws the row at position 3,
		// and an unknown tag is ignored.
		String[] strs = content.split(",");
		int index = Integer.valueOf(strs[1]);
		if("out".equals(strs[0])){
			// After the first dialog, a second confirmation is shown before anything is sent.
			DialogUtil.createDialog(context, context.getResources().getString(R.string.reconfirm_quit), "confirm,"+index, this);	
		}else if ("confirm".equals(strs[0])){
			// Only this path sends quittype 2, using the cmid of the row at index.
			outMatch(2,list.get(index).getCmid(),index);
		}
	}	
	
	/**
	 * 报名
	 */
	private void signUp(final int nextcmid,final int index){
		// Unlike getData and outMatch, no loading dialog is shown here.
		try {
			if(NetUtil.checkNet(this)){
				new Thread(new Runnable() {
					@Override
					public void run() {
					  try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("cmid", nextcmid);
						// Sign-up also sends a device id, which the other two requests do not.
						bodyMap.put("deviceid", XRBridge.getDeviceId(context));
						String url ="cpmatch/signinput";
						String msg = InterfaceUtil.sendRequest(context, url, bodyMap);		
						RespSignPut resp = JsonUtil.deserializeObject(msg, RespSignPut.class,null);
						resp.setIndex(index);
						signuphandler.sendMessage(signuphandler.obtainMessage(0,resp));		
					  } catch (Exception e) {
						  signuphandler.sendEmptyMessage(-1);
						  FaultCollectUtil.regAndSendErrRec(context, e);
					  }
				    }
				}).start();
			} 
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		/**
		 * 点击报名后，弹出对话框，点击确定后，返回此处，此处1成功
		 */
		if(data!=null && requestCode==2){
			// Only request code 2 with non-null data is handled; result 1 means the sign-up was
			// confirmed, so the row switches to status 1.
			int result = data.getExtras().getInt("data");	
			int index = data.getExtras().getInt("index");	
			if(result==1){
				SysUtil.showMsg(context, context.getResources().getString(R.string.ordersign_suc));
				list.get(index).setSignstatus(1);				
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void toBack(View view) {
		finish();
	}

	/**
	 * 循环体的Adapter
	 */
	public  class MyAdpter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		public boolean hasStableIds() {
			return false;
		}
		
		public int getCount() {
			// Returns 0 before the first load, so the list is drawn empty rather than failing on
			// null.
			return list != null ? list .size() : 0;
		}

	
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView reads list directly by position.
			return null;
		}
	
		public long getItemId(int position) {
			return 0;
		}
	
		/**
		 * Reuses recycled rows through the ViewHolder stored in the view's tag, so findViewById
		 * runs only when a row is first inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			SwissSignInfo data = list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_swiss_signup, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.btn_status = (TextView) convertView.findViewById(R.id.btn_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_time.setText(data.getDate());
			holder.tv_name.setText(data.getMname());
			// Status 1 shows the cancel label in orange, 2 shows the sign-up label in green, and 3
			// shows the sign-up label in gray.
			if(data.getSignstatus() == 1){
				holder.btn_status.setText(context.getResources().getString(R.string.cancel_sign));
				holder.btn_status.setBackgroundResource(R.drawable.btn_orange);
			}else if(data.getSignstatus() == 2){
				holder.btn_status.setText(context.getResources().getString(R.string.order_sign));
				holder.btn_status.setBackgroundResource(R.drawable.btn_green);
			}else if(data.getSignstatus() == 3){
				holder.btn_status.setText(context.getResources().getString(R.string.order_sign));
				holder.btn_status.setBackgroundResource(R.drawable.btn_gray);
			}
			// A new listener is set on each bind so it captures the current position; the status
			// is read again at tap time, so 2 signs up, 1 starts withdrawal, and any other value
			// does nothing.
			holder.btn_status.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(list.get(position).getSignstatus()==2){
						signUp(list.get(position).getCmid(),position);	
					}else if(list.get(position).getSignstatus()==1){
						outMatch(1,list.get(position).getCmid(),position);
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Holds a row's three views so that recycled rows skip the lookups.
	 */
	public final class ViewHolder {
		public TextView tv_time,tv_name,btn_status;
	}
	
}

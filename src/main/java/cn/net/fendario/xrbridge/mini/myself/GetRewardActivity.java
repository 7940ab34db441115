/*
 * Lists the user's reward entries and lets the user claim those that are ready. onCreate loads uid
 * and sessionid, wires the list to MyAdapter and calls getinfo, which fetches entries from
 * payment/querymatchpoint and hands them to infoHandler. Tapping an entry with status 2 calls
 * getReward, which posts that entry's type to payment/getmatchpoint; handler then sets the same
 * position to status 1 and redraws. Both requests run on background threads, share infoDialog as
 * their loading dialog and read the shared list field, while all UI changes happen in the two
 * handlers on the main thread.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.QueryPoint;
import cn.net.fendario.xrbridge.mini.entity.RespGetReward;
import cn.net.fendario.xrbridge.mini.entity.RespQueryPoint;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetRewardActivity extends Activity {

	private static final String TAG="GetRewardActivity";
	private Context context;
	private int uid;
	private String sessionid;
	/**
	 * Shared by both requests: each start replaces it, and both handlers dismiss whichever dialog
	 * was shown last.
	 */
	private Dialog infoDialog;
	/**
	 * Entries from the last successful query; null before then, replaced as a whole by infoHandler
	 * and edited in place by handler after a claim.
	 */
	private ArrayList<QueryPoint> list;
	private String errormsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_reward);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		context=this;
		TextView txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.myreward));

		uid=SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context, "sessionid");
		adapter=new MyAdapter(this);
		ListView listView=(ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// Only entries with status 2 can be claimed; taps on rows with status 1 or 3 do
				// nothing.
				if(list.get(position).getStatus()==2){
					getReward(position);  //领取奖励
				}
			}
		});
		getinfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Skipped entirely without a network. Otherwise the blocking request runs in a new thread; a
	 * parsed reply goes to infoHandler as message 0, a failure as -1 before the fault is reported.
	 */
	private void getinfo(){
		try{
			if(NetUtil.checkNet(this)){
				infoDialog=DialogUtil.createLoadingDialog(context);
				infoDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object>bodyMap=new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);

							String msg=InterfaceUtil.sendRequest(context, "payment/querymatchpoint", bodyMap);
							RespQueryPoint resp=JsonUtil.deserializeObject(msg, RespQueryPoint.class, null);
							infoHandler.sendMessage(infoHandler.obtainMessage(0, resp));
						} catch (Exception e) {
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		}catch(Exception e){
			Log.e(TAG,"异常",e);
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}

	}
	
	/**
	 * Sends the type of the entry at position, read from list on the worker thread, and stores
	 * position in the parsed reply via setPosition so handler updates that same row.
	 */
	private void getReward(final int position){
		try{
			if(NetUtil.checkNet(this)){
				infoDialog=DialogUtil.createLoadingDialog(context);
				infoDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object>bodyMap=new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("type", list.get(position).getType());

							String msg=InterfaceUtil.sendRequest(context, "payment/getmatchpoint", bodyMap);
							RespGetReward resp=JsonUtil.deserializeObject(msg, RespGetReward.class, null);
							resp.setPosition(position);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		}catch(Exception e){
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	public void toBack(View v){
		finish();
	}

	private MyAdapter adapter;
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list!=null?list.size():0;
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder(); 
				convertView = mInflater.inflate(R.layout.item_reward, null);
				holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
				holder.tv_des = (TextView)convertView.findViewById(R.id.tv_des);
				holder.ll_r = (LinearLayout)convertView.findViewById(R.id.ll_r);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Status picks the name colour and row background: 1 and 2 share the green name colour
			// with different backgrounds, and 3 is grey; any other value sets neither, leaving the
			// layout's or recycled row's values.
			if(list.get(position).getStatus()==1){
				holder.tv_name.setTextColor(Color.parseColor("#ff6cb515"));
				holder.ll_r.setBackgroundResource(R.drawable.csd_11);
			}else if(list.get(position).getStatus()==2){  //点亮
				holder.tv_name.setTextColor(Color.parseColor("#ff6cb515"));
				holder.ll_r.setBackgroundResource(R.drawable.csd_22);
			}else if(list.get(position).getStatus()==3){   //灰色
				holder.tv_name.setTextColor(Color.parseColor("#ff8b8b8b"));
				holder.ll_r.setBackgroundResource(R.drawable.csd_33);
			}
			// getNum is an int, so it is turned into a String; passing the int itself would select
			// the resource-id overload of setText.
			holder.tv_num.setText(Integer.toString(list.get(position).getNum()));
			holder.tv_name.setText(list.get(position).getTitle());
			holder.tv_date.setText(list.get(position).getMdate());
			holder.tv_des.setText(list.get(position).getExpiredate());
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView tv_num;
		public TextView tv_name;
		public TextView tv_date;
		public TextView tv_des;
		public LinearLayout ll_r;
	}
	
	/**
	 * Handles the list query: rcode "0000" replaces list and redraws, other codes go to
	 * InterfaceUtil.defaultResultCode, and message -1 shows a generic error.
	 */
	private Handler infoHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(infoDialog);
			if(msg.what==0){
				RespQueryPoint resp=(RespQueryPoint)msg.obj;
				if("0000".equals(resp.getRcode())){
					list=resp.getD();
					adapter.notifyDataSetChanged();
				}else{
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};
	/**
	 * Handles a claim reply: on "0000" only the claimed entry becomes status 1, so it is no longer
	 * claimable and takes the status-1 background without a new query; e.g. claiming position 2
	 * leaves every other row as it was.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(infoDialog);
			if(msg.what==0){
				RespGetReward resp=(RespGetReward)msg.obj;
				if("0000".equals(resp.getRcode())){
					list.get(resp.getPosition()).setStatus(1);
					adapter.notifyDataSetChanged();
				}else{
					InterfaceUtil.defaultResultCode(context, resp);  
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};

}

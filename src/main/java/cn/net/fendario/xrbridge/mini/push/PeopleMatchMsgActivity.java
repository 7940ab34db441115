/*
 * Shows a list of people whose requests arrive as push data, lets the user pick one and accept or
 * refuse it through a network call, then marks that person's recent chat messages as handled. The
 * list is seeded from the starting intent's "msglist" and "msg" extras and grows when a broadcast
 * with the TAG action carries a new "msg". Item clicks set the shared index choose, which the
 * adapter, the description text and the accept/refuse buttons all read. A worker thread posts the
 * server reply to acceptHandler, which re-enables the buttons and, on code "0000", calls setMsg
 * before finishing.
 */
package cn.net.fendario.xrbridge.mini.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.People;
import cn.net.fendario.xrbridge.mini.entity.RespPeopleAccept;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.rongyun.PeopleMsg;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleMatchMsgActivity extends Activity{
	
	/**
	 * TAG also serves as the broadcast action the push receiver listens for.
	 */
	public static final String TAG = "PeopleMatchMsgActivity";
	
	private ArrayList<People> datas;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Index of the selected row; it starts at 0, so the first row is selected by default, and it
	 * decides which fid is sent on accept or refuse.
	 */
	private int choose;
	private TextView descText;
	
	private Context context;
	private Dialog waitDialog;
	private Button accept,refuse;
	public String sessionid;
	public int uid;
	private String msg;
	
	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Storing the index and refreshing the adapter moves the highlight drawn in getView to
			// the clicked row.
			choose = position;
			descText.setText(datas.get(position).getApplymsg());
			adapter.notifyDataSetChanged();
		}
	};
	
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			// Only intents whose action matches TAG, ignoring case, are handled; their "msg" uses
			// the same pipe-separated form that datanotify parses.
			if (TAG.equalsIgnoreCase(action)) {
				String msg = intent.getStringExtra("msg");
				datanotify(msg);
			}
		}
	};
	
	private Handler acceptHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; the dialog is dismissed and both buttons re-enabled for
			// every reply, before the result is examined, so they come back even after a failure.
			DialogUtil.dismissDialog(waitDialog);
			accept.setEnabled(true);
			refuse.setEnabled(true);
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 carries the parsed reply: "0000" marks messages and closes, "9945" shows the
			// server text and stays open, "9931" shows it and closes, "9998" logs out, any other
			// code shows a generic error; what 1 means the request thread threw.
			case 0:
				RespPeopleAccept resp = (RespPeopleAccept) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					setMsg(resp.getChoose());
					SysUtil.showMsg(context, context.getResources().getString(R.string.operate_success));
					finish();
				} else if("9945".equals(resp.getRcode())) {
					SysUtil.showMsg(context, resp.getMsg());
				} else if ("9931".equals(resp.getRcode())) {
					SysUtil.showMsg(context, resp.getMsg());
					finish();
				} else if("9998".equals(resp.getRcode())) {
					AuthUtil.loginOut(context);
				} else {
					SysUtil.showErrorMsg(context);
				}
				break;
			case 1:
				SysUtil.showErrorMsg(context);
				break;
			default:
				break;
			}
		}
	};
	
	private RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>> callback = new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

		public void onError(RongIMClient.ErrorCode errorCode) {
			Log.e(TAG, "读取信息失败");
		}

		// For each fetched message whose content is a PeopleMsg, the extra is set to "1" both on
		// the object and in storage by message id; a null or empty list does nothing.
		public void onSuccess(List<io.rong.imlib.model.Message> messages) {
			try {
				if (messages != null && messages.size()>0) {
					for (io.rong.imlib.model.Message m : messages) {
						if (m.getContent() instanceof PeopleMsg) {
							m.setExtra("1");
							RongUtil.updateExtra(m.getMessageId(), "1");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_people_match);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		
		accept = (Button)findViewById(R.id.btn_accept);
		refuse = (Button)findViewById(R.id.btn_refuse);
		listView = (ListView)findViewById(R.id.listView);
		descText = (TextView)findViewById(R.id.tv_des);
		
		context = this;
		
		// Read once here and sent with every accept or refuse request.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		
		msg = getIntent().getStringExtra("msg");
		// A missing extra falls back to an empty list, so later code can add to datas directly.
		datas = (ArrayList<People>) getIntent().getSerializableExtra("msglist");
		if (datas == null) {
			datas = new ArrayList<People>();
		}
		adapter = new MyAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		
		// Parsed only after the adapter exists, because datanotify calls notifyDataSetChanged.
		datanotify(msg);
		
		IntentFilter filter = new IntentFilter();  
		filter.addAction(TAG);
		// Stays registered for the activity's whole life and is removed in onDestroy.
		registerReceiver(pushReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Expects three pipe-separated fields with an integer first, e.g. "12|a|b" becomes People(12,
	 * "a", "b"); a person already in the list by People.equals is not added again. Null or empty
	 * input is ignored, and too few fields or a non-numeric first field throws and is reported
	 * through FaultCollectUtil.
	 */
	private void datanotify(String msg) {
		try {
			if (!StringUtil.isEmptyOrNull(msg)) {
				String[] items = msg.split("\\|");
				People p = new People(Integer.valueOf(items[0]), items[1], items[2]);
				if (!datas.contains(p)) {
					datas.add(p);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	public void close(View v){
		finish();
	}
	
	public void accept(View v) {
		// Accept sends type 1 and refuse sends type 0, both for the currently selected row.
		accept(choose, 1);
	}
	
	public void refuse(View v) {
		accept(choose, 0);
	}
	
	/**
	 * Without network nothing happens; otherwise the uncancelable dialog and disabled buttons
	 * block a second submission until acceptHandler receives a reply.
	 */
	private void accept(final int pos, final int type) {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.setCancelable(false);
				waitDialog.show();
				accept.setEnabled(false);
				refuse.setEnabled(false);

				new Thread(new Runnable(){

					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// datas is read on the worker thread at the index chosen at click
							// time; an empty list makes get throw, which the catch turns into
							// message what 1.
							bodyMap.put("fid", datas.get(pos).getFid());
							bodyMap.put("accept", type);
							
							String respStr = InterfaceUtil.sendRequest(context, "people/accept",bodyMap);
							
							RespPeopleAccept res= JsonUtil.deserializeObject(respStr, RespPeopleAccept.class,null);
							// Type and position are copied into the reply so the handler knows
							// which row was answered.
							res.setType(type);
							res.setChoose(pos);
							acceptHandler.sendMessage(acceptHandler.obtainMessage(0, res));
						} catch (Exception e) {
							acceptHandler.sendEmptyMessage(1);
							Log.e("accept", "接口通讯异常", e);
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
	 * subList(choose, choose + 1) yields just the selected person once the size check passes; up
	 * to 20 latest private messages with that fid are fetched, only while the IM connection is
	 * CONNECTED, and handed to callback.
	 */
	private void setMsg(int choose) {
		try {
			if(datas != null && datas.size() > choose) {
				for(People p : datas.subList(choose, choose + 1)){
					if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
						RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, ""+p.getFid(), 20, callback);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void toBack(View v) {
		finish();
	}
	
	public void onDestroy() {
        super.onDestroy();
        try {
        	unregisterReceiver(pushReceiver);
        	HandlerUtil.stopHandler(acceptHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
    };
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so the screen is left only through the close or back
		// controls or after a server reply.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private final class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;  //得到一个LayoutInfalter对象用来导入布局
		
		public MyAdapter(Context context) {  
			this.mInflater = LayoutInflater.from(context); 
		}
		
		/**
		 * Also refreshes the description with the selected person's apply message, so every data
		 * change updates it; skipped when choose is past the end.
		 */
		public int getCount() {
			if (datas != null && datas.size() > choose) {
				descText.setText(datas.get(choose).getApplymsg());
			}
			return datas != null ? datas.size() : 0;
		}

		/**
		 * Placeholder values; getView reads datas directly by position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled row reuses its views through the ViewHolder tag; only the row at choose gets
		 * the selected circle.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;  
			
			if(convertView == null){  
				
				holder = new ViewHolder();    
				//获得视图  
				convertView = mInflater.inflate(R.layout.item_people_select, null);
				holder.people = (TextView)convertView.findViewById(R.id.people);
				holder.choose = (TextView)convertView.findViewById(R.id.choose);
				convertView.setTag(holder);   
				}  
			else {  
				holder = (ViewHolder)convertView.getTag();  
			}  
			  
			 //显示内容  
			holder.people.setText(datas.get(position).getFname());
			if(position == choose){
				holder.choose.setBackgroundResource(R.drawable.circle_selected);
			} else {
				holder.choose.setBackgroundResource(R.drawable.circle_unselected);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches the name view and the selection indicator of one row.
	 */
	public final class ViewHolder{
		public TextView people;
		public TextView choose;
	}

}

/*
 * Shows a list of feedback categories fetched from the server and lets the user pick one before
 * going on to write the feedback text. onCreate reads the saved uid and sessionid and the optional
 * dealid extra, then feedbackinfo requests the categories on a background thread and posts the
 * parsed reply to handler, which swaps in the list and refreshes MyAdapter on the main thread.
 * Tapping a row stores that row's type in the activity's type field and redraws, and toNext passes
 * title, type and dealid to FeedBackContentActivity.
 */
package cn.net.fendario.xrbridge.mini.myself;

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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.FeedBackInfo;
import cn.net.fendario.xrbridge.mini.entity.RespFeedBackInfo;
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

public class FeedBackActivity extends Activity{

	private static final String TAG="FeedBackActivity";
	private Context context;
	private int uid=0;
	private String sessionid;
	private Dialog waitdialog;
	private TextView txtTitle;
	/**
	 * Categories from the last successful reply; null until then, which the adapter's getCount
	 * treats as an empty list.
	 */
	private ArrayList<FeedBackInfo> list;
	/**
	 * Stays -1 when the intent has no dealid extra; it picks the title text and is forwarded
	 * unchanged to the next screen.
	 */
	private int dealid=-1;
	/**
	 * Type of the selected category, read by getView to place the marker; -1 means nothing has
	 * been tapped yet, which toNext rejects.
	 */
	private int type=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_myself_feedback);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		context=this;
		uid=SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context, "sessionid");
		dealid=getIntent().getIntExtra("dealid", -1);
		txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		// With no dealid the general user-feedback title is shown; with any dealid the
		// question-feedback title is used instead.
		if(dealid==-1){
			txtTitle.setText(context.getResources().getString(R.string.user_feedback));
		}else{
			txtTitle.setText(context.getResources().getString(R.string.qusition_feedback));
		}
		
		ListView listView=(ListView)findViewById(R.id.listView);
		// The adapter must exist before feedbackinfo runs, because handler calls
		// notifyDataSetChanged on it when the reply arrives.
		adaper=new MyAdapter(context);
		listView.setAdapter(adaper);
		feedbackinfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Without a network nothing is requested and no dialog is shown. Otherwise the blocking
	 * request runs off the main thread; a parsed reply is posted as message 0, and a failure is
	 * logged and reported and then posted as message 1.
	 */
	private void feedbackinfo(){
		try{
			if(NetUtil.checkNet(this)){
				waitdialog=DialogUtil.createLoadingDialog(context);
				waitdialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object>bodyMap=new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							String msg=InterfaceUtil.sendRequest(context, "other/getfeedbackinfo", bodyMap);
							RespFeedBackInfo resp=JsonUtil.deserializeObject(msg, RespFeedBackInfo.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							Log.e(TAG,"接口通讯异常",e);
							FaultCollectUtil.regAndSendErrRec(context, e);
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * A category must have been tapped first (type >= 0); the heading shown here is passed on so
	 * the next screen keeps the same title.
	 */
	public void toNext(View v){
		if(type<0){
			SysUtil.showMsg(context, context.getResources().getString(R.string.select_type));
		}else{
			Intent it=new Intent(context,FeedBackContentActivity.class);
			it.putExtra("title", txtTitle.getText());
			it.putExtra("type", type);
			it.putExtra("dealid", dealid);
			startActivity(it);
		}
	}

	public void toBack(View view){
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private MyAdapter adaper;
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
			// Only a newly inflated row looks up its two views and caches them in a ViewHolder
			// tag; recycled rows reuse those references.
			if (convertView == null) {
				holder=new ViewHolder(); 
				convertView = mInflater.inflate(R.layout.item_feedback, null);
				holder.tv_choose = (ImageView)convertView.findViewById(R.id.tv_choose);
				holder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			final FeedBackInfo data=list.get(position);
			holder.tv_type.setText(data.getName());
			// Marker is visible only on rows whose type equals the current selection; e.g. after
			// tapping a row of type 3, type becomes 3 and every other row hides its marker on
			// redraw.
			if(type==data.getType()){
				holder.tv_choose.setVisibility(View.VISIBLE);
			}else{
				holder.tv_choose.setVisibility(View.GONE);
			}
			// The listener is set on every bind, so a recycled view always captures the item now
			// at this position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					type=data.getType();
					adaper.notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	public final class ViewHolder {
		public ImageView tv_choose;
		public TextView tv_type;
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message; only message 0 with rcode "0000" replaces
			// the list, and message 1 changes nothing else.
			DialogUtil.dismissDialog(waitdialog);
			switch (msg.what) {
			case 0:
				RespFeedBackInfo resp=(RespFeedBackInfo)msg.obj;
				if("0000".equals(resp.getRcode())){
					list=resp.getInfo();
					adaper.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

}

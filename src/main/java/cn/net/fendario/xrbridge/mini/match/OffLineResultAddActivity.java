/*
 * Shows one team's board-by-board results for an offline match and lets the user open any board to
 * enter or edit it. Each resume posts uid, sessionid and matchid to
 * "offlinematch/enterresultinput" on a worker thread. A main-thread Handler then receives the
 * parsed response, stores it in resp and adapterlist, and refreshes the list. Row clicks read from
 * resp, so they depend on at least one successful load. Leaving returns RESULT_OK with the last
 * "data" string that a child screen sent back.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.OffLineEnterResultInput;
import cn.net.fendario.xrbridge.mini.entity.OffLinePbninfo;
import cn.net.fendario.xrbridge.mini.entity.RespOffLineEnterResultInput;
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

public class OffLineResultAddActivity extends Activity {

	private static final String TAG = "OffLineResultAddActivity";

	private Context context;
	private int uid;
	private String sessionid;
	
	private int matchid;			//赛事id
	private String title;			//标题栏
	private ListView listView;
	
	private MyAdpter adapter;
	private ArrayList<OffLinePbninfo> adapterlist;
	
	private Dialog waitDialog;// 载入动画显示
	
    /**
     * Last response that passed the handler's checks; null until then, and the click listener
     * reads board details from it.
     */
    private RespOffLineEnterResultInput resp;
    
    private TextView tv_title;
    /**
     * Taken from the "data" extra of a returned intent and passed back by back(); null when no
     * child screen has returned data.
     */
    private String edit;			//是否刷新修改
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_result_add);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		listView = (ListView) findViewById(R.id.listView);
		
		context = this;
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		// Defaults to 0 when the extra is absent, and that 0 is sent to the server unchanged.
		matchid = getIntent().getIntExtra("matchid", 0);
		title = getIntent().getStringExtra("title");
		
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(title);
		adapter = new MyAdpter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v,
					int position, long id) {
				Intent intent = new Intent(context,OffLineResultActivity.class);
				// Every row uses the first result entry; position indexes getPbninfo(), the same
				// list the adapter shows, so row n opens board n.
				intent.putExtra("teamid",resp.getResult().get(0).getTeamid());
				intent.putExtra("matchid",matchid);
				intent.putExtra("no",resp.getResult().get(0).getPbninfo().get(position).getNo());
				intent.putExtra("dyf",resp.getResult().get(0).getPbninfo().get(position).getDeclarer());
				intent.putExtra("first",resp.getResult().get(0).getPbninfo().get(position).getOpen());
				intent.putExtra("dy",resp.getResult().get(0).getPbninfo().get(position).getContract());
				intent.putExtra("result",resp.getResult().get(0).getPbninfo().get(position).getResult());
				// Returning from the opened screen triggers onResume, which re-fetches the list so
				// edits appear.
				startActivity(intent);
			}
		});
		
		tv_title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Runs on the first resume after onCreate and on every later one, so the list is reloaded
		// each time the screen comes back.
		getInfo();
	}
	
	private void getInfo() {
		try {
			// Without network nothing is sent and no dialog shows; the list keeps whatever it last
			// displayed.
			if (NetUtil.checkNet(this)) {
				// A new dialog replaces the field on each call, and the handler dismisses
				// whichever one the field holds when the reply arrives.
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("matchid", matchid);
							String msg = InterfaceUtil.sendRequest(context,"offlinematch/enterresultinput",bodyMap);
							// This local shadows the field; only the handler copies it into the
							// field, after the rcode and size checks.
							RespOffLineEnterResultInput resp = JsonUtil.deserializeObject(msg, RespOffLineEnterResultInput.class, null);
							// what 0 carries the response and -1 signals any exception;
							// handleMessage branches on these two values.
							infoHandler.sendMessage(infoHandler.obtainMessage(0,resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before either branch so the spinner never outlives a reply.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOffLineEnterResultInput resp = (RespOffLineEnterResultInput) msg.obj;
				// "0000" is treated as success; any other code goes to
				// InterfaceUtil.defaultResultCode.
				if ("0000".equals(resp.getRcode())) {
					// get(0) is read only after a size check. An empty result list or a null first
					// entry keeps the previous resp, adapterlist and title, but the list is still
					// refreshed below.
					if (resp.getResult().size() > 0 && resp.getResult().get(0) != null) {
						OffLineResultAddActivity.this.resp = resp;
						adapterlist = resp.getResult().get(0).getPbninfo();
						tv_title.setText(resp.getResult().get(0).getTeamname());
					}
					adapter.notifyDataSetChanged();
				} else
					InterfaceUtil.defaultResultCode(context, resp);
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	
	/**
	 * Same exit path as the hardware Back key, so both return the same result.
	 */
	public void toBack(View view) {
		back();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeatCount 0 means a held Back key calls back() once; other keys fall through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent with extras triggers a reload, whatever the request or result code;
		// a missing "data" key sets edit to null.
		if (data != null && data.getExtras() != null) {
			edit = data.getExtras().getString("data");
			getInfo();
		}
	}
	
	private void back() {
		// The intent only carries the result back through setResult; the named activity is not
		// started here.
		Intent intent = new Intent(context,OffLineResultActivity.class);
		if (edit != null) {
			intent.putExtra("data", edit);
		}
		setResult(RESULT_OK,intent);
		finish();
	}
	
	public final class ViewHolder {
		public TextView tv_dy;
		public TextView tv_first_img;
		public TextView tv_dy_img;
		public TextView tv_num;
		public TextView tv_pbn;
		public TextView tv_dyf;
		public TextView tv_first;
		public TextView tv_result;
	}

	public class MyAdpter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			// Before the first successful load adapterlist is null, so the list has zero rows and
			// getView is not called.
			return adapterlist != null ? adapterlist.size() : 0;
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
			// A fresh row is inflated on every call, ignoring convertView, so views from a
			// previous board never carry state into this one.
			OffLinePbninfo data = adapterlist.get(position);
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_offline_result, null);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_pbn = (TextView) convertView.findViewById(R.id.tv_pbn);
			holder.tv_dyf = (TextView) convertView.findViewById(R.id.tv_dyf);
			holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			holder.tv_first = (TextView) convertView.findViewById(R.id.tv_first);
			holder.tv_first_img = (TextView) convertView.findViewById(R.id.tv_first_img);
			holder.tv_dy = (TextView) convertView.findViewById(R.id.tv_dy);
			holder.tv_dy_img = (TextView) convertView.findViewById(R.id.tv_dy_img);
			holder.tv_num.setText(data.getNo()+"");
			holder.tv_pbn.setText(data.getVul());
			holder.tv_dyf.setText(data.getDeclarer());
			holder.tv_result.setText(data.getResult());
			
			//定约
			if(data.getContract()!= null) {
				// Example: "3nx" becomes "3NX"; it has no "XX" but has "X", so X.png is overlaid
				// and "3N.png" is loaded. "NC" becomes "P" and loads "P.png". "XX" is tested first
				// because any "XX" string also contains "X".
				String dy = data.getContract().toUpperCase();
				if(dy.equals("NC")) {
					dy = "P";
				}
				if(dy.contains("XX")) {
					holder.tv_dy_img.setVisibility(View.VISIBLE);
					SysUtil.getAssetsBitmap(context, "XX.png", holder.tv_dy_img);
					dy = dy.replace("XX", "");
				}else if(dy.contains("X")) {
					holder.tv_dy_img.setVisibility(View.VISIBLE);
					SysUtil.getAssetsBitmap(context, "X.png", holder.tv_dy_img);
					dy = dy.replace("X", "");
				}else {
					holder.tv_dy_img.setVisibility(View.GONE);
				}
				SysUtil.getAssetsBitmap(context, dy+".png", holder.tv_dy);
			}else {
				// A null contract clears the icon; tv_dy_img keeps its inflated state because the
				// row is new.
				holder.tv_dy.setBackgroundDrawable(null);
			}
			//首攻
			if(data.getOpen() != null) {
				// The first suit letter found in the order C, H, D, S picks the icon and every
				// occurrence of it is removed, so "hk" shows the heart icon with "K". With no suit
				// letter the text is shown as is with no icon; a null lead leaves both views as
				// inflated.
				String first = data.getOpen().toUpperCase();
				if(first.contains("C")) {
					holder.tv_first_img.setBackgroundResource(R.drawable.c);
					first = first.replace("C", "");
					holder.tv_first.setText(first);
				}else  if(first.contains("H")) {
					holder.tv_first_img.setBackgroundResource(R.drawable.h);
					first = first.replace("H", "");
					holder.tv_first.setText(first);
				}else  if(first.contains("D")) {
					holder.tv_first_img.setBackgroundResource(R.drawable.d);
					first = first.replace("D", "");
					holder.tv_first.setText(first);
				}else  if(first.contains("S")) {
					holder.tv_first_img.setBackgroundResource(R.drawable.s);
					first = first.replace("S", "");
					holder.tv_first.setText(first);
				}else {
					holder.tv_first_img.setBackgroundDrawable(null);
					holder.tv_first.setText(first);
				}
			}
			//是否有值
			if(data.getDeclarer() != null) {
				holder.tv_num.setTextColor(Color.parseColor("#454545"));
				holder.tv_pbn.setTextColor(Color.parseColor("#454545"));
				holder.tv_dyf.setTextColor(Color.parseColor("#454545"));
				holder.tv_result.setTextColor(Color.parseColor("#454545"));
			}else {
				holder.tv_num.setTextColor(Color.parseColor("#8b8b8b"));
				holder.tv_pbn.setTextColor(Color.parseColor("#8b8b8b"));
				holder.tv_dyf.setTextColor(Color.parseColor("#8b8b8b"));
				holder.tv_result.setTextColor(Color.parseColor("#8b8b8b"));
			}
			return convertView;
		}

	}
	
}

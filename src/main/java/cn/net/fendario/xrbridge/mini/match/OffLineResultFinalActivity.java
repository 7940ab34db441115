/*
 * Shows the final result of an offline match: two team names, the IMP totals, a flag beside each
 * team chosen by the win field, and a list with one row per entry. On every resume it posts uid,
 * sessionid and matchid to "offlinematch/showresult" on a worker thread. infoHandler then fills
 * the header on the main thread, stores the status and row list, and refreshes MyAdpter. The
 * status decides what the score button does. At 1 it posts to "offlinematch/endmatch"; at 2 it
 * opens OffLineResultEditActivity. Both requests share waitDialog, and both handlers are stopped
 * in onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.OffLineResult;
import cn.net.fendario.xrbridge.mini.entity.RespOffLineShowResult;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OffLineResultFinalActivity extends Activity {
	
	private static final String TAG = "OffLineResultActivity";
	
	private TextView tv_one_name;
	private TextView tv_one_win;
	private TextView tv_result;
	private TextView tv_two_name;
	private TextView tv_two_win;
	private ListView listView;
	private MyAdpter adapter;
	private Button btn_onscore;
	
	private Dialog waitDialog;
	private Context context;
	
	/**
	 * Status from the server: 0 hides the score button, 1 shows release, 2 shows edit; any other
	 * value leaves the button as it was.
	 */
	private int status;
	/**
	 * Null until the first successful response, and replaced whole by each later one; MyAdpter
	 * reads this field directly.
	 */
	private ArrayList<OffLineResult>  adapterlist;
	private String sessionid;
	private int uid;
	private int matchid;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_final_result);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		tv_one_name = (TextView) findViewById(R.id.tv_one_name);
		tv_one_win = (TextView) findViewById(R.id.tv_one_win);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_two_name = (TextView) findViewById(R.id.tv_two_name);
		tv_two_win = (TextView) findViewById(R.id.tv_two_win);
		listView = (ListView) findViewById(R.id.listView);
		btn_onscore = (Button) findViewById(R.id.btn_score);
		context = OffLineResultFinalActivity.this;
		
		// Session values and the match id are read once here and reused by both requests; matchid
		// falls back to 0 when the intent has no extra.
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		matchid = this.getIntent().getIntExtra("matchid", 0);
		title = this.getIntent().getStringExtra("title");
		
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(title);
		
		// The adapter is set before any data exists; getCount returns 0 while adapterlist is null,
		// so the list starts empty.
		adapter = new MyAdpter(context);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Loading here rather than in onCreate means the result is fetched again when the user
		// comes back from the edit screen.
		getInfo();
	}
	
	private void getInfo(){
		try {
			// Without a network nothing happens: no dialog is shown and no request is sent.
			if(NetUtil.checkNet(this)){
				// waitDialog is replaced on each call, and the handler dismisses whichever dialog
				// is current.
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable(){
					public void run() {
						try {
							
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("matchid",matchid);

							String msg = InterfaceUtil
									.sendRequest(context, "offlinematch/showresult", bodyMap);
							RespOffLineShowResult resp = JsonUtil.deserializeObject(msg,
									RespOffLineShowResult.class, null);
							// what 0 carries the parsed response; any exception, including a
							// failed parse, sends what -1 instead.
							infoHandler.sendMessage(infoHandler.obtainMessage(0, resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							infoHandler.sendEmptyMessage(-1);
							// The fault record is sent after the handler is told, so the dialog is
							// dismissed even if reporting is slow.
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}
	}
	
	private Handler infoHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOffLineShowResult resp = (RespOffLineShowResult) msg.obj;
				// Only rcode "0000" updates the screen; every other code is passed to
				// InterfaceUtil.defaultResultCode.
				if ("0000".equals(resp.getRcode())) {
					tv_one_name.setText(resp.getMteamname());
					// For example, mimp 12 and fimp 5 show as "12  IMP  5".
					tv_result.setText(resp.getMimp()+"  IMP  "+resp.getFimp());
					tv_two_name.setText(resp.getFteamname());
					// win 1 shows only the first flag, 2 only the second, 3 both; any other value
					// hides both.
					if(resp.getWin()==1||resp.getWin()==3){
						tv_one_win.setVisibility(View.VISIBLE);
					}else{
						tv_one_win.setVisibility(View.GONE);
					}
					if(resp.getWin()==2||resp.getWin()==3){
						tv_two_win.setVisibility(View.VISIBLE);
					}else{
						tv_two_win.setVisibility(View.GONE);
					}
					// status must be stored before setBtnStatus runs, because that method reads
					// the field.
					status = resp.getStatus();
					setBtnStatus();
					adapterlist = resp.getDatas();
					adapter.notifyDataSetChanged();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	/**
	 * Sets the button label and visibility from the current status; it is called after a load and
	 * after a successful release.
	 */
	private void setBtnStatus(){
		if(status==0){
			btn_onscore.setVisibility(View.GONE);
		}else if(status==1){
			btn_onscore.setText(context.getResources().getString(R.string.release_score));
			btn_onscore.setVisibility(View.VISIBLE);
		}else if(status==2){
			btn_onscore.setText(context.getResources().getString(R.string.edit_score));
			btn_onscore.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Acts on the status already loaded; at status 0 or any unknown value a tap does nothing.
	 */
	public void onScore(View v){
		if(status==1){
			releaseResult();
		}else if(status==2){
			Intent intent = new Intent(context, OffLineResultEditActivity.class);
			intent.putExtra("matchid", matchid);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
	
	/**
	 * Follows the same thread, dialog and handler pattern as getInfo, but reports to rhandler.
	 */
	private void releaseResult(){
		try {
			if(NetUtil.checkNet(this)){
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable(){
					public void run() {
						try {
							
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("matchid",matchid);

							String msg = InterfaceUtil
									.sendRequest(context, "offlinematch/endmatch", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
									RespRcodeMsg.class, null);
							rhandler.sendMessage(rhandler.obtainMessage(0, resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							rhandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}
	}
	
	private Handler rhandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg)msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// On success the status is switched to 2 locally without reloading, so the
					// button turns into the edit action at once.
					status = 2;
					setBtnStatus();
					SysUtil.showMsg(context, context.getResources().getString(R.string.release_suc));
				}else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	/**
	 * 后退
	 * @param v
	 */
	public void toBack(View v) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both handlers are stopped here because a worker thread can still post its result after
		// the activity is destroyed.
		HandlerUtil.stopHandler(infoHandler);
		HandlerUtil.stopHandler(rhandler);
	}
	
	/**
	 * Caches the row's views once per inflated row; it is kept in the row view's tag for reuse.
	 */
	public final class ViewHolder {
		public TextView tv_one_dy;
		public TextView tv_one_dy_img;
		public TextView tv_two_dy;
		public TextView tv_two_dy_img;
		public TextView tv_one_dyf;
		public TextView tv_two_dyf;
		public TextView tv_one_result;
		public TextView tv_two_result;
		public TextView tv_compare;
		public RelativeLayout rl_compare;
		public TextView tv_position;
	}
	
	/**
	 * Builds each row from adapterlist by position; it has no list of its own.
	 */
	public class MyAdpter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public MyAdpter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}

	    @Override
		public boolean hasStableIds() {
			return false;
		}

		public int getCount() {
	        return adapterlist!=null?adapterlist.size():0;
	    }
		
	    /**
	     * Rows have no item objects or ids here, which matches hasStableIds returning false.
	     */
	    public Object getItem(int position) {
	        return null;
	    }
	    
	    public long getItemId(int position) {
	        return 0;
	    }

		public View getView(int position, View convertView, ViewGroup parent) {
			// The row data is read before the recycle check; position is always below getCount, so
			// adapterlist is non-null here.
			OffLineResult data = adapterlist.get(position);
			ViewHolder holder = null;
	        // A new row is inflated and its views are looked up only when the list has no recycled
	        // view to offer.
	        if (convertView == null) {
	        	holder=new ViewHolder();
	        	convertView = mInflater.inflate(R.layout.item_offline_final_result, null);
	        	holder.tv_one_dy = (TextView)convertView.findViewById(R.id.tv_one_dy);
	        	holder.tv_one_dy_img = (TextView)convertView.findViewById(R.id.tv_one_dy_img);
	        	holder.tv_two_dy = (TextView)convertView.findViewById(R.id.tv_two_dy);
	        	holder.tv_two_dy_img = (TextView)convertView.findViewById(R.id.tv_two_dy_img);
	        	holder.tv_one_dyf = (TextView)convertView.findViewById(R.id.tv_one_dyf);
	        	holder.tv_two_dyf = (TextView)convertView.findViewById(R.id.tv_two_dyf);
	        	holder.tv_one_result = (TextView)convertView.findViewById(R.id.tv_one_result);
	        	holder.tv_two_result = (TextView)convertView.findViewById(R.id.tv_two_result);
	        	holder.tv_compare = (TextView)convertView.findViewById(R.id.tv_compare);
	        	holder.tv_position = (TextView)convertView.findViewById(R.id.tv_position);
	        	holder.rl_compare = (RelativeLayout)convertView.findViewById(R.id.rl_compare);
	            convertView.setTag(holder);
	        }else{
	        	holder = (ViewHolder) convertView.getTag();
	        }
	        holder.tv_one_dyf.setText(data.getMcl());
	        holder.tv_two_dyf.setText(data.getFcl());
	        holder.tv_one_result.setText(data.getMr());
	        holder.tv_two_result.setText(data.getFr());
	        holder.tv_compare.setText(data.getImp());
	        // The number shown starts at 1, so position 0 shows "1".
	        holder.tv_position.setText(""+(position+1));
	        // The row background comes from the first character of imp: one colour for "+",
	        // another for "-", and a third for null or any other start.
	        if(data.getImp()!=null&&data.getImp().startsWith("+")){
	        	holder.rl_compare.setBackgroundColor(Color.parseColor("#fff2f1d8"));
	        }else if(data.getImp()!=null&&data.getImp().startsWith("-")){
	        	holder.rl_compare.setBackgroundColor(Color.parseColor("#ffefd2cf"));
	        }else{
	        	holder.rl_compare.setBackgroundColor(Color.parseColor("#ffd8e5d8"));
	        }
	        // The contract string is upper-cased and "NC" becomes "P". "XX" is checked before "X",
	        // because any text containing "XX" also contains "X". The marker goes into the extra
	        // image view and is stripped, and the rest names the asset. For example, "4sx" becomes
	        // "4SX", so X.png is shown and "4S.png" is loaded.
	        if(data.getMc()!=null){
	        	String dy = data.getMc().toUpperCase();
	        	if(dy.equals("NC")){
	        		dy="P";
	        	}
	        	if(dy.contains("XX")){
        			holder.tv_one_dy_img.setVisibility(View.VISIBLE);
        			SysUtil.getAssetsBitmap(context, "XX.png", holder.tv_one_dy_img);
        			dy=dy.replace("XX", "");
        		}else if(dy.contains("X")){
        			holder.tv_one_dy_img.setVisibility(View.VISIBLE);
        			SysUtil.getAssetsBitmap(context, "X.png", holder.tv_one_dy_img);
        			dy=dy.replace("X", "");
        		}else{
        			holder.tv_one_dy_img.setVisibility(View.GONE);
        		}
	        	SysUtil.getAssetsBitmap(context, dy+".png", holder.tv_one_dy);
	        }else{
	        	// A null contract clears the image on the main view only.
	        	holder.tv_one_dy.setBackgroundDrawable(null);
	        }
	        
	        // The second side uses the same mapping, with its own pair of views.
	        if(data.getFc()!=null){
	        	String dy = data.getFc().toUpperCase();
	        	if(dy.equals("NC")){
	        		dy="P";
	        	}
	        	if(dy.contains("XX")){
        			holder.tv_two_dy_img.setVisibility(View.VISIBLE);
        			SysUtil.getAssetsBitmap(context, "XX.png", holder.tv_two_dy_img);
        			dy=dy.replace("XX", "");
        		}else if(dy.contains("X")){
        			holder.tv_two_dy_img.setVisibility(View.VISIBLE);
        			SysUtil.getAssetsBitmap(context, "X.png", holder.tv_two_dy_img);
        			dy=dy.replace("X", "");
        		}else{
        			holder.tv_two_dy_img.setVisibility(View.GONE);
        		}
	        	SysUtil.getAssetsBitmap(context, dy+".png", holder.tv_two_dy);
	        }else{
	        	holder.tv_two_dy.setBackgroundDrawable(null);
	        }
	        
	        // The same view is returned whether it was newly inflated or recycled; the holder's
	        // fields have been overwritten for this position.
	        return convertView;
	    }
    }

}

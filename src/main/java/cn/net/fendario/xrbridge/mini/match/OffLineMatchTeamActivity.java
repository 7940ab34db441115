/*
 * Names the two teams of an offline match and submits the match to the server. Settings chosen in
 * OffLineMatchActivity arrive in the launching intent and are held in fields, while the team names
 * live in two TextViews edited through OffLineEditActivity under request codes 11 and 12.
 * onCreateMatch posts everything on a worker thread, and handler reacts on the main thread. On
 * success it opens OffLineEnterActivity, sets the "offlinefinish" preference so the setup screen
 * closes itself on resume, and finishes. Leaving with back returns the current team names to the
 * setup screen as its request-code-1 result.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespOffLineCreate;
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
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OffLineMatchTeamActivity extends Activity{
		
	private static final String TAG = "OffLineMatchTeamActivity";
	private Context context;
	private Dialog waitDialog;
	private TextView tv_master;
	private TextView tv_visitor;
	private int pbnnums;
	private String matchname;
	private String matchcode;
	private String url;
	private int uid;
	private String sessionid;
	private int gid;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_offline_team);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context= this;
		
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.create_team));
		uid=SharedPreferencesUtil.loadInt(this,"uid");
		sessionid=SharedPreferencesUtil.loadString(this,"sessionid");
		
		tv_master = (TextView) findViewById(R.id.tv_master);
		tv_visitor = (TextView) findViewById(R.id.tv_visitor);			
		  
		// The defaults of 0 apply when the extras are absent, and url is null if the setup screen
		// never fetched it.
		pbnnums=this.getIntent().getIntExtra("pbnnums",0);
		gid=this.getIntent().getIntExtra("gid",0);
		matchname=this.getIntent().getStringExtra("matchname");
		matchcode=this.getIntent().getStringExtra("matchcode");
		url=this.getIntent().getStringExtra("url");
		String master=this.getIntent().getStringExtra("master");
		String visitor=this.getIntent().getStringExtra("visitor");
		
		// Names are prefilled only when non-empty, so a first visit keeps the layout's own text.
		if(!StringUtil.isEmptyOrNull(master))
			tv_master.setText(master);
		if(!StringUtil.isEmptyOrNull(visitor))
			tv_visitor.setText(visitor);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
    @Override
	protected void onActivityResult(
			final int requestCode, final int resultCode, final Intent data) {
		// The edited name comes back in the "data" extra; resultCode is not consulted.
		if (requestCode == 11 && data !=null && data.getExtras()!=null) {
			String result = data.getExtras().getString("data");
			tv_master.setText(result);
		} else if (requestCode == 12 && data !=null && data.getExtras()!=null) {
			String result = data.getExtras().getString("data");
			tv_visitor.setText(result);
		}		
	}
	
	/**
	 * Opens the edit screen for the rank-2 team name with max 16; the result returns under request
	 * code 12.
	 */
	public void editVisitor(View v) {
		Intent intent = new Intent(this,OffLineEditActivity.class);
		intent.putExtra("value",tv_visitor.getText().toString());
		intent.putExtra("title", context.getResources().getString(R.string.other_tname));
		intent.putExtra("max",16);
		startActivityForResult(intent, 12);
	}
	
	/**
	 * Opens the edit screen for the rank-1 team name with max 16; the result returns under request
	 * code 11.
	 */
	public void editMaster(View v) {
		Intent intent = new Intent(this,OffLineEditActivity.class);
		intent.putExtra("value",tv_master.getText().toString());
		intent.putExtra("title", context.getResources().getString(R.string.main_tname));
		intent.putExtra("max",16);
		startActivityForResult(intent, 11);
	}

	/**
	 * Creates the match. It requires a network and ignores rapid repeat taps through
	 * SysUtil.isFastDoubleClick, then shows the loading dialog and sends the request on a new
	 * thread. The response reaches handler as what 0, and a failure as what -1.
	 */
	public void onCreateMatch(View v){
    	try{
    		if(NetUtil.checkNet(this) && !SysUtil.isFastDoubleClick()){
    			waitDialog = DialogUtil.createLoadingDialog(context);
    			waitDialog.show();
	    		
	    		new Thread(new Runnable(){
					public void run() {
						try {
							Map<String,Object> bodyMap = new HashMap<String,Object>();
							bodyMap.put("uid",uid);
							bodyMap.put("sessionid",sessionid);
							bodyMap.put("gid",gid);
							bodyMap.put("name",matchname);
							bodyMap.put("matchcode",matchcode);
							bodyMap.put("pbnnums", pbnnums);
							// teaminfo is a two-entry list: the master name as rank 1 and the
							// visitor name as rank 2, read from the views at send time.
							List<Map<String,Object>> teaminfo = new ArrayList<Map<String,Object>>();
							Map<String,Object> teaminfo1 = new HashMap<String,Object>();
							teaminfo1.put("teamname", tv_master.getText().toString());
							teaminfo1.put("rank", 1);
							Map<String,Object> teaminfo2 = new HashMap<String,Object>();
							teaminfo2.put("teamname", tv_visitor.getText().toString());
							teaminfo2.put("rank", 2);
							teaminfo.add(teaminfo1);
							teaminfo.add(teaminfo2);
							bodyMap.put("teaminfo", teaminfo);
							String msg = InterfaceUtil.sendRequest(context, "offlinematch/create", bodyMap);
							RespOffLineCreate resp = JsonUtil.deserializeObject(msg,RespOffLineCreate.class,null);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							// A failure still posts a message, so the dialog is dismissed and the
							// error is shown; the exception then goes to FaultCollectUtil.
							handler.sendEmptyMessage(-1);

							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
	    		}).start();
    		}
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}

    /**
     * Runs on the main thread, and every message dismisses the loading dialog before anything
     * else.
     */
    private Handler handler = new Handler(){
		public void handleMessage(final Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOffLineCreate resp = (RespOffLineCreate) msg.obj;
				if("0000".equals(resp.getRcode())){
					Intent intent = new Intent(context, OffLineEnterActivity.class);
					// matchid comes from the server response; matchname and url are forwarded
					// unchanged from the setup screen.
					intent.putExtra("matchid",resp.getMatchid());
					intent.putExtra("title",matchname);
					intent.putExtra("url",url);
					context.startActivity(intent);
					// Saved before finishing, so when OffLineMatchActivity next resumes it sees
					// the flag and closes, leaving no setup screen for a match already created.
					SharedPreferencesUtil.saveBoolean(context, "offlinefinish", true);
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	public void toBack(View v){
		back();
	}
	
	/**
	 * Only the first back key event (repeat count 0) is consumed and routed through back(), so the
	 * team names are returned instead of the default back action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			back();
			return true;
 		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Hands the current team names back with RESULT_OK. OffLineMatchActivity stores them under
	 * request code 1 and passes them in again on its next onNext.
	 */
	private void back(){
		final Intent intent = new Intent(context, OffLineMatchActivity.class);
		intent.putExtra("master", tv_master.getText().toString());
		intent.putExtra("visitor", tv_visitor.getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}

/*
 * Collects the settings for a new offline match and hands them to the team-naming step. The screen
 * prefills a date-stamped match name, the code "1111" and the signed-in user name, and lets the
 * player count be stepped or typed. It launches OffLineEditActivity for the name and code and
 * OffLineMatchTeamActivity for the team names, each through startActivityForResult, with request
 * codes 1 to 3 routed back in onActivityResult. Team names and the web page URL fetched by the
 * right-hand header button are kept in fields, so a later trip to the team screen is prefilled.
 * The "offlinefinish" preference, set by the team screen once a match is created, makes onResume
 * close this screen.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.RespOffLineCreateInput;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OffLineMatchActivity extends Activity {
	private static final String TAG = "OffLineMatchActivity";
	private TextView tv_matchname;
	private TextView tv_name;
	private TextView tv_matchcode;
	private TextView tv_type;
	
	private TextView tv_add;
	private TextView tv_cut;
	private EditText et_num;
	
	private String matchname;
	private String name;
	private String matchcode;	
	
	private Context context;
	/**
	 * Team names returned by OffLineMatchTeamActivity under request code 1; onNext passes them
	 * back to it, so edits survive going back and forth between the two screens.
	 */
	private String master;
	private String visitor;
	/**
	 * Web page URL from the createinput call; it stays empty until the first successful response,
	 * after which OnRight opens it directly and onNext forwards it.
	 */
	private String url;
	private Dialog waitDialog;
	private boolean btn_click = true;
	private int uid;
	private String sessionid;
	private int gid;
	/**
	 * Read from the launching intent; when it is 1, onResume closes the screen but leaves the
	 * "offlinefinish" flag set.
	 */
	private int from;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_offline);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context= this;
		
		final Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(context.getResources().getString(R.string.cmdes));
		
		tv_matchname = (TextView) findViewById(R.id.tv_matchname);
		tv_name = (TextView) findViewById(R.id.tv_uname);
		tv_matchcode = (TextView) findViewById(R.id.tv_matchcode);
		tv_type = (TextView) findViewById(R.id.tv_type);
		
		tv_cut = (TextView) findViewById(R.id.tv_cut);
		tv_add = (TextView) findViewById(R.id.tv_add);
		et_num = (EditText) findViewById(R.id.et_num);
		et_num.setSelection(et_num.getText().length());
		// uid and sessionid are read once here and sent with the createinput request.
		uid=SharedPreferencesUtil.loadInt(this,"uid");
		sessionid=SharedPreferencesUtil.loadString(this,"sessionid");

		gid=this.getIntent().getIntExtra("gid",0);
		from=this.getIntent().getIntExtra("from",0);


        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(context.getResources().getString(R.string.createm));

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		// The default match name is eight digits of today's date in yyyyMMdd order followed by the
		// offlinem string.
		matchname=mSimpleDateFormat.format(new Date())+context.getResources().getString(R.string.offlinem);
		name = SharedPreferencesUtil.loadString(this,"uname");
		tv_matchname.setText(matchname);
		tv_name.setText(name);
		// Default match code; toSetMatchCode lets the user replace it through the edit screen.
		tv_matchcode.setText("1111");
		tv_type.setText(context.getResources().getString(R.string.doublem));
				
		tv_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				int pbn;
				// An empty field counts as zero, so the first tap gives 1; otherwise the typed
				// number is parsed and raised by one, so 7 becomes 8.
				if(StringUtil.isEmptyOrNull(et_num.getText().toString()))
					pbn=1;
				else
					pbn=Integer.valueOf(et_num.getText().toString())+1;
				et_num.setText(pbn+"");
				et_num.setSelection(et_num.getText().length());
			}
		});		
		
		tv_cut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Decrements only when the field holds a nonzero number, so tapping at 0 or on an
				// empty field leaves it unchanged; 5 becomes 4.
				if(!StringUtil.isEmptyOrNull(et_num.getText().toString()) && Integer.valueOf(et_num.getText().toString())!=0){
					int person=Integer.valueOf(et_num.getText().toString())-1;
					et_num.setText(person+"");
					et_num.setSelection(et_num.getText().length());
				}				
			}
		});		         
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// OffLineMatchTeamActivity sets this flag after the server creates the match, so when this
		// screen comes back into view it closes instead of offering a second setup.
		if(SharedPreferencesUtil.loadBoolean(context, "offlinefinish")){
			// The flag is cleared only when the screen was not opened with from equal to 1.
			if(from!=1) {
				SharedPreferencesUtil.DeleteData(context, "offlinefinish");
			}
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
    /**
     * Fetches the web page URL off the main thread. It shows the loading dialog and posts uid and
     * sessionid to offlinematch/createinput on a new thread. It then hands the parsed response to
     * infoHandler as what 0, or sends what -1 if the request or the parsing throws. Without a
     * network, no dialog is shown and no thread is started.
     */
    private void getUrlInfo(){
    	try{
    		if(NetUtil.checkNet(this)){
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				
				new Thread(new Runnable(){
					public void run() {
						try {
							Map<String,Object> bodyMap = new HashMap<String,Object>();
							bodyMap.put("uid",uid);
							bodyMap.put("sessionid",sessionid);
		
							String msg = InterfaceUtil.sendRequest(context, "offlinematch/createinput", bodyMap);
							RespOffLineCreateInput resp = JsonUtil.deserializeObject(msg,RespOffLineCreateInput.class,null);
							// Results go through infoHandler because the dialog and activity work
							// must happen on the main thread.
							infoHandler.sendMessage(infoHandler.obtainMessage(0, resp));
							
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							infoHandler.sendEmptyMessage(-1);
							
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
						
					}
				}).start();
    		}
    	}catch(Exception e){
    		Log.e(TAG, "异常", e);
    	}
	}
    
    /**
     * Validates the player count and opens the team screen. The trimmed field is parsed, with
     * empty treated as 0. Counts below 4 or above 32 only show a message, so 3 and 33 are rejected
     * while 4 through 32 proceed.
     */
    public void onNext(View v){
    	if(btn_click){   		
    		String numStr=et_num.getText().toString().trim();
    		int num = 0;
    		if(!StringUtil.isEmptyOrNull(numStr))
    			num = Integer.valueOf(numStr);
			if(num < 4){
				SysUtil.showMsg(context, context.getResources().getString(R.string.notshort_four_rt));
			} else if(num > 32){
				SysUtil.showMsg(context, context.getResources().getString(R.string.notmore_32_rt));
			} else {
				//切换到设置队名页面
				Intent intent = new Intent(context, OffLineMatchTeamActivity.class);
				// The name and code come from the views, which hold the latest values from the
				// edit screens; master, visitor and url may still be null on the first visit.
				intent.putExtra("matchname", tv_matchname.getText().toString());
				intent.putExtra("matchcode", tv_matchcode.getText().toString());
				intent.putExtra("pbnnums", num);
				intent.putExtra("gid", gid);
				intent.putExtra("master", master);
				intent.putExtra("visitor", visitor);
				intent.putExtra("url", url);
				// Request code 1 lets onActivityResult pick up the team names that
				// OffLineMatchTeamActivity's back() returns.
				startActivityForResult(intent, 1);
			}					
    	}
    }
    
    public void toBack(View v){
		this.finish();
	}
	
	/**
	 * Opens the shared edit screen with the current name and max 32; the edited text comes back
	 * under request code 2.
	 */
	public void toSetMatchName(View v) {
		Intent intent = new Intent(this,OffLineEditActivity.class);
		intent.putExtra("value",tv_matchname.getText().toString());
		intent.putExtra("title", context.getResources().getString(R.string.mname));
		intent.putExtra("max",32);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Uses the same edit screen for the match code, with max 4 and type 1; the result comes back
	 * under request code 3.
	 */
	public void toSetMatchCode(View v) {
		Intent intent = new Intent(this,OffLineEditActivity.class);
		intent.putExtra("value",tv_matchcode.getText().toString());
		intent.putExtra("title", context.getResources().getString(R.string.mcode));
		intent.putExtra("max",4);
		intent.putExtra("type",1);
		startActivityForResult(intent, 3);
	}
    
    /**
     * Uses the cached url when present; otherwise it fetches the URL first, and infoHandler opens
     * the page when the response arrives.
     */
    public void OnRight(View v) {
		if(StringUtil.isEmptyOrNull(url)){
			getUrlInfo();
		} else {
			toWeb();
		}	
	}
	
	/**
	 * Opens the cached page with sharing off, titled cmdes; the first opening from infoHandler
	 * uses the mdes title instead.
	 */
	public void toWeb(){
		Intent it = new Intent(context, WebActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", context.getResources().getString(R.string.cmdes));
		it.putExtra("isShare", "unShare");
		startActivity(it);
	}
	
	@Override
	protected void onActivityResult(
			final int requestCode, final int resultCode, final Intent data) {
		// resultCode is not checked, so any returned intent with extras is applied; each field is
		// overwritten only when its extra is present, which keeps earlier values on a partial
		// result.
		if (requestCode == 1 && data !=null && data.getExtras()!=null) {
			if(data.getExtras().getString("master")!=null)
				master = data.getExtras().getString("master");
			if(data.getExtras().getString("visitor")!=null)
				visitor = data.getExtras().getString("visitor");
		} else if (requestCode == 2 && data !=null && data.getExtras()!=null) {
			String result = data.getExtras().getString("data");
			if(result!=null)
				tv_matchname.setText(result);
		} else if (requestCode == 3 && data !=null && data.getExtras()!=null) {
			String result = data.getExtras().getString("data");
			if(result!=null)
				tv_matchcode.setText(result);
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// infoHandler is handed to HandlerUtil when the screen is destroyed, since a request
		// thread may still post to it after that.
		HandlerUtil.stopHandler(infoHandler);
	}

    /**
     * Created along with the activity on the main thread, so handleMessage runs there. Every
     * message dismisses the loading dialog first; what 0 carries the parsed response, and any
     * other value means the request failed.
     */
    private Handler infoHandler = new Handler(){
		public void handleMessage(final Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOffLineCreateInput resp = (RespOffLineCreateInput) msg.obj;
				// On rcode "0000" the URL is cached for later OnRight taps and the page is opened
				// at once; other codes go to InterfaceUtil.defaultResultCode.
				if ("0000".equals(resp.getRcode())) {
					url = resp.getGgurl();
					Intent it = new Intent(context, WebActivity.class);
					it.putExtra("url", url);
					it.putExtra("title", context.getResources().getString(R.string.mdes));
					it.putExtra("isShare", "unShare");
					startActivity(it);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
}

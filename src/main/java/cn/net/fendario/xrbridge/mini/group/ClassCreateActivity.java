/*
 * Shows the form for applying to create a class, and what it shows depends on the "status" intent
 * extra. With status 1 it loads the earlier application from group/gcreateinput, fills the fields,
 * locks them and greys out the button. With status 2 it hides the form and shows the server's tip
 * text. Any other status leaves the form open with the stored nickname filled in and locked. Each
 * request runs on a worker thread and posts its result to a main-thread Handler, which closes the
 * shared loading dialog. A valid form is sent to group/gcreate, and the screen closes when that
 * succeeds.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGcreateinput;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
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

import java.util.HashMap;
import java.util.Map;

/**
 *申请创建班级页面
 *
 */
public class ClassCreateActivity extends Activity {
	private static final String TAG="ClassCreateActivity";
	private Context context;
	private EditText et_name,et_realname,et_school,et_tel;
	private TextView tv_tip;
	private LinearLayout ll_edits;
	private Button btn_signup;
	/**
	 * Set on the UI thread by onSignUp before onSignup starts the worker thread that reads them.
	 */
	private String realname,school,tel;
	
	/**
	 * Both come from intent extras and default to 0. Status 0 is the only state in which onSignUp
	 * accepts a submission.
	 */
	private int gid,status;
	private int uid;
	private String sessionid;
	/**
	 * Shared by both requests; each Handler dismisses whichever dialog was created last.
	 */
	private Dialog waitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_class_create);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context=this;
		
		et_name=(EditText)findViewById(R.id.et_name);
		et_realname=(EditText)findViewById(R.id.et_realname);
		et_school=(EditText)findViewById(R.id.et_school);
		et_tel=(EditText)findViewById(R.id.et_tel);
		tv_tip = (TextView)this.findViewById(R.id.tv_tip);
		ll_edits = (LinearLayout)this.findViewById(R.id.ll_edits);
		
		TextView tv_headTitle =(TextView)this.findViewById(R.id.tv_headTitle);
		tv_headTitle.setText(R.string.gtid);
		
		btn_signup=(Button)findViewById(R.id.btn_signup);
		
		// The stored uid and sessionid are sent with every request this screen makes.
		uid=SharedPreferencesUtil.loadInt(this, "uid");
		sessionid=SharedPreferencesUtil.loadString(this, "sessionid");
		String uname=SharedPreferencesUtil.loadString(this,"uname");
		gid=getIntent().getIntExtra("gid", 0);
		status=getIntent().getIntExtra("status", 0);
		// Only status 1 and status 2 load data from the server; the default branch only fills in
		// the nickname.
		if(status==1){
			getData();
			btn_signup.setText(context.getResources().getString(R.string.shenhe));
			btn_signup.setBackgroundResource(R.drawable.btn_gray);
		}
		else if(status==2){
			ll_edits.setVisibility(View.GONE);
			btn_signup.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			getData();
		}else{
			et_name.setText(uname);
			et_name.setEnabled(false);
		}
		
	}
	@Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
	
    /**
     * When there is no network nothing is requested, no dialog appears and the fields stay empty.
     * Inside the thread, any exception becomes message -1, so the dialog is still dismissed.
     */
    private void getData(){
		try {
			if(NetUtil.checkNet(this)){
	        	waitDialog=DialogUtil.createLoadingDialog(context);
	            waitDialog.show();
	            new Thread(new Runnable(){
					public void run(){
				try{
					Map<String,Object> bodyMap = new HashMap<String,Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid",sessionid);
					bodyMap.put("gid", gid);
					
					String msg = InterfaceUtil.sendRequest(context,"group/gcreateinput",bodyMap);
					RespGcreateinput resp = JsonUtil.deserializeObject(msg,RespGcreateinput.class,null);
					// what 0 carries the decoded response to the handler; -1 signals failure.
					handler.sendMessage(handler.obtainMessage(0,resp));
				}catch(Exception e){
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
					}
				}).start();
			}
		}catch (Exception e){
			FaultCollectUtil.regAndSendErrRec(context, e);
		}
	}
	
	public void onSignUp(View v){
		// Ignores rapid repeat taps. It also makes the button inert when status is above 0,
		// because an application already exists.
		if(SysUtil.isFastDoubleClick()||status>0){
			return;
		}
		realname=et_realname.getText().toString().trim();
		// Input is trimmed, so a field holding only spaces is rejected. Name, school and phone are
		// checked in that order, and only the first empty one is reported.
		if(StringUtil.isEmptyOrNull(realname)){
			Toast.makeText(getApplicationContext(), "真实姓名不能为空  ", Toast.LENGTH_LONG).show();
			return;
		}
		school=et_school.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(school)){
			Toast.makeText(getApplicationContext(), "学校名称不能为空  ", Toast.LENGTH_LONG).show();
			return;
		}
		tel=et_tel.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(tel)){
			Toast.makeText(getApplicationContext(), "联系电话不能为空  ", Toast.LENGTH_LONG).show();
			return;
		}
		onSignup();
	}
	
	private void onSignup(){
		try {
			if(NetUtil.checkNet(this)){
				// Blocks a second submission until signhandler makes the button clickable again.
				btn_signup.setClickable(false);
	        	 waitDialog=DialogUtil.createLoadingDialog(context);
	             waitDialog.show();
	             new Thread(new Runnable(){
					public void run(){
				try{
					Map<String,Object> bodyMap = new HashMap<String,Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid",sessionid);
					bodyMap.put("realname",realname);
					bodyMap.put("school", school);
					bodyMap.put("tel", tel);
					String msg = InterfaceUtil.sendRequest(context,"group/gcreate",bodyMap);
					RespRcodeMsg resp = JsonUtil.deserializeObject(msg,RespRcodeMsg.class,null);
					signhandler.sendMessage(signhandler.obtainMessage(0,resp));
				}catch(Exception e){
					signhandler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
					}
				}).start();
			}
		}catch (Exception e){
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	DialogUtil.dismissDialog(waitDialog);
        	if(msg.what == 0){
        		RespGcreateinput resp = (RespGcreateinput)msg.obj;
        		// "0000" is the success code; any other code goes to
        		// InterfaceUtil.defaultResultCode.
        		if("0000".equals(resp.getRcode())){
        			// getData runs only for status 1 or 2, so the else branch is the status-2 tip
        			// view.
        			if (status==1) {
        				et_name.setText(resp.getNickname());
            			et_realname.setText(resp.getRealname());
            			et_school.setText(resp.getSchool());
            			et_tel.setText(resp.getTel());
            			// Locking all four fields keeps the already submitted application
            			// read-only.
            			et_name.setEnabled(false);
            			et_realname.setEnabled(false);
            			et_school.setEnabled(false);
            			et_tel.setEnabled(false);
            			
					}else {
						tv_tip.setText(resp.getTips());
					}
        		}else{
        			InterfaceUtil.defaultResultCode(context, resp);
        		}
        	}else{
        		// Reached when the worker thread sent -1 after an exception.
        		SysUtil.showErrorMsg(context);
        	}
        }
    };
    
    @SuppressLint("HandlerLeak")
	private Handler signhandler = new Handler() {
        public void handleMessage(Message msg) {
        	DialogUtil.dismissDialog(waitDialog);
        	// Re-enabled on every outcome, so a failed or rejected submission can be retried.
        	btn_signup.setClickable(true);
        	
        	if(msg.what == 0){
        		RespRcodeMsg resp = (RespRcodeMsg)msg.obj;
        		if("0000".equals(resp.getRcode())){
        			SysUtil.showMsg(context, R.string.shenqingsuc);
        			// The screen closes only after the server confirms the application.
        			finish();
        		}else{
        			InterfaceUtil.defaultResultCode(context, resp);
        		}
        	}else{
        		SysUtil.showErrorMsg(context);
        	}
        }
    };

	/**
	 * Closes the screen without submitting anything.
	 */
	public void toBack(View v){
		finish();
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
}

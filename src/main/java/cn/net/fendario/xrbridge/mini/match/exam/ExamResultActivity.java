/*
 * Shows the result of one exam. onCreate reads the exam details from the launching intent and the
 * stored uid and sessionid, then getDate posts them to "exam/viewresult" on a worker thread. The
 * handler runs on the main thread and fills in the pass description and score. It parses the
 * result string into ExamResult rows for an ExamResultAdapter grid, and when the response carries
 * groups it keeps them with the url and shows the next button. toNext reads those groups: with
 * exactly one it opens ChoosePkfActivity for it, otherwise it opens ChooseExamClassActivity with
 * the whole list.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.ExamResult;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.entity.RespViewExamResult;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.match.ChoosePkfActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.MyGridView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExamResultActivity extends Activity {
	private static final String TAG="ExamResultActivity";
	private Context context;
	private ScrollView scrollView;
	private String sessionid;
	private int uid;
	/**
	 * Replaced by a new adapter each time a "0000" response is handled.
	 */
	public ExamResultAdapter adapter;
	private int mid;
	private String mname;
	private int fid;
	private int zqxuid;
	/**
	 * Shared with the adapter by reference. Each handled response appends its parsed rows here.
	 */
	public ArrayList<ExamResult> list=new ArrayList<>();
    private Dialog waitDialog;
    /**
     * Set only when the response holds a non-empty group list; toNext reads it to choose the next
     * screen.
     */
    private ArrayList<RespMyGroup.MyGroup> datas;
    /**
     * Not used on this screen; only forwarded to ChooseExamClassActivity.
     */
    private String url;
    private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context=this;
		mname=getIntent().getStringExtra("name");
		// The integer extras default to 0 when absent. A fid of 0 keeps "fid" out of the request.
		mid=getIntent().getIntExtra("id",0);
		fid=getIntent().getIntExtra("fid",0);
		zqxuid=getIntent().getIntExtra("zqxuid",0);
		scrollView =(ScrollView) findViewById(R.id.scrollView);
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(mname);
		// Stored login values that are sent in the request body.
		uid=SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context,"sessionid");
		getDate();
	}	
	
	public void toNext(View view){
		// With exactly one group the class choice is skipped and ChoosePkfActivity opens directly
		// for that group's gid, with type 2.
		if(datas.size()==1){
			Intent intent=new Intent(context,ChoosePkfActivity.class);
			intent.putExtra("gid", datas.get(0).getGid());
			intent.putExtra("type",2);
			intent.putExtra("mname",mname);
			intent.putExtra("mid",mid);
			context.startActivity(intent);
		}else{
			Intent intent=new Intent(context,ChooseExamClassActivity.class);
			intent.putExtra("data", datas);
			intent.putExtra("url",url);
			intent.putExtra("mname",mname);
			intent.putExtra("mid",mid);
			startActivity(intent);	
		}
	}
	
	
	
	private void getDate(){
		try {
			// When checkNet returns false, no dialog is shown and no request is made.
			if (NetUtil.checkNet((Activity)context)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				// The request runs off the main thread; its outcome reaches the UI only through
				// handler messages.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("examid",mid);
							// Only a positive fid is sent, so the default 0 leaves the field out.
							if(fid>0){
								bodyMap.put("fid",fid);
							}
							String msg = InterfaceUtil.sendRequest(context,"exam/viewresult",bodyMap);
							RespViewExamResult resp = JsonUtil.deserializeObject(msg, RespViewExamResult.class, null);
							// what 0 carries the parsed response. The -1 below makes the handler
							// show the generic error instead.
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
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
     * A Handler built with no Looper binds to the thread that creates the activity, the main
     * thread, so views can be touched in handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Dismissed before the branch, so the loading dialog closes on success, on an error
        	// code and on failure.
        	DialogUtil.dismissDialog(waitDialog);
        	if (msg.what==0) {
		        RespViewExamResult resp = (RespViewExamResult) msg.obj;		        
		        if ("0000".equals(resp.getRcode())) {			   
		        	// This is the only place the button is made visible, and it happens only
		        	// together with assigning datas.
		        	if(resp.getDatas()!=null&&resp.getDatas().size()>0){
		        		datas=resp.getDatas();
		        		url=resp.getUrl();
		        		btn=(Button) findViewById(R.id.btn);
		        		btn.setVisibility(View.VISIBLE);
		        	}	        	
		        	TextView tv_des=(TextView) findViewById(R.id.tv_des);
		        	tv_des.setText(resp.getPassdes());
		        	TextView tv_score=(TextView) findViewById(R.id.tv_score);
		        	// Appending "" makes setText receive a String rather than a numeric value.
		        	tv_score.setText(resp.getScore()+"");
		        	if(!StringUtil.isEmptyOrNull(resp.getResult())){
		        		// Entries are separated by ";" and each holds up to two comma-separated
		        		// numbers. For example, "1,1;0;1," gives rows (1,1,1), (2,0,0) and
		        		// (3,1,0). Java's split drops the trailing empty piece of "1,", so that
		        		// entry has length 1.
		        		String[] results = resp.getResult().split(";");
			        	for (int i = 0; i < results.length; i++) {
			        		String[] s = results[i].split(",");
			        		// A missing or empty second value becomes 0.
			        		if(s.length==1||StringUtil.isEmptyOrNull(s[1])){
			        			list.add(new ExamResult(i+1, Integer.valueOf(s[0]),0));
			        		}else{
			        			list.add(new ExamResult(i+1, Integer.valueOf(s[0]),Integer.valueOf(s[1])));
			        		}
			        	}
		        	}
		        	// The adapter gets mid, mname, fid and zqxuid so that a tapped row can request
		        	// or show its question.
		        	adapter=new ExamResultAdapter(context, list, mid, mname,fid,zqxuid);
		    		MyGridView listView=(MyGridView) findViewById(R.id.gv);
		    		listView.setAdapter(adapter);
		    		// Returns to the top once the grid has been filled.
		    		scrollView.smoothScrollTo(0, 0);
				} else {
					// Codes other than "0000" go to the shared result-code handling.
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
    };
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public void toBack(View v) {
		// Closes this screen and returns to the previous one.
		finish();
	}

}

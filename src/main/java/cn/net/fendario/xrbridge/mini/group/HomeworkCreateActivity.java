/*
 * Assigns homework to a group. Each onResume fetches input data from "group/assignhomeworkinput"
 * on a worker thread, and handler stores it in info. Only the first successful fetch fills the
 * date field, using maxendtime or the current time. The switches and radio groups write type,
 * jiaopai, duishou and worktype, which set() reads when it posts to "group/assignhomework";
 * handlerMsg then shows the result. Both requests share waitDialog, and the date picker result is
 * checked against the ranges in info's matchtimes.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespWorkInput;
import cn.net.fendario.xrbridge.mini.entity.WorkInputTime;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.SwitchButton;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeworkCreateActivity extends Activity implements CompoundButton.OnCheckedChangeListener, android.widget.RadioGroup.OnCheckedChangeListener{
	private static final String TAG = "SettingActivity";
	private EditText et_name;
	private Context context;
	private RespWorkInput info;
	// session
	private String sessionid;
	/**
	 * Picked time in seconds, made by dividing the picker's millisecond extra by 1000 so it
	 * matches the seconds used in matchtimes.
	 */
	private long time;
	//类型 1：群作业  2：放学作业  3：晚休作业
	private int type = 1;
	// uid
	private int uid;
	private LinearLayout layout_set;
	// gid
	private int gid;
	//作业时间
	private TextView tv_date;
	/**
	 * jiaopai is sent as onlybid: 1 when its switch is on, 0 otherwise. duishou is sent as ewcall
	 * and is inverted: 1 by default or when off, 0 when its switch is on. worktype is 1 for
	 * radio_8 and 2 for radio_24.
	 */
	private  int jiaopai,duishou=1,worktype=1;
	public SwitchButton setjiaopai,setduishou;
	/**
	 * Set by the first successful info response, so later refetches on resume never overwrite a
	 * date the user has picked.
	 */
	private boolean selDate;
	/**
	 * Has no seconds field, so set() appends ":00"; for example "08:30" is sent as "08:30:00".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homeworkcreate);
		//更改会话的默认时长为10分钟
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;

		TextView txtTitle = (TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.gwork));

		// uid and sessionid come from shared preferences and are sent with every request; gid
		// comes from the intent and is 0 when the extra is absent.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		gid = getIntent().getIntExtra("gid", 0);
		et_name = (EditText)findViewById(R.id.et_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
		layout_set=(LinearLayout)findViewById(R.id.layout_set);
		setjiaopai=(SwitchButton)findViewById(R.id.setjiaopai);
		setduishou=(SwitchButton)findViewById(R.id.setduishou);
		setjiaopai.setOnCheckedChangeListener(this);
		setduishou.setOnCheckedChangeListener(this);
		RadioGroup radio_t = (RadioGroup) findViewById(R.id.radio_t);
		RadioGroup radio_pai = (RadioGroup) findViewById(R.id.radio_pai);
		radio_t.setOnCheckedChangeListener(this);
		radio_pai.setOnCheckedChangeListener(this);
		// Without LinkMovementMethod, the anchor in the HTML tip would not respond to taps.
		tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
		Spanned text=Html.fromHtml("友情提示：如果您想更灵活地布置作业和管理班级，推荐您采用PC方式登录教师管理系统<a href=\"http://learn.teacherportal.example/ts\">http://learn.teacherportal.example/ts</a>进行更多操作。");
		tv_tip.setText(text);
		et_name.setText(R.string.homework);
		// Puts the cursor after the default name so typing appends to it.
		et_name.setSelection(et_name.getText().toString().length());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Runs on every resume, including the return from the date picker; selDate keeps that
		// refetch from resetting the date.
		getInfoFromServer();
	}



	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void onTeach(View v){
		// Does nothing until info has loaded and carries a non-empty teachurl.
		if(info!=null&&!StringUtil.isEmptyOrNull(info.getTeachurl())){
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", info.getTeachurl());
			intent.putExtra("title", context.getResources().getString(R.string.techxiangxi));
			intent.putExtra("isShare", "unShare");
			startActivity(intent);
		}
	}
	public void set(View v){
		try {
			final String name=et_name.getText().toString().trim();
			if (StringUtil.isEmptyOrNull(name)) {
				SysUtil.showMsg(context, R.string.enter_work_name);
				return;
			}
			// The date text ends with a space added when it is set, and trim removes it before
			// ":00" is appended. The text is empty if no info has loaded and no date was picked.
			final String starttime = tv_date.getText().toString().trim();
			if (StringUtil.isEmptyOrNull(starttime)){
				SysUtil.showMsg(context, R.string.enterworktime);
				return;
			}
			// When checkNet returns false, no dialog is shown and no request is sent.
			if (NetUtil.checkNet(this)) {
				// 创建Dialog
				waitDialog = DialogUtil.createLoadingDialog(context);
				// 显示Dialog
				waitDialog.show();
				// The worker reads type, jiaopai, duishou and worktype when it runs, so it sends
				// the values set at tap time.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// 操作的群id
							bodyMap.put("gid", gid);
							bodyMap.put("name", name);
							bodyMap.put("type", type);
							bodyMap.put("onlybid",jiaopai);
							bodyMap.put("ewcall",duishou);
							bodyMap.put("worktype",worktype);
							bodyMap.put("starttime", starttime+":00");
							String respStr = InterfaceUtil.sendRequest(context, "group/assignhomework", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(respStr, RespRcodeMsg.class, null);
							// Success goes to handlerMsg with what 0; any exception sends what -1
							// instead.
							handlerMsg.sendMessage(handlerMsg.obtainMessage(0, resp));
						} catch (Exception e) {
							handlerMsg.sendEmptyMessage(-1);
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
	 * 处理布置作业的服务端响应
	 */
	protected Handler handlerMsg = new Handler() {
		// Runs on the main thread, so it can dismiss the dialog and touch views; the dialog is
		// closed before the result is checked.
		public void handleMessage(Message msg) {
			// Dialog关闭
			DialogUtil.dismissDialog(waitDialog);
			// 判断是否产生异常
			if (msg.what == 0) {
				//响应属性
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				//请求成功0000
				if ("0000".equals(resp.getRcode())){
					Toast.makeText(context, context.getResources().getString(R.string.operate_success), Toast.LENGTH_SHORT).show();
					// Stores true under "homeworkfinish" in preferences before the screen closes.
					SharedPreferencesUtil.saveBoolean(context, "homeworkfinish", true);
					finish();
			} else {
				InterfaceUtil.defaultResultCode(context, resp);
			}
		} else {
			SysUtil.showErrorMsg(context);
		}
	}
};
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// Receives changes from both SwitchButtons and tells them apart by view id.
	switch (buttonView.getId()) {
	case R.id.setjiaopai:
		jiaopai=isChecked?1:0;
		break;
	case R.id.setduishou:
		duishou=isChecked?0:1;
		break;
		
	default:
		break;
	}
}
//类型 1：群作业  2：放学作业  3：晚休作业
@SuppressWarnings("deprecation")
public void onCheckedChanged(RadioGroup group, int checkedId) {
	// Shared by radio_t (the type) and radio_pai (the worktype). Only type 3 shows layout_set.
	// Types 1 and 2 hide it, but the jiaopai and duishou values are kept and still sent.
	switch (checkedId) {
	case R.id.radio_1:
		type = 1;
		layout_set.setVisibility(View.GONE);
		break;
	case R.id.radio_2:
		type = 2;
		layout_set.setVisibility(View.GONE);
		break;
	case R.id.radio_3:
		type = 3;
		layout_set.setVisibility(View.VISIBLE);
		break;
	case R.id.radio_8:
		worktype = 1;
		break;
	case R.id.radio_24:
		worktype = 2;
		break;
	default:
		break;
	}
}

/**
 * 返回
 * 
 * @param v
 */
public void toBack(View v) {
	finish();
}

@Override
protected void onDestroy() {
	//移除消息队列
	HandlerUtil.stopHandler(handlerMsg);
	super.onDestroy();
}

// Dialog
private Dialog waitDialog = null;

/**
 * 处理作业信息的服务端响应
 */
protected Handler handler = new Handler() {
	// Receives the assignhomeworkinput response. It closes waitDialog and, on "0000", stores the
	// response in info for onTeach, the picker and the range check.
	public void handleMessage(Message msg) {
		// Dialog关闭
		DialogUtil.dismissDialog(waitDialog);
		// 判断是否产生异常
		if (msg.what == 0) {
			RespWorkInput resp = (RespWorkInput) msg.obj;
			if ("0000".equals(resp.getRcode())) {
				info = resp;
				if(!selDate){
					selDate = true;
					// maxendtime is in seconds, and 0 means the current time is used. For example,
					// 1000 becomes new Date(1000000) in milliseconds.
					if(0L==resp.getMaxendtime()){
						tv_date.setText(sdf.format(new Date())+" ");
					}else{
						tv_date.setText(sdf.format(new Date(Long.valueOf(resp.getMaxendtime())*1000))+" ");
					}
				}
			} else {
				InterfaceUtil.defaultResultCode(context, resp);
			}
		} else {
			SysUtil.showErrorMsg(context);
		}
	}
};

private void getInfoFromServer() {
	try {
		// The context field holds this activity, so the cast is valid.
		if (NetUtil.checkNet((Activity) context)) {
			waitDialog = DialogUtil.createLoadingDialog(context);
			// 显示Dialog
			waitDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						// 操作的群id
						bodyMap.put("gid", gid);
						// 调用接口
						String msg = InterfaceUtil.sendRequest(context,
								"group/assignhomeworkinput", bodyMap);
						// 响应属性
						RespWorkInput resp = JsonUtil.deserializeObject(msg,
								RespWorkInput.class, null);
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
 * 显示时间选择器
 */
public void showDatePincker(View v) {
	Intent intent = new Intent(context, DatePickActivity.class);
	intent.putExtra("date", tv_date.getText().toString().trim());
	// mindate is in milliseconds: maxendtime times 1000 when info has a non-zero value, otherwise
	// the current time.
	intent.putExtra("mindate", (info==null||info.getMaxendtime()==0)?new Date().getTime():Long.valueOf(info.getMaxendtime())*1000);
	startActivityForResult(intent, 1);
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Request code 1 matches the one passed in showDatePincker.
	if (requestCode == 1 && resultCode == RESULT_OK) {
		if (data != null) {
			tv_date.setText(data.getStringExtra("date")+" ");
			// A missing "time" extra gives 0.
			time = data.getLongExtra("time", 0)/1000;
			if(info!=null&&info.getMatchtimes()!=null){
				for (WorkInputTime timeold : info.getMatchtimes()) {
					// Both bounds are inclusive. For a range of 100 to 200 seconds, a time of 150
					// shows that range with a warning. Only the first matching range is reported,
					// and the picked date is kept.
					if(time>=timeold.getStarttime()&&time<=timeold.getEndtime()){
						SysUtil.showMsgLong(context, sdf.format(new Date(Long.valueOf(timeold.getStarttime())*1000))+"-"+sdf.format(new Date(Long.valueOf(timeold.getEndtime())*1000))+getResources().getString(R.string.enterworktimeagain));
						break;
					}
				}
			}
		}
	}
}
}

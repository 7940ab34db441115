/*
 * Shows one user's exam score. onCreate binds six text views and reads uname, zqxmno and examcode
 * from the intent, along with the stored uid and sessionid. Each onResume posts these values to
 * "exam/zqxuserresult" on a worker thread. The handler runs on the main thread and dismisses the
 * loading dialog. On "0000" it fills the views from the response; other codes go to the shared
 * result-code handling. onDestroy passes the handler to HandlerUtil.stopHandler.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespZqxSign;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 成绩查询 
 */
public class ExamScoreActivity extends Activity {
    /**
     * Created again for each request in getData.
     */
    private Dialog waitDialog;
    private Context context;

    private TextView tv_name;
    private TextView tv_vip_number;
    private TextView tv_exam_name;
    private TextView tv_level;
    private TextView tv_date;
    private TextView tv_score;

    /**
     * These values plus uid and sessionid form the request body. uname and zqxmno are also shown
     * as they stand.
     */
    private String zqxmno;
    private String uname;
    private int uid;
    private String sessionid;
    private String examcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_score);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        initView();
    }

    private void initView() {
        // Set before anything else uses it. onResume, which uses context for statistics and the
        // request, always runs after onCreate.
        context = this;
        uid=SharedPreferencesUtil.loadInt(context, "uid");
  		sessionid=SharedPreferencesUtil.loadString(context,"sessionid");
        uname = getIntent().getStringExtra("uname");
        zqxmno = getIntent().getStringExtra("zqxmno");
        examcode=getIntent().getStringExtra("examcode");
        
        TextView tv_headTitle = (TextView) findViewById(R.id.tv_headTitle);
        // The title comes from a string resource, not from the intent.
        tv_headTitle.setText(getString(R.string.result_list));
        
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_vip_number = (TextView) findViewById(R.id.tv_vip_number);
        tv_exam_name = (TextView) findViewById(R.id.tv_exam_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_score = (TextView) findViewById(R.id.tv_score);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(context);
        // The request is sent again every time the screen comes to the foreground, so the shown
        // values are reloaded each time.
        getData();
    }

    /**
     * 获取考试信息
     */
    private void getData() {
        try {
            // Without a network, no dialog is shown and the views keep their previous text.
            if (NetUtil.checkNet((Activity) context)) {
                waitDialog = DialogUtil.createLoadingDialog(context);
                waitDialog.show();
                // The request runs on a worker thread, and the handler gets the outcome as what 0
                // with the response or what -1 on any exception.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid",uid);
				      		bodyMap.put("sessionid",sessionid);
                            bodyMap.put("uname", uname);
                            bodyMap.put("zqxmno", zqxmno);
                            bodyMap.put("examcode", examcode);
                            String msg = InterfaceUtil.sendRequest(context, "exam/zqxuserresult", bodyMap);
                            RespZqxSign resp = JsonUtil.deserializeObject(msg, RespZqxSign.class, null);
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
     * A no-argument Handler created during activity construction binds to the main looper, so
     * initData can update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The dialog is dismissed first, so it is already closed if a later step throws.
                // Such exceptions are only printed.
                DialogUtil.dismissDialog(waitDialog);
                if (msg.what == 0) {
                    RespZqxSign resp = (RespZqxSign) msg.obj;
                    if ("0000".equals(resp.getRcode())) {
                        initData(resp);
                    } else {
                        InterfaceUtil.defaultResultCode(context, resp);
                    }
                } else {
                    SysUtil.showErrorMsg(context);
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    };

    private void initData(RespZqxSign resp) {
        // Name and member number come from the intent; the other four fields come from the
        // response.
        tv_name.setText(uname);
        tv_vip_number.setText(zqxmno);
        tv_exam_name.setText(resp.getExamname());
        tv_level.setText(resp.getCertgrade());
        tv_date.setText(resp.getExamdate());
        tv_score.setText(resp.getResult());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with StatService.onResume in onResume.
        StatService.onPause(context);
    }

    public void toBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the handler to HandlerUtil once the activity is destroyed, since the worker thread
        // may still post a message after that.
        HandlerUtil.stopHandler(handler);
    }
}

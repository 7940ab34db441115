/*
 * Lets the user enter one value and submit it: a real name when the "type" extra is 1, otherwise
 * digits limited to six characters. Tapping complete opens a confirmation dialog; its callback
 * refreshActivity calls add() for "right", which posts to ucenter/setrealname or ucenter/setzqxmno
 * on a background thread and passes the result to handler. On success the entered text returns to
 * the caller as the "data" extra with RESULT_OK; leaving by back also returns RESULT_OK, with null
 * data. btn_right stays disabled from the tap until the dialog is declined or the request fails.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DetailAddActivity extends Activity  implements MyDialogListener {

    private EditText et_send_msg;
    private Button btn_right;
    private Dialog waitDialog;
    private Context context;
    /**
     * Text captured when complete is tapped; the worker thread sends it and a successful reply
     * returns it to the caller.
     */
    private String textr;
    private int uid = 0;
    /**
     * Read from the intent with default 0; only 1 selects the real-name hint and field.
     */
    private int type;
    private String sessionid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_add);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        context = this;
        type = getIntent().getIntExtra("type",0);
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(getIntent().getStringExtra("title"));
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(context.getResources().getString(R.string.complete));
        et_send_msg = (EditText) findViewById(R.id.et_send_msg);
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid =  SharedPreferencesUtil.loadString(context, "sessionid");
        if(type == 1){
            et_send_msg.setHint(context.getResources().getString(R.string.enter_realname));
        }else{
            et_send_msg.setHint(context.getResources().getString(R.string.enter_bridgenum));
            et_send_msg.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_send_msg.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });//最大输入长度
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Empty text shows a message and keeps the button enabled; otherwise the button is disabled
     * before the dialog opens, so repeated taps cannot open a second dialog.
     */
    public void OnRight(View v) {
        textr = et_send_msg.getText().toString();
        if (StringUtil.isEmptyOrNull(textr)) {
            SysUtil.showMsg(context, context.getResources().getString(R.string.content_notnull));
        } else  {
            btn_right.setClickable(false);
            DialogUtil.createDialog(context,context.getResources().getString(R.string.ifcommit_rw),context.getResources().getText(R.string.Cancel).toString(),context.getResources().getString(R.string.commit),
                    "left","right",this);
        }
    }
    public void clear(View view){
        et_send_msg.setText("");
    }

    /* 返回 */
    public void toBack(View view) {
       back(null);
    }

    /**
     * The intent is only handed to setResult and never started; the caller reads "data", null when
     * the user backs out.
     */
    private void back(String data){
        Intent intent = new Intent(context,UpdateUserImgActivity.class);
        intent.putExtra("data", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed for every message, success or not.
            DialogUtil.dismissDialog(waitDialog);
            // Code 0 carries a parsed response; -1 means the request or parsing threw.
            if (msg.what == 0) {
                RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
                if ("0000".equals(resp.getRcode())) {
                    Toast.makeText(context,context.getResources().getString(R.string.commit_suc), Toast.LENGTH_LONG).show();
                    back(textr);
                } else {
                    btn_right.setClickable(true);
                    InterfaceUtil.defaultResultCode(context,resp);
                }
            } else {
                btn_right.setClickable(true);
                SysUtil.showErrorMsg(context);
            }
        }
    };

    @Override
    public void refreshActivity(String text) {
        if ("right".equals(text)) {
            add();
        } else {
            btn_right.setClickable(true);
        }
    }

    private void add() {
        try {
            // Without a network nothing is sent and no message is shown; the button is enabled
            // again.
            if (NetUtil.checkNet(this)) {
                waitDialog = DialogUtil.createLoadingDialog(context);
                waitDialog.setCancelable(false);
                waitDialog.show();
                new Thread(new Runnable() {
                    @SuppressWarnings("unused")
                    @Override
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            // The body key depends on type being 1, while the method path changes
                            // only when type is 2.
                            if(type == 1){
                                bodyMap.put("realname", textr);
                            }else{
                                bodyMap.put("zqxmno", textr);
                            }
                            String method = "ucenter/setrealname";
                            if(type == 2){
                                method = "ucenter/setzqxmno";
                            }
                            String msg = InterfaceUtil.sendRequest(context,method, bodyMap);
                            RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
                            handler.sendMessage(handler.obtainMessage(0, resp));
                        } catch (Exception e) {
                            // The failure message is sent before the fault is recorded, so the UI
                            // recovers even if recording is slow.
                            handler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context,e);
                        }
                    }
                }).start();
            } else {
                btn_right.setClickable(true);
            }
        } catch (Exception e) {
            // Catches errors while setting up the dialog or thread on the main thread; errors
            // inside the worker are caught there.
            FaultCollectUtil.regAndSendErrRecThread(context,e);
        }
    }

    @Override
    public void onDestroy() {
        HandlerUtil.stopHandler(handler);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; repeat events of a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

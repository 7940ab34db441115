/*
 * Lets the user type a verification message and send a friend request for the friend id passed in
 * the intent. Tapping the right button calls sendMsg, which checks the network and shows a loading
 * dialog. A worker thread then runs addReq and posts the parsed reply to a Handler on the main
 * thread. That handler closes the dialog, re-enables sending, and either toasts and finishes on
 * code "0000" or passes the reply to InterfaceUtil. The clickable flag allows only one request in
 * flight at a time.
 */
package cn.net.fendario.xrbridge.mini.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class SendVerifyActivity extends Activity {
    private static final String TAG = "SendVerifyActivity";

    private Context context;

    private String sessionid; // 用户sessionid
    private EditText et_send_msg;
    private Handler handler;
    private int fid = 0;
    private int uid = 0;
    /**
     * Cleared when a send starts and set back by the reply handler or when there is no network, so
     * repeated taps while waiting are only logged.
     */
    private boolean clickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        setContentView(R.layout.activity_friends_send_verify);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        context = this;
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(context.getResources().getString(R.string.verify_apply));
        et_send_msg = (EditText) findViewById(R.id.et_send_msg);
        // Falls back to 0 when the intent carries no "fid" extra, and that 0 is then sent as the
        // target.
        fid = getIntent().getIntExtra("fid", 0);
        // Credentials come from shared preferences and are sent unchanged in every request body.
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    public void OnRight(View v) {
        // The text is trimmed before the clickable check, and an empty result is still sent.
        String sendMsg = et_send_msg.getText().toString().trim();
        if (!clickable) {
            Log.d(TAG, "不可点击状态");
        } else {
            clickable = false;
            sendMsg(sendMsg);
        }
    }

    private void sendMsg(final String sendMsg) {
        try {
            if (NetUtil.checkNet(this)) {
                final Dialog waitdialog = DialogUtil.createLoadingDialog(this);
                waitdialog.show();
                // The handler is kept in the field so onDestroy can stop it. Because it is created
                // on the main thread, handleMessage runs on the UI thread.
                addReqThread(handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        DialogUtil.dismissDialog(waitdialog);
                        clickable = true;
                        // A null obj means addReq caught an exception or the reply could not be
                        // deserialized.
                        if (msg.obj == null) {
                            SysUtil.showErrorMsg(context);
                        } else {
                            RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
                            // "0000" is the only reply code treated as success. Every other code
                            // goes to the shared failure handling.
                            if ("0000".equals(resp.getRcode())) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        context.getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                                finish();
                            } else { // 调用接口失败统一处理方式
                                InterfaceUtil.defaultResultCode(context, resp);
                            }
                        }
                    }
                }, sendMsg);
            } else {
                // 无网络时允许再次点击发送
                clickable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the network call off the UI thread. A message is sent even when the result is null, so
     * the handler always runs and resets clickable.
     */
    private void addReqThread(final Handler handler, final String sendMsg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = addReq(sendMsg);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds the uid, sessionid, fid and msg body, posts it to "friend/addreq" and maps the JSON
     * onto RespRcodeMsg. Any exception is logged and reported, and null is returned.
     */
    public RespRcodeMsg addReq(String sendMsg) {
        RespRcodeMsg msg = null;
        try {
            Map<String, Object> bodyMap = new HashMap<String, Object>();
            bodyMap.put("uid", uid);
            bodyMap.put("sessionid", sessionid);
            bodyMap.put("fid", fid);
            bodyMap.put("msg", sendMsg);
            String json = InterfaceUtil.sendRequest(this, "friend/addreq", bodyMap);
            msg = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);
        } catch (Exception e) {
            Log.e(TAG, "接口通讯异常", e);
            FaultCollectUtil.regAndSendErrRec(this, e);
        }
        return msg;
    }

    public void toBack(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the handler set in sendMsg, which is still null if no request was ever started.
        HandlerUtil.stopHandler(handler);
    }
}

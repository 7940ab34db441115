/*
 * Lets the user set or clear a group's password. onCreate prefills the field from the intent's
 * "pwd" extra, takes the group id from "gid", and loads uid and sessionid from shared preferences.
 * OnRight validates the input and then posts uid, sessionid, gid and pwd to the group/gsetpwd
 * service on a background thread. The parsed reply goes back through the handler, which finishes
 * the activity or reports the error on the main thread. onCreate must run before OnRight, because
 * the worker thread reads the fields it sets.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGroupGinfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupSetpwdActivity extends Activity {
    private static final String TAG = "GroupSetpwdActivity";
    private int uid;
    private Context context;
    private String sessionid;
    private EditText grouppwd;
    private int gid;
    private Button btnRight;
    /**
     * Created while the activity is constructed, so it runs on the main thread. what 0 carries a
     * RespGroupGinfo: result code "0000" closes the screen and any other code goes to
     * InterfaceUtil.defaultResultCode. Any other what shows the generic error message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                RespGroupGinfo resp = (RespGroupGinfo) msg.obj;
                if ("0000".equals(resp.getRcode())) {
                    finish();
                } else {
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            } else {
                SysUtil.showErrorMsg(context);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setpwd); 
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        context = this;
        Intent intent = getIntent();
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        // Falls back to 0 when the caller sent no "gid" extra.
        gid = intent.getIntExtra("gid", 0);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setText(context.getResources().getString(R.string.complete));
        grouppwd = (EditText) findViewById(R.id.grouppwd);
        grouppwd.setText(intent.getStringExtra("pwd"));
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(context.getResources().getString(R.string.set_group_pwd));
    }

    @Override
    protected void onResume() {
        super.onResume(); 
        StatService.onResume(this);
    }

    /**
     * Takes a View so the layout can bind it as a click handler, like clear and OnRight.
     */
    public void toBack(View v) {
        finish();
    }

    public void clear(View v) {
        grouppwd.setText("");
    }

    public void OnRight(View v) {
        final String pwd = grouppwd.getText().toString();
        // A blank entry, once trimmed, is accepted and sent, as is exactly six digits. Both
        // "12345" and "1234567" fail the \d{6} match and only show the toast.
        if (!"".equals(pwd.trim()) && !pwd.matches("\\d{6}")) {
            Toast.makeText(this, context.getResources().getString(R.string.gpwd_six), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Without a network connection no request is made.
            if (NetUtil.checkNet(this)) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("gid", gid);
                            // The value is read from the field again on the worker thread, not
                            // taken from pwd.
                            bodyMap.put("pwd", grouppwd.getText().toString());
                            String json = InterfaceUtil.sendRequest(
                                    GroupSetpwdActivity.this,
                                    "https://learn.service.example/bs/", "group/gsetpwd", bodyMap);
                            RespGroupGinfo res = JsonUtil.deserializeObject(json,
                                    RespGroupGinfo.class, null);
                            // A successful round trip sends what 0 with the parsed reply, which
                            // the handler then inspects.
                            handler.sendMessage(handler.obtainMessage(0, res));
                        } catch (Exception e) {
                            Log.e(TAG, "",e);
                            // Any failure while sending or parsing becomes what -1, and the
                            // exception is also passed to the fault recorder.
                            handler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(GroupSetpwdActivity.this, e);
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is handed to HandlerUtil.stopHandler on teardown, because the worker thread
        // may still post to it after the activity is gone.
        HandlerUtil.stopHandler(handler);
    }
}

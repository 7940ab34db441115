/*
 * Shows a match page in a WebView, with a sign-up or quit button whose look and action follow a
 * status code. The status starts from the launching intent and is refreshed from the server on
 * every `onResume`, so it is updated after returning from the sign-up detail screen. A quit first
 * sends `quittype` 1; if the server answers 9946, two confirmation dialogs follow. Each reports
 * back through `refreshActivity` with the tags "out" and then "confirm", and the second sends
 * `quittype` 2. Both requests run on background threads and report to their own main-thread
 * handlers.
 */
package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.annotation.SuppressLint;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespOrgCreateteaminput;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class OrgSignUpActivity extends Activity implements MyDialogListener {

    private WebView webView;
    private Context context;

    private Button btn_signup;
    private Button btn_team;
    private Dialog waitDialog;
    private TextView titleTxt;

    private int orgid; //当前团赛ID
    private int uid;
    private String sessionid;
    private String title;
    private String url; //地址
    /**
     * 0 when the intent has no extra; the server's value replaces it after each successful
     * refresh. Both `setBtnStatus` and `onSignUp` branch on it.
     */
    private int status; //状态

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_org_signup);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        status = intent.getIntExtra("status", 0);
        orgid = intent.getIntExtra("orgid", 0);

        titleTxt = (TextView) findViewById(R.id.tv_headTitle);
        titleTxt.setText(title);

        uid = SharedPreferencesUtil.loadInt(this, "uid");
        sessionid = SharedPreferencesUtil.loadString(this, "sessionid");

        // Set before `setBtnStatus`, which reads string resources through `context`.
        context = OrgSignUpActivity.this;
        btn_signup = (Button) findViewById(R.id.btn_signup);
        btn_team = (Button) findViewById(R.id.btn_team);

        setBtnStatus();

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // The client is installed after `loadUrl` starts; it only intercepts the close address,
        // and other addresses get the default handling.
        webView.setWebViewClient(new JSObject());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Runs on first show as well as every return, so one status request is sent each time the
        // screen resumes.
        getData();
    }

    private void getData() {
        try {
            if (NetUtil.checkNet(this)) {
                waitDialog = DialogUtil.createLoadingDialog(context);
                waitDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("orgid", orgid);

                            // Sends uid, session and org id. A reply with rcode "0000" supplies
                            // the new status.
                            String msg = InterfaceUtil.sendRequest(context, "orgmatch/createteaminput", bodyMap);
                            RespOrgCreateteaminput resp = JsonUtil.deserializeObject(msg, RespOrgCreateteaminput.class, null);
                            handler.sendMessage(handler.obtainMessage(0, resp));

                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context, e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRec(context, e);
        }
    }

    /**
     * `what` 0 carries a `RespOrgCreateteaminput`, and -1 means the request threw. The dialog is
     * dismissed before either is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            DialogUtil.dismissDialog(waitDialog);
            if (msg.what == 0) {
                RespOrgCreateteaminput resp = (RespOrgCreateteaminput) msg.obj;
                if ("0000".equals(resp.getRcode())) {
                    status = resp.getStatus();
                    setBtnStatus();
                } else {
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            } else {
                SysUtil.showErrorMsg(context);
            }
        }
    };

    private final class JSObject extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page closes this screen by navigating to this address; returning true stops the
            // WebView from loading it.
            if ("fendario://close".equals(url)) {
                OrgSignUpActivity.this.finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void setBtnStatus() {
        // Status 2 or 6 shows a green sign-up button, 3 a green quit button, 4 a grey button with
        // its previous text, and any other value hides it. `btn_team` is not changed here.
        if (status == 2 || status == 6) {
            //报名
            btn_signup.setText(context.getResources().getString(R.string.signup));
            btn_signup.setVisibility(View.VISIBLE);
            btn_signup.setBackgroundResource(R.drawable.btn_green);
        } else if (status == 3) {
            //退赛
            btn_signup.setText(context.getResources().getString(R.string.quitm));
            btn_signup.setVisibility(View.VISIBLE);
            btn_signup.setBackgroundResource(R.drawable.btn_green);
        } else if (status == 4) {
            //已退赛，不行重新参赛
            btn_signup.setBackgroundResource(R.drawable.btn_hui);
            btn_signup.setVisibility(View.VISIBLE);
        } else {
            //已结束或不能报名
            btn_signup.setVisibility(View.GONE);
        }
    }

    // 报名或退赛
    public void onSignUp(View v) {
        if (!SysUtil.isFastDoubleClick()) {
            // Status 2 opens the sign-up form for this org, 4 or 5 do nothing, and 6 only shows
            // the limit message. Any other value, such as 3, starts the first quit request.
            if (status == 2) {
                //报名
                Intent intent = new Intent(context, OrgSignUpDetailActivity.class);
                intent.putExtra("orgid", orgid);
                startActivity(intent);
            } else if (status == 4 || status == 5) {
                //已退赛，不行重新参赛
            } else if (status == 6) {
                //人数上限
                SysUtil.showMsg(context, context.getResources().getString(R.string.num_limit));
            } else {
                //退赛
                outMatch(1);
            }
        }
    }

    // 组队按钮
    public void OnTeam(View v) {
        // Opens the team screen with the org id and title unless the tap repeats too quickly.
        if (!SysUtil.isFastDoubleClick()) {
            Intent intent = new Intent(context, OrgTeamActivity.class);
            intent.putExtra("orgid", orgid);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    /**
     * 退赛
     *
     * @param quittype 1退赛，2确认退赛
     */
    private void outMatch(final int quittype) {
        try {
            if (NetUtil.checkNet(this)) {
                waitDialog = DialogUtil.createLoadingDialog(context);
                waitDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // `arg1` is 0 for a parsed reply and -1 when the request threw, and `arg2`
                        // holds the quit type. Unlike `getData`, this message is sent through
                        // `outMatchhandler`.
                        Message msgs = new Message();
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("orgid", orgid);
                            bodyMap.put("quittype", quittype);

                            String msg = InterfaceUtil.sendRequest(context, "orgmatch/quitteam", bodyMap);
                            RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
                            msgs.arg1 = 0;
                            msgs.arg2 = quittype;
                            msgs.obj = resp;
                            outMatchhandler.sendMessage(msgs);

                        } catch (Exception e) {
                            msgs.arg1 = -1;
                            outMatchhandler.sendMessage(msgs);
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
     * A "0000" reply means the quit went through. 9946 asks for confirmation, and any other code
     * or a failure re-enables the button and shows the usual message.
     */
    private Handler outMatchhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            DialogUtil.dismissDialog(waitDialog);
            if (msg.arg1 == 0) {
                RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
                if ("0000".equals(resp.getRcode())) {
                    // The button is hidden and then `setBtnStatus` shows it again as a green
                    // sign-up button, because status is now 2.
                    btn_signup.setVisibility(View.GONE);
                    status = 2;
                    setBtnStatus();
                    Toast.makeText(context, context.getResources().getString(R.string.team_over), Toast.LENGTH_LONG).show();
                } else if ("9946".equals(resp.getRcode())) {
                    //弹窗确认
                    DialogUtil.createDialog(context, resp.getMsg(), "out", OrgSignUpActivity.this);
                } else {
                    // Restores the button's clickable state after a rejected or failed quit.
                    btn_signup.setClickable(true);
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            } else {
                btn_signup.setClickable(true);
                SysUtil.showErrorMsg(context);
            }
        }
    };

    public void toBack(View v) {
        back();
    }

    @Override
    public void refreshActivity(String text) {
        if ("out".equals(text)) {
            DialogUtil.createDialog(context, context.getResources().getString(R.string.reconfirm_quit), "confirm", OrgSignUpActivity.this);
        } else if ("confirm".equals(text)) {
            outMatch(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event closes the screen; repeats while the key is held go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

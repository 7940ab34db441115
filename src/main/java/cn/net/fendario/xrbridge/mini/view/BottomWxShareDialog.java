/*
 * Shows a bottom sheet for sharing an item to WeChat and, when the launching intent asks for it,
 * for collecting the item or editing its labels. onCreate reads the item and the display flags
 * from the intent extras, and the uid and session id from preferences. The share buttons write the
 * share parameters into the "xrbridge" preferences and then open WXEntryActivity. The store button
 * posts a collect or uncollect request on a worker thread and hands the outcome to a main-thread
 * Handler, which updates collectState and the button text.
 */
package cn.net.fendario.xrbridge.mini.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.other.MyLableActivity;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.wxapi.WXEntryActivity;
import cn.net.fendario.xrbridge.mini.wxapi.WxUtils;

import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BottomWxShareDialog extends Activity {

    private static final String TAG = "BottomWxShareDialog";
    private boolean clickable = true;
    /**
     * Static so that the static getCollectNotice can reach it; it holds the last created instance,
     * so getCollectNotice needs some onCreate to have run first.
     */
    private static Context context;
    public String title;
    public String url;
    public String fileName;
    /**
     * 1 means collected and 2 means not collected, as the handler's toggle shows; the intent
     * default 0 matches neither, so a successful request then leaves it unchanged.
     */
    public int collectState;
    public int showCollect;
    public int showEdit;
    public int dealid;
    /**
     * Looked up only when showCollect is 1; the store row stays hidden otherwise, so the handler's
     * uses of it rely on that case.
     */
    private TextView tv_store;
    private int uid = 0;
    private String sessionid;
    private Dialog waitdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_share_dialog);
        context = this;

        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        fileName = getIntent().getStringExtra("fileName");
        showCollect = getIntent().getIntExtra("showCollect", 0);
        collectState = getIntent().getIntExtra("collectState", 0);
        showEdit = getIntent().getIntExtra("showEdit", 0);
        dealid = getIntent().getIntExtra("dealid", 0);
        // The store row starts with the collect wording; collectState 1 switches its text to the
        // cancel wording.
        if (showCollect == 1) {
            LinearLayout ll_store = (LinearLayout) findViewById(R.id.ll_store);
            tv_store = (TextView) findViewById(R.id.tv_store);
            ll_store.setVisibility(View.VISIBLE);
            if (collectState == 1) {
                tv_store.setText(context.getResources().getString(R.string.cancel_store));
            }
        }
        if (showEdit == 1) {
            LinearLayout btn_lable = (LinearLayout) findViewById(R.id.ll_lable);
            btn_lable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both share buttons call this; the clicked view's id picks the target, with btn_wx writing
     * "wx" and any other view writing "wxf".
     */
    public void startWxShareActivity(View v) {
        if (WxUtils.checkWx(this)) {
            // Only empty strings count as missing here; a null url or fileName passes on to the
            // share.
            if ("".equals(url) && "".equals(fileName)) {
                Toast.makeText(this, "分享内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // A non-empty url takes precedence over a file: fileName is blanked so that only
                // the link is shared.
                if (!StringUtil.isEmptyOrNull(url)) {
                    fileName = "";
                }
                SharedPreferences sp = this.getSharedPreferences("xrbridge", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("type", (v.getId() == R.id.btn_wx ? "wx" : "wxf"));
                editor.putString("title", title);
                editor.putString("url", url);
                editor.putString("fileName", fileName);
                // isShared false marks the stored share as not yet done; commit writes
                // synchronously, so the values are saved before WXEntryActivity starts.
                editor.putBoolean("isShared", false);
                editor.commit();
                Intent it = new Intent(this, WXEntryActivity.class);
                startActivity(it);
                finish();
            }
        }
    }

    /**
     * Sends a type-1 notice for the item, then opens the label editor with the current collect
     * state and item id, and closes this sheet. The handler also calls it with a null view after a
     * successful collect.
     */
    public void editLable(View view) {
        getCollectNotice(1, dealid);
        Intent it = new Intent(this, MyLableActivity.class);
        it.putExtra("collectState", collectState);
        it.putExtra("dealid", dealid);
        startActivity(it);
        finish();
    }


    /**
     * Wraps the item id and type in a JumpCocos2d with the fixed code 13 and starts it through
     * SysUtil, using the static context.
     */
    public static void getCollectNotice(int type, int dealid) {
        JumpCocos2d c = new JumpCocos2d(dealid, "", type, 13);
        SysUtil.startActivity(context, c);
    }


    public void store(View view) {
        // Two guards apply: isFastDoubleClick drops rapid repeats, and clickable stays false until
        // the handler has the result, so only one request is in flight.
        if (!SysUtil.isFastDoubleClick()) {
            if (clickable && NetUtil.checkNet(this)) {
                clickable = false;
                waitdialog = DialogUtil.createLoadingDialog(context);
                DialogUtil.showDialog(waitdialog);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("dealid", dealid);
                            // Asks for the opposite of the current state: collectState 1 sends
                            // collect 2, and anything else, including 0, sends collect 1.
                            bodyMap.put("collect", collectState == 1 ? 2 : 1);
                            bodyMap.put("tags", null);
                            String msg = InterfaceUtil.sendRequest(context, "history/setdealcollect", bodyMap);
                            RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
                            // Rcode "0000" means success (what 0); other codes go to what 2 with
                            // the response, and any exception, including a failed parse, goes to
                            // what 1.
                            if ("0000".equals(resp.getRcode())) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendMessage(handler.obtainMessage(2, resp));
                            }
                        } catch (Exception e) {
                            handler.sendMessage(handler.obtainMessage(1, null));
                            FaultCollectUtil.regAndSendErrRec(context, e);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Created on the activity's main thread, so handleMessage runs there and may touch views;
     * every outcome first dismisses the loading dialog and re-enables the button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtil.dismissDialog(waitdialog);
            clickable = true;
            switch (msg.what) {
                case 0:
                    // After a collect, 2 becomes 1, the text switches to cancel and the label
                    // editor opens, finishing this sheet; after an uncollect, 1 becomes 2 and a
                    // type-2 notice is sent.
                    if (collectState == 2) {
                        collectState = 1;
                        tv_store.setText(context.getResources().getString(R.string.cancel_store));
                        SysUtil.showMsg(context, context.getResources().getString(R.string.collect_suc));
                        editLable(null);
                    } else if (collectState == 1) {
                        collectState = 2;
                        tv_store.setText(R.string.store);
                        getCollectNotice(2, dealid);
                        SysUtil.showMsg(context, context.getResources().getString(R.string.already_cancelstore));
                    }
                    break;
                case 1:
                    SysUtil.showErrorMsg(context);
                    break;
                case 2:
                    InterfaceUtil.defaultResultCode(context, (RespRcodeMsg) msg.obj);
                    break;
            }
        }
    };


    public void cancelShare(View view) {
        finish();
    }
}

/*
 * Shows the signed-in user's profile center and opens related screens from its click handlers.
 * onCreate reads uid and sessionid from shared preferences and fills the views from the copy
 * cached under uid + "myselfinfo". Each onResume then fetches fresh data on a worker thread.
 * Worker threads post results to handler on the main thread: what 0 carries profile data, what 1
 * carries certificates and what -1 reports a failed request. The info field is set only from a
 * successful server reply, so click handlers that check it do nothing until that reply arrives.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.CardActivity;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGetCertiFicate;
import cn.net.fendario.xrbridge.mini.entity.RespGetInfo;
import cn.net.fendario.xrbridge.mini.entity.RespPortalDynamic;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.player.VodAllActivity;
import cn.net.fendario.xrbridge.mini.util.BackUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.CustomDialog;
import cn.net.fendario.xrbridge.mini.view.DialogPopupWindow;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyselfCenterActivity extends Activity {

    private final static String TAG = "MyselfCenterActivity";

    private ImageView faceImage;
    private Context context;
    private TextView tv_grade, tv_experice, tv_yuedingka, tv_pk_result, tv_pk_win;
    private TextView tv_taoli, tv_hint;
    private ImageView im_grade, unread;
    /**
     * Portrait key copied in by useInfo; the handler reads it right after useInfo to load the face
     * image.
     */
    private String portrait = "";
    /**
     * Stays null after a cache-only load, because getInfoFromLocal fills a local variable of the
     * same name instead of this field.
     */
    private RespGetInfo info;
    private int uid;
    private String sessionid;
    public String msg_tip;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myself_center);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT); // 设置间隔600秒
        context = this;
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(context.getResources().getString(R.string.me));

        faceImage = (ImageView) findViewById(R.id.face);
        im_grade = (ImageView) findViewById(R.id.im_grade);
        tv_yuedingka=(TextView)findViewById(R.id.tv_yuedingka);
        tv_grade=(TextView)findViewById(R.id.tv_grade);
        tv_hint=(TextView)findViewById(R.id.tv_hint);
        tv_experice=(TextView)findViewById(R.id.tv_experice);
        tv_pk_result=(TextView)findViewById(R.id.tv_pk_result);
        tv_pk_win=(TextView)findViewById(R.id.tv_pk_win);
        tv_taoli=(TextView)findViewById(R.id.tv_taoli);
        // Both credentials are read once here and reused by every request this screen sends.
        uid = SharedPreferencesUtil.loadInt(this, "uid");
        sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
        // Shows cached data at once so the screen has content while the request started in
        // onResume is pending.
        getInfoFromLocal();
    }

    @Override
    protected void onResume() {
        try{
            super.onResume();
            StatService.onResume(this);
            SharedPreferencesUtil.saveInt(context, "friends_from_" + uid, 1);
            // Runs on every return to the screen, so data changed on screens opened from here is
            // reloaded when the user comes back.
            getInfoFromServer();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void getInfoFromServer() {
        try {
            // When checkNet returns false no request is sent and the views keep what they already
            // show.
            if (NetUtil.checkNet((Activity) context)) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);

                            String msg = InterfaceUtil.sendRequest(context, "ucenter/getinfonew", bodyMap);
                            RespGetInfo resp = JsonUtil.deserializeObject(msg, RespGetInfo.class, null);
                            // The network call and parsing run off the main thread; the result
                            // goes back through handler because views may only be changed on the
                            // main thread.
                            handler.sendMessage(handler.obtainMessage(0, resp));
                        } catch (Exception e) {
                            // Any failure, including a reply that does not parse, sends what -1 so
                            // the user sees an error message, and then the exception is reported.
                            handler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context, e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRecThread(this, e);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its callbacks run there and
     * may update views.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                RespGetInfo resp = (RespGetInfo) msg.obj;
                if ("0000".equals(resp.getRcode())) {
                    try {
                        info = resp;
                        // useInfo must run before loadImage below, because it is what copies the
                        // new portrait key into the portrait field.
                        useInfo(info);
                        SharedPreferencesUtil.saveString(MyselfCenterActivity.this, "picture_key",info.getPortrait());
                        // Cached so the next onCreate can show this profile before the network
                        // answers; the uid in the key keeps accounts on one device apart.
                        SharedPreferencesUtil.SaveData(context, uid + "myselfinfo", info);
                        ImageCacheMgr.getInstance().loadImage(portrait, faceImage, 180, MyselfCenterActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            } else if (msg.what == 1) { // 证书
                RespGetCertiFicate respGetCertiFicate = (RespGetCertiFicate) msg.obj;
                if ("0000".equals(respGetCertiFicate.getRcode())) {
                    try {
                        // popupWindowShow reads urlList, so the list must be replaced before the
                        // popup is built.
                        urlList = respGetCertiFicate.getCertificates();
                        popupWindowShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("9941".equals(respGetCertiFicate.getRcode())) {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage(respGetCertiFicate.getMsg());
                    builder.setPositiveButton(R.string.no_thank, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.cancel();
                        }
                    });
                    builder.setNegativeButton(R.string.perfect_informatio, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent(MyselfCenterActivity.this, UpdateUserImgActivity.class);
                            it.putExtra("info", info);
                            startActivity(it);
                            builder.cancel();
                        }
                    }).create().show();
                } else {
                    InterfaceUtil.defaultResultCode(context, respGetCertiFicate);
                }

            } else {
                // Reached for what -1, which either request thread sends when it fails.
                SysUtil.showErrorMsg(context);
            }
        }
    };

    private void getInfoFromLocal() {
        RespGetInfo info = null;
        try {
            // A failed load or a failed cast is only printed and leaves info null, so nothing is
            // shown.
            info = (RespGetInfo) SharedPreferencesUtil.LoadData(context, uid + "myselfinfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            useInfo(info);
            // Uses the local cache path and passes img_default as the default bitmap.
            ImageCacheMgr.getInstance().loadImageLocal(info.getPortrait(), faceImage, 180, MyselfCenterActivity.this, ImgUtil.getBitmapFromResources(this, R.drawable.img_default));
        }
    }

    /**
     * Shared by the cached path and the server path; a null argument leaves every view unchanged.
     */
    private void useInfo(RespGetInfo info) {
        if (info != null) {
            if (info.getTeacher() == 1) { // 1:老师
                tv_taoli.setVisibility(View.VISIBLE);
            } else {
                tv_taoli.setVisibility(View.GONE);
            }
            tv_yuedingka.setText(context.getResources().getString(R.string.myyuecard)+info.getBidsystem());
            portrait = info.getPortrait();        
            tv_pk_result.setText(info.getPknum());
            tv_pk_win.setText(info.getPkwin());
            tv_experice.setText(info.getExppoint());
            TextView tv_name = (TextView) findViewById(R.id.tv_name);
            tv_name.setText(info.getUsername());
            // unread is assigned only here; toGrade can use it because the handler always calls
            // useInfo right after setting info.
            unread=(ImageView)findViewById(R.id.img_unread);
        }
    }

    public void onUpdateImg(View v) {
        if (info != null) {
            Intent it = new Intent(this, UpdateUserImgActivity.class);
            it.putExtra("info", info);
            startActivity(it);
        }
    }

    public void myBidsystem(View v) {
        if (info != null) {
            Intent it = new Intent(this, CardActivity.class);
            it.putExtra("uid", uid);
            it.putExtra("sessionid", sessionid);
            startActivity(it);
        }
    }

    public void onShop(View v) {
        Intent it = new Intent(this, ShopActivity.class);
        startActivity(it);
    }

    /**
     * 我的陶粒
     */
    public void myTaoli(View v) {
        if (info != null) {
            Intent it = new Intent(this, TaoliActivity.class);
            startActivity(it);
        }
    }

    private DialogPopupWindow popupWindow;

    /**
     * Nothing opens directly: the popup appears only when the certificate reply comes back as what
     * 1 with rcode "0000".
     */
    public void myCertificate(View v) {
        if (info != null) {
            getTcertiThread();
        }
    }

    /**
     * Starts empty and is replaced, not appended to, on each successful certificate reply.
     */
    private ArrayList<RespPortalDynamic.Pic> urlList = new ArrayList<RespPortalDynamic.Pic>();

    /**
     * A new DialogPopupWindow is built for every reply, anchored on tv_hint and sized from the
     * screen width and height. lightOff on the parent activity is paired with lightOn in the
     * dismiss listener.
     */
    private void popupWindowShow() {
        popupWindow = new DialogPopupWindow(context, 2, urlList, null);
        double[] wh = SysUtil.getWidthAndHeight(this);
        popupWindow.initShow(tv_hint, wh);
        SysUtil.lightOff(getParent());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                SysUtil.lightOn(getParent());
            }
        });
    }

    /**
     * Same pattern as getInfoFromServer, but it calls ucenter/getcertificate and reports back as
     * what 1.
     */
    private void getTcertiThread() {
        try {
            if (NetUtil.checkNet((Activity) context)) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            String msg = InterfaceUtil.sendRequest(context, "ucenter/getcertificate", bodyMap);
                            RespGetCertiFicate resp = JsonUtil.deserializeObject(msg, RespGetCertiFicate.class, null);
                            handler.sendMessage(handler.obtainMessage(1, resp));
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context, e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRecThread(this, e);
        }
    }

    public void playerHistory(View v) {
        Intent it = new Intent(this, VodAllActivity.class);
        startActivity(it);
    }

    public void onPurse(View v) {
        Intent it = new Intent(this, MyPurseActivity.class);
        startActivity(it);
    }

    public void toGrade(View v) {
        if (info != null) {
            unread.setVisibility(View.GONE);
            // Only the text before the first comma is stored, so "1250,3" is saved as "1250"; a
            // value with no comma is saved whole. Every key ends with uid.
            SharedPreferencesUtil.saveString(context, "grade_dsf"+uid, info.getMasterpoint().split(",")[0]);
            SharedPreferencesUtil.saveString(context, "grade_jyf"+uid, info.getExppoint().split(",")[0]);
            SharedPreferencesUtil.saveString(context, "grade_wzf"+uid, info.getPositionpoint().split(",")[0]);
            SharedPreferencesUtil.saveInt(context, "grade_dj"+uid, info.getMasterpointlevel());
            Intent it = new Intent(this, GradeDetailActivity.class);
            it.putExtra("info", info);
            startActivity(it);
        }
    }

    public void myCardCollect(View v) {
        if (info != null) {
            Intent it = new Intent(context, MyCardCollectActivity.class);
            it.putExtra("hidepk", info.getHideCreateMatch());
            startActivity(it);
        }
    }

    public void myRanking(View v) {
        Intent it = new Intent(context, MyRankingActivity.class);
        startActivity(it);
    }

    /**
     * Copies six profile settings into extras for SettingActivity; the value of getAgreeaddgroup
     * travels under the name joinmatch.
     */
    public void OnRight(View v) {
        if (info != null) {
            Intent it = new Intent(this, SettingActivity.class);
            it.putExtra("pushopen", info.getPushopen());
            it.putExtra("direcreverse", info.getDirecreverse());
            it.putExtra("joinmatch", info.getAgreeaddgroup());
            it.putExtra("modnamecardnum", info.getModnamecardnum());
            it.putExtra("changeconfirm", info.getChangeconfirm());
            it.putExtra("cardsound", info.getCardsound());
            startActivity(it);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to BackUtil.back, so the default back handling does not run;
        // other keys keep default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            BackUtil.back(this);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is passed to HandlerUtil.stopHandler here, since a worker thread may still
        // post a result to it.
        HandlerUtil.stopHandler(handler);
    }
}

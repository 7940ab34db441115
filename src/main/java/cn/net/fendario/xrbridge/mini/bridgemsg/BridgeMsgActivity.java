/*
 * Hosts a three-page swipe view (a RongIM conversation list, a group page and a friends page) and
 * keeps it in step with a radio group: checking a button moves the pager, and swiping performs a
 * click on the matching button. On creation it reads uid and sessionid from shared preferences.
 * When a token is stored for that uid, it makes sure the IM client is connected, connecting with
 * the token when needed. Whenever the client is connected, it asks for the total unread count,
 * saves it and broadcasts "unread". Between resume and stop it listens for the
 * "BridgeMsgActivityauth" broadcast, which logs the user out.
 */
package cn.net.fendario.xrbridge.mini.bridgemsg;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.MainTabActivity;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsAddActivity;
import cn.net.fendario.xrbridge.mini.friend.MyFriendsFragment;
import cn.net.fendario.xrbridge.mini.group.GroupFragment;
import cn.net.fendario.xrbridge.mini.group.GroupSearchActivity;
import cn.net.fendario.xrbridge.mini.rongyun.MyConversationListBehaviorListener;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.BackUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class BridgeMsgActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    public final static String TAG = "BridgeMsgActivity";
    public Context context;
    private ConversationListFragment fragment;
    /**
     * Stays 0 until initView loads it. It prefixes or suffixes the preference keys for the IM
     * token ("rong_token_" + uid), the unread count (uid + "unread") and the friends flag
     * ("friends_from_" + uid).
     */
    private int uid = 0;
    private int type = 0;
    private String sessionid;
    private RadioGroup mRadioGroup;
    /**
     * Button order matches the fragments list: btn0 selects page 0 (conversation list), btn1 page
     * 1 (GroupFragment), btn2 page 2 (MyFriendsFragment).
     */
    private RadioButton mRadioButtonMsg, mRadioButtonClass, mRadioButtonStudent;
    private ViewPager mViewPager;
    /**
     * The page order here must agree with both onCheckedChanged and onPageSelected, which
     * hard-code positions 0 to 2.
     */
    private ArrayList<Fragment> fragments;
    MainTabActivity main;
    public ImageView iv_right;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bridge_msg);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        // Must be set before initView, which passes context to SharedPreferencesUtil and
        // RongIM-related calls.
        context = this;
        initView();
    }

    private void initView() {
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(getString(R.string.exchange));
        iv_right = (ImageView) findViewById(R.id.btn_right);
        iv_right.setBackgroundResource(R.drawable.btn_menu);
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        // getParent returns the activity this one is embedded in; if that parent is of another
        // type, the cast throws ClassCastException.
        main = (MainTabActivity) this.getParent();
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioButtonMsg = (RadioButton) findViewById(R.id.btn0);
        mRadioButtonClass = (RadioButton) findViewById(R.id.btn1);
        mRadioButtonStudent = (RadioButton) findViewById(R.id.btn2);

        fragment = new ConversationListFragment();
        // The conversation list fragment takes its settings from this URI: scheme "rong", host the
        // app package name, path "conversationlist", and one query flag per conversation type.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false") //设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();
        fragment.setUri(uri);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<>();
        fragments.add(fragment);
        fragments.add(new GroupFragment());
        fragments.add(new MyFriendsFragment());
        // The radio group listener is only attached later in iniVariable, so checking btn0 here
        // does not run onCheckedChanged.
        mRadioButtonMsg.setChecked(true);
        mViewPager.setCurrentItem(0);
        // A limit of 2 on each side covers all three pages, so once created none of them is
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(2);

        //对会话列表item的头像、点击、长按事件，自定义
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());

        // Runs after uid is loaded, because the stored token key depends on it.
        isReconnect();
        iniVariable();
    }

    private void iniVariable() {
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.addOnPageChangeListener(new MyPagerOnPageChangeListener());
    }

    /**
     * Serves pages straight from the shared fragments list. FragmentPagerAdapter keeps created
     * fragments in the FragmentManager, so getItem supplies each page's first instance.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                mRadioButtonMsg.performClick();
            } else if (position == 1) {
                mRadioButtonClass.performClick();
            } else if (position == 2) {
                mRadioButtonStudent.performClick();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //检查是否接收过信息
    private RongIMClient.ResultCallback<Integer> unreadCallback = new RongIMClient.ResultCallback<Integer>() {
        public void onSuccess(Integer integer) {
            SharedPreferencesUtil.saveInt(context, uid + "unread", integer);
            Intent mIntent = new Intent("unread");
            sendBroadcast(mIntent);
        }

        public void onError(RongIMClient.ErrorCode errorCode) {
            // Only logs; the saved count keeps its previous value and no broadcast is sent.
            Log.e(TAG, "读取信息失败");
        }
    };


    /**
     * Queries the unread count only while the IM client reports CONNECTED; otherwise it does
     * nothing. When not connected, the next count comes from reconnect's success callback or the
     * next onResume.
     */
    private void enterFragment() {
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RongIM.getInstance().getTotalUnreadCount(unreadCallback);
        }
    }

    /**
     * Decision order: with no stored token, nothing happens. If the intent data has scheme "rong"
     * and push=true, it always reconnects. Other "rong" data reconnects only when not connected
     * and otherwise queries the count. Any other intent just queries the count. Exceptions, such
     * as a data URI without a scheme, are printed and swallowed.
     */
    private void isReconnect() {
        try {
            Intent intent = getIntent();
            String token = SharedPreferencesUtil.loadString(context, "rong_token_" + uid);
            if (token != null) {
                if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
                    String path = intent.getData().getQueryParameter("push");
                    if (path != null && path.equals("true")) {
                        reconnect(token);
                    } else {
                        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                            reconnect(token);
                        } else {
                            enterFragment();
                        }
                    }
                } else {
                    enterFragment();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reconnect(String token) {
        // Connects only in the process whose name equals the package name; other processes of the
        // app skip the call entirely.
        if (getApplicationInfo().packageName.equals(RongUtil.getCurProcessName(getApplicationContext()))) {
            // onTokenIncorrect and onError are empty, so a failed connect leaves enterFragment
            // uncalled and no count is fetched.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String s) {
                    enterFragment();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * Signature fits an android:onClick handler. Item index 0 opens FriendsAddActivity and index 1
     * opens GroupSearchActivity.
     */
    public void OnRight(View view) {
        new AlertDialog.Builder(context).setItems(new String[]{"添加同学", "加入班级"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    toAddFriend();
                }else if (1 == which) {
                    toAddGroup();
                }
            }
        }).show();
    }

    private void toAddFriend(){
        Intent intent = new Intent(context, FriendsAddActivity.class);
        startActivity(intent);
    }
    private void toAddGroup(){
        Intent intent = new Intent(context, GroupSearchActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so the logout broadcast is handled only while
        // the activity is between resume and stop.
        SysUtil.unregister(context,authReceiver);
    }

    @Override
    protected void onResume() {
        // restartTalk runs before super.onResume. An exception from any step is passed to
        // FaultCollectUtil and skips every step after it, including the receiver registration.
        try {
            //获取融云
            RongUtil.restartTalk(context, uid, sessionid);
            super.onResume();
            StatService.onResume(this);
            // Written as 1 on every resume for the current uid.
            SharedPreferencesUtil.saveInt(context, "friends_from_" + uid, 1);
            // Refreshes the unread count each time the screen returns, but only if the IM client
            // is connected by then.
            enterFragment();

            IntentFilter filter2 = new IntentFilter();
            filter2.addAction("BridgeMsgActivityauth");
            registerReceiver(authReceiver, filter2);

        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRecThread(this, e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        onCheckedChanged(checkedId);
    }

    /**
     * Public, so a view id can be applied directly. Ids other than btn0 to btn2 leave the page
     * unchanged.
     */
    public void onCheckedChanged(int checkedId) {
        if (checkedId == R.id.btn0) {
            mViewPager.setCurrentItem(0);
        } else if (checkedId == R.id.btn1) {
            mViewPager.setCurrentItem(1);
        } else if (checkedId == R.id.btn2) {
            mViewPager.setCurrentItem(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is handed to BackUtil and reported as consumed; every other key gets default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            BackUtil.back(this);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    private BroadcastReceiver authReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // The action is matched ignoring case.
            if("BridgeMsgActivityauth".equalsIgnoreCase(action)){
                AuthUtil.loginOut(BridgeMsgActivity.this);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

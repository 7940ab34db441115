/*
 * Shows the members of one team and lets the user join it, edit it or remove members. Each
 * onResume sends the team id with the session to the server on a background thread, and the reply
 * is posted to a main-thread Handler. That handler fills the shared fields (list, join, mod,
 * secret, pwd, url), shows or hides the two header buttons and refreshes the adapter. The adapter
 * and the click methods read those fields, so they do nothing useful until the first reply
 * arrives. Joining and removing each send their own request, and a success triggers a fresh load
 * of the member list.
 */
package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.OrgTeamUser;
import cn.net.fendario.xrbridge.mini.entity.RespOrgTeamUser;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分队成员
 *
 */
public class OrgTeamMemberActivity extends Activity{

    private     static 	final 	String 			TAG		= "OrgTeamMemberActivity";
    private                 ListView listView;
    private                 String sessionid;
    /**
     * Join flag from the last reply: 1 shows the add button and makes OnRight act; any other value
     * hides the button, and 0 makes OnRight do nothing.
     */
    private                 int join;
    private                 MyAdpter adapter;
    private                 TextView tv_audit;
    private                 TextView tv_leader;
    private                 String team;//队名称
    private                 int teamid;//队id
    private                 TextView txtTitle;
    private                ImageView btn_right_left;
    private                ImageView btn_right_right;
    private                 ArrayList<OrgTeamUser> list;
    /**
     * Edit flag from the last reply: only 1 shows the edit button, but OnRightOne acts on any
     * nonzero value; it stays 0 until the first reply.
     */
    private                 int mod;
    /**
     * Taken from the reply's secret field and passed to the edit screen; distinct from the secret
     * field, which holds the join secret.
     */
    private                 String pwd;
    /**
     * Base image address from the reply; getView appends each member's uid and lut to it to load
     * the avatar.
     */
    private                 String url;
    private                Context context;
    private                Dialog waitDialog;
    /**
     * Join secret from the reply; when it is empty or null, OnRight joins directly instead of
     * opening the join screen.
     */
    private                 String secret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_org_teamuser);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        listView = (ListView) findViewById(R.id.listView);
        context=this;
        // Overwrites the 0 given by the field initializer at the bottom of the class; that
        // initializer runs at construction, before onCreate.
        uid = SharedPreferencesUtil.loadInt(this, "uid");
        sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
        team = getIntent().getStringExtra("team");
        teamid = getIntent().getIntExtra("teamid", 0);
        tv_audit=(TextView)findViewById(R.id.tv_audit);
        tv_leader=(TextView)findViewById(R.id.tv_leader);
        txtTitle=(TextView)findViewById(R.id.tv_headTitle);
        // Title is the team name followed by the members suffix string; onResume rebuilds it the
        // same way when a new name is found.
        txtTitle.setText(team+context.getResources().getString(R.string.mem));
        btn_right_left=(ImageView)findViewById(R.id.btn_right_left);
        btn_right_left.setBackgroundResource(R.drawable.edit_btn);
        btn_right_right=(ImageView)findViewById(R.id.btn_right_right);
        btn_right_right.setBackgroundResource(R.drawable.jia_more_btn);
        adapter=new MyAdpter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // A non-empty stored name replaces the team name and title, and deleting the key
        // afterwards makes it apply only once.
        String orgeditname=SharedPreferencesUtil.loadString(context, "orgeditname");
        if(!StringUtil.isEmptyOrNull(orgeditname)){
            team=orgeditname;
            txtTitle.setText(team+context.getResources().getString(R.string.mem));
            SharedPreferencesUtil.DeleteData(context, "orgeditname");
        }
        // Reloads on every resume, including the first one right after onCreate, so returning from
        // the join or edit screens shows current data.
        getData(1);
    }

    public void OnRightOne(View v){
        // Before the first reply mod is 0, so the click does nothing; the edit screen gets the id,
        // current name and pwd.
        if(mod!=0){
            Intent it=new Intent(context,OrgTeamEditActivity.class);
            it.putExtra("teamid", teamid);
            it.putExtra("name", team);
            it.putExtra("pwd", pwd);
            startActivity(it);
        }
    }

    /**
     * 获取分队成员信息
     */
    private void getData(final int type){
        // With type 1 a loading dialog is shown; removal reloads with type 2 so no second dialog
        // appears. Without network nothing is sent and no dialog or message appears.
        try {
            if(NetUtil.checkNet(this)){
                if(type==1){
                    waitDialog = DialogUtil.createLoadingDialog(context);
                    waitDialog.show();
                }
                // The request runs off the main thread; views are only touched in the handler,
                // which receives message 0 with the parsed reply, or -1 on any exception.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Map<String,Object> bodyMap=new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("teamid", teamid);

                            String url = "orgmatch/teamusers";
                            String jsonStr = InterfaceUtil.sendRequest(context,url,bodyMap);
                            RespOrgTeamUser resp = JsonUtil
                                    .deserializeObject(jsonStr, RespOrgTeamUser.class, null);
                            handler.sendMessage(handler.obtainMessage(0, resp));

                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context,e);
                        }

                    }
                }).start();
            }
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRec(context,e);
        }
    }
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and may change views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed first so that it closes on both the success and the error
            // path.
            DialogUtil.dismissDialog(waitDialog);
            if (msg.what == 0) {
                RespOrgTeamUser resp =(RespOrgTeamUser) msg.obj;
                // Only rcode "0000" updates the screen; any other code goes to the shared
                // result-code handling.
                if ("0000".equals(resp.getRcode())) {
                    secret=resp.getJoinsecret();
                    list=resp.getTeamusers();
                    join=resp.getJoin();
                    // Example: join 1 with the button gone makes it visible; join 0 or any other
                    // value hides it.
                    if(join==1){
                        if(btn_right_right.getVisibility()==View.GONE){
                            btn_right_right.setVisibility(View.VISIBLE);
                        }
                    }else{
                        btn_right_right.setVisibility(View.GONE);
                    }
                    mod=resp.getMod();
                    if(mod==1){
                        if(btn_right_left.getVisibility()==View.GONE){
                            btn_right_left.setVisibility(View.VISIBLE);
                        }
                    }else{
                        btn_right_left.setVisibility(View.GONE);
                    }
                    tv_audit.setText(resp.getAudit());
                    tv_leader.setText(resp.getLeader());
                    pwd=resp.getSecret();
                    url=resp.getUrl();
                    // The adapter has no copy of the data; it reads the list field again after
                    // this call.
                    adapter.notifyDataSetChanged();
                } else {
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            } else {
                SysUtil.showErrorMsg(context);
            }
        }
    };

    //加入分队
    public void OnRight(View v){
        // With join 0 the click does nothing; with a non-empty secret the join screen takes the
        // team id and name.
        if(join==0){
        }else{
            if(StringUtil.isEmptyOrNull(secret)){
                signUp();
            }else{
                Intent it=new Intent(context,OrgTeamJoinActivity.class);
                it.putExtra("teamid", teamid);
                it.putExtra("team", team);
                startActivity(it);
            }
        }
    }


    /**
     * Sends the device id along with the session and team id; on success signhandler shows a
     * message and reloads with a loading dialog.
     */
    private void signUp() {
        try {
            if(NetUtil.checkNet(this)){
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Map<String,Object> bodyMap=new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("teamid", teamid);
                            bodyMap.put("deviceid", XRBridge.getImeiOrDeviceId(context));

                            String url = "orgmatch/join";
                            String jsonStr = InterfaceUtil.sendRequest(context,url,bodyMap);
                            RespRcodeMsg resp = JsonUtil
                                    .deserializeObject(jsonStr, RespRcodeMsg.class, null);
                            signhandler.sendMessage(signhandler.obtainMessage(0, resp));
                        } catch (Exception e) {
                            signhandler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context,e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRecThread(context,e);
        }
    }

    private Handler signhandler = new Handler() {
        public void handleMessage(Message msg) {
            DialogUtil.dismissDialog(waitDialog);
            if (msg.what == 0) {
                RespRcodeMsg resp =(RespRcodeMsg) msg.obj;
                // A successful join changes the member list and flags, so the screen is reloaded
                // instead of updated locally.
                if ("0000".equals(resp.getRcode())) {
                    SysUtil.showMsg(context,context.getResources().getString(R.string.join_suc));
                    getData(1);
                } else {
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            } else {
                SysUtil.showErrorMsg(context);
            }
        }
    };

    //移除分队
    private void outMatch(final int fid) {
        try {
            if(NetUtil.checkNet(this)){
                waitDialog = DialogUtil.createLoadingDialog(context);
                waitDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Map<String,Object> bodyMap=new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("teamid", teamid);
                            bodyMap.put("fuid", fid);

                            String url = "orgmatch/quituser";
                            String jsonStr = InterfaceUtil.sendRequest(context,url,bodyMap);
                            RespRcodeMsg resp = JsonUtil
                                    .deserializeObject(jsonStr, RespRcodeMsg.class, null);
                            outMatchhandler.sendMessage(outMatchhandler.obtainMessage(0, resp));
                        } catch (Exception e) {
                            outMatchhandler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context,e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRecThread(context,e);
        }
    }

    private Handler outMatchhandler = new Handler() {
        public void handleMessage(Message msg) {
            DialogUtil.dismissDialog(waitDialog);
            if (msg.what == 0) {
                RespRcodeMsg resp =(RespRcodeMsg) msg.obj;
                if ("0000".equals(resp.getRcode())) {
                    // Reloads with type 2 because this handler has just dismissed the dialog and
                    // no new one is wanted.
                    getData(2);
                    Toast.makeText(context, context.getResources().getString(R.string.cancel_suc), Toast.LENGTH_LONG).show();
                } else {
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            } else {
                SysUtil.showErrorMsg(context);
            }
        }
    };

    public void toBack(View view) {
        finish();
    }

    /**
     * Binds rows straight from the activity's list field; getItem and getItemId are not used to
     * find members.
     */
    public class MyAdpter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdpter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
        public boolean hasStableIds (){
            return false;
        }

        @Override
        public int getCount() {
            // Returns 0 while list is null, so getView is never asked for a row before the first
            // reply.
            return list!=null?list.size():0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final OrgTeamUser data=list.get(position);
            // Reuses a recycled row through the ViewHolder kept in its tag, so the three child
            // views are looked up only once per row view.
            if(convertView == null){
                holder=new ViewHolder();
                convertView =mInflater.inflate(R.layout.item_org_team_mem, null);
                holder.img = (ImageView)convertView.findViewById(R.id.img);
                holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                holder.btn_status=(TextView) convertView.findViewById(R.id.btn_status);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Example: url "u", uid 7, lut 3 gives "u?uid=7&lut=3"; a new lut yields a new
            // address, so the cached image is not reused.
            ImageCacheMgr.getInstance().loadImage(
                    url + "?uid=" + data.getUid() + "&lut=" + data.getLut(),
                    holder.img, 8);
            // A new listener is set on every bind because a recycled row may now show a different
            // member.
            holder.img.setOnClickListener(new ImgClickListener(data.getUid()));
            holder.tv_name.setText(data.getName());
            // Only quit 1 shows the remove button; the click checks quit again before sending the
            // removal.
            if(data.getQuit()==1){
                holder.btn_status.setVisibility(View.VISIBLE);
            }else{
                holder.btn_status.setVisibility(View.GONE);
            }
            holder.btn_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.getQuit()==1){
                        outMatch(data.getUid());
                    }
                }
            });
            return convertView;
        }
    }
    public final class ViewHolder{
        public TextView btn_status;
        public ImageView img;
        public TextView tv_name;
    }



    /**
     * The signed-in user's id, loaded in onCreate; used to tell the user's own avatar from other
     * members' avatars.
     */
    private int uid = 0;
    private final class ImgClickListener implements View.OnClickListener{
        private int fid;
        public ImgClickListener(int fid){
            this.fid = fid;
        }
        @Override
        public void onClick(View v) {
            // Clicking the user's own avatar does nothing; any other member's avatar opens that
            // member's info screen with the member's uid as fid.
            if(fid != uid){
                Intent intent = new Intent(context, FriendsInfoActivity.class);
                intent.putExtra("fid", fid);
                startActivity(intent);
            }
        }

    }
}

/*
 * Lists the user's groups from the server and starts a group match from the one the user taps, in
 * either online or offline mode. When the intent extra "from" is anything but 1, groups whose id
 * appears in the locally saved "hasMatchIds" list are hidden. Tapping a group then calls
 * groupmatch/minput, shows a dialog with the returned count, creates the match through
 * groupmatch/create and opens the game screen. When "from" is 1, tapping a group opens
 * OffLineMatchActivity with that group's id. Each request runs on its own thread and posts its
 * parsed result to one of two main-thread handlers, which share the fields datas, ids, gid and
 * clickAble.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespGroupmatchMinput;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own list item click listener; onCreate registers it on the ListView.
 */
public class ChooseGroupMatchActivity extends Activity implements AdapterView.OnItemClickListener {
    public String TAG = ChooseGroupMatchActivity.class.getSimpleName();
    private Context context;// 上下文
    /**
     * Read from the intent extra "from", which defaults to 0, so any value other than 1 selects
     * the online path.
     */
    private int from;//判断从哪个页面跳到这个页面：0 从进入比赛跳过来     1 从离线比赛跳过来
    /**
     * Cleared just before a create thread starts and set back to true when matchHandler receives
     * any message, so repeated taps on play cannot start a second create while one is pending.
     */
    private boolean clickAble=true;// 每次点击时如果clickAble为true则说是第一次点击，为false说明不是第一次点击禁止此次的action

    public int uid; // 用户id
    public String sessionid; // session
    public ArrayList<RespMyGroup.MyGroup> datas;

    public String url;
    public TextView msg;
    public ListView listView;
    public MyAdapter adapter;
    /**
     * Stays null in offline mode or when loading fails, and a null list filters out no groups.
     */
    public ArrayList<Integer> ids;// 本地保存的已经生成过比赛的小组id列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosegroup);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);// 每十分钟间隔记录为一次

        // 上下文
        context = this;

        // 设置标题
        TextView tv_headTitle = (TextView) findViewById(R.id.tv_headTitle);
        tv_headTitle.setText(context.getResources().getString(R.string.selectg));

        // 获取传递过来的signal
        Intent intent = getIntent();

        // 获取用户id和session
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

        // listView
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        from = intent.getIntExtra("from", 0);
        msg = (TextView) findViewById(R.id.msg);

        // Only the online path loads saved ids, so in offline mode every returned group is listed.
        if(from != 1){
            //读取本地已经生成过比赛的组id
            try {
                // Any exception during loading is printed and leaves ids null, so the list is
                // shown unfiltered.
                ids = (ArrayList<Integer>) SharedPreferencesUtil.LoadData(ChooseGroupMatchActivity.this, "hasMatchIds");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            //设置小组金改形势提示为空
            msg.setText("");
        }
        // datas
        datas = new ArrayList<RespMyGroup.MyGroup>();
    }

    /**
     * 重写onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // If the saved flag offlinefinish is true, it is deleted before finishing so the next
        // visit to this screen loads normally. Otherwise the groups are fetched again on every
        // resume, which also hides a group saved to hasMatchIds since the last load.
        if(SharedPreferencesUtil.loadBoolean(context,"offlinefinish")){
            //从小白板）或训练场上结束的离线比赛，删除标志，结束此页面
            SharedPreferencesUtil.DeleteData(context, "offlinefinish");
            finish();
        }else{
            // 获取数据
            getDatas();
        }

    }

    /**
     * datas是否为空判断
     */
    private void check(){
        // msg serves as the empty-state text; in offline mode its text was cleared in onCreate.
        if(datas == null || datas.isEmpty()){
            msg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            msg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取datas
     */
    private void getDatas() {
        // Runs the request on a new thread. A parsed response goes to handler as what 1, and any
        // exception, including a parse failure, goes as what -1 and is reported through
        // FaultCollectUtil.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> bodyMap = new HashMap<String, Object>();
                    bodyMap.put("uid", uid);
                    bodyMap.put("sessionid", sessionid);
                    bodyMap.put("type", 1);
                    String json = InterfaceUtil.sendRequest(ChooseGroupMatchActivity.this, "https://api.cardgame.example/bs/", "group/mygroup", bodyMap);
                    RespMyGroup resp = JsonUtil.deserializeObject(json, RespMyGroup.class, null);
                    handler.sendMessage(handler.obtainMessage(1, resp));
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    FaultCollectUtil.regAndSendErrRec(ChooseGroupMatchActivity.this, e);
                }
            }
        }).start();
    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    RespMyGroup resp = (RespMyGroup) msg.obj;
                    // "0000" is the success code; every other code is passed to
                    // InterfaceUtil.defaultResultCode.
                    if ("0000".equals(resp.getRcode())) {
                        if (resp.getDatas() != null && !resp.getDatas().isEmpty()) {
                            // datas is refilled only when the response holds groups; a null or
                            // empty list keeps the earlier entries, and the views are still
                            // refreshed below.
                            datas.clear();
                            url = resp.url + "?gid=";
                            for (RespMyGroup.MyGroup g : resp.getDatas()) {
                                boolean hasmatch=false;
                                if(ids!=null){
                                    for(int i=0;i<ids.size();i++){
                                        // A group is skipped when its gid matches an id saved
                                        // after a successful create.
                                        if(g.gid==ids.get(i)){
                                            hasmatch=true;
                                            break;
                                        }
                                    }
                                }
                                if(!hasmatch){
                                    g.url = url + g.gid + "&lut=" + g.lastuptime;
                                    datas.add(g);
                                }

                            }
                        }
                        notifyDataChanged();
                        check();
                    } else {
                        InterfaceUtil.defaultResultCode(ChooseGroupMatchActivity.this, resp);
                    }
                }
                    break;
                case -1:
                    //友好提示通信异常
                    Toast.makeText(ChooseGroupMatchActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * 通知组件更新数据
     */
    private void notifyDataChanged() {
        // The adapter is created on the first result; it reads the activity's datas directly, so
        // later changes only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new MyAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private final class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (datas == null)? 0:datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not exposed; onItemClick reads datas by position instead.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RespMyGroup.MyGroup group = datas.get(position);
            ViewHolder holder;
            // Row views are inflated once and reused, with their child views cached in a
            // ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.groups_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.gname = (TextView) convertView.findViewById(R.id.gname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.gname.setText(group.gname);
            // group.url was built in handler when the group was added.
            ImageCacheMgr.getInstance().loadImage(group.url, holder.img, 18);
            return convertView;
        }
    }

    private class ViewHolder {
        public TextView gname;//小组名称
        public ImageView img;//小组图片
    }

    /**
     * Shows num, the count returned by groupmatch/minput, after the pbn_num text. Play sends st 1
     * when radio_mp is checked and st 2 when radio_imp is checked. The dialog is dismissed on play
     * even if no button is checked and no request starts.
     */
    private void createMatchDialog(int num) {
        try {
            final Dialog dialog = new Dialog(this,R.style.customdialogstyle);//定义一个dialog
            dialog.setContentView(R.layout.match_way_dialog);//设置dialog的布局
            dialog.show();

            TextView pbnNum = (TextView)dialog.findViewById(R.id.pbnNum);
            pbnNum.setText(context.getResources().getString(R.string.pbn_num)+num);


            //设置play的监听事件
            TextView play = (TextView) dialog.findViewById(R.id.play);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton radio_mp = (RadioButton) dialog.findViewById(R.id.radio_mp);
                    RadioButton radio_imp = (RadioButton) dialog.findViewById(R.id.radio_imp);

                    // Because the first branch clears clickAble, the second branch cannot also
                    // fire on the same click.
                    if (clickAble && radio_mp.isChecked() == true) {
                        clickAble = false;
                        new Thread(new CreateMatch(1)).start();
                    }

                    if (clickAble && radio_imp.isChecked() == true) {
                        clickAble = false;
                        new Thread(new CreateMatch(2)).start();
                    }
                    DialogUtil.dismissDialog(dialog);
                }

            });

            //设置back的监听事件
            TextView back = (TextView) dialog.findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(dialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成比赛
     */
    private class CreateMatch implements Runnable{
        /**
         * Sent to the server as "st": 1 for radio_mp, 2 for radio_imp.
         */
        private int st;
        public CreateMatch(int st){
            this.st=st;
        }

        public void run(){
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uid", uid);
                map.put("sessionid", sessionid);
                // Reads the activity's gid field at run time, which is the group from the most
                // recent item click, not a value captured when this runnable was built.
                map.put("gid", gid);
                map.put("st", st);
                String json = InterfaceUtil.sendRequest(ChooseGroupMatchActivity.this,"https://api.cardgame.example/bs/", "groupmatch/create", map);
                RespGroupmatchMinput res = JsonUtil.deserializeObject(json, RespGroupmatchMinput.class, null);
                // what 2 separates this result from the minput result, which uses what 1 on the
                // same handler.
                matchHandler.sendMessage(matchHandler.obtainMessage(2, res));
            } catch (Exception e) {
                Log.e(TAG, "", e);
                matchHandler.sendEmptyMessage(-1);

                //错误信息收集
                FaultCollectUtil.regAndSendErrRec(ChooseGroupMatchActivity.this, e);
            }
        }
    }

    /**
     * 跳转到cocos2d打牌页面
     */
    private void jumpGame(int gmid){
        try {
            JumpCocos2d c=new JumpCocos2d(gmid,"班级活动",3,1);//groupMatch
            // Opens the game screen for the match id returned by groupmatch/create; any failure is
            // logged and reported instead of thrown.
            SysUtil.startActivity(context,c);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            //错误信息收集
            FaultCollectUtil.regAndSendErrRecThread(this,e);
        }
    }
    private Handler matchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reset for every message, including errors, so the user can try again after any
            // outcome.
            clickAble=true;// 每次点击时如果clickAble为true则说是第一次点击，为false说明不是第一次点击禁止此次的action
            switch (msg.what) {
                case 1: {//对话框
                    RespGroupmatchMinput res = (RespGroupmatchMinput) msg.obj;
                    if ("0000".equals(res.getRcode())) {
                        createMatchDialog(res.getNum());
                    } else if ("9963".equals(res.getRcode())) {
                        Toast.makeText(ChooseGroupMatchActivity.this,context.getResources().getString(R.string.notcreate_gm),Toast.LENGTH_SHORT).show();
                    } else {
                        InterfaceUtil.defaultResultCode(ChooseGroupMatchActivity.this, res);
                    }
                }
                    break;
                case 2: {//生成比赛
                    RespGroupmatchMinput resp = (RespGroupmatchMinput) msg.obj;
                    if ("0000".equals(resp.getRcode())) {//生成成功
                        try {
                            // The list is created on first use and saved in full, so the group is
                            // hidden the next time groups are loaded.
                            if (ids == null) {
                                ids = new ArrayList<Integer>();
                            }
                            // Uses the activity's gid field, the group last tapped.
                            ids.add(gid);
                            SharedPreferencesUtil.SaveData(ChooseGroupMatchActivity.this, "hasMatchIds", ids);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jumpGame(resp.gmid);
                    } else if ("9984".equals(resp.getRcode())) {
                        Toast.makeText(ChooseGroupMatchActivity.this,context.getResources().getString(R.string.gmatch_already),Toast.LENGTH_SHORT).show();
                        // These returns have the same effect as break, because nothing follows the
                        // switch.
                        return;
                    }else if("9982".equals(resp.getRcode())){
                        Toast.makeText(ChooseGroupMatchActivity.this,context.getResources().getString(R.string.pbn_short),Toast.LENGTH_SHORT).show();
                        return;
                    }else if("9933".equals(resp.getRcode())){
                        Toast.makeText(ChooseGroupMatchActivity.this,context.getResources().getString(R.string.gmatch_permission_denied),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        InterfaceUtil.defaultResultCode(ChooseGroupMatchActivity.this, resp);
                    }
                }
                    break;
                case -1:
                    // Either background thread sends what -1 when its request or parsing throws.
                    Toast.makeText(ChooseGroupMatchActivity.this,R.string.server_error,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Written by onItemClick on the main thread, read by the CreateMatch thread and by
     * matchHandler when recording a created match.
     */
    private int gid;// 在线比赛，生成比赛的时候需要向服务器发送此小组id

    /**
     * listView item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(from != 1){//在线比赛
            final RespMyGroup.MyGroup group = datas.get(position);
            gid=group.gid;
            // Checks the group's match input before the dialog; the runnable keeps its own copy of
            // gid.
            new Thread(new MinputMatch(gid)).start();
        }else{//离线比赛
            Intent intent = new Intent(this,OffLineMatchActivity.class);
            // The offline screen receives the group id from getGid().
            intent.putExtra("gid", datas.get(position).getGid());
            startActivity(intent);
        }
    }

    /**
     * 监听标头返回点击、结束本页面
     *
     * @param v
     */
    public void toBack(View v) {
        finish();
    }

    /**
     * 生成在线比赛前对比赛个数的判断
     */
    private class MinputMatch implements Runnable{
        /**
         * Shadows the activity's gid, so this request uses the id passed to the constructor.
         */
        private int gid;

        public MinputMatch(int gid){
            this.gid=gid;
        }

        public void run(){
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uid", uid);
                map.put("sessionid", sessionid);
                map.put("gid", gid);
                String json = InterfaceUtil.sendRequest(ChooseGroupMatchActivity.this,"https://api.cardgame.example/bs/", "groupmatch/minput", map);
                RespGroupmatchMinput res = JsonUtil.deserializeObject(json, RespGroupmatchMinput.class, null);

                // The result goes to matchHandler as what 1, which opens the dialog when the code
                // is "0000".
                matchHandler.sendMessage(matchHandler.obtainMessage(1, res));
            } catch (Exception e) {
                Log.e(TAG, "", e);
                matchHandler.sendEmptyMessage(-1);

                //错误信息收集
                FaultCollectUtil.regAndSendErrRec(ChooseGroupMatchActivity.this, e);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both handlers are passed to HandlerUtil.stopHandler, since background threads post their
        // results to them after the request returns.
        HandlerUtil.stopHandler(handler);
        HandlerUtil.stopHandler(matchHandler);
    }

}

/*
 * Shows the user's groups fetched from a remote service and opens a homework creation screen for
 * the tapped group. onCreate loads the uid and sessionid from shared preferences and attaches an
 * adapter over an empty list. Each onResume either closes the screen, when a stored homeworkfinish
 * flag is true, or starts a background request. The worker thread posts the parsed response or a
 * failure code to the main-thread handler, which replaces the list, sets the image URL prefix and
 * toggles the empty-list message. The adapter reads the shared datas and url fields directly, and
 * the handler sets both before it notifies.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.match.ChooseGroupMatchActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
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

public class ChooseGroupActivity extends Activity implements AdapterView.OnItemClickListener {

    public String TAG = ChooseGroupMatchActivity.class.getSimpleName();

    public MyAdapter adapter;
    public ListView listView;
    public TextView tv_msg;
    public ArrayList<RespMyGroup.MyGroup> datas;

    public String url; // 群组图片地址前缀
    public String sessionid;// 用户sessionid
    /**
     * Stays 0 until onCreate loads the stored value.
     */
    public int uid = 0;
    public ArrayList<Integer> ids;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosegroup);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        context = this;
        TextView txt = (TextView) findViewById(R.id.tv_headTitle);
        txt.setText(context.getResources().getString(R.string.selectg));
        // Both values are read once here and sent with every request made by getDatas.
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        listView = (ListView) this.findViewById(R.id.listView);
        tv_msg = (TextView) this.findViewById(R.id.msg);
        listView.setOnItemClickListener(this);
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        // The message stays hidden until a successful response returns no groups.
        tv_msg.setVisibility(View.GONE);
        // Starting with an empty list makes getCount return 0 before the first response arrives.
        datas = new ArrayList<RespMyGroup.MyGroup>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        boolean finish = SharedPreferencesUtil.loadBoolean(context, "homeworkfinish");
        if (finish) {// 作业完成状态
            // The flag is deleted before finishing, so it is consumed once and a later opening of
            // this screen loads normally.
            SharedPreferencesUtil.DeleteData(context, "homeworkfinish");
            finish();
        } else {
            // The request runs on every resume, so the list is refreshed each time the user comes
            // back to this screen.
            getDatas();
        }
    }

    private void getDatas() {
        // The request and the parsing run off the main thread, and the results go through the
        // handler so that views are only touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> bodyMap = new HashMap<String, Object>();
                    bodyMap.put("uid", uid);
                    bodyMap.put("sessionid", sessionid);
                    bodyMap.put("type", 2);
                    String json = InterfaceUtil.sendRequest(context, "https://learn.cardgame.example/bs/", "group/mygroup",
                            bodyMap);
                    RespMyGroup resp = JsonUtil.deserializeObject(json, RespMyGroup.class, null);
                    // what 0 carries the parsed response; any exception, including a parse
                    // failure, leads to what -1 instead.
                    handler.sendMessage(handler.obtainMessage(0, resp));
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    FaultCollectUtil.regAndSendErrRec(context, e);
                }
            }
        }).start();
    }

    /*
     * 页面交互handler
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                RespMyGroup resp = (RespMyGroup) msg.obj;
                // Any other code goes to the shared default handling, and the current list is left
                // as it was.
                if ("0000".equals(resp.getRcode())) { // 请求成功
                    // This may be null when the response has no list, and getCount treats null as
                    // 0 rows.
                    datas = resp.getDatas();
                    // getView appends the group id and update time, so a prefix P gives
                    // P?gid=7&lut=123 for gid 7 and lastuptime 123.
                    url = resp.url + "?gid=";
                    adapter.notifyDataSetChanged();
                    if (datas != null && datas.size() > 0) {
                        tv_msg.setVisibility(View.GONE);
                    } else {
                        tv_msg.setVisibility(View.VISIBLE);
                    }
                } else { // 调用接口失败统一处理方式
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            } else {
                // Reached for what -1, after the worker thread caught an exception.
                SysUtil.showErrorMsg(context);
            }
        };
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, HomeworkCreateActivity.class);
        // The position indexes the same datas list that the adapter displays.
        i.putExtra("gid", datas.get(position).getGid());
        startActivity(i);
    }

    public void toBack(View v) {
        finish();
    }

    /*
     * 适配器
     */
    private final class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Guards against the null list the handler may store after a successful response.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final RespMyGroup.MyGroup group = datas.get(position);
            // A recycled row keeps its holder in the view tag, so the child views are looked up
            // only when the row is first inflated.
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
            // The lut parameter changes the image URL whenever the group's lastuptime changes.
            ImageCacheMgr.getInstance().loadImage(url + group.gid + "&lut=" + group.lastuptime, holder.img, 18);
            return convertView;
        }
    }

    private class ViewHolder {
        public TextView gname;
        public ImageView img;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker thread can still post to this handler after the activity has been destroyed.
        HandlerUtil.stopHandler(handler);
    }
}

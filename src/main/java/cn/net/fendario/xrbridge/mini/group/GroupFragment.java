/*
 * Shows the signed-in user's groups in a list, first from the local GroupDao cache and then
 * refreshed from the server each time the fragment resumes. The server call runs on a worker
 * thread and posts its parsed reply to a main-thread Handler. That Handler replaces the shared
 * datas list, builds each group's image url, refreshes the adapter, and starts a second worker
 * that syncs the rows into the database and the Rong group info. A loading dialog appears only if
 * the reply takes more than a second. Tapping a row opens that group's chat when Rong is
 * connected.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GroupFragment extends Fragment implements AdapterView.OnItemClickListener{
    private static final String TAG = "GroupFragment";
    private View mView;

    public Context context;

    public ListView listView;
    public MyAdapter adapter;
    public ArrayList<RespMyGroup.MyGroup> datas;

    public Dialog dialog;
    public Timer timer;
    /**
     * Gate for the delayed loading dialog; the reply handler clears it so a dialog scheduled after
     * a fast reply is never shown.
     */
    public boolean loading = true;

    /**
     * uid and sessionid are read from shared preferences in initView and sent with every server
     * and Rong call.
     */
    public int uid;
    public String sessionid;
    /**
     * Prefix built from the server reply and reused to form each group's image url.
     */
    public String url;

    public GroupDao groupDao;

    public RelativeLayout relativeLayout;
    public TextView tolalGroups;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context is taken from the inflated view, so the dao, dialog and Toast calls all depend
        // on onCreateView having run first.
        mView = inflater.inflate(R.layout.activity_groups, null);
        context = mView.getContext();
        initView();
        return mView;
    }

    private void initView() {
        groupDao = new GroupDao(context);
        dialog = DialogUtil.createLoadingDialog(this.context);
        timer = new Timer();

        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

        this.listView = (ListView) mView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // The footer shows the group count and sits after the data rows, which is why onItemClick
        // bounds-checks the position.
        relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.group_total, null);
        tolalGroups = (TextView) relativeLayout.findViewById(R.id.total_groups);
        listView.addFooterView(relativeLayout);
    }

    @Override
    public void onResume() {
        // The Rong chat connection is restarted on every resume, before the data reload.
        RongUtil.restartTalk(context, uid, sessionid);
        super.onResume();
        getDatas();
    }

    private void getDatas() {
        // Cached rows are shown at once; if the cache is empty, the list and footer are left as
        // they were.
        datas = groupDao.list(uid);
        if (datas != null && !datas.isEmpty()) {
            tolalGroups.setText(datas.size() + "个班级");
            notifyDataChange();
        }

        // With no network, only cached data is shown and no dialog is scheduled.
        boolean checkNet = NetUtil.checkNet(getActivity());
        if (checkNet) {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> bodyMap = new HashMap<String, Object>();
                    bodyMap.put("uid", uid);
                    bodyMap.put("sessionid", sessionid);
                    String json;
                    try {
                        // Both network and parse failures land in the catch and are posted as what
                        // -1.
                        json = InterfaceUtil.sendRequest(context, "https://edu-server.example/bs/", "group/mygroup", bodyMap);
                        RespMyGroup resp = JsonUtil.deserializeObject(json, RespMyGroup.class, null);
                        // what 1 carries the parsed reply; the handler treats every what other
                        // than -1 as a reply.
                        handler.sendMessage(handler.obtainMessage(1, resp));
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                        handler.sendEmptyMessage(-1);
                        FaultCollectUtil.regAndSendErrRec(context, e);
                    }
                }
            }).start();
        }
    }

    private void showLoading() {
        // Created on the main thread, so the timer thread's message makes the dialog show on the
        // UI thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (loading)
                    DialogUtil.showDialog(dialog);
            }
        };
        // One-second delay: if the reply arrives sooner, loading is already false and the dialog
        // never appears.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Excludes the footer row; for example, with 3 groups the footer is position 3, and 3 < 3
        // fails.
        if (datas != null && position < datas.size()) {
            RespMyGroup.MyGroup group = datas.get(position);
            // When Rong is not connected, the tap is silently ignored.
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                RongUtil.startGroupTalk(context, uid, sessionid, group.gid, group.gname, group.getUrl());
            }
        }
    }

    /**
     * Runs on the main thread and dismisses the dialog whatever the outcome.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading = false;
            DialogUtil.dismissDialog(dialog);
            if (msg.what == -1) {
                Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
            } else {
                RespMyGroup resp = (RespMyGroup) msg.obj;
                String rcode = resp.getRcode();
                // Only a reply whose rcode equals "0000" changes the list; any other code goes to
                // defaultResultCode.
                if ("0000".equals(rcode)) {
                    datas = resp.getDatas();
                    if (datas != null && !datas.isEmpty()) {
                        // For example, base url B, gid 12 and lastuptime T give the image url
                        // "B?gid=12&lut=T".
                        url = resp.url + "?gid=";
                        tolalGroups.setText(datas.size() + "个班级");
                        // The table is emptied here on the main thread, and the insert worker
                        // fills it again.
                        groupDao.trucateTable();
                        for (RespMyGroup.MyGroup g : datas) {
                            g.url = url + g.gid + "&lut=" + g.lastuptime;
                        }
                        notifyDataChange();
                        // Database and Rong writes run off the main thread, using the same list
                        // object the adapter displays.
                        new Thread(new InserDbThread(datas)).start();
                    } else if (datas != null && datas.isEmpty()){
                        tolalGroups.setText("");
                        groupDao.trucateTable();
                        notifyDataChange();
                    }
                } else {
                    InterfaceUtil.defaultResultCode(context, resp);
                }
            }
        }
    };

    private void notifyDataChange() {
        // The adapter reads the fragment's datas field directly, so replacing datas and calling
        // notifyDataSetChanged is enough.
        if (adapter == null) {
            adapter = new MyAdapter(context);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Syncs each server group into the dao: it adds rows not found and updates rows whose url or
     * name differs, and both paths push the name and url to Rong.
     */
    private class InserDbThread implements Runnable {
        private ArrayList<RespMyGroup.MyGroup> ds;

        public InserDbThread(ArrayList<RespMyGroup.MyGroup> ds) {
            this.ds = ds;
        }

        @Override
        public void run() {
            if (ds != null && !ds.isEmpty()) {
                groupDao.trucateTable();
                for (RespMyGroup.MyGroup g : ds) {
                    RespMyGroup.MyGroup group = groupDao.load(g.gid, uid);
                    if (group == null) {
                        groupDao.add(g, uid);
                        // 刷新群组信息
                        RongUtil.refreshGroupInfo(g.gid, g.gname, g.url);
                        continue;
                    }
                    // When both url and name are unchanged, the database and Rong refresh are both
                    // skipped.
                    if (group.url.equals(g.url) && g.gname.equals(group.gname))
                        continue;
                    // 本地记录的图片url和获得的不一样，刷新数据库和融云缓存
                    groupDao.updateUrl(g.url, g.gname, g.gid, uid);
                    // 更新融云群组信息
                    RongUtil.refreshGroupInfo(g.gid, g.gname, g.url);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        HandlerUtil.stopHandler(handler);
        super.onDestroy();
    }

    private final class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the footer alone is shown.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are not used; onItemClick indexes datas by position instead.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RespMyGroup.MyGroup group = datas.get(position);
            ViewHolder holder;
            // Row views are reused through the ViewHolder stored as the tag, avoiding repeated
            // inflation and lookups.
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
            // The image is keyed by the url built in the handler, so a changed lastuptime gives a
            // different url.
            ImageCacheMgr.getInstance().loadImage(group.url, holder.img, 18);
            return convertView;
        }
    }

    private class ViewHolder {
        public ImageView img;
        public TextView gname;
    }
}

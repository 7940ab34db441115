/*
 * Shows the result list for one exam. On each resume it checks the network, shows a loading
 * dialog, and posts the uid, session id, name, zqxmno and exam code to exam/zqxresultlist on a
 * worker thread. The parsed RespZqxSign returns through the main-thread handler, which closes the
 * dialog. On rcode "0000" it swaps the adapter's backing list and refreshes it; other codes go to
 * InterfaceUtil.defaultResultCode, and failures show a generic error. The adapter reads the datas
 * field directly, so that field is the state shared between loading and display.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespZqxSign;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExamScoreListActivity extends Activity {
    private Context context;
    private int uid;
    private String sessionid;
    private MyAdapter adapter;
    private Dialog waitDialog;
    private ListView listView;
    private String uname;
    private String zqxmno;
    private String examcode;
    /**
     * initData replaces this reference rather than adding to it, and it becomes null if the
     * response's list is null, which getCount treats as zero rows.
     */
    private ArrayList<RespZqxSign.Result> datas = new ArrayList<RespZqxSign.Result>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_score_list);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        initView();
    }

    private void initView() {
        context = this;
        // Session values come from preferences and the filter values from the launching intent.
        // initView runs once from onCreate, so these stay fixed while getData reads them on every
        // resume.
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        uname = getIntent().getStringExtra("uname");
        zqxmno = getIntent().getStringExtra("zqxmno");
        examcode = getIntent().getStringExtra("examcode");

        ((TextView) findViewById(R.id.tv_headTitle)).setText(getString(R.string.select_result));
        listView = (ListView) findViewById(R.id.listView);
        adapter = new MyAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // 列表项点击暂不处理
        }
    };

    protected void onResume() {
        super.onResume();
        StatService.onResume(context);
        // Loading here rather than in onCreate reloads the list each time the screen comes back to
        // the foreground, with a fresh loading dialog each time.
        getData();
    }

    private void getData() {
        try {
            // With no network nothing is requested and no dialog is shown, so the list keeps
            // whatever rows it already had.
            if (NetUtil.checkNet((Activity) context)) {
                waitDialog = DialogUtil.createLoadingDialog(context);
                waitDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("uname", uname);
                            bodyMap.put("zqxmno", zqxmno);
                            bodyMap.put("examcode", examcode);
                            // This runs on the worker thread; any exception from the request or
                            // the parsing skips the message below and sends -1 instead.
                            String msg = InterfaceUtil.sendRequest(context, "exam/zqxresultlist", bodyMap);
                            RespZqxSign resp = JsonUtil.deserializeObject(msg, RespZqxSign.class, null);
                            // What 0 carries the parsed response to the handler, so the adapter
                            // and list are only touched on the main thread.
                            handler.sendMessage(handler.obtainMessage(0, resp));

                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context, e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRecThread(context, e);
        }
    }

    private void initData(RespZqxSign resp) {
        // getCount and getView read the new reference, so notifyDataSetChanged must follow for the
        // ListView to redraw with it.
        datas = resp.getResultlist();
        adapter.notifyDataSetChanged();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The dialog is closed before any branch, so it does not stay up after a reply,
                // whether it succeeded or not.
                DialogUtil.dismissDialog(waitDialog);
                if (msg.what == 0) {
                    RespZqxSign resp = (RespZqxSign) msg.obj;
                    // Only rcode "0000" counts as success; any other code, for example "0001",
                    // leaves the current rows in place and is handed to
                    // InterfaceUtil.defaultResultCode.
                    if ("0000".equals(resp.getRcode())) {
                        initData(resp);
                    } else {
                        InterfaceUtil.defaultResultCode(context, resp);
                    }
                } else if (msg.what == 1) {
                } else {
                    // This branch is reached for what -1, which the worker thread posts after
                    // catching an exception.
                    SysUtil.showErrorMsg(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void onPause() {
        super.onPause();
        StatService.onPause(context);
    }

    public void toBack(View v) {
        this.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the handler through HandlerUtil, because the worker thread is not cancelled and
        // can still post its reply after the activity is gone.
        HandlerUtil.stopHandler(handler);
    }


    private final class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row's data is taken by position from the shared datas list. Views are inflated
            // once and their TextViews cached in a ViewHolder on the tag, so a recycled row only
            // has its three texts reset.
            RespZqxSign.Result result = datas.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_score_list, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_vip_number = (TextView) convertView.findViewById(R.id.tv_vip_number);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(result.getUname());
            holder.tv_vip_number.setText(result.getZqxmno());
            holder.tv_score.setText(result.getResult());
            return convertView;
        }
    }

    public final class ViewHolder {
        public TextView tv_name;
        public TextView tv_vip_number;
        public TextView tv_score;
    }
}

/*
 * Shows a grading appraisal result. Each resume requests grad/viewresult on a worker thread with
 * the grad id from the intent, plus an fid when it is positive, and the main-thread handler passes
 * a "0000" response to initData. initData fills the greeting from the four-part passdes string,
 * the report time, the expert comment, and a two-level list in which each theme row holds its own
 * ListView of category scores. It then stretches or shifts the body layout based on measured
 * heights. The first entry of the response's datas, when present, reveals the right header button
 * and supplies the extras that OnRight passes to ChoosePkfActivity.
 */
package cn.net.fendario.xrbridge.mini.match.grad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespViewGradResult;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.match.ChoosePkfActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.ListViewUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 评定结果
 *
 */
public class AppraisalActivity extends Activity {
    private final static String TAG = "AppraisalActivity";
    private Context context;
    private int uid;
    private String sessionid;
    private TextView txtTitle;
    private RelativeLayout lay_right;
    private RelativeLayout ry_body;
    private ScrollView sv_body;
    private ImageView iv_title;
    private TextView tvLead;
    private TextView tvZhuanJia;
    private TextView tvEvaluate;
    private TextView tvDate;
    private ListView listView;
    private Dialog waitDialog;
    private String mname;
    private int mid;
    private int fid;
    private MyAdapter adapter;
    private MyAdapters adapters;
    /**
     * Holds the first element of the last response's datas. It stays null until a response with a
     * non-empty list arrives, and OnRight does nothing while it is null.
     */
    private RespViewGradResult.Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appraisal);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        initView();
    }

    private void initView() {
        context = this;
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(R.string.appraisal);
        lay_right = (RelativeLayout) findViewById(R.id.lay_right);
        ry_body = (RelativeLayout) findViewById(R.id.ry_body);
        sv_body = (ScrollView) findViewById(R.id.sv_body);
        // The right button starts hidden, and only initData shows it, once data has been set,
        // which matches the null check in OnRight.
        lay_right.setVisibility(View.GONE);
        mname = getIntent().getStringExtra("name");
        // A non-empty name from the intent replaces the default appraisal title.
        if (!StringUtil.isEmptyOrNull(mname)) {
            txtTitle.setText(mname);
        }
        // Both ids default to 0 when the intent omits them, and an fid of 0 is left out of the
        // request body.
        mid = getIntent().getIntExtra("id", 0);
        fid = getIntent().getIntExtra("fid", 0);
        tvLead = (TextView) findViewById(R.id.tv_lead);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        tvZhuanJia = (TextView) findViewById(R.id.tv_zhuanjia);
        tvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
        tvDate = (TextView) findViewById(R.id.tv_date);
        listView = (ListView) findViewById(R.id.list_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Fetches again on every resume, so the screen reloads when it returns from
        // ChoosePkfActivity.
        getInfoData();
    }

    private void getInfoData() {
        if (NetUtil.checkNet(this)) {
            // Each call replaces waitDialog with a new dialog, which the handler later dismisses;
            // without network neither the dialog nor the request is made.
            waitDialog = DialogUtil.createLoadingDialog(context);
            waitDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> bodyMap = new HashMap<String, Object>();
                        bodyMap.put("uid", uid);
                        bodyMap.put("sessionid", sessionid);
                        bodyMap.put("gradid", mid);
                        // Only a positive fid is sent, so the default 0 and any negative value
                        // leave the field out.
                        if (fid > 0) {
                            bodyMap.put("fid", fid);
                        }
                        String json = InterfaceUtil.sendRequest(context,
                                "grad/viewresult", bodyMap);
                        RespViewGradResult res = JsonUtil.deserializeObject(json,
                                RespViewGradResult.class, null);
                        handler.sendMessage(handler.obtainMessage(0, res));
                    } catch (Exception e) {
                        // -1 tells the handler that the request or parsing failed; the exception
                        // is also reported through FaultCollectUtil.
                        handler.sendEmptyMessage(-1);
                        FaultCollectUtil.regAndSendErrRec(context, e);
                    }
                }
            }).start();
        }
    }

    private void initData(RespViewGradResult res) {
        try {
            if (res.getDatas() != null && res.getDatas().size() > 0) {
                lay_right.setVisibility(View.VISIBLE);
                data = res.getDatas().get(0);
            }
            if (!StringUtil.isEmptyOrNull(res.getPassdes())) {
                // split takes a regular expression, so the pipe is escaped. Indexes 0 to 3 are
                // read, so passdes needs at least four parts, such as "A|B|C|D"; with fewer, the
                // index exception lands in the catch below and the rest of initData is skipped.
                // Part 0 precedes the greeting, part 1 is orange, then the result label follows,
                // then parts 2 and 3 in orange.
                String[] passdes = res.getPassdes().split("\\|");
                tvLead.setText(Html.fromHtml(passdes[0] + getString(R.string.ninhao) + "<font color=\"#ED7D42\">" +
                        passdes[1] +
                        "</font>" + getString(R.string.appraisal_result) +
                        "<font color=\"#ED7D42\">" + passdes[2] +
                        "</font><font color=\"#ED7D42\">" + passdes[3] +
                        "</font>"));
            }
            if (!StringUtil.isEmptyOrNull(res.getReporttime())) {
                tvDate.setText(res.getReporttime() + "");
            }
            // With no expert comment the expert label is hidden; otherwise the comment goes into
            // tvEvaluate and the label stays.
            if (StringUtil.isEmptyOrNull(res.getExpertise())) {
                tvZhuanJia.setVisibility(View.GONE);
            } else {
                tvEvaluate.setText(res.getExpertise());
            }
            if (res.getTheme() != null) {
                // Each theme row builds its own category adapter in getView, so only the outer
                // list's adapter is created here.
                adapter = new MyAdapter(context, res.getTheme());
                listView.setAdapter(adapter);
                ListViewUtil.setListViewHeightBasedOnChildren(listView, adapter);
                adapter.notifyDataSetChanged();
            }
            // Heights are read right after the content is set; a view that has not been laid out
            // yet reports 0, so in that case neither branch below applies.
            double wh[] = SysUtil.getWidthAndHeight(this);
            // When the content is shorter than the ScrollView, ry_body is given the ScrollView's
            // height so it fills the visible area; a ScrollView child takes FrameLayout
            // parameters, which is why that type is used.
            if (ry_body.getHeight() < sv_body.getHeight()) {
                FrameLayout.LayoutParams pp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                pp.height=sv_body.getHeight();
                ry_body.setLayoutParams(pp);
            } else if(ry_body.getHeight()-wh[1]>500){
                RelativeLayout.LayoutParams pp= (RelativeLayout.LayoutParams) iv_title.getLayoutParams();
                pp.topMargin=70;
                iv_title.setLayoutParams(pp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FaultCollectUtil.regAndSendErrRec(context, e);
        }
    }

    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // This handler calls dismiss on waitDialog. It relies on getInfoData having
            // created the dialog before starting the thread; after onDestroy it does nothing.
            if (waitDialog == null) {
                return;
            }
            waitDialog.dismiss();
            // -1 comes only from the worker's catch; any other what is treated as a parsed
            // response carried in obj.
            if (msg.what == -1) {
                SysUtil.showErrorMsg(context);
            } else {
                RespViewGradResult res = (RespViewGradResult) msg.obj;
                // Only rcode "0000" counts as success; other codes leave the screen as it is and
                // go to InterfaceUtil.defaultResultCode.
                if ("0000".equals(res.getRcode())) {
                    initData(res);
                } else {
                    InterfaceUtil.defaultResultCode(context, res);
                }
            }
        };
    };

    public void toBack(View view) {
        this.finish();
    }

    /**
     * Does nothing until initData has set data from a non-empty datas list. It then passes that
     * entry's gid and gname, type 2, the grad id and the isGrad flag to ChoosePkfActivity.
     */
    public void OnRight(View view) {
        if (data != null) {
            Intent intent = new Intent(context, ChoosePkfActivity.class);
            intent.putExtra("gid", data.getGid());
            intent.putExtra("type", 2);
            intent.putExtra("mname", data.getGname());
            intent.putExtra("mid", mid);
            intent.putExtra("isGrad", true);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending replies are dropped first, then any dialog still showing is closed and the field
        // cleared, so the handler's null check returns early from then on.
        handler.removeCallbacksAndMessages(null);
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Inner adapter for one theme's categories, one row per Classifybig showing its name and
     * score. getCount needs a non-null list.
     */
    public class MyAdapters extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<RespViewGradResult.Classifybig> classifybigs;

        public MyAdapters(Context context,
                          ArrayList<RespViewGradResult.Classifybig> classifybigs) {
            this.mInflater = LayoutInflater.from(context);
            this.classifybigs = classifybigs;
        }

        public int getCount() {
            return classifybigs.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.appraisal_list_item, null);
                holder.tvItemName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tvItemScore = (TextView) convertView
                        .findViewById(R.id.tv_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RespViewGradResult.Classifybig classifybig = classifybigs
                    .get(position);
            holder.tvItemName.setText(classifybig.getName());
            holder.tvItemScore.setText(classifybig.getScore());
            convertView.setOnClickListener(null);
            return convertView;
        }
    }

    /**
     * Outer adapter with one row per theme; each row shows the theme title above a nested ListView
     * of that theme's categories.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<RespViewGradResult.Theme> themes;

        public MyAdapter(Context context,
                         ArrayList<RespViewGradResult.Theme> themes) {
            this.mInflater = LayoutInflater.from(context);
            this.themes = themes;
        }

        public int getCount() {
            return themes.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.appraisal_item, null);
                holder.info = (TextView) convertView.findViewById(R.id.tv_info);
                holder.lvInfo = (ListView) convertView
                        .findViewById(R.id.list_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RespViewGradResult.Theme theme = themes.get(position);
            holder.info.setText(theme.getTitle());
            // A new MyAdapters is built on every bind, recycled rows included, so the nested list
            // always matches the current theme. The adapters field ends up holding only the last
            // one built, and the nested list and its adapter are then passed to ListViewUtil.
            adapters = new MyAdapters(context, theme.getClassifybig());
            holder.lvInfo.setAdapter(adapters);
            ListViewUtil.setListViewHeightBasedOnChildren(holder.lvInfo,
                    adapters);
            return convertView;
        }
    }

    /**
     * Both adapters share this holder: theme rows fill info and lvInfo, category rows fill
     * tvItemName and tvItemScore, and score is never assigned here.
     */
    public final class ViewHolder {
        public TextView info;
        public TextView score;
        public ListView lvInfo;
        public TextView tvItemName;
        public TextView tvItemScore;
    }
}

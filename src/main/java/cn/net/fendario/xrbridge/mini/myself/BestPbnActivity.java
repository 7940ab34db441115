/*
 * Shows one bridge deal with its result for a pbnid taken from the launching intent. It reads the
 * cached record from BestPbnTable first. If there is none, it shows a loading dialog and pbn()
 * fetches the record on a worker thread. The thread hands the parsed RespPbn to the handler, which
 * runs on the main thread, caches it on success and fills the same views the cached path uses. The
 * views, dealArray (read by DealAdapter) and waitDialog are shared between onCreate, the handler
 * and the error path.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.database.BestPbnTable;
import cn.net.fendario.xrbridge.mini.entity.RespPbn;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

// 最佳应答
public class BestPbnActivity extends Activity {

    /**
     * uid, sessionid, pbnid, examId and source are all set in onCreate before pbn() starts,
     * because the worker thread reads them to build the request body.
     */
    public int pbnid;
    public int uid;
    public String sessionid;
    public int source;
    public int examId;
    private Context context;

    private Dialog waitDialog;

    private TextView indexTxt;
    private TextView dealerTxt;
    private TextView vulTxt;
    private TextView txt_n_p;
    private TextView txt_e_p;
    private TextView txt_s_p;
    private TextView txt_w_p;
    private TextView txt_n_s;
    private TextView txt_n_h;
    private TextView txt_n_d;
    private TextView txt_n_c;
    private TextView txt_e_s;
    private TextView txt_e_h;
    private TextView txt_e_d;
    private TextView txt_e_c;
    private TextView txt_s_s;
    private TextView txt_s_h;
    private TextView txt_s_d;
    private TextView txt_s_c;
    private TextView txt_w_s;
    private TextView txt_w_h;
    private TextView txt_w_d;
    private TextView txt_w_c;
    private GridView dealView;
    /**
     * Starts empty, so before any data arrives the adapter reports only its six fixed header
     * cells.
     */
    private String[] dealArray = {};
    private DealAdapter dealAdapter;

    /**
     * BestPbnTable is the local cache keyed by pbnid; a hit avoids the network request entirely.
     */
    private BestPbnTable bdao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_bestpbn);

        // 计量
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

        bdao = new BestPbnTable(this);

        context = this;
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

        Intent it = getIntent();
        // Missing extras default to 0, and 0 is then used both as the cache key and in the
        // request.
        pbnid = it.getIntExtra("pbnid", 0);
        source = it.getIntExtra("source", 0);
        examId = it.getIntExtra("examId", 0);

        TextView head = (TextView) findViewById(R.id.tv_headTitle);
        head.setText(context.getResources().getString(R.string.ming_result));

        indexTxt = (TextView) findViewById(R.id.index);
        dealerTxt = (TextView) findViewById(R.id.dealer);
        vulTxt = (TextView) findViewById(R.id.vul);
        txt_n_p = (TextView) findViewById(R.id.txt_n_p);
        txt_e_p = (TextView) findViewById(R.id.txt_e_p);
        txt_s_p = (TextView) findViewById(R.id.txt_s_p);
        txt_w_p = (TextView) findViewById(R.id.txt_w_p);
        txt_n_s = (TextView) findViewById(R.id.txt_n_s);
        txt_n_h = (TextView) findViewById(R.id.txt_n_h);
        txt_n_d = (TextView) findViewById(R.id.txt_n_d);
        txt_n_c = (TextView) findViewById(R.id.txt_n_c);
        txt_e_s = (TextView) findViewById(R.id.txt_e_s);
        txt_e_h = (TextView) findViewById(R.id.txt_e_h);
        txt_e_d = (TextView) findViewById(R.id.txt_e_d);
        txt_e_c = (TextView) findViewById(R.id.txt_e_c);
        txt_s_s = (TextView) findViewById(R.id.txt_s_s);
        txt_s_h = (TextView) findViewById(R.id.txt_s_h);
        txt_s_d = (TextView) findViewById(R.id.txt_s_d);
        txt_s_c = (TextView) findViewById(R.id.txt_s_c);
        txt_w_s = (TextView) findViewById(R.id.txt_w_s);
        txt_w_h = (TextView) findViewById(R.id.txt_w_h);
        txt_w_d = (TextView) findViewById(R.id.txt_w_d);
        txt_w_c = (TextView) findViewById(R.id.txt_w_c);
        dealView = (GridView) findViewById(R.id.dealView);
        dealAdapter = new DealAdapter(this);

        // Any exception while loading from the cache or filling the views is only printed, leaving
        // the screen partly filled.
        try {
            RespPbn res = bdao.load(pbnid);
            if (res != null) {
                // load数据
                dealerTxt.setText("Dlr:" + res.getDealer());
                vulTxt.setText("Vul:" + res.getVul());
                initBridgeView(res.getIndex() + "", res.getTotal(),
                        res.getPoint(), res.getPbn());
                // dealArray is split on "_" and must be set before the adapter is attached, since
                // getCount and getView read it.
                dealArray = res.getBest().split("_");
                dealView.setAdapter(dealAdapter);
            } else {
                // 请求服务器
                waitDialog = DialogUtil.createLoadingDialog(this);
                waitDialog.show();
                pbn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 计量
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 计量
        StatService.onPause(this);
    }

    /**
     * Fills the index label and all four hands. point holds four "_"-separated values and pbn
     * holds four space-separated hands, both taken in the order written to the n, e, s, w views.
     * Fewer parts than that throws ArrayIndexOutOfBoundsException.
     */
    private void initBridgeView(String index, int total, String point,
                                String pbn) {
        // Example: index "3" and total 16 give "3/16". The first span sets 32dp over "3/", the
        // second adds 26dp over the slash alone, and the third sets 20dp over "16".
        SpannableStringBuilder ssb = new SpannableStringBuilder(index + "/"
                + total);
        ssb.setSpan(new AbsoluteSizeSpan(32, true), 0, index.length() + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(26, true), index.length(),
                index.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(20, true), index.length() + 1,
                ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        indexTxt.setText(ssb);

        String[] points = point.split("_");
        txt_n_p.setText(points[0]);
        txt_e_p.setText(points[1]);
        txt_s_p.setText(points[2]);
        txt_w_p.setText(points[3]);

        String[] bridgeArray = pbn.split(" ");

        // Each hand has four dot-separated groups written to the _s, _h, _d, _c views in that
        // order. The -1 limit keeps trailing empty groups, so "AKQ..JT98." yields ["AKQ", "",
        // "JT98", ""]. Without it the last empty group is dropped and strArr[3] is out of bounds.
        String[] strArr = bridgeArray[0].split("\\.", -1);
        txt_n_s.setText(strArr[0]);
        txt_n_h.setText(strArr[1]);
        txt_n_d.setText(strArr[2]);
        txt_n_c.setText(strArr[3]);

        strArr = bridgeArray[1].split("\\.", -1);
        txt_e_s.setText(strArr[0]);
        txt_e_h.setText(strArr[1]);
        txt_e_d.setText(strArr[2]);
        txt_e_c.setText(strArr[3]);

        strArr = bridgeArray[2].split("\\.", -1);
        txt_s_s.setText(strArr[0]);
        txt_s_h.setText(strArr[1]);
        txt_s_d.setText(strArr[2]);
        txt_s_c.setText(strArr[3]);

        strArr = bridgeArray[3].split("\\.", -1);
        txt_w_s.setText(strArr[0]);
        txt_w_h.setText(strArr[1]);
        txt_w_d.setText(strArr[2]);
        txt_w_c.setText(strArr[3]);
    }

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there
     * and may touch views. It receives only successful parse results from pbn(); the error path
     * posts its own runnable instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before the result code is checked, so it goes away on both
            // success and failure codes.
            DialogUtil.dismissDialog(waitDialog);

            RespPbn resp = (RespPbn) msg.obj;
            String rcode = resp.getRcode();
            // 返回成功
            if ("0000".equals(rcode)) {

                // 保存
                bdao.add(pbnid, resp);

                // 刷新视图
                dealerTxt.setText("Dlr:" + resp.getDealer());
                vulTxt.setText("Vul:" + resp.getVul());

                initBridgeView(resp.getIndex() + "", resp.getTotal(),
                        resp.getPoint(), resp.getPbn());

                dealArray = resp.getBest().split("_");

                dealView.setAdapter(dealAdapter);

            } else {
                // For any other code, the response is handed to InterfaceUtil.defaultResultCode
                // and the views keep their layout defaults.
                InterfaceUtil.defaultResultCode(BestPbnActivity.this, resp);
            }
        }

        ;
    };

    // 请求服务查询明手
    private void pbn() {
        // Runs on a plain background thread because InterfaceUtil.sendRequest does network work,
        // which the main thread may not do on Android.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The request body carries the session fields plus pbnid, examid and source to
                    // the "comment/pbn" endpoint.
                    Map<String, Object> bodyMap = new HashMap<String, Object>();
                    bodyMap.put("uid", uid);
                    bodyMap.put("sessionid", sessionid);
                    bodyMap.put("pbnid", pbnid);
                    bodyMap.put("examid", examId);
                    bodyMap.put("source", source);
                    String msg = InterfaceUtil.sendRequest(BestPbnActivity.this, "comment/pbn",
                            bodyMap);
                    RespPbn resp = JsonUtil.deserializeObject(msg, RespPbn.class, null);
                    // A message is sent only when the request and parsing finish without an
                    // exception. The catch reports the error and closes the loading dialog.
                    handler.sendMessage(handler.obtainMessage(1, resp));
                } catch (Exception e) {
                    // The error report runs on this worker thread, and only the dialog dismissal
                    // is posted to the main thread.
                    FaultCollectUtil.regAndSendErrRec(BestPbnActivity.this, e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.dismissDialog(waitDialog);
                        }
                    });
                }
            }
        }).start();
    }

    // 返回
    public void toBack(View v) {
        finish();
    }

    // 清理数据
    @Override
    public void onDestroy() {
        // The handler is stopped after super.onDestroy, since a pending message could otherwise
        // reach views of a finished activity.
        super.onDestroy();
        HandlerUtil.stopHandler(handler);
    }

    /**
     * The grid shows six fixed header cells followed by one text cell per dealArray entry.
     */
    public class DealAdapter extends BaseAdapter {

        private LayoutInflater mInflater;


        public DealAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Example: a best string "a_b_c" gives three entries, so the count is 3 + 6 = 9 cells.
            return dealArray != null ? dealArray.length + 6 : 0;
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

            ViewHolder1 holder = null;

            // Recycled cells reuse the ViewHolder1 stored in the tag, avoiding repeated inflate
            // and findViewById calls.
            if (convertView == null) {

                holder = new ViewHolder1();
                convertView = mInflater.inflate(
                        R.layout.pbn_deal_item, null);
                holder.dealImg = (ImageView) convertView
                        .findViewById(R.id.dealImg);
                holder.deal = (TextView) convertView.findViewById(R.id.deal);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            // Cells 0 to 5 are headers with empty text. Cell 0 gets no image set, and cells 1 to 5
            // get the c, d, h, s and nt icons in that order.
            if (position < 6) {
                holder.deal.setText("");
                if (position == 1) {
                    holder.dealImg.setImageResource(R.drawable.icon_c_s1);
                } else if (position == 2) {
                    holder.dealImg.setImageResource(R.drawable.icon_d_s1);
                } else if (position == 3) {
                    holder.dealImg.setImageResource(R.drawable.icon_h_s1);
                } else if (position == 4) {
                    holder.dealImg.setImageResource(R.drawable.icon_s_s1);
                } else if (position == 5) {
                    holder.dealImg.setImageResource(R.drawable.icon_nt_b);
                }
            } else {
                // Data cells clear the image so that a recycled header cell's icon does not
                // remain.
                holder.dealImg.setImageBitmap(null);
                // Position is shifted by the six header cells, so position 7 shows dealArray[1].
                holder.deal.setText(dealArray[position - 6]);
            }

            return convertView;
        }
    }

    /**
     * Holds the two child views of one pbn_deal_item cell, cached in the cell's tag by getView.
     */
    public final class ViewHolder1 {
        public ImageView dealImg;
        public TextView deal;

    }

}

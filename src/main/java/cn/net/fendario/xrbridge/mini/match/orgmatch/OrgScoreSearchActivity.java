/*
 * Searches one organisation match's results by player name and shows them as a paged list. A
 * search or a restored name resets paging and starts `getData`, which posts the server reply to
 * `handler` on the main thread. `handler` appends each page to `list`, and the scroll listener
 * asks for the next page until an empty page sets `page` to -1. `ranktype`, read once in
 * `onCreate`, picks both the header block and the row layout, so `MyAdapter` and `ViewHolder`
 * always match it. Tapping a score saves the searched name, so the same search runs again when
 * this screen is next created.
 */
package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.OrgScore;
import cn.net.fendario.xrbridge.mini.entity.RespOrgScore;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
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

public class OrgScoreSearchActivity extends Activity {
    private static final String TAG = "OrgScoreSearchActivity";
    private EditText et_search;
    private ListView listView;
    private MyAdapter adapter;
    private Context context;

    /**
     * Index of the next page to request: 0 before the first load, raised by one after each
     * successful reply, and set to -1 once a reply has no rows, which stops scroll loading.
     */
    private int page = 0;
    private int uid;
    private String sessionid;
    private int orgid;
    private int ranktype; //排名1 个人   2 团队
    private String name;
    private String title;
    private Dialog waitdialog = null;

    /**
     * Rows shown by the adapter. `onSearch` swaps in a new instance, and `MyAdapter` reads this
     * field on every call, so it picks up the new list without being rebuilt.
     */
    private ArrayList<OrgScore> list = new ArrayList<OrgScore>();
    /**
     * Avatar base address taken from the last successful reply; `getView` appends each row's uid
     * and lut to it.
     */
    private String urlmod;

    private TextView tv_search_null;//无结果

    /**
     * Created on the main thread, so the background request posts its result here. `what` -1 means
     * the request threw; any other `what` carries a `RespOrgScore`. The loading dialog is
     * dismissed first in both cases.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            DialogUtil.dismissDialog(waitdialog);
            if (msg.what == -1) {
                SysUtil.showErrorMsg(context);
            } else {
                RespOrgScore res = (RespOrgScore) msg.obj;
                if ("0000".equals(res.getRcode())) {
                    urlmod = res.getUrl();
                    // Example: the first search sends page 0, and a reply with rows leaves `page`
                    // at 1, so the next scroll asks for page 1.
                    page = page + 1;
                    if (res.getD() == null || res.getD().size() == 0) {
                        // -1 makes the scroll listener's `page > -1` test fail, so no more pages
                        // are requested for this name.
                        page = -1;
                        tv_search_null.setVisibility(View.VISIBLE);
                    } else {
                        list.addAll(res.getD());
                        tv_search_null.setVisibility(View.GONE);
                    }
                    // Runs only on a "0000" reply, including after an empty page, so a new
                    // search's empty list also clears the old rows here.
                    adapter.notifyDataSetChanged();
                } else {
                    InterfaceUtil.defaultResultCode(context, res);
                }
            }
        }
    };

    // 点击成绩跳转到对局
    private class ScoreClickListener implements View.OnClickListener {
        /**
         * `getView` passes the row's uid here.
         */
        int fid;

        public ScoreClickListener(int fid) {
            this.fid = fid;
        }

        public void onClick(View v) {
            try {
                JumpCocos2d c = new JumpCocos2d(orgid, title, fid, 21);
                SysUtil.startActivity(context, c);
                // `onCreate` reads this key, restores the name and reruns the search, then deletes
                // the key, so the name survives exactly one return to this screen.
                SharedPreferencesUtil.saveString(context, "orgscoresearch", name);
            } catch (Exception e) {
                FaultCollectUtil.regAndSendErrRecThread(context, e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `setContentView`, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_org_score_search);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        context = this;
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(context.getResources().getString(R.string.search));
        title = getIntent().getStringExtra("title");

        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        orgid = getIntent().getIntExtra("orgid", 0);
        // Defaults to 1 (personal) when the extra is absent. Only 2 switches the header from
        // `rl_single` to `rl_single2` and the rows to the win layout.
        ranktype = getIntent().getIntExtra("ranktype", 1);
        if (ranktype == 2) {
            RelativeLayout rl_single = (RelativeLayout) findViewById(R.id.rl_single);
            RelativeLayout rl_single2 = (RelativeLayout) findViewById(R.id.rl_single2);
            rl_single.setVisibility(View.GONE);
            rl_single2.setVisibility(View.VISIBLE);
        }
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search_null = (TextView) findViewById(R.id.tv_search_null);
        adapter = new MyAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when the user starts a touch scroll while the last row
                // is visible and paging has not ended. Example: 20 rows, first visible 12, 8
                // visible gives `lastItem` 20, which equals the count.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastItem == adapter.getCount() && page > -1) {
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the visible rows plus the ones above them, so it equals `getCount()` only
                // when the bottom row is on screen.
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });

        // A name saved by `ScoreClickListener` reruns that search on creation without any typing.
        String searchName = SharedPreferencesUtil.loadString(context, "orgscoresearch");
        if (!StringUtil.isEmptyOrNull(searchName)) {
            name = searchName;
            // Deleted right away, so only the next creation sees it.
            SharedPreferencesUtil.DeleteData(context, "orgscoresearch");
            getData();
        }
    }

    /**
     * Does nothing when `NetUtil.checkNet` fails. Blank or whitespace-only input shows a prompt
     * instead of searching.
     */
    public void onSearch(View v) {
        if (NetUtil.checkNet(this)) {
            String name1 = et_search.getText().toString().trim();
            if (StringUtil.isEmptyOrNull(name1)) {
                SysUtil.showMsg(context, context.getResources().getString(R.string.enter_sname));
            } else {
                page = 0;
                // The old rows stay on screen until the reply's `notifyDataSetChanged`, which then
                // shows the new list.
                list = new ArrayList<OrgScore>();
                name = name1;
                getData();
            }
        }
    }

    // 获取数据
    private void getData() {
        try {
            if (NetUtil.checkNet(this)) {
                // The dialog can be cancelled, but the request keeps running and `handler` still
                // dismisses it and applies the result.
                waitdialog = DialogUtil.createLoadingDialog(context);
                waitdialog.setCancelable(true);
                waitdialog.show();
                // The thread reads `page` and `name` when it runs, so a new search started before
                // it begins changes what it sends.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Map<String, Object> bodyMap = new HashMap<String, Object>();
                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("orgid", orgid);
                            bodyMap.put("page", page);
                            bodyMap.put("uname", name);
                            bodyMap.put("myteam", 0);
                            String json = InterfaceUtil.sendRequest(context, "https://api.example/bs/", "orgmatch/userresultsearch", bodyMap);
                            RespOrgScore res = JsonUtil.deserializeObject(json, RespOrgScore.class, null);
                            // `what` 0 marks success; `handler` casts `obj` back to
                            // `RespOrgScore`.
                            handler.sendMessage(handler.obtainMessage(0, res));
                        } catch (Exception e) {
                            // The error message is posted before the fault is recorded, so the
                            // dialog closes even if recording is slow.
                            handler.sendEmptyMessage(-1);
                            FaultCollectUtil.regAndSendErrRec(context, e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toBack(View v) {
        finish();
    }

    // 为每个人的成绩布局添加监听
    private class LayLeftClickListener implements View.OnClickListener {
        private OrgScore s;

        public LayLeftClickListener(OrgScore s) {
            this.s = s;
        }

        public void onClick(View v) {
            // A tap on your own row does nothing; other players open their profile by uid.
            if (uid != s.getUid()) {
                Intent intent = new Intent(context, FriendsInfoActivity.class);
                intent.putExtra("fid", s.getUid());
                startActivity(intent);
            }
        }
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getCount() {
            // Reads the current `list` field, so swapping the list in `onSearch` is enough for the
            // adapter to see it.
            return list != null ? list.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OrgScore s = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The branch runs only when the row is inflated. `ranktype` never changes
                // afterwards, so recycled views always hold the fields that the later branch uses.
                if (ranktype == 1) {
                    //    普通个人的排名布局
                    convertView = mInflater.inflate(R.layout.item_org_score_single, null);
                    holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                    holder.tv_score_line = (TextView) convertView.findViewById(R.id.tv_score_line);
                } else {
                    convertView = mInflater.inflate(R.layout.item_org_score_single_win, null);
                    holder.tv_cf = (TextView) convertView.findViewById(R.id.tv_cf);
                    holder.tv_jf = (TextView) convertView.findViewById(R.id.tv_jf);
                }
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);

                holder.lay_left = (LinearLayout) convertView.findViewById(R.id.lay_left);
                holder.team = (TextView) convertView.findViewById(R.id.tv_team);
                holder.rank = (TextView) convertView.findViewById(R.id.tv_rank);

                holder.lay_right = (RelativeLayout) convertView.findViewById(R.id.lay_right);

                convertView.setTag(holder);
            } else {
                /*
                 * 通过tag找到缓存的布局
                 */
                holder = (ViewHolder) convertView.getTag();
            }

            // Example: a base of `base`, uid 5 and lut 7 give `base?uid=5&lut=7`. If no successful
            // reply has arrived, `urlmod` is still null.
            String url = urlmod + "?uid=" + s.getUid() + "&lut=" + s.getLut();
            ImageCacheMgr.getInstance().loadImage(url, holder.img, 6);
            holder.name.setText(s.getUname());
            // Listeners are rebound on every call because a recycled view may have shown a
            // different player.
            holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
            holder.lay_right.setOnClickListener(new ScoreClickListener(s.getUid()));
            holder.rank.setText(s.getRank() + "");

            holder.team.setText(s.getTeamname());

            if (ranktype == 1) {
                holder.tv_score.setText(s.getTvp() + "");
                // The underline width follows the score's digit count: "1234" gives 4 × 10 = 40
                // dp, converted to pixels.
                holder.tv_score_line.getLayoutParams().width = SysUtil.dip2px(context, holder.tv_score.getText().length() * 10);
            } else {
                holder.tv_cf.setText(s.getTcf());
                holder.tv_jf.setText(s.getTjf());
            }
            // 第一条是自己时高亮显示
            if (position == 0 && s.getUid() == uid) {
                holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
                holder.team.setTextColor(Color.parseColor("#ed6f1b"));
                if (ranktype == 1) {
                    holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
                    holder.tv_score_line.setBackgroundColor(Color.parseColor("#ed6f1b"));

                } else {
                    holder.tv_cf.setTextColor(Color.parseColor("#ed6f1b"));
                    holder.tv_jf.setTextColor(Color.parseColor("#ed6f1b"));
                }
                holder.name.setTextColor(Color.parseColor("#ed6f1b"));
            } else {
                // Colours are reset explicitly because a recycled view may still carry the
                // highlight from the first row.
                holder.rank.setTextColor(Color.parseColor("#555555"));
                holder.team.setTextColor(Color.parseColor("#555555"));
                if (ranktype == 1) {
                    holder.tv_score.setTextColor(Color.parseColor("#555555"));
                    holder.tv_score_line.setBackgroundColor(Color.parseColor("#555555"));

                } else {
                    holder.tv_cf.setTextColor(Color.parseColor("#555555"));
                    holder.tv_jf.setTextColor(Color.parseColor("#555555"));
                }
                holder.name.setTextColor(Color.parseColor("#555555"));
            }
            return convertView;
        }
    }

    /**
     * Caches one row's views. `tv_score` and `tv_score_line` are filled only for `ranktype` 1, and
     * `tv_cf` and `tv_jf` only for other values; the rest are filled for both.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView tv_score;
        public TextView tv_score_line;
        public TextView tv_cf;
        public TextView tv_jf;
        public LinearLayout lay_left;
        public TextView team;
        public TextView rank;
        public RelativeLayout lay_right;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the handler to `HandlerUtil.stopHandler` when the screen is destroyed.
        HandlerUtil.stopHandler(handler);
    }
}

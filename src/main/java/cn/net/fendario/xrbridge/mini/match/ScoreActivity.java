/*
 * Shows the score table of one match (cmid from the intent) in three tabs: tab 0 lists rows from a
 * dtype 1 request, tab 1 from a dtype 2 request, and tab 2 the friend rows carried in the dtype 1
 * response. getData fetches the first page on a worker thread and passes the RespScore to the
 * main-thread handler. getPageData appends later pages when the list is dragged at its bottom.
 * Horizontal flings change vpPage, which picks the three VP columns shown in the header and in
 * every row, up to maxPage derived from the turn count. The selected tab is saved before jumping
 * to a score detail, restored in onCreate and deleted in onDestroy.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespScore;
import cn.net.fendario.xrbridge.mini.entity.Score;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScoreActivity extends Activity {

    private ListView listView;

    private static final String TAG = "ScoreActivity";

    private Context context;
    /**
     * uid and the session id go into every request; size is the page size reported by the server
     * and is used to spot the last page; turn and turnOut are the turn counts behind maxPage for
     * the local and out tabs.
     */
    private int uid, cmid, size, turn, turnOut;
    /**
     * urlmod is the base avatar address from the latest dtype 1 response; getView appends uid and
     * lut query parameters per row.
     */
    private String title, sessionid, urlmod;
    private TextView tv_vp1, tv_vp2, tv_vp3, arrangeLabel, friendLabel, outLabel;
    /**
     * page and outPage count the pages loaded so far, so each also serves as the index of the next
     * page to request.
     */
    private int page = 0;
    private int outPage = 0;
    /**
     * For example, 7 turns give 3 groups: VP1-3, VP4-6 and VP7.
     */
    private int maxPage;//翻页最大页码
    private int vpPage = 1;//页面需要显示的vp组：1表示vp1-vp3,2表示vp4-vp6。。。
    private ArrayList<Score> list;
    private ArrayList<Score> outScorelist;
    private ArrayList<Score> friendScorelist;
    private MyAdapter adapter;
    /**
     * While true, another page may be requested for that tab; it is cleared when a request starts
     * or a short page arrives, and set again when a full page arrives or a request fails.
     */
    private boolean scroll = true;
    private boolean outscroll = true;
    private boolean outLoad;//异地是否加载过
    private Dialog waitdialog = null;
    private GestureDetector detector;
    private int currentLabel = 0;//当前选中的页签：0、1、2分别对应arrangeLabel、outLabel、friendLabel
    /**
     * Taken from the latest response and passed on to the score detail screen.
     */
    private int cmtid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_score);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        context = this;
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        title = getIntent().getStringExtra("title");
        txtTitle.setText(title);
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        cmid = getIntent().getIntExtra("cmid", 0);
        tv_vp1 = (TextView) findViewById(R.id.tv_vp1);
        tv_vp2 = (TextView) findViewById(R.id.tv_vp2);
        tv_vp3 = (TextView) findViewById(R.id.tv_vp3);
        initTabLable();
        // Receives every touch on the list through the touch listener below, so flings can page
        // the VP columns.
        detector = new GestureDetector(myOnGestureListener);

        adapter = new MyAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);//listview装配数据
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when a drag starts while the last visible position equals the adapter
                // count, i.e. the bottom row is on screen; the friend tab (2) never pages.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && lastItem == adapter.getCount()) {
                    if (currentLabel == 0 && scroll) {
                        // Clearing the flag before the request stops a second drag from sending a
                        // duplicate request for the same page.
                        scroll = false;
                        getPageData(1);
                    } else if (currentLabel == 1 && outscroll) {
                        outscroll = false;
                        getPageData(2);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // One past the last visible row; e.g. 5 rows visible from index 15 give 20, which
                // equals a count of 20 at the bottom.
                lastItem = firstVisibleItem + visibleItemCount;

            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        // Restores the tab that ScoreClickListener saved; this local shadows the field. The dtype
        // 1 load always runs because tab 0 and tab 2 are both filled from its response, and
        // outLable adds the dtype 2 load when needed.
        int currentLabel = SharedPreferencesUtil.loadInt(this, uid + ",currentLabel");
        if (currentLabel == 1) {
            getData(1);
            outLable();
        } else if (currentLabel == 2) {
            getData(1);
            friendLable();
        } else {
            getData(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Connects all three tab labels to the one click listener.
     */
    private void initTabLable() {
        arrangeLabel = (TextView) findViewById(R.id.arrange_label);
        outLabel = (TextView) findViewById(R.id.out_label);
        friendLabel = (TextView) findViewById(R.id.friend_label);
        arrangeLabel.setOnClickListener(labelClickListener);
        outLabel.setOnClickListener(labelClickListener);
        friendLabel.setOnClickListener(labelClickListener);
    }

    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tab switch returns to the first VP group.
            vpPage = 1;
            switch (v.getId()) {
                case R.id.arrange_label:
                    setVPView(vpPage);
                    // The local tab keeps its loaded rows, so only the group limit is recomputed
                    // from turn.
                    maxPage = getMaxPage(turn, 3);
                    currentLabel = 0;
                    arrangeLabel.setBackgroundResource(R.drawable.tab);
                    arrangeLabel.setTextColor(Color.WHITE);

                    outLabel.setBackgroundColor(Color.TRANSPARENT);
                    outLabel.setTextColor(Color.parseColor("#6cb515"));

                    friendLabel.setBackgroundColor(Color.TRANSPARENT);
                    friendLabel.setTextColor(Color.parseColor("#6cb515"));
                    break;
                case R.id.out_label:
                    outLable();
                    break;
                case R.id.friend_label:
                    friendLable();
                    break;
                default:
                    break;
            }
            // getCount and getView read currentLabel, so the list must be redrawn and scrolled to
            // the top after a switch.
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        }
    };

    GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            try {
                // A horizontal travel of more than 120 pixels counts as a swipe; a left swipe
                // moves to the next group only while below maxPage, so with maxPage 3 a swipe on
                // group 3 does nothing.
                if (e1.getX() - e2.getX() > 120) {            //左划
                    if (vpPage < maxPage) {
                        vpPage = vpPage + 1;//vp页面自增
                        setVPView(vpPage);
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                } else if (e1.getX() - e2.getX() < -120) {        //右划
                    if (vpPage > 1 && vpPage <= maxPage) {
                        vpPage = vpPage - 1;//vp页面自减
                        setVPView(vpPage);
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e("ScoreActivity", "onFling", e);
            }
            // False when no group change happened.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

    };


    /**
     * The first visit loads the out rows with dtype 2, and maxPage is then set by the handler when
     * they arrive; later visits reuse turnOut without a request.
     */
    private void outLable() {
        setVPView(vpPage);
        currentLabel = 1;
        if (!outLoad) {
            getData(2);
        } else {
            maxPage = getMaxPage(turnOut, 3);
        }

        outLabel.setBackgroundResource(R.drawable.tab);
        outLabel.setTextColor(Color.WHITE);

        arrangeLabel.setBackgroundColor(Color.TRANSPARENT);
        arrangeLabel.setTextColor(Color.parseColor("#6cb515"));

        friendLabel.setBackgroundColor(Color.TRANSPARENT);
        friendLabel.setTextColor(Color.parseColor("#6cb515"));
    }

    private void friendLable() {
        setVPView(vpPage);
        // The friend tab shares turn with the local tab because its rows come from the same dtype
        // 1 response.
        maxPage = getMaxPage(turn, 3);
        currentLabel = 2;
        friendLabel.setBackgroundResource(R.drawable.tab);
        friendLabel.setTextColor(Color.WHITE);

        arrangeLabel.setBackgroundColor(Color.TRANSPARENT);
        arrangeLabel.setTextColor(Color.parseColor("#6cb515"));

        outLabel.setBackgroundColor(Color.TRANSPARENT);
        outLabel.setTextColor(Color.parseColor("#6cb515"));
    }

    /**
     * Header labels for a group of three turns; vpPage 2 shows VP4, VP5 and VP6.
     */
    private void setVPView(int vpPage) {
        tv_vp1.setText("VP" + (vpPage * 3 - 2));//1、4、7、10、13、16
        tv_vp2.setText("VP" + (vpPage * 3 - 1));//2、5、8、11、14、17
        tv_vp3.setText("VP" + (vpPage * 3));//3、6、9、12、15、18
    }

    /**
     * Ceiling division with a floor of 1: turn 7 gives 7/3.0 = 2.33 > 2, so 3; turn 6 gives
     * exactly 2; turn 0 or less gives 1.
     */
    public static int getMaxPage(int turn, int turnsPerPage) {
        return turn <= 0 ? 1 :
                turn / (double) turnsPerPage > turn / turnsPerPage ?
                        turn / turnsPerPage + 1 : turn / turnsPerPage;
    }

    /**
     * Created on the main thread, so it updates the views there; it handles first-page results
     * from getData, with what -1 meaning failure and arg1 carrying the dtype.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed on success and failure alike.
            DialogUtil.dismissDialog(waitdialog);
            if (msg.what == -1) {
                SysUtil.showErrorMsg(context);
                return;
            } else {
                RespScore res = (RespScore) msg.obj;
                if ("0000".equals(res.getRcode())) {
                    // dtype 2 goes to case 1 (out rows); dtype 1 goes to case 2 if the friend tab
                    // is showing, else case 0. Case 0 leaves maxPage alone while the out tab is
                    // showing, so that tab's turnOut limit stays in place.
                    switch (msg.arg1 == 2 ? 1 : (currentLabel == 2 ? 2 : 0)) {
                        case 0:
                            list = res.getD();
                            cmtid = res.getCmtid();
                            ArrayList<Score> fs = res.getFriend();
                            // The friend rows are replaced only by a non-empty array, so an empty
                            // one keeps the earlier rows.
                            if (fs != null && !fs.isEmpty()) {
                                friendScorelist = fs;
                            }
                            urlmod = res.getUrl();
                            // After the first page this is 1, so the next getPageData asks for
                            // page 1.
                            page = page + 1;
                            size = res.getSize();
                            // A short first page ends paging; e.g. size 20 with 12 rows clears
                            // scroll.
                            if (res.getD() == null || res.getD().size() < size) {
                                scroll = false;
                            }
                            turn = res.getTurns();
                            if (currentLabel != 1) {
                                maxPage = getMaxPage(turn, 3);
                            }
                            break;
                        case 1:
                            // Marks the out tab as loaded, so outLable will not request it again.
                            outLoad = true;
                            outScorelist = res.getD();
                            cmtid = res.getCmtid();
                            outPage = outPage + 1;

                            if (outScorelist == null || outScorelist.size() < size) {
                                outscroll = false;
                            }
                            turnOut = res.getTurns();
                            if (currentLabel == 1) {
                                maxPage = getMaxPage(turnOut, 3);
                            }
                            break;
                        case 2:
                            list = res.getD();
                            cmtid = res.getCmtid();
                            ArrayList<Score> fs2 = res.getFriend();
                            if (fs2 != null && !fs2.isEmpty()) {
                                friendScorelist = fs2;
                            }
                            urlmod = res.getUrl();
                            page = page + 1;
                            size = res.getSize();
                            if (res.getD() == null || res.getD().size() < size) {
                                scroll = false;
                            }
                            turn = res.getTurns();
                            maxPage = getMaxPage(turn, 3);
                            break;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    InterfaceUtil.defaultResultCode(ScoreActivity.this, res);
                }
            }
        }
    };

    /**
     * Loads page 0 for the given dtype. Without a network it returns at once, and on any request
     * or parse failure the handler gets what -1.
     */
    private void getData(final int dtype) {
        try {
            if (!NetUtil.checkNet(this)) {
                return;
            }
            // A dialog already showing is reused; when onCreate restores the out tab, getData(1)
            // and getData(2) share one dialog, and the first response dismisses it.
            if (waitdialog == null || !waitdialog.isShowing()) {
                waitdialog = ProgressDialog.show(this, "", context.getResources().getString(R.string.loading), true);
                waitdialog.setCancelable(true);
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, Object> bodyMap = new HashMap<>();
                        bodyMap.put("uid", uid);
                        bodyMap.put("sessionid", sessionid);
                        bodyMap.put("cmid", cmid);
                        bodyMap.put("dtype", dtype);
                        bodyMap.put("page", 0);
                        String json = InterfaceUtil.sendRequest(ScoreActivity.this, "https://api.cardgame.example/bs/", "cpmatch/result", bodyMap);
                        RespScore res = JsonUtil.deserializeObject(json, RespScore.class, null);
                        // what 0, arg1 the dtype, arg2 unused, obj the parsed response.
                        handler.sendMessage(handler.obtainMessage(0, dtype, 0, res));
                    } catch (Exception e) {
                        // Shows the generic error and records the exception.
                        handler.sendEmptyMessage(-1);
                        FaultCollectUtil.regAndSendErrRec(ScoreActivity.this, e);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the next page for dtype 1 (local) or 2 (out) with no progress dialog; without a
     * network both flags are set again so a later drag can retry.
     */
    private void getPageData(final int dtype) {
        if (!NetUtil.checkNet(this)) {
            scroll = true;
            outscroll = true;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> bodyMap = new HashMap<>();
                        bodyMap.put("uid", uid);
                        bodyMap.put("sessionid", sessionid);
                        bodyMap.put("cmid", cmid);
                        bodyMap.put("dtype", dtype);
                        // page and outPage equal the count of pages already loaded, so this is the
                        // next page index after the page 0 load.
                        if (dtype == 1) {
                            bodyMap.put("page", page);
                        } else {
                            bodyMap.put("page", outPage);
                        }
                        String json = InterfaceUtil.sendRequest(ScoreActivity.this, "https://api.cardgame.example/bs/", "cpmatch/result", bodyMap);
                        final RespScore res = JsonUtil.deserializeObject(json, RespScore.class, null);
                        if ("0000".equals(res.getRcode())) {
                            // The lists are changed on the main thread because the adapter reads
                            // them there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (res.getD() != null && res.getD().size() > 0) {
                                        if (dtype == 1) {
                                            if (list == null) {
                                                list = new ArrayList<>();
                                            }
                                            // A page shorter than size ends paging for this tab; a
                                            // full page leaves it open.
                                            if (res.getD().size() < size) {
                                                scroll = false;
                                            } else {
                                                scroll = true;
                                            }
                                            list.addAll(res.getD());
                                            page = page + 1;
                                        } else if (dtype == 2) {
                                            if (outScorelist == null) {
                                                outScorelist = new ArrayList<>();
                                            }
                                            if (res.getD().size() < size) {
                                                outscroll = false;
                                            } else {
                                                outscroll = true;
                                            }
                                            outScorelist.addAll(res.getD());
                                            outPage = outPage + 1;
                                        }
                                        // size is compared before being replaced with this
                                        // response's value.
                                        size = res.getSize();
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page ends paging for that tab.
                                        if (dtype == 1) {
                                            scroll = false;
                                        } else {
                                            outscroll = false;
                                        }
                                    }
                                }
                            });

                        } else {
                            // A non-success code reopens paging for that tab so a later drag can
                            // retry, then the code gets the shared default handling.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (dtype == 1) {
                                        scroll = true;
                                    } else {
                                        outscroll = true;
                                    }
                                    InterfaceUtil.defaultResultCode(ScoreActivity.this, res);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // After an exception both tabs may page again.
                        scroll = true;
                        outscroll = true;
                        FaultCollectUtil.regAndSendErrRec(ScoreActivity.this, e);
                    }
                }
            }).start();
        }
    }

    /**
     * Opens the search screen for the same match, passing cmid and title.
     */
    public void OnRight(View v) {
        Intent intent = new Intent(ScoreActivity.this, ScoreSearchActivity.class);
        intent.putExtra("cmid", cmid);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void toBack(View v) {
        finish();
    }

    /**
     * Stops the handler and removes the tab saved by ScoreClickListener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerUtil.stopHandler(handler);
        SharedPreferencesUtil.DeleteData(this, uid + ",currentLabel");
    }

    /**
     * Opens the tapped player's profile, except when the row is the current user's own.
     */
    private class LayLeftClickListener implements View.OnClickListener {
        private Score s;

        public LayLeftClickListener(Score s) {
            this.s = s;
        }

        @Override
        public void onClick(View v) {
            if (uid != s.getUid()) {
                Intent intent = new Intent(ScoreActivity.this, FriendsInfoActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("sessionid", sessionid);
                intent.putExtra("fid", s.getUid());
                startActivity(intent);
            }
        }
    }

    /**
     * Before leaving, saves the current tab under the key uid + ",currentLabel" so onCreate can
     * restore it, then opens the score detail with cmtid, title, the row's uid and 5.
     */
    private class ScoreClickListener implements View.OnClickListener {
        int fid;

        public ScoreClickListener(int fid) {
            this.fid = fid;
        }

        @Override
        public void onClick(View v) {
            try {
                SharedPreferencesUtil.saveInt(ScoreActivity.this, uid + ",currentLabel", currentLabel);
                JumpCocos2d c = new JumpCocos2d(cmtid, title, fid, 5);
                SysUtil.startActivity(context, c);
            } catch (Exception e) {
                Log.e("cpHisRecord", "进入成绩界面异常", e);
                FaultCollectUtil.regAndSendErrRecThread(ScoreActivity.this, e);
            }
        }
    }

    /**
     * Shows the list chosen by currentLabel; getItem returns null and every id is 0, so rows are
     * built straight from the lists.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * A list that is null counts as zero rows.
         */
        @Override
        public int getCount() {
            int num = 0;
            if (currentLabel == 0) {
                num = list != null ? list.size() : 0;
            }
            if (currentLabel == 1) {
                num = outScorelist != null ? outScorelist.size() : 0;
            }
            if (currentLabel == 2) {
                num = friendScorelist != null ? friendScorelist.size() : 0;
            }
            return num;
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
            Score s = null;
            if (currentLabel == 0) {
                s = list.get(position);
            } else if (currentLabel == 1) {
                s = outScorelist.get(position);
            } else if (currentLabel == 2) {
                s = friendScorelist.get(position);
            }
            ViewHolder holder;
            // A new row view is inflated once and its child views are cached in the tag; the
            // placeholder avatar is set only when the view is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.score_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.img.setImageResource(R.drawable.noavatar_big);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_score_line = (TextView) convertView.findViewById(R.id.tv_score_line);
                holder.rank = (TextView) convertView.findViewById(R.id.tv_rank);
                holder.vp1 = (TextView) convertView.findViewById(R.id.tv_vp1);
                holder.vp2 = (TextView) convertView.findViewById(R.id.tv_vp2);
                holder.vp3 = (TextView) convertView.findViewById(R.id.tv_vp3);
                holder.lay_left = (LinearLayout) convertView.findViewById(R.id.lay_left);
                holder.lay_right = (RelativeLayout) convertView.findViewById(R.id.lay_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.rank.setText(s.getRank() + "");
            String url = urlmod + "?uid=" + s.getUid() + "&lut=" + s.getLut();
            ImageCacheMgr.getInstance().loadImage(url, holder.img, 6);
            holder.name.setText(s.getName());
            holder.tv_score.setText(s.getTvp() + "");
            // vp is a comma-separated list of per-turn values; group vpPage shows indexes
            // vpPage*3-3 to vpPage*3-1. For example "5,12,9,20" on group 2 shows "20" and two
            // blanks. A null vp gives three blanks.
            String[] vps = null;
            if (s.getVp() != null) {
                vps = s.getVp().split(",");
            }
            if (vps == null) vps = new String[]{"", "", ""};
            if (vps.length >= vpPage * 3 - 2) {
                holder.vp1.setText(vps[vpPage * 3 - 3]);
            } else {
                holder.vp1.setText("");
            }
            if (vps.length >= vpPage * 3 - 1) {
                holder.vp2.setText(vps[vpPage * 3 - 2]);
            } else {
                holder.vp2.setText("");
            }
            if (vps.length >= vpPage * 3) {
                holder.vp3.setText(vps[vpPage * 3 - 1]);
            } else {
                holder.vp3.setText("");
            }
            // Only a first row holding the current user is highlighted; every other row gets the
            // plain color explicitly, since reused views keep their old colors.
            if (position == 0 && s.getUid() == uid) {
                holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
                holder.name.setTextColor(Color.parseColor("#ed6f1b"));
                holder.vp1.setTextColor(Color.parseColor("#ed6f1b"));
                holder.vp2.setTextColor(Color.parseColor("#ed6f1b"));
                holder.vp3.setTextColor(Color.parseColor("#ed6f1b"));
                holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
                holder.tv_score_line.setBackgroundColor(Color.parseColor("#ed6f1b"));
            } else {
                holder.rank.setTextColor(Color.parseColor("#555555"));
                holder.name.setTextColor(Color.parseColor("#555555"));
                holder.vp1.setTextColor(Color.parseColor("#555555"));
                holder.vp2.setTextColor(Color.parseColor("#555555"));
                holder.vp3.setTextColor(Color.parseColor("#555555"));
                holder.tv_score.setTextColor(Color.parseColor("#555555"));
                holder.tv_score_line.setBackgroundColor(Color.parseColor("#555555"));
            }
            // New listeners are attached on each bind so a reused view acts on its current Score.
            holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
            holder.lay_right.setOnClickListener(new ScoreClickListener(s.getUid()));
            return convertView;
        }
    }

    /**
     * Holds the child views of one row so a reused view skips the findViewById lookups.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView name, tv_score, tv_score_line, rank, vp1, vp2, vp3;
        public LinearLayout lay_left;
        public RelativeLayout lay_right;
    }

}

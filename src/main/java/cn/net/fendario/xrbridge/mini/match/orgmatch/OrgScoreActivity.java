/*
 * Shows an organisation match's rankings in three tabs: individual results, team results and the
 * current user's team. The team tab has two sub-tabs, ranked by average VP or by number finished.
 * Each of the four views keeps its own list, next-page counter and paging flag. getData copies the
 * current tab and sub-tab, fetches one page on a worker thread and posts the parsed response to
 * the handler, which appends it to the matching list and refreshes the shared adapter. The adapter
 * reads currentLabel and teamtype on every call, so it always renders the list of the visible
 * view.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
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

public class OrgScoreActivity extends Activity {
    private static final String TAG = "OrgScoreActivity";

    private MyAdapter adapter;
    private Context context;

    private String title;
    /**
     * Base address for avatar images, set from each successful individual-tab response and used by
     * the adapter to build row image URLs.
     */
    private String urlmod;
    
    private int uid;
    private int orgid;
    /**
     * The user's team id from the last team response; the adapter uses it to highlight a team row
     * belonging to the user.
     */
    private int teamid;

    private String sessionid;
    private ListView listView;
    private TextView arrangeLabel;//单人排行
    private TextView teamLabel;//团队排行
    private TextView myteamLabel;//我的团队排行
    private TextView teamOneLabel;//团队排行切分
    private TextView teamTwoLabel;//团队排行切分
    private TextView tv_team_des;
    private LinearLayout ll_teamlabel;
    private RelativeLayout rl_single;
    /**
     * Next page to request for each view. It rises by one only when a non-empty page arrives, so a
     * failed or empty fetch asks for the same page again.
     */
    private int page = 0;
    private int mypage = 0;
    private int teambestPage = 0;
    private int teammostPage = 0;
    /**
     * Paging gates for the four views. Each is cleared before a request, so further scrolls cannot
     * send duplicates, and set again when a page with data arrives or the request fails.
     */
    private boolean scroll = true;
    private boolean myscroll = true;
    private boolean teambestscroll = true;
    private boolean teammostscroll = true;
    private Dialog waitdialog = null;
    /**
     * Rows accumulated across pages for the individual, team-by-VP, team-by-count and my-team
     * views.
     */
    private ArrayList<OrgScore> list = new ArrayList<OrgScore>();
    private ArrayList<OrgScore> teambestlist = new ArrayList<OrgScore>();
    private ArrayList<OrgScore> teammostlist = new ArrayList<OrgScore>();
    private ArrayList<OrgScore> mylist = new ArrayList<OrgScore>();
    private int currentLabel = 0;//0:单人排行、1:团队排行、2:我的团队排行
    private int teamtype = 0;//0:平均VP、1:完成人数

    private boolean teamLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_org_score);

        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

        context = this;
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        title=getIntent().getStringExtra("title");
        txtTitle.setText(title);
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        // Defaults to 0 when the launching intent carries no orgid.
        orgid=getIntent().getIntExtra("orgid",0);
        initTabLable();

        tv_team_des=(TextView)findViewById(R.id.tv_team_des);
        ll_teamlabel=(LinearLayout)findViewById(R.id.ll_teamlabel);
        rl_single=(RelativeLayout)findViewById(R.id.rl_single);

        //UI
        adapter = new MyAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Loads the next page of the visible view when the user starts dragging while the last row
        // is on screen.
        listView.setOnScrollListener(new OnScrollListener() {

            // Count of rows up to the bottom of the visible window, updated on every scroll
            // callback.
            private int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // lastItem equals getCount only when the final row is visible. For example, with
                // 20 rows, firstVisibleItem 12 and 8 visible rows, lastItem is 20, so a fetch
                // starts.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastItem == adapter.getCount()) {
                    if (currentLabel == 0) {
                        if (scroll) {
                            scroll = false;
                            getData(0, page);
                        }
                    } else if (currentLabel == 1) {
                        if (teamtype == 0) {
                            if (teambestscroll) {
                                teambestscroll = false;
                                getData(1, teambestPage);
                            }
                        } else if (teamtype == 1) {
                            if (teammostscroll) {
                                teammostscroll = false;
                                getData(1, teammostPage);
                            }
                        }
                    } else if (currentLabel == 2) {
                        if (myscroll) {
                            myscroll = false;
                            // The request type comes from currentLabel, which is 2 here, so this
                            // sends a my-team request rather than an individual one.
                            getData(0, mypage);
                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
            }

        });

        // Local copy of the tab saved by ScoreClickListener before it leaves the screen, so the
        // same tab reopens. This shadows the field; the field is set by the tab methods below.
        int currentLabel=SharedPreferencesUtil.loadInt(OrgScoreActivity.this,uid+",currentLabel");
        if (currentLabel==1){
            twoLable();
        }else if (currentLabel==2){
            threeLable();
        }else{
            oneLable();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);//百度
    }


    /**
     * Binds the three tab labels and the two team sub-tab labels to their click listeners. It must
     * run before the tab methods, because they restyle these views.
     */
    private void initTabLable() {
        arrangeLabel = (TextView) findViewById(R.id.one_label);
        teamLabel = (TextView) findViewById(R.id.two_label);
        myteamLabel = (TextView) findViewById(R.id.three_label);
        teamOneLabel = (TextView) findViewById(R.id.teamOneLabel);
        teamTwoLabel = (TextView) findViewById(R.id.teamTwoLabel);
        arrangeLabel.setOnClickListener(labelClickListener);
        teamLabel.setOnClickListener(labelClickListener);
        myteamLabel.setOnClickListener(labelClickListener);
        teamOneLabel.setOnClickListener(teamlabelClickListener);
        teamTwoLabel.setOnClickListener(teamlabelClickListener);
    }

    private OnClickListener labelClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.one_label:
                    oneLable();
                    break;
                case R.id.two_label:
                    twoLable();
                    break;
                case R.id.three_label:
                    threeLable();
                    break;
                default:
                    break;
            }
            // The tab methods change the list the adapter reads, so the list is refreshed and
            // scrolled back to the top.
            adapter.notifyDataSetChanged();
            listView.setSelection(0);

        }

    };
    /**
     * Switches the team ranking between average VP and number finished. Each sub-tab has its own
     * list, so switching back shows the rows already loaded.
     */
    private OnClickListener teamlabelClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.teamOneLabel:
                    teamtype = 0;
                    tv_team_des.setText("平均VP");
                    teamOneLabel.setBackgroundResource(R.drawable.tab);
                    teamOneLabel.setTextColor(Color.WHITE);
                    teamTwoLabel.setBackgroundColor(Color.TRANSPARENT);
                    teamTwoLabel.setTextColor(Color.parseColor("#6cb515"));
                    break;
                case R.id.teamTwoLabel:
                    teamtype = 1;
                    // teamtype is set first, so getData copies type 1 and the response goes to the
                    // count list. The VP list needs no fetch here because twoLable loads it.
                    if (teammostlist.size() < 1) {
                        getData(1, teammostPage);
                    }
                    tv_team_des.setText("完成人数");
                    teamTwoLabel.setBackgroundResource(R.drawable.tab);
                    teamTwoLabel.setTextColor(Color.WHITE);
                    teamOneLabel.setBackgroundColor(Color.TRANSPARENT);
                    teamOneLabel.setTextColor(Color.parseColor("#6cb515"));
                    break;
                default:
                    break;
            }
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        }
    };

    /**
     * Shows the individual ranking and hides the team sub-tab bar. It fetches only when the list
     * is empty, so returning to the tab keeps the pages already loaded.
     */
    private void oneLable() {
        ll_teamlabel.setVisibility(View.GONE);
        rl_single.setVisibility(View.VISIBLE);
        // currentLabel is set to 0 before getData, which takes the request's tab from it.
        currentLabel = 0;
        if (list.size() == 0) {
            getData(0, page);
        }
        arrangeLabel.setBackgroundResource(R.drawable.tab);
        arrangeLabel.setTextColor(Color.WHITE);
        teamLabel.setBackgroundColor(Color.TRANSPARENT);
        teamLabel.setTextColor(Color.parseColor("#6cb515"));
        myteamLabel.setBackgroundColor(Color.TRANSPARENT);
        myteamLabel.setTextColor(Color.parseColor("#6cb515"));
    }

    /**
     * As on the other tabs, currentLabel is set before the fetch. The worker thread then builds
     * the team request.
     */
    private void twoLable() {
        currentLabel = 1;
        if (teambestlist.size() == 0) {
            getData(1, teambestPage);
        }
        ll_teamlabel.setVisibility(View.VISIBLE);
        rl_single.setVisibility(View.GONE);
        teamLabel.setBackgroundResource(R.drawable.tab);
        teamLabel.setTextColor(Color.WHITE);
        arrangeLabel.setBackgroundColor(Color.TRANSPARENT);
        arrangeLabel.setTextColor(Color.parseColor("#6cb515"));
        myteamLabel.setBackgroundColor(Color.TRANSPARENT);
        myteamLabel.setTextColor(Color.parseColor("#6cb515"));

    }

    /**
     * Shows the my-team ranking with the same single-row layout as the individual tab.
     * currentLabel is set before the fetch, so getData builds a my-team request.
     */
    private void threeLable() {
        ll_teamlabel.setVisibility(View.GONE);
        rl_single.setVisibility(View.VISIBLE);
        currentLabel = 2;
        myteamLabel.setBackgroundResource(R.drawable.tab);
        myteamLabel.setTextColor(Color.WHITE);
        arrangeLabel.setBackgroundColor(Color.TRANSPARENT);
        arrangeLabel.setTextColor(Color.parseColor("#6cb515"));
        teamLabel.setBackgroundColor(Color.TRANSPARENT);
        teamLabel.setTextColor(Color.parseColor("#6cb515"));
        if (mylist.size() == 0) {
            getData(0, mypage);
        }
    }

    /**
     * Runs on the main thread, so it alone changes the lists and paging flags. what is -1 for a
     * failed request and 0 for a parsed response.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A failed request shows an error and re-opens paging for the view that made it, so
            // the next scroll can retry the same page.
            if (msg.what == -1) {
                SysUtil.showErrorMsg(context);
                rearmScroll(msg.arg1, msg.arg2);
            } else {
                RespOrgScore res = (RespOrgScore) msg.obj;
                // Only the code "0000" counts as success. Any other code goes to the shared
                // result-code handling below.
                if ("0000".equals(res.getRcode())) {

                    // The response is routed by the tab and team sub-tab it was requested for,
                    // carried in arg1 and arg2, not by the tab current when it arrives.
                    if (msg.arg1 == 0) {
                        urlmod=res.getUrl();
                        // An empty or missing page leaves the flag false, so the view stops
                        // paging. A page with data re-arms the flag and advances the page counter.
                        if (res.getD() == null || res.getD().size() < 1) {
                            scroll = false;
                        } else {
                            scroll = true;
                            list.addAll(res.getD());
                            page++;
                        }
                    } else if (msg.arg1 == 1) {
                        // Stored from every team response; the adapter compares it with each row's
                        // team id.
                        teamid=res.getTeamid();
                        // The team sub-tab of the request picks whether
                        // D1 (best score) or D2 (most finished) is appended.
                        if(msg.arg2==0){
                            if (res.getD1() == null || res.getD1().size() < 1) {
                                teambestscroll = false;
                            } else {
                                teambestscroll = true;
                                teambestPage++;
                                teambestlist.addAll(res.getD1());
                            }
                        }else{
                            if (res.getD2() == null || res.getD2().size() < 1) {
                                teammostscroll = false;
                            } else {
                                teammostscroll = true;
                                teammostPage++;
                                teammostlist.addAll(res.getD2());
                            }
                        }
                    } else if (msg.arg1 == 2) {
                        if (res.getD() == null || res.getD().size() < 1) {
                            myscroll = false;
                        } else {
                            myscroll = true;
                            mylist.addAll(res.getD());
                            mypage++;
                        }
                    }
                    // One refresh serves every view, because getCount and getView read whichever
                    // list is visible.
                    adapter.notifyDataSetChanged();
                } else {
                    // A rejected request re-arms paging like a failed one, so a later scroll can
                    // try again.
                    rearmScroll(msg.arg1, msg.arg2);
                    InterfaceUtil.defaultResultCode(context, res);
                }
            }
        }
    };

    /**
     * Sets the paging flag of the view a request was made for. label and type are the request's
     * tab and sub-tab, taken from the message, not the current ones.
     */
    private void rearmScroll(int label, int type) {
        if (label == 0) {
            scroll = true;
        } else if (label == 1) {
            if (type == 0) {
                teambestscroll = true;
            } else {
                teammostscroll = true;
            }
        } else if (label == 2) {
            myscroll = true;
        }
    }

    /**
     * Returns the number of pages needed, rounded up, and at least 1. For 25 items with page size
     * 10: 2.5 > 2, so 3. For 20 items: 2.0 > 2 fails, so 2. For 0 items: 1.
     */
    public static int getMaxPage(int count, int pageSize) {
        if (count <= 0) {
            return 1;
        } else {
            return ((double) count / pageSize > count / pageSize) ? (count / pageSize + 1) : (count / pageSize);
        }
    }

    /**
     * Requests one page for the tab and sub-tab current at the call, which the message carries
     * back in arg1 and arg2.
     */
    private void getData(final int dtype, final int page) {
        // Copied on the calling thread, so a tab change before the worker runs cannot change the
        // kind of request or where the response is filed.
        final int label = currentLabel;
        final int type = teamtype;
        try {
            // A call right after another is skipped and no thread is started.
            if (!SysUtil.isFastDoubleClick()) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String json = null;
                            Map<String, Object> bodyMap = new HashMap<String, Object>();

                            bodyMap.put("uid", uid);
                            bodyMap.put("sessionid", sessionid);
                            bodyMap.put("orgid",orgid);
                            bodyMap.put("page", page);

                            if (label == 0 || label == 2) {
                                // The individual and my-team tabs share one endpoint: myteam is 0
                                // for tab 0 and 1 for tab 2.
                                bodyMap.put("myteam", label <= 0 ? 0 : 1);
                                json = InterfaceUtil.sendRequest(context, "https://learn.example/bs/", "orgmatch/userresultsearch", bodyMap);
                            } else {
                                // bestscore is 1 for the average-VP sub-tab and 0 for the count
                                // sub-tab.
                                bodyMap.put("bestscore", type == 0 ? 1 : 0);
                                json = InterfaceUtil.sendRequest(context, "https://learn.example/bs/", "orgmatch/teamresult", bodyMap);
                            }
                            // Any failure while sending, or while parsing the reply, goes to the
                            // catch below and becomes a what -1 message.
                            RespOrgScore res = JsonUtil.deserializeObject(json,
                                    RespOrgScore.class, null);
                            // Sent with what 0, the request's tab in arg1, its sub-tab in arg2 and
                            // the parsed response as the object.
                            handler.sendMessage(handler.obtainMessage(0, label, type, res));
                        } catch (Exception e) {
                            // The error message carries the same tab and sub-tab, so the handler
                            // re-arms the right paging flag.
                            handler.sendMessage(handler.obtainMessage(-1, label, type));
                            FaultCollectUtil.regAndSendErrRec(context, e);
                        }
                    }
                }).start();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the ranking search screen for this organisation with the current team sub-tab and
     * title.
     */
    public void OnRight(View v){
        Intent intent=new Intent(context,OrgScoreSearchActivity.class);
        intent.putExtra("orgid",orgid);
        intent.putExtra("teamtype",teamtype);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    public void toBack(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerUtil.stopHandler(handler);
        // Removes the tab saved by ScoreClickListener, which onCreate would otherwise read on the
        // next open.
        SharedPreferencesUtil.DeleteData(this,uid+",currentLabel");
    }

    /**
     * Single adapter for all four views. Its count and rows are chosen from currentLabel and
     * teamtype at each call.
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

        @Override
        public int getCount() {
            // Tab 0 uses the individual list, tab 2 the my-team list and tab 1 the list of its
            // sub-tab. Any other label gives an empty list.
            if (currentLabel == 0) {
                return list != null ? list.size() : 0;
            } else if (currentLabel == 1) {
                if(teamtype==0){
                    return teambestlist != null ? teambestlist.size() : 0;
                }else{
                    return teammostlist != null ? teammostlist.size() : 0;
                }

            } else if (currentLabel == 2) {
                return mylist != null ? mylist.size() : 0;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter; rows read the lists directly in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a row from the item at position in the visible list. The individual and my-team
         * tabs use the single layout with avatar and name; the team tab uses the team layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrgScore s = null;
            if (currentLabel == 0) {
                s = list.get(position);
            } else if (currentLabel == 1) {
                if(teamtype==0){
                    s = teambestlist.get(position);
                }else{
                    s = teammostlist.get(position);
                }
            } else if (currentLabel == 2) {
                s = mylist.get(position);
            }
            // A new holder and a new row are made on each call and convertView is not used, so no
            // earlier row state carries over.
            final ViewHolder holder = new ViewHolder();
            View view = null;
            if (currentLabel == 0 || currentLabel == 2) {
                view = mInflater.inflate(R.layout.item_org_score_single, null);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                // name, img and lay_left exist only in the single layout. They stay null for team
                // rows, so every later use sits behind the same tab check.
                holder.lay_left = (LinearLayout) view.findViewById(R.id.lay_left);
            } else {
                view = mInflater.inflate(R.layout.item_org_score, null);
            }
            // These views are looked up in both layouts and must exist in each.
            holder.team = (TextView) view.findViewById(R.id.tv_team);
            holder.rank = (TextView) view.findViewById(R.id.tv_rank);
            holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
            holder.tv_score_line = (TextView) view.findViewById(R.id.tv_score_line);
            holder.lay_right=(RelativeLayout)view.findViewById(R.id.lay_right);

            if (currentLabel == 0 || currentLabel == 2) {
                // The avatar address joins the base from the individual response with the row's
                // uid and lut as query parameters.
                String url1 = urlmod + "?uid=" + s.getUid() + "&lut=" + s.getLut();
                ImageCacheMgr.getInstance().loadImage(url1, holder.img, 6);

                holder.name.setText(s.getUname());
                holder.team.setText(s.getTeamname());
                holder.tv_score.setText(s.getTvp() + "");
                // On a single row the left area opens the person's profile and the right area
                // opens their score page.
                holder.lay_left.setOnClickListener(new LayLeftClickListener(s));
                holder.lay_right.setOnClickListener(new ScoreClickListener(s.getUid()));
            } else {
                holder.team.setText(s.getName());
                // The team score column shows average VP or the number finished, matching the
                // sub-tab.
                if (teamtype == 0) {
                    holder.tv_score.setText(s.getAvgvp() + "");
                } else {
                    holder.tv_score.setText(s.getTnum() + "");
                }
                // The listener holds the row's own team id, not the field teamid.
                holder.lay_right.setOnClickListener(new teamClickListener(s.getTeamid()));
            }

            holder.rank.setText(s.getRank() + "");

            // Only the first row can be highlighted, and only when it is the user, or the user's
            // team when a team id is known. The teamid > 0 check stops a row whose team id is 0
            // from matching before any team response arrives.
            if (position == 0 && (s.getUid() == uid || (teamid > 0 && s.getTeamid() == teamid))) {
                //我的
                holder.rank.setTextColor(Color.parseColor("#ed6f1b"));

                holder.team.setTextColor(Color.parseColor("#ed6f1b"));
                holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
                holder.tv_score_line.setBackgroundColor(Color.parseColor("#ed6f1b"));

                if (currentLabel == 0 || currentLabel == 2) {
                    holder.name.setTextColor(Color.parseColor("#ed6f1b"));
                }

                // The underline gets 10 dp per character of the score. A score of "125" has 3
                // characters, so the line is 30 dp wide.
                holder.tv_score_line.getLayoutParams().width = SysUtil.dip2px(context, holder.tv_score.getText().length() *10);

            } else {
                holder.rank.setTextColor(Color.parseColor("#555555"));
                holder.team.setTextColor(Color.parseColor("#555555"));
                holder.tv_score.setTextColor(Color.parseColor("#555555"));
                holder.tv_score_line.setBackgroundColor(Color.parseColor("#555555"));
                if (currentLabel == 0 || currentLabel == 2) {
                    holder.name.setTextColor(Color.parseColor("#555555"));
                }

                holder.tv_score_line.getLayoutParams().width = SysUtil.dip2px(context, holder.tv_score.getText().length() *10);
            }

            return view;
        }

    }

    /**
     * Holds the views of one row while getView fills it. Fields that are absent from the inflated
     * layout stay null.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView team;
        public TextView rank;
        public TextView tv_score;
        public TextView tv_score_line;
        public LinearLayout lay_left;
        public RelativeLayout lay_right;

    }

    /**
     * Opens a user's score page. The id passed in is the row's uid.
     */
    private class ScoreClickListener implements OnClickListener {
        int fid;

        public ScoreClickListener(int fid) {
            this.fid = fid;
        }

        @Override
        public void onClick(View v) {
            try {
                // Saves the current tab under a key that includes the user's uid, so onCreate can
                // restore this tab when the screen is created again.
                SharedPreferencesUtil.saveInt(context,uid+",currentLabel",currentLabel);
                JumpCocos2d c = new JumpCocos2d(orgid, title, fid, 21);//21个人页面
                SysUtil.startActivity(context, c);

            } catch (Exception e) {
                FaultCollectUtil.regAndSendErrRecThread(context, e);
            }
        }
    }

    /**
     * Opens the friend profile for a row's user, except when the row is the current user.
     */
    private class LayLeftClickListener implements OnClickListener {
        private OrgScore s;

        public LayLeftClickListener(OrgScore s) {
            this.s = s;
        }

        @Override
        public void onClick(View v) {
            if (uid != s.getUid()) {
                Intent intent =new Intent(context, FriendsInfoActivity.class);
                intent.putExtra("fid", s.getUid());
                startActivity(intent);
            }

        }
    }

    /**
     * Opens the VP breakdown of one team, passing the row's team id and the current sub-tab.
     */
    private class teamClickListener implements OnClickListener {
        int teamid;

        public teamClickListener(int teamid) {
            this.teamid=teamid;
        }

        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context,OrgTeamVpActivity.class);
            intent.putExtra("teamid",teamid);
            intent.putExtra("orgid",orgid);
            intent.putExtra("title",title);
            intent.putExtra("teamtype",teamtype);
            startActivity(intent);
        }
    }
}

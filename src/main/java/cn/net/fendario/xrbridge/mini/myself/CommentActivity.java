/*
 * Shows the comment thread for the item named by the "pbnid" extra, polls the server every five
 * seconds while the activity is resumed, and lets the user post a message, optionally prefixed as
 * a reply to a tapped comment. Polls and posts both go through comment(), which sends the request
 * on a background thread and hands the parsed response to handler on the main thread. The handler
 * saves the returned lasttime for the next request, stores new comments in CommentTable and
 * rebuilds commentList from it with teacher comments first. Polling stops on pause, screen-off,
 * destroy or a "9998" response code.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.database.CommentTable;
import cn.net.fendario.xrbridge.mini.entity.Comment;
import cn.net.fendario.xrbridge.mini.entity.RespCommentPbn;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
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
import java.util.Timer;
import java.util.TimerTask;

public class CommentActivity extends Activity {

    public int uid;
    public String sessionid;
    public int pbnid;
    public int gmid;
    /**
     * Prefix of the preference key that holds the last lasttime returned for an item; for pbnid 42
     * the key is "comment_pbn42".
     */
    private static final String COMMENT_KEY = "comment_pbn";
    private Context context;
    /**
     * Rows shown by CommentsAdapter; replaced as a whole each time a successful response carries
     * comments.
     */
    private ArrayList<Comment> commentList = new ArrayList<Comment>();
    /**
     * Comments from the latest response only; the displayed list is rebuilt from the database, not
     * from this list.
     */
    private ArrayList<Comment> resultList = new ArrayList<Comment>();
    private CommentsAdapter commentsAdapter;
    private ListView listView;
    private CommentTable cdao;
    private EditText msgExt;
    /**
     * Reply prefix built from a tapped commenter's name and put before the typed text when
     * sending; cleared after a successful post and whenever the keyboard is hidden through a row
     * tap or back key.
     */
    private String at = "";
    private Timer timer;
    /**
     * Stops a second post while one is in flight; set on the worker thread and cleared by the
     * handler for message codes 2 and 3. Polls neither check nor set it.
     */
    private boolean sending = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comments);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        cdao = new CommentTable(this);
        context = this;
        msgExt = (EditText) findViewById(R.id.msgContent);
        TextView head = (TextView) findViewById(R.id.tv_headTitle);
        head.setText(context.getResources().getString(R.string.comment));
        uid = SharedPreferencesUtil.loadInt(context,"uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        pbnid = getIntent().getIntExtra("pbnid", 0);
        gmid = getIntent().getIntExtra("gmid", 0);
        listView = (ListView) findViewById(R.id.listView);
        commentsAdapter = new CommentsAdapter(this);
        // Dropping this item's cached comments and resetting its lasttime to 0 means the first
        // request sends lasttime 0 and the list holds only rows received in this session.
        cdao.deleteByPbn(pbnid);
        SharedPreferencesUtil.saveInt(this, COMMENT_KEY + pbnid, 0);
        listView.setAdapter(commentsAdapter);
        IntentFilter mScreenOnFilter = new IntentFilter();
        mScreenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Unregistered in onDestroy; screen-off only cancels the timer, and the next onResume
        // starts it again.
        registerReceiver(mScreenReceiver, mScreenOnFilter);
    }

    /**
     * The null check keeps a single timer; the first tick runs after 1 ms, then every 5000 ms, and
     * each tick calls comment with an empty string, which marks a poll.
     */
    private void createTimer() {
        if (timer == null) {
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    comment("");
                }
            };
            timer = new Timer();
            timer.schedule(tt, 1, 5000);
        }
    }


    /**
     * Sends the trimmed text with any reply prefix; empty input or no network sends nothing and
     * shows no message.
     */
    public void sendMsg(View v) {
        String msgStr = msgExt.getText().toString().trim();
        if (msgStr != null && !"".equals(msgStr) && NetUtil.checkNet(this)) {
            comment(at + msgStr);
        }
    }

    /**
     * An empty msgStr is a poll, anything else a post; both send the saved lasttime. Results reach
     * handler as code 1 (poll) or 3 (post), failures as 0 (poll) or 2 (post) with no object.
     */
    private void comment(final String msgStr) {
        new Thread(new Runnable() {
            @SuppressWarnings("unused")
            @Override
            public void run() {
                try {
                    // Only posts take the sending flag; a post started while another is pending
                    // returns without any message, so the flag is cleared only by the first post's
                    // reply.
                    if (!"".equals(msgStr)) {
                        if (sending) {
                            return;
                        } else {
                            sending = true;
                        }
                    }
                    Map<String, Object> bodyMap = new HashMap<String, Object>();
                    bodyMap.put("uid", uid);
                    bodyMap.put("sessionid", sessionid);
                    bodyMap.put("pbnid", pbnid);
                    bodyMap.put("gmid", gmid);
                    bodyMap.put("msg", msgStr);
                    bodyMap.put("lasttime", SharedPreferencesUtil.loadInt(CommentActivity.this, COMMENT_KEY + pbnid));
                    String msg = InterfaceUtil.sendRequest(CommentActivity.this, "comment/pbncomment", bodyMap);
                    RespCommentPbn resp = JsonUtil.deserializeObject(msg, RespCommentPbn.class, null);
                    if (!"".equals(msgStr)) {
                        handler.sendMessage(handler.obtainMessage(3, resp));
                    } else {
                        handler.sendMessage(handler.obtainMessage(1, resp));
                    }
                } catch (Exception e) {
                    Log.e("comment", "接口通讯异常", e);
                    FaultCollectUtil.regAndSendErrRec(context, e);
                    if (!"".equals(msgStr)) {
                        handler.sendMessage(handler.obtainMessage(2, null));
                    } else {
                        handler.sendMessage(handler.obtainMessage(0, null));
                    }
                }
            }
        }).start();
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2 || msg.what == 3) {
                sending = false;
            }
            // A null object (codes 0 and 2) skips all the handling below.
            RespCommentPbn resp = (RespCommentPbn) msg.obj;
            if (resp != null) {
                if ("0000".equals(resp.getRcode())) {
                    // Saved on every success, even when the response has no comments.
                    SharedPreferencesUtil.saveInt(CommentActivity.this, COMMENT_KEY + pbnid, resp.getLasttime());
                    // Only a successful post clears the input box and the reply prefix; polls
                    // leave what the user is typing.
                    if (msg.what == 3) {
                        msgExt.setText("");
                        at = "";
                    }
                    String[] tids = null;
                    // Teacher uids arrive as one comma-separated string; with "7,12", a comment
                    // whose uid is 12 gets teacherid 1.
                    if (!StringUtil.isEmptyOrNull(resp.getTeacheruids())) {
                        tids = resp.getTeacheruids().split(",");
                    }
                    resultList = resp.getD();

                    // With no comments in the response, the displayed list and scroll position
                    // stay as they are.
                    if (resultList != null && resultList.size() > 0) {
                        int len = resultList.size();
                        for (int i = 0; i < len; i++) {
                            Comment c = resultList.get(i);
                            if (tids != null) {
                                for (String tid : tids) {
                                    if (tid.equals(c.getUid() + "")) {
                                        c.setTeacherid(1);
                                    }
                                }
                            }
                            // The database check by item and comment id keeps overlapping
                            // responses from adding the same comment twice.
                            if (!cdao.isSave(pbnid, resultList.get(i).getId())) {
                                cdao.add(c, pbnid, resp.getUrl());
                            }
                        }
                        // Teacher comments come first, then the rest; if listTeacher returns null,
                        // the other list is shown alone.
                        commentList = cdao.listTeacher(pbnid);
                        ArrayList<Comment> other = cdao.listOther(pbnid);
                        if (commentList != null && other != null) {
                            commentList.addAll(other);
                        } else if (other != null) {
                            commentList = other;
                        }
                        commentsAdapter.notifyDataSetChanged();
                        // Selecting the position equal to the size scrolls to the last row.
                        listView.setSelection(commentList != null ? commentList.size() : 0);
                    }
                } else {
                    // Polling stops on "9998" before the shared handler deals with the result
                    // code.
                    if ("9998".equals(resp.getRcode())) {
                        cancelTimer();
                    }
                    InterfaceUtil.defaultResultCode(CommentActivity.this, resp);
                }
            }
        }
    };

    /**
     * Setting timer to null lets createTimer build a new one on the next resume.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Polling runs only between onResume and onPause.
        createTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        SysUtil.unregister(this, mScreenReceiver);
        HandlerUtil.stopHandler(handler);
        super.onDestroy();
    }
    /* 返回 */
    public void toBack(View v) {
        finish();
    }
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                cancelTimer();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so it never closes the activity; toBack does that.
        // Unless the window is in the visible-keyboard mode a row tap sets, it resets the hint and
        // prefix and hides the keyboard; in that mode it does nothing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getWindow().getAttributes().softInputMode != (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)) {
                msgExt.setHint("说两句吧");
                at = "";
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(msgExt.getWindowToken(), 0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Row views cached in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder2 {
        public ImageView img;
        public TextView uname;
        public TextView comment;
    }

    public class CommentsAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CommentsAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return commentList != null ? commentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows read commentList directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.comments_item, null);
                holder.img = ((ImageView) convertView.findViewById(R.id.img));
                holder.uname = ((TextView) convertView.findViewById(R.id.uname));
                holder.comment = ((TextView) convertView.findViewById(R.id.comment));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // No avatar url shows the default drawable with a corner radius of 20, the same radius
            // passed to the cache loader.
            if (StringUtil.isEmptyOrNull(commentList.get(position).getUrl())) {
                holder.img.setImageBitmap(ImgUtil.toRoundCorner(ImgUtil.getBitmapFromResources(CommentActivity.this, R.drawable.img_default), 20));
            } else {
                ImageCacheMgr.getInstance().loadImage(commentList.get(position).getUrl(), holder.img, 20, CommentActivity.this);
            }
            holder.uname.setText(commentList.get(position).getUname());
            holder.comment.setText(commentList.get(position).getMsg());
            // The window's soft-input mode serves as the toggle: if it is not the hidden mode, a
            // tap hides the keyboard and clears the prefix; otherwise it sets the reply prefix as
            // hint and shows the keyboard.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getWindow().getAttributes().softInputMode != (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)) {
                        msgExt.setHint("说两句吧");
                        at = "";
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//SOFT_INPUT_STATE_HIDDEN隐藏  SOFT_INPUT_STATE_VISIBLE显示
                        InputMethodManager imm = (InputMethodManager) CommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(msgExt.getWindowToken(), 0);
                    } else {
                        // For a commenter named "Li" the prefix is the reply word, "Li" and a
                        // full-width colon; it also becomes the hint.
                        at = "回复" + commentList.get(position).getUname() + "：";
                        msgExt.setHint(at);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        InputMethodManager imm = (InputMethodManager) CommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(msgExt, 0);
                    }
                }
            });
            return convertView;
        }
    }
}

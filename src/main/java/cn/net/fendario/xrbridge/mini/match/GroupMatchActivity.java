/*
 * Shows the class activity list: onCreate turns the Match list passed in the intent into MyGmatch
 * rows, seeds the "RespMyGmatch" preferences cache with them if it is empty, and binds MyAdapter,
 * which reads the gdatasIng field on every call. Each onResume either logs out when the
 * "error_2_login" flag is set or calls getDatas. getDatas first shows the cached list, then, when
 * the network is up, fetches groupmatch/mygmatch on a worker thread. A Handler takes the result
 * back on the UI thread, overwrites list and cache on success and redraws. Tapping a row opens a
 * room screen or starts a game, depending on matchmode.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.MyGmatch;
import cn.net.fendario.xrbridge.mini.entity.RespMyGmatch;
import cn.net.fendario.xrbridge.mini.entity.RespPortalDynamic.Match;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.PeopleRoomActicity;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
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

/**
 * @Desc 班级活动列表界面
 */
public class GroupMatchActivity extends Activity {
	private final static String TAG = "GroupMatchActivity";
    /**
     * Shared by the adapter, the click listener and the handler; getDatas may swap in the cached
     * list object, which works only because every reader goes through this field rather than
     * keeping its own reference.
     */
    private ArrayList<MyGmatch> gdatasIng;
    private ListView listView;
    private MyAdapter adapterEd;
    private TextView msg;
    private Context context;
    private Dialog waitDialog;
    /**
     * Read from preferences in onCreate; the worker thread in getDatas reads uid and sessionid
     * from preferences again instead of using these fields.
     */
    private int uid;
    private String sessionid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_match);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        context = this;
        uid = SharedPreferencesUtil.loadInt(context, "uid");
        sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
        // May be null when the starting intent carries no "gdatasIng" extra; initData then adds
        // nothing and writes no cache.
        ArrayList<Match> datas = (ArrayList<Match>) getIntent().getSerializableExtra("gdatasIng");
        TextView tv_headTitle = (TextView) findViewById(R.id.tv_headTitle);
        tv_headTitle.setText("班级活动");
        listView = (ListView) findViewById(R.id.listView);
        msg = (TextView) findViewById(R.id.msg);
        gdatasIng = new ArrayList<MyGmatch>();
        // Filled before the adapter is attached, so the first layout already shows the intent data
        // without a notifyDataSetChanged call.
        initData(datas);
        adapterEd = new MyAdapter(this);
        listView.setAdapter(adapterEd);
        initEvent();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		StatService.onResume(this);
    	// The result is a Boolean, so it is null-checked before unboxing; only a stored true logs
    	// out, and then no refresh runs.
    	Boolean flag = SharedPreferencesUtil.loadBoolean(this, "error_2_login");
    	// 需要重新登录
    	if(flag != null && flag){
    		AuthUtil.loginOut(this);
    	} else {
	    	getDatas();
    	}
    }
    
    /**
     * Copies fields one to one from each Match (remark comes from getRmark). The cache is written
     * only when it is absent or empty, so a list saved by an earlier network refresh is not
     * overwritten by intent data.
     */
    private void initData(ArrayList<Match> datas) {
        if (datas != null && datas.size() != 0) {
            for (Match m : datas) {
                MyGmatch gm = new MyGmatch();
                gm.setGid(m.getGid());
                gm.setGmid(m.getGmid());
                gm.setMname(m.getMname());
                gm.setRemark(m.getRmark());
                gm.setUrl(m.getUrl());
                gm.setMatchmode(m.getMatchmode());
                gdatasIng.add(gm);
            }
            try {
            	ArrayList<MyGmatch> res = (ArrayList<MyGmatch>) SharedPreferencesUtil.LoadData(this, "RespMyGmatch");
            	if(res == null || res.size() == 0){
	                // 缓存数据
	                SharedPreferencesUtil.SaveData(this, "RespMyGmatch", gdatasIng);
            	}
            } catch (Exception e) {
                Log.e(TAG, "---保存RespMyGmatch数据失败---", e);
                FaultCollectUtil.regAndSendErrRecThread(this, e);
            }
        }
    }
    
    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // The position indexes gdatasIng directly, which stays aligned with the adapter
                // because getCount and getView read the same field.
                MyGmatch m = gdatasIng.get(position);
                // matchmode 3 opens PeopleRoomActicity with the group id; any other mode launches
                // a game through SysUtil.startActivity, and a row whose name is null does nothing.
                if (m.getMatchmode() == 3) {
                    Intent intent = new Intent(context, PeopleRoomActicity.class);
                    intent.putExtra("gid", m.getGid());
                    context.startActivity(intent);
                } else {
                    if (m.getMname() != null) {
                        // Keeps the text after the first "-": "A-B-C" gives "B-C"; with no "-",
                        // indexOf returns -1, so substring(0) keeps the whole name.
                        String name = m.getMname().substring(m.getMname().indexOf("-") + 1);
                        JumpCocos2d c;
                        if(m.getMatchmode() == 1){
                        	// Mode 1 and all other non-3 modes pass different trailing argument
                        	// pairs; a null gmid is sent as -1.
                        	c = new JumpCocos2d(m.getGmid() != null ? m.getGmid() : -1, name, 1, 16);
                        } else {
                        	c = new JumpCocos2d(m.getGmid() != null ? m.getGmid() : -1, name, 3, 1);
                        }
	                    SysUtil.startActivity(context, c);
                    }
                }
            }
        });
    }
    
    private void getDatas() {
        try {
        	// The cached list is shown first so the screen has content while the request runs; a
        	// null cache leaves the current list in place.
        	ArrayList<MyGmatch> res = (ArrayList<MyGmatch>) SharedPreferencesUtil.LoadData(this, "RespMyGmatch");
        	if (res != null) {
        		this.gdatasIng = res;
        		setListViewData();
                Log.i(TAG, "---从缓存中获取RespMyGmatch数据成功---");
	    	}
        } catch (Exception e) {
            Log.e(TAG, "---从缓存中获取RespMyGmatch数据失败---", e);
            FaultCollectUtil.regAndSendErrRecThread(this, e);
        }
        
        // Exceptions from the network check or dialog creation are only printed, so a failure here
        // leaves the cached list on screen.
        try {
        	// 获取网络数据
	        if(NetUtil.checkNet(this)){ 
		    	// A Handler built without a Looper binds to the calling thread, and getDatas runs
		    	// from onResume, so handleMessage runs on the UI thread and may touch views.
		    	// Inside it, msg is the Message parameter, shadowing the TextView field.
		    	Handler handler = new Handler() {
		            public void handleMessage(Message msg) {
		                // Dismissed first so the loading dialog closes on success, server error
		                // and request failure alike.
		                DialogUtil.dismissDialog(waitDialog);
		                if (msg.what == 0) {
		                    RespMyGmatch res = (RespMyGmatch) msg.obj;
		                    // Only an rcode equal to "0000" replaces the list; any other code goes
		                    // to InterfaceUtil.defaultResultCode and the list stays unchanged.
		                    if ("0000".equals(res.getRcode())) {
		                        ArrayList<MyGmatch> datas = res.getD();
		                        // Cleared and refilled in place rather than reassigned, so the
		                        // adapter and listener keep seeing the same list object.
		                        gdatasIng.clear();
		                        for (MyGmatch m : datas) {
		                                gdatasIng.add(m);
		                        }
		                        try {
		                            // 缓存数据
		                            SharedPreferencesUtil.SaveData(context, "RespMyGmatch", gdatasIng);
		                        } catch (Exception e) {
		                            Log.e(TAG, "---保存RespMyGmatch数据失败---", e);
		                            FaultCollectUtil.regAndSendErrRecThread(context, e);
		                        }
		                        // Toggles between the empty message and the list; it runs only
		                        // after a successful response, so cached data alone never changes
		                        // visibility.
		                        check();
		                    } else {
		                    	InterfaceUtil.defaultResultCode(context, res);
		                    }
		                } else {
		                	SysUtil.showErrorMsg(context);
		                }
		                // Runs on every outcome, so the adapter redraws whatever the list holds at
		                // that point.
		                setListViewData();
		            }
		        };
		        // Kept in a field so the handler can dismiss it; each getDatas call creates and
		        // shows a new dialog.
		        waitDialog = DialogUtil.createLoadingDialog(this);
		        waitDialog.show();
		        new Thread(new Runnable() {
		            @Override
		            public void run() {
		                try {
		                    // 请求班级活动列表
		                    Map<String, Object> params = new HashMap<String, Object>();
		                    params.put("uid", SharedPreferencesUtil.loadInt(context, "uid"));
		                    params.put("sessionid", SharedPreferencesUtil.loadString(context, "sessionid"));
		                    String json = InterfaceUtil.sendRequest(context, "https://portal.example/bs/", "groupmatch/mygmatch", params);
		                    RespMyGmatch res = JsonUtil.deserializeObject(json, RespMyGmatch.class, null);
		                    // what 0 carries the parsed response; any exception sends what -1,
		                    // which the handler reports with SysUtil.showErrorMsg.
		                    handler.sendMessage(handler.obtainMessage(0, res));
		                } catch (Exception e) {
		                    handler.sendEmptyMessage(-1);
		                    Log.e(TAG, "", e);
		                    FaultCollectUtil.regAndSendErrRec(context, e);
		                }
		            }
		        }).start();
	        }
        } catch (Exception e1) {
        	e1.printStackTrace();
        }
    }
    
    // 设置listview
    private void setListViewData() {
        adapterEd.notifyDataSetChanged();
    }
    
    private void check() {
        // Shows the msg text instead of the list when there are no rows.
        if (gdatasIng == null || gdatasIng.isEmpty()) {
            msg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            msg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    
    // 返回
    public void toBack(View v) {
        this.finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键退回
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView exp;
    }
    
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            return gdatasIng.size();
        }
        
        @Override
        public Object getItem(int arg0) {
            return null;
        }
        
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through ViewHolder, and name, remark and image are set on every
            // call, so a reused row shows no stale data.
            final MyGmatch m = gdatasIng.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.game_group_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.exp = (TextView) convertView.findViewById(R.id.exp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(m.getMname());
            holder.exp.setText(m.getRemark());
            ImageCacheMgr.getInstance().loadImage(m.getUrl(), holder.img, 10);
            
            return convertView;
        }
        
    }
}

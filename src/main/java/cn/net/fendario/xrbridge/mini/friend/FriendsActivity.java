/*
 * Shows a list of learning categories fetched from a server, and opens a web page or a resource
 * list when an item is tapped. onCreate reads uid and sessionid from shared preferences and finds
 * the views. Each onResume calls getData, which shows a loading dialog and sends the request on a
 * background thread. The parsed response goes as a message to handler, which runs on the main
 * thread: it sets the exam panel's visibility, the url template and the friends list, and only
 * then binds or refreshes the adapter. Both the adapter and the click listener read friends and
 * url, so neither works until a successful response has arrived.
 */
package cn.net.fendario.xrbridge.mini.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebViewX5Activity;
import cn.net.fendario.xrbridge.mini.entity.LearnClass;
import cn.net.fendario.xrbridge.mini.entity.RespLearnClass;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.match.exam.ExamLoginActivity;
import cn.net.fendario.xrbridge.mini.util.BackUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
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

public class FriendsActivity extends Activity{
	private static final String TAG = "FriendActivity";
	private Context context;
	/**
	 * Read once in onCreate and sent with every list request.
	 */
	protected int uid ;
    protected String sessionid ;
    /**
     * Six dip converted to pixels in onCreate and passed to the image loader with every image it
     * loads.
     */
    public int dp = 0;
    public boolean first;
    
    private ScrollView scroll;

	protected ListView  listView;
	protected ArrayList<LearnClass> friends = new ArrayList<LearnClass>();
	protected MyAdpter adapter;
	
	
	private Dialog waitDialog;
	protected int lastTime;
	
	protected String gurl;
	
	/**
	 * Template taken from the response's imgurl; each "%s" is replaced with an item's img value,
	 * giving both the row's image address and the address passed to the resource list. For
	 * example, a template "base/%s" and an img of "math" give "base/math".
	 */
	private String url;
	
	private ImageView img;

	private LinearLayout ly_zqx_exam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_friends);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		((TextView)findViewById(R.id.tv_headTitle)).setText("学习圈");
		dp =  SysUtil.dip2px(this, 6);
        
		uid =  SharedPreferencesUtil.loadInt(context, "uid");
		sessionid =  SharedPreferencesUtil.loadString(context, "sessionid");
		
		listView = (ListView)findViewById(R.id.friend_list_view);
		ly_zqx_exam = (LinearLayout)findViewById(R.id.ly_zqx_exam);
		img = (ImageView)findViewById(R.id.img);
		scroll = (ScrollView)findViewById(R.id.scroll);
		initEvent();

		
	}
	
	@Override
	protected void onResume() {
		try{
			super.onResume();
			StatService.onResume(this);
			// Loading here rather than in onCreate reloads the list every time the screen returns
			// to the front.
			getData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
        StatService.onPause(this);
	}
	

	private void initEvent(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,long id) {
				LearnClass lc = friends.get(position);
				// A drawer value of 0 together with a non-empty a opens a as a web page. Any other
				// item opens the resource list with its type and the templated address.
				if(lc.getDrawer()==0 && !StringUtil.isEmptyOrNull(lc.getA())){
					Intent intent = new Intent(FriendsActivity.this,WebViewX5Activity.class);
					intent.putExtra("title", lc.getTitle());
					intent.putExtra("url", lc.getA());
					startActivity(intent);
				}else{
					Intent intent = new Intent(FriendsActivity.this,LearnResourceListActivity.class);
					intent.putExtra("title", lc.getTitle());
					intent.putExtra("type", lc.getType());
					intent.putExtra("url", url.replace("%s", lc.getImg()));
					startActivity(intent);
				}
			}});
	}


	
	private void getData(){
		// Without a network the method returns before any dialog is shown, so the list keeps
		// whatever it showed before.
		if(!NetUtil.checkNet(this)){
			return ;
		}
		waitDialog  =DialogUtil.createLoadingDialog(context);  
    	waitDialog.show();
    	
		// The request runs off the main thread, and its result goes back through handler, because
		// views may only be changed on the main thread.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					String json = InterfaceUtil.sendRequest(FriendsActivity.this, "https://learn.service.example/bs/", "ucenter/getpublictype", bodyMap);

					RespLearnClass res  = JsonUtil.deserializeObject(json, RespLearnClass.class, null);
					// A what of 0 carries the parsed response; any exception, including a parse
					// failure, sends -1 instead and is also reported through FaultCollectUtil.
					handler.sendMessage(handler.obtainMessage(0, res));
				}catch(Exception e){
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(FriendsActivity.this, e);
				}
			}
		}).start();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	private  void setListViewData(){
		// The first load creates the adapter and scrolls to the top; later loads reuse it. The
		// list height is recomputed on every load so that it matches the new item count.
		if(adapter == null){
			adapter = new MyAdpter(this);
			listView.setAdapter(adapter);
			ListViewUtil.setListViewHeightBasedOnValue(listView, adapter);
			scroll.smoothScrollTo(0,0);
		}else{
			adapter.notifyDataSetChanged();
			ListViewUtil.setListViewHeightBasedOnValue(listView, adapter);
		}		
	}
	
	protected Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {  	
	    	// The dialog is dismissed before either branch runs, so a failure also clears it.
	    	DialogUtil.dismissDialog(waitDialog);
			if(msg.what==0){
				RespLearnClass res  = (RespLearnClass) msg.obj;
				// Only a result code of "0000" takes this branch; any other code goes to
				// InterfaceUtil.defaultResultCode.
				if("0000".equals(res.getRcode())){
					if(res.getZqxexamopen()==1){
						ly_zqx_exam.setVisibility(View.VISIBLE);
					}else{
						ly_zqx_exam.setVisibility(View.GONE);
					}
					url = res.getImgurl();
					// The field is reassigned rather than filled in place. This works because the
					// adapter reads friends directly on every call, so notifyDataSetChanged sees
					// the new list.
					friends = res.getDatas();
					ImageCacheMgr.getInstance().loadImage(res.getZqxurl(),img,dp);
					setListViewData();
				}else{
					InterfaceUtil.defaultResultCode(FriendsActivity.this, res);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};
	public void examSign(View view) {
		startActivity(new Intent(context, ExamLoginActivity.class));
	}
	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A response with no datas leaves friends null, which gives an empty list here instead
			// of an exception.
			return friends != null ? friends.size() : 0;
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
			LearnClass friend = friends.get(position);
			ViewHolder holder = null;
			// Rows that scroll off screen come back as convertView, so each row is inflated once
			// and its child views are found through the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_learn, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageCacheMgr.getInstance().loadImage(url.replace("%s", friend.getImg()),  holder.img,dp);

			holder.name.setText(friend.getTitle());
			
			return convertView;
		}
	}
	public final class ViewHolder {
		public ImageView img;
		public TextView name;
	}
	/**
	 * 监听返回键
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by BackUtil and is reported as consumed by returning true. Every other
        // key goes to the superclass.
        boolean ret = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	BackUtil.back(this);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
	@Override
    public void onDestroy() {
       super.onDestroy();
       // The handler is passed to HandlerUtil.stopHandler when the activity is destroyed.
       HandlerUtil.stopHandler(handler);
    }
}

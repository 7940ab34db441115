/*
 * Shows a room of card tables, four seats each, loaded from the groupmatch/getready endpoint and
 * polled again every ten seconds while the screen is visible. Each response replaces list and
 * resp; setAllView then rebuilds the per-seat avatar array, and the adapter binds rows and
 * registers every seat's name and image view into flat arrays indexed table*4+seat. A long press
 * followed by a drag moves a floating copy of a seat over the others, previews the swap, and on
 * release commits it locally and sends exchangematch. Taps lead to joinmatch, to
 * ChooseRoomPartnerActivity, or to start/end confirmations answered through refreshActivity. The
 * timergo flag pauses the handling of poll results while a drag, join or exchange is in progress.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.GroupPeople;
import cn.net.fendario.xrbridge.mini.entity.PeopleRoom;
import cn.net.fendario.xrbridge.mini.entity.RespGroupGetReady;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MyDialogListener delivers the confirmation answers from toBtn's dialogs; the animation callbacks
 * only toggle isAnimotionFinish.
 */
public class PeopleRoomActicity extends Activity implements MyDialogListener,Animation.AnimationListener {
	private Context context;
	/**
	 * Loaded from preferences; compared with each seat's fid to choose the user's own avatar and
	 * to offer the leave option.
	 */
	private int uid;
	private Dialog waitDialog;
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * One GroupPeople per table, replaced wholesale by each successful getready result; every
	 * table's getTabledata is read at indexes 0 to 3.
	 */
	private ArrayList<GroupPeople> list = new ArrayList<GroupPeople>();
	private int gid;
	private String sessionid;
	private Button btn,btn2;
	/**
	 * Last successful getready response, null until the first one arrives; its status, iscreater
	 * and isjoin drive the buttons and the seat menus.
	 */
	private RespGroupGetReady resp;
	private Timer timer;
	/**
	 * 0 means a foreground load that shows a loading dialog and starts the poll timer on success;
	 * 1 means a silent background poll.
	 */
	private int type;
	/**
	 * While false, getready results are dropped and timer ticks fetch nothing, so server data
	 * cannot overwrite a drag or request in progress.
	 */
	private boolean timergo = true;
	private String uname;
	/**
	 * Avatar base address taken from the response, with its placeholder removed.
	 */
	private String url;
	private String myurl;
	public static int displayWidth;
	public static int displayHeight;
	private int lut;


	/**
	 * Flat per-seat arrays indexed table*4+seat, where seat 0, 1, 2 and 3 are the n, w, e and s
	 * views. getView fills them, so slots for rows that have not been bound yet stay null.
	 */
	private TextView[] tvs;
	private ImageView[] ivs;
	private int x;
	private int y;
	private WindowManager.LayoutParams windowParams;
	private int dragOffsetX;
	private int dragOffsetY;
	private WindowManager windowManager;
	private ImageView dragImageView;
	private int dragPointX;
	private int dragPointY;
	private boolean isMove=false;
	private boolean isAnimotionFinish = false;
	/**
	 * Screen rectangle {left, top, right, bottom} for each seat image, using the same flat index;
	 * filled on the first touch.
	 */
	private int[][] points;
	/**
	 * Background and name of the seat picked up by the long press, kept so they can be placed on
	 * the drop target or restored.
	 */
	private Drawable temp_view_img;
	private String temp_str;
	/**
	 * Flat seat index of the drag source and target; -1 means none.
	 */
	private int fromPoint = -1;
	private int toPoint = -1;
	/**
	 * Table positions in list for the source and target seats.
	 */
	private int fromTable = -1;
	private int toTable = -1;
	Bitmap robotImg;
	Bitmap defaultImg;
	Bitmap blankImg;
	/**
	 * Avatar drawable per seat, rebuilt by setAllView and applied by getView; exchange keeps it in
	 * step with a swap.
	 */
	private BitmapDrawable[] img_bgs;
	public static final String finish = "people_four_finish";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_room);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		((TextView)findViewById(R.id.tv_headTitle)).setText("人人牌室");
		context = this; 
		uid= SharedPreferencesUtil.loadInt(context, "uid");
		gid = getIntent().getIntExtra("gid", 0);
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		uname = SharedPreferencesUtil.loadString(context, "uname");
		myurl = SharedPreferencesUtil.loadString(this, "picture_key");
		// The number after the last-modify marker is parsed, e.g. a key ending in
		// "lastmodify=1234" gives lut 1234.
		String index = "lastmodify=";
		lut = Integer.valueOf(myurl.substring(myurl.indexOf(index)+index.length()));
        DisplayMetrics displayMetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;
        // robotImg is shown for fid -1 and blankImg for seats that are neither a positive id nor
        // -1; defaultImg is passed to ImageCacheMgr along with every avatar address.
        robotImg = SysUtil.getBitmapFromResources((Activity)context,R.drawable.robot);
        defaultImg = SysUtil.getBitmapFromResources((Activity)context,R.drawable.noavatar_big );
        blankImg = SysUtil.getBitmapFromResources((Activity)context,R.drawable.bg_list_single_selected );
		btn = (Button)findViewById(R.id.btn);
		btn2 = (Button)findViewById(R.id.btn2);
		adapter = new MyAdapter(this);
		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
	}
	/**
	 * onStop drops the timer, so resuming reloads with type 0, which shows the dialog and, on
	 * success, creates a new timer.
	 */
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		type = 0;
		getDatas();
		
	};
	
	@Override
    protected void onStop() {
        super.onStop();
        try{
        	if(timer != null){
		    	timer.cancel();
		    	timer = null;
		  	}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

	/**
	 * Works only once tables have loaded, which also means resp has been set. Before the start,
	 * the creator is asked to confirm "create"; after it, the creator confirms "cancel" and other
	 * users see a message. A non-creator does nothing before the start. The answer arrives in
	 * refreshActivity.
	 */
	public void toBtn(View view){
		if(list.size() != 0 && !SysUtil.isFastDoubleClick()){
			if(resp.getStatus() == 0){
				if(resp.getIscreater() == 1){
					DialogUtil.createDialog(context, "是否确定开始打牌？", "create", this);
				}
		    }else{
		    	if(resp.getIscreater() == 1){
		    		DialogUtil.createDialog(context, "是否确定结束打牌？", "cancel", this);
		    	}else{
		    		SysUtil.showMsgLong(context, "进入打牌");
		    	}
		    }
		  }
	}
	
	/**
	 * Dragging is allowed only when status is not 1 and the user is a creator. Polling results are
	 * paused, the source is recorded, and isMove makes the next ACTION_MOVE in onTouchTable start
	 * the drag. requestDisallowInterceptTouchEvent keeps the ListView from taking the gesture as a
	 * scroll. The seat's look and its PeopleRoom are saved for the swap or the restore.
	 */
	private void longClick(View v,int index,int tablenum){
		if(resp.getStatus() != 1&&resp.getIscreater() != 0){
			timergo = false;
			fromPoint = index;
			fromTable = tablenum;
			isMove =true;
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
			v.getParent().requestDisallowInterceptTouchEvent(true);
			temp_view_img = ivs[index].getBackground();
			temp_str = tvs[index].getText().toString();
			int seatindext = getSeatIndex(index);
			friend = list.get(tablenum).getTabledata().get(seatindext);
		}
	}

	/**
	 * Seat within its table, e.g. flat index 6 gives 6%4 = 2; indexes below 4 are returned
	 * unchanged, which matches the modulo.
	 */
	private int getSeatIndex(int index) {
		return index>=4?index%4:index;
	}
	
	/**
	 * Table position, e.g. flat index 6 gives 6/4 = 1; integer division already rounds down for
	 * non-negative indexes.
	 */
	private int getTableIndex(int index) {
		return index<4?0:(int)Math.floor(index/4);
	}
    /**
     * PeopleRoom of the seat being dragged, written into the target slot by exchange.
     */
    private PeopleRoom friend;
	/**
	 * Reallocates all per-seat arrays for the current table count, so getView must bind the rows
	 * again before tvs and ivs are usable. For each seat, in order: the user's own avatar from
	 * myurl when fid equals uid, another player's avatar when fid is positive (e.g. fid 12, lut 5
	 * appends "?uid=12&lut=5" to url), the robot image for -1, otherwise the blank image.
	 */
	private void setAllView() {
		tvs = new TextView[list.size()*4];
		ivs = new ImageView[list.size()*4];
		points = new int[list.size()*4][4];
		img_bgs = new BitmapDrawable[list.size()*4];
		for(int i=0;i<list.size();i++){
			ArrayList<PeopleRoom> table = list.get(i).getTabledata();
			if(table.get(0).getFid()>0&&table.get(0).getFid()== uid){
				img_bgs[i*4] = new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this,defaultImg));
			}else if(table.get(0).getFid()>0){
				img_bgs[i*4] = new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+table.get(0).getFid()+"&lut="+table.get(0).getLut(), 8, this,defaultImg));
			}else if(table.get(0).getFid() == -1){
				img_bgs[i*4] = new BitmapDrawable(robotImg);
			}else{
				img_bgs[i*4] = new BitmapDrawable(blankImg);
			}
			
			if(table.get(1).getFid()>0&&table.get(1).getFid()== uid){
				img_bgs[i*4+1] = new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this,defaultImg));
			}else if(table.get(1).getFid()>0){
				img_bgs[i*4+1] = new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+table.get(1).getFid()+"&lut="+table.get(1).getLut(), 8, this,defaultImg));
			}else if(table.get(1).getFid() == -1){
				img_bgs[i*4+1] = new BitmapDrawable(robotImg);
			}else{
				img_bgs[i*4+1] = new BitmapDrawable(blankImg);
			}
			
			if(table.get(2).getFid()>0&&table.get(2).getFid()== uid){
				img_bgs[i*4+2] = new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this,defaultImg));
			}else if(table.get(2).getFid()>0){
				img_bgs[i*4+2] = new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+table.get(2).getFid()+"&lut="+table.get(2).getLut(), 8, this,defaultImg));
			}else if(table.get(2).getFid() == -1){
				img_bgs[i*4+2] = new BitmapDrawable(robotImg);
			}else{
				img_bgs[i*4+2] = new BitmapDrawable(blankImg);
			}
			
			if(table.get(3).getFid()>0&&table.get(3).getFid()== uid){
				img_bgs[i*4+3] = new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this,defaultImg));
			}else if(table.get(3).getFid()>0){
				img_bgs[i*4+3] = new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+table.get(3).getFid()+"&lut="+table.get(3).getLut(), 8, this,defaultImg));
			}else if(table.get(3).getFid() == -1){
				img_bgs[i*4+3] = new BitmapDrawable(robotImg);
			}else{
				img_bgs[i*4+3] = new BitmapDrawable(blankImg);
			}
		}
	}

	/**
	 * Handles getready results on the main thread. The dialog is dismissed only for a foreground
	 * load, since polls never show one.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(type == 0){
				DialogUtil.dismissDialog(waitDialog);
			}
			// While a drag, join or exchange is in progress, the result is ignored, including
			// failures.
			if(timergo){
			switch (msg.what) {
				case -1: // 服务器连接失败
					SysUtil.showErrorMsg(context);
					break;
				case 0:
					RespGroupGetReady res = (RespGroupGetReady) msg.obj;
					if("0000".equals(res.getRcode())){
						// Strips the placeholder text from the server's template, leaving the base
						// that setAllView extends with uid and lut.
						url = res.getUrl().replace("uid=%d&lut=%d", "");
						list = res.getD();
						resp = res;
					    // setBtn and setAllView must run before notifyDataSetChanged, because
					    // getView reads resp and img_bgs and writes into the freshly sized tvs and
					    // ivs.
					    setBtn();
					    setAllView();
					    // Only a foreground load starts the timer; startMatchTimer does nothing
					    // when one is already running.
					    if(type == 0){
					    	startMatchTimer();
					    }else if(type ==1){
					    }
					    adapter.notifyDataSetChanged();
					}else if("9941".equals(res.getRcode())){
						SysUtil.showMsgLong(context,"进入打牌结果");
						finish();
					}else{
						InterfaceUtil.defaultResultCode(context, res);
				    }
					break;
				default:
					break;
			}
		     }
		}
	};
	

	/**
	 * Before the start (status 0), the creator sees an orange start button and other users a gray
	 * enter button, with btn2 hidden. After it, the creator gets an orange end button and sees
	 * btn2 only when isjoin is nonzero, while other users get an orange enter button and btn2
	 * stays hidden.
	 */
	private void setBtn(){
		if(resp.getStatus() == 0){
			if(resp.getIscreater() == 1){
				btn.setText("开始打牌");
				btn.setBackgroundResource(R.drawable.btn_orange);
			}else{
				btn.setText("进入打牌");
				btn.setBackgroundResource(R.drawable.btn_gray);
			}
			btn2.setVisibility(View.GONE);
		}else{
			if(resp.getIscreater() == 1){
				btn.setText("结束打牌");
				btn.setBackgroundResource(R.drawable.btn_orange);
				if(resp.getIsjoin() == 0){
					btn2.setVisibility(View.GONE);
				}else{
					btn2.setVisibility(View.VISIBLE);
				}
			}else{
				btn2.setVisibility(View.GONE);
				btn.setText("进入打牌");
				btn.setBackgroundResource(R.drawable.btn_orange);
			}
		}
		
	}

	/**
	 * Only shows a "not yet open" message.
	 */
	public void btn2(View v){
		SysUtil.showMsg(context, "尚未开放");
	}
	
	/**
	 * One row per table; rows read list directly by position, so getItem and getItemId carry
	 * nothing.
	 */
	public class MyAdapter extends BaseAdapter {		
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list!=null?list.size():0;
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
			// Each bind registers the row's views into tvs and ivs at position*4+seat, so a
			// recycled row's views move to the new table's slots. The background switches to the
			// started image when status is 1.
			final GroupPeople table = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_people_room, null);
				holder.tv_name_n = (TextView) convertView.findViewById(R.id.tv_name_n);
				holder.img_n = (ImageView) convertView.findViewById(R.id.img_n);
				holder.tv_name_w = (TextView) convertView.findViewById(R.id.tv_name_w);
				holder.img_w = (ImageView) convertView.findViewById(R.id.img_w);
				holder.tv_name_e = (TextView) convertView.findViewById(R.id.tv_name_e);
				holder.img_e = (ImageView) convertView.findViewById(R.id.img_e);
				holder.tv_name_s = (TextView) convertView.findViewById(R.id.tv_name_s);
				holder.img_s = (ImageView) convertView.findViewById(R.id.img_s);
				holder.tv_tablenum = (TextView) convertView.findViewById(R.id.tv_tablenum);
				holder.tv_pbnnum = (TextView) convertView.findViewById(R.id.tv_pbnnum);
				holder.tv_bg = (TextView) convertView.findViewById(R.id.tv_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			if(resp.getStatus() == 1){
				holder.tv_bg.setBackgroundResource(R.drawable.people_room_table_start);
			}else{
				holder.tv_bg.setBackgroundResource(R.drawable.people_room_table);
			}
			
			tvs[position*4] = holder.tv_name_n;
			ivs[position*4] = holder.img_n;
			ivs[position*4].setBackgroundDrawable(img_bgs[position*4]);
			tvs[position*4].setText(table.getTabledata().get(0).getFname());
			// The long press is ignored for seats with fid -2. The fid is the one captured at bind
			// time, not read from the current list.
			holder.img_n.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(table.getTabledata().get(0).getFid()!=-2){
					longClick(ivs[position*4],position*4,position);
					}
					return false;
				}
			});
			// Returning false leaves the event unconsumed, so the view still detects long presses,
			// while onTouchTable tracks the drag and taps.
			holder.img_n.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onTouchTable(v,event,position,0,table.getTabledata().get(0).getFid());
					return false;
				}
			});
			
			tvs[position*4+1] = holder.tv_name_w;
			ivs[position*4+1] = holder.img_w;
			ivs[position*4+1].setBackgroundDrawable(img_bgs[position*4+1]);
			tvs[position*4+1].setText(table.getTabledata().get(1).getFname());
			holder.img_w.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(table.getTabledata().get(1).getFid()!=-2){
					longClick(ivs[position*4+1],position*4+1,position);
					}
					return false;
				}
			});
			holder.img_w.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onTouchTable(v,event,position,1,table.getTabledata().get(1).getFid());
					return false;
				}
			});
			
			tvs[position*4+2] = holder.tv_name_e;
			ivs[position*4+2] = holder.img_e;
			ivs[position*4+2].setBackgroundDrawable(img_bgs[position*4+2]);
			tvs[position*4+2].setText(table.getTabledata().get(2).getFname());
			holder.img_e.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(table.getTabledata().get(2).getFid()!=-2){
					longClick(ivs[position*4+2],position*4+2,position);
					}
					return false;
				}
			});
			holder.img_e.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onTouchTable(v,event,position,2,table.getTabledata().get(2).getFid());
					return false;
				}
			});
			
			tvs[position*4+3] = holder.tv_name_s;
			ivs[position*4+3] = holder.img_s;
			ivs[position*4+3].setBackgroundDrawable(img_bgs[position*4+3]);
			tvs[position*4+3].setText(table.getTabledata().get(3).getFname());
			holder.img_s.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(table.getTabledata().get(3).getFid()!=-2){
					longClick(ivs[position*4+3],position*4+3,position);
					}
					return false;
				}
			});
			holder.img_s.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onTouchTable(v,event,position,3,table.getTabledata().get(3).getFid());
					return false;
				}
			});
			
			// Table numbers are shown starting at 1, followed by the string resource suffix.
			holder.tv_tablenum.setText((position+1)+context.getResources().getString(R.string.zhuo)); 
			holder.tv_pbnnum.setText(table.getPbnnum());
			return convertView;
		}
	}
	
	/**
	 * Caches the row's views so a recycled row skips findViewById; seats are named n, w, e and s.
	 */
	public final class ViewHolder {
		public TextView tv_name_n;
		public ImageView img_n;
		public ImageView img_s;
		public ImageView img_w;
		public ImageView img_e;
		public TextView tv_name_s;
		public TextView tv_name_w;
		public TextView tv_name_e;
		public TextView tv_bg;
		public TextView tv_tablenum;
		public TextView tv_pbnnum;
	}	
	
	/**
	 * The TimerTask runs on the Timer's own thread, so it only posts to waitHandler, which was
	 * created on the main thread where getDatas and the UI work run. Each tick switches to type 1
	 * for silent polls and is skipped while timergo is false.
	 */
	public void startMatchTimer(){
		try{
			if(timer == null){
			timer = new Timer();
			final Handler waitHandler = new Handler() {
				public void handleMessage(Message msg) { 
					if(timergo){
				    type = 1;
					getDatas();
					}
				}
			};
			
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					waitHandler.sendEmptyMessage(0);
				}
			};
			// A delay of 0 means one poll follows the initial foreground load right away, then one
			// every 10000 ms.
			timer.schedule(tt, 0, 10000); // 立即开始，每隔10秒执行一次
			}
		}catch(Exception e){
			e.printStackTrace();
	    }
	}
	
	/**
	 * Sends startmatch on a worker thread and reports to mhandler; with no network, nothing is
	 * sent and no dialog is shown.
	 */
	private void createMatch(){
		if(NetUtil.checkNet(this)){
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						String json = InterfaceUtil.sendRequest(context, "groupmatch/startmatch", bodyMap);
						RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);
						mhandler.sendMessage(mhandler.obtainMessage(0, res));
					} catch (Exception e) {
						mhandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
	}
    }

	/**
	 * On success, setBtn still uses the previous resp; the foreground reload that follows replaces
	 * resp and sets the buttons again.
	 */
	protected Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if(msg.what == -1){
				SysUtil.showErrorMsg(context);
			}
			else{
				RespRcodeMsg res = (RespRcodeMsg)msg.obj;
	            if("0000".equals(res.getRcode())){
	            	setBtn();
	            	type = 0;
	            	getDatas();
				}else{
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
	    }
	};

	/**
	 * Sends endmatch on a worker thread; chandler closes the screen on success.
	 */
	private void cancelMatch(){
		if(NetUtil.checkNet(this)){
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						String json = InterfaceUtil.sendRequest(context, "groupmatch/endmatch", bodyMap);
						RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);
						chandler.sendMessage(chandler.obtainMessage(0, res));
					} catch (Exception e) {
						chandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
	}
    }

	protected Handler chandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if(msg.what == -1){
				SysUtil.showErrorMsg(context);
			}
			else{
				RespRcodeMsg res = (RespRcodeMsg)msg.obj;
	            if("0000".equals(res.getRcode())){
	            	finish();
				}else{
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
	    }
	};
	
	
	/**
	 * Unlike the other requests, this one passes an explicit base address to sendRequest. Only
	 * type 0 shows the loading dialog; the result or failure is posted to handler as what 0 or -1.
	 */
	private void getDatas() {
		
		try{
		if(NetUtil.checkNet(this)){
			if (type == 0) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
			}
			  new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("gid", gid);
							String json = InterfaceUtil.sendRequest(context, 
									"https://api.cardroom.example/bs/","groupmatch/getready", bodyMap);
							RespGroupGetReady res = JsonUtil.deserializeObject(json, RespGroupGetReady.class, null);
							handler.sendMessage(handler.obtainMessage(0, res));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
	         }
		}catch(Exception e){
	    	e.printStackTrace();
	      }
		}
	

	/**
	 * x and y are relative to the touched seat view. DOWN measures the seat rectangles once;
	 * points[0][0] still 0 marks them as not measured yet. MOVE after a long press creates the
	 * floating copy on the first event and then moves it and hit-tests it. UP either commits the
	 * drag or treats the touch as a tap.
	 */
	public void onTouchTable(View v,MotionEvent event,int position,int seatnum,int fid){
		x = (int) event.getX();
		y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(points[0][0] == 0){
				initPoints();
		   }
			
			break;
		case MotionEvent.ACTION_MOVE:
		    if(isMove){
			 if (dragImageView == null) {
					dragPointX = x;
					dragPointY = y;
					dragOffsetX = (int) event.getRawX() - x;
					// Raw minus local position gives the view's screen origin. For example, rawY
					// 500, y 20 and a status bar of 50 give dragOffsetY 530; startDrag then
					// subtracts the status bar and 45dp again.
					dragOffsetY = (int) event.getRawY() - y + SysUtil.getStatusHeight(context);
					v.destroyDrawingCache();
					v.setDrawingCacheEnabled(true);
					v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
					Bitmap bm = Bitmap.createBitmap(v
							.getDrawingCache(true));
					startDrag(bm, x, y);
					// The source seat is hidden so only the floating copy is seen; hide shows it
					// again once the copy leaves it.
					v.setVisibility(View.INVISIBLE);
			  }else{
		    		onDrag(x, y);
		    		hide();
		       }
		    }
			
			break;
		case MotionEvent.ACTION_UP:
		    if(isMove){
		    	isMove = false;
                stopDrag();
				show();
                // Views are restored before exchange so the committed swap is drawn on visible
                // seats; notifyDataSetChanged then binds the rows from the updated list.
                exchange();
                adapter.notifyDataSetChanged();
		    }else{
		    	if(!SysUtil.isFastDoubleClick()){
			    // A tap is handled only when no long press started a drag; the seat code is read
			    // from the current list.
			    clickseat(position,seatnum,fid,list.get(position).getTabledata().get(seatnum).getSeat());
		    	}
		    }
			break;
		default:
			break;

		}
	}

	/**
	 * Before the start: an empty seat (fid -2) opens partner selection for the creator, passing
	 * gid, tableid, seatnum and seat, or offers sit/leave to others. A seat held by the user, or
	 * any seat when the user is the creator, offers leave. A robot seat offers sit to a user who
	 * has not joined. After the start, only a robot seat offers sit to a user who has not joined,
	 * and a creator who has not joined gets a spectate message.
	 */
	private void clickseat(final int position,final int seatnum,int fid,String seat) {
		if(resp.getStatus() == 0){
			if(fid == -2){
				if(resp.getIscreater() == 1){
					Intent intent = new Intent(context,ChooseRoomPartnerActivity.class);
					intent.putExtra("gid", gid);
					intent.putExtra("tableid", list.get(position).getId());
					intent.putExtra("seatnum", seatnum);
					intent.putExtra("seat", seat);
					context.startActivity(intent);
					}else{
					AlertDialog.Builder p = new AlertDialog.Builder(context);
					// The first item sends join type 1 (sit); the second only closes the dialog.
					p.setItems(new String[] { "坐下", "离开" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								join(1,position,seatnum);
							}else{

								dialog.cancel();
							}
						}
					});
					p.show();
					}
			}else if(fid == uid ||resp.getIscreater() == 1){
					AlertDialog.Builder p = new AlertDialog.Builder(context);
					// The single item sends join type 0 (leave) for this seat.
					p.setItems(new String[] { "离开" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								join(0,position,seatnum);
							}
						}
					});
					p.show();
					
			}else if(fid == -1&&resp.getIscreater() == 1){
						AlertDialog.Builder p = new AlertDialog.Builder(context);
						p.setItems(new String[] { "离开" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									join(0,position,seatnum);
								}
							}
						});
						p.show();
						
			}else if(fid == -1&&resp.getIsjoin() == 0){
						AlertDialog.Builder p = new AlertDialog.Builder(context);
						p.setItems(new String[] { "坐下", "离开" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									join(1,position,seatnum);
								}else{
									dialog.cancel();
								}
							}
						});
						p.show();
				}
		  }else{
			  if(resp.getIsjoin() == 0&&fid == -1){
				    AlertDialog.Builder p = new AlertDialog.Builder(context);
					p.setItems(new String[] { "坐下", "离开" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								join(1,position,seatnum);
							}else{
								dialog.cancel();
							}
						}
					});
					p.show();
			  }else if(resp.getIscreater() == 1 && resp.getIsjoin() == 0){
				   SysUtil.showMsgLong(context,"进入围观");
			  }
		  }
	}
	
	@Override
	public void refreshActivity(String type) {
		if("create".equals(type)){
		createMatch();
		}else if("cancel".equals(type)){
		cancelMatch();	
		}
	}
	
	
	@Override
	public void onAnimationStart(Animation animation) {
		if(isAnimotionFinish){
		  isAnimotionFinish = false;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		isAnimotionFinish = true;
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	/**
	 * Any earlier floating view is removed first. TOP|LEFT gravity makes windowParams.x and y
	 * screen coordinates, and the half-transparent copy sits in its own window above the list.
	 */
	private void startDrag(Bitmap bm, int x, int y) {
		stopDrag();

		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP|Gravity.LEFT;
		windowParams.x = x - dragPointX + dragOffsetX;
		windowParams.y = y - dragPointY + dragOffsetY-SysUtil.getStatusHeight(context)-SysUtil.dip2px(context, 45);
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.alpha=0.5f;
		

		ImageView iv = new ImageView(context);
		iv.setBackgroundColor(Color.WHITE);
		iv.setImageBitmap(ImgUtil.toRoundCorner(bm, 8));
		
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	/**
	 * Removes the floating copy from the WindowManager; safe to repeat, because it checks the
	 * reference and clears it.
	 */
	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * Same position formula as startDrag, so the copy keeps its offset from the finger.
	 */
	private void onDrag(int x, int y) {
		if (dragImageView != null) {
			windowParams.alpha=0.5f;
			windowParams.x = x - dragPointX + dragOffsetX;
			windowParams.y = y - dragPointY + dragOffsetY-SysUtil.getStatusHeight(context)-SysUtil.dip2px(context, 45);

			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}

	/**
	 * Returns {left, top, right, bottom} in screen pixels; a null view gives all zeros.
	 */
	private int[]getPoint(View v){
		int[] point=new int[4];
		if(v!=null){
		    //获取左上角
		    v.getLocationOnScreen(point);
		    //计算右下
		    point[2]= point[0]+v.getWidth();
		    point[3]= point[1]+v.getHeight();
		    for (int i = 0; i < point.length; i++) {
		    	System.out.println("point["+i+"]::::::"+point[i]);
			}
		}
		return point;
	}
	
	/**
	 * Returns the view's screen center; a null view gives {0, 0}.
	 */
	private int[]getCentroPoint(View v){
		int[] point=new int[2];
		if(v!=null){
		    //获取左上角
			point=new int[2];
		    v.getLocationOnScreen(point);
		    //计算中心点
		    point[0]= point[0]+v.getWidth()/2;
		    point[1]= point[1]+v.getHeight()/2;
		    for (int i = 0; i < point.length; i++) {
		    	System.out.println("point["+i+"]::::::"+point[i]);
			}
		}
		return point;
	}
	
	/**
	 * Hit-tests the floating copy's center against every seat rectangle. Entering a shown seat
	 * makes it the target, previews the swap through onExchange and hides that seat. Leaving the
	 * current target clears it and lets onExchange restore the source. Any hidden seat outside the
	 * center is shown again.
	 */
	private void hide() {
		int[] point = getCentroPoint(dragImageView);
			for(int i=0;i<ivs.length;i++){
				if(point[0]>points[i][0] && point[1]>points[i][1] && point[0]<points[i][2] && point[1]<points[i][3]){
					if(ivs[i] != null){
						if(ivs[i].isShown()){
							toPoint = i;
							toTable = getTableIndex(i);
							onExchange();
							ivs[i].setVisibility(View.INVISIBLE);
						}
					}
				}else{
					if(toPoint == i){
						toPoint = -1;
						onExchange();
					}
					if(ivs[i] != null){
						if(!ivs[i].isShown()){
							ivs[i].setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	
	/**
	 * Makes every registered seat image visible after a drop.
	 */
	private void show() {
			for(int i=0;i<ivs.length;i++){
				if(ivs[i] != null){
					if(!ivs[i].isShown()){
						ivs[i].setVisibility(View.VISIBLE);
					}
					ivs[i].setVisibility(View.VISIBLE);
				}
			}
	}
	
	/**
	 * Must run after layout; the rectangles are taken from the screen positions at the moment of
	 * the first touch.
	 */
	private void initPoints(){
		for(int i=0;i<points.length;i++){
				points[i] = getPoint(ivs[i]);
				}
	 }
	
		/**
		 * Commits a drop onto a different seat. The source slot takes the target's name,
		 * background, drawable and PeopleRoom; the target takes the saved ones. For example,
		 * dragging index 1 to 6 swaps seat 1 of table 0 with seat 2 of table 1, then sends that
		 * pair. Polling stays paused until exchangeHandler runs. Without a valid target, only the
		 * indexes reset and polling resumes.
		 */
		private boolean exchange(){
			if(fromPoint != -1 && toPoint != -1 && fromPoint != toPoint){
				tvs[fromPoint].setText(tvs[toPoint].getText());
				ivs[fromPoint].setBackgroundDrawable(ivs[toPoint].getBackground());
				img_bgs[fromTable*4+getSeatIndex(fromPoint)] = (BitmapDrawable)ivs[toPoint].getBackground();
				list.get(fromTable).getTabledata().set(getSeatIndex(fromPoint),list.get(toTable).getTabledata().get(getSeatIndex(toPoint)));
				tvs[toPoint].setText(temp_str);
				ivs[toPoint].setBackgroundDrawable(temp_view_img);
				img_bgs[toTable*4+getSeatIndex(toPoint)] = (BitmapDrawable)temp_view_img;
				list.get(toTable).getTabledata().set(getSeatIndex(toPoint), friend);
				// Runs after the local swap, so the request's fid values are those of the seats'
				// new occupants.
				exchange(fromTable, getSeatIndex(fromPoint), toTable,getSeatIndex(toPoint));
				fromPoint = -1;
				toPoint = -1;
				return true;
			}else{
				timergo = true;
				fromPoint = -1;
				toPoint = -1;
				return false;
			}
	 }
	
	/**
	 * Live preview that changes only the source slot: with a target, it shows the target's
	 * occupant there; otherwise it puts back the saved name, background and PeopleRoom.
	 */
	private void onExchange(){
		if(fromPoint != -1 && toPoint != -1 && fromPoint != toPoint){
			list.get(fromTable).getTabledata().set(getSeatIndex(fromPoint),list.get(toTable).getTabledata().get(getSeatIndex(toPoint)));
			tvs[fromPoint].setText(tvs[toPoint].getText());
			ivs[fromPoint].setBackgroundDrawable(img_bgs[toPoint]);
		}else{
			list.get(fromTable).getTabledata().set(getSeatIndex(fromPoint), friend);
			tvs[fromPoint].setText(temp_str);
			ivs[fromPoint].setBackgroundDrawable(temp_view_img);
			System.out.println("toTable="+toTable+"toPoint="+toPoint);
		}
	}
	
	public void toBack(View v){
		finish();
	}

	/**
	 * Cancels polling and stops the four handlers through HandlerUtil so that late worker results
	 * are not handled after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer != null){
	    	timer.cancel();
	    	timer = null;
	  }
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(mhandler);
		HandlerUtil.stopHandler(chandler);
	}
	
	/**
	 * type 1 sits and 0 leaves, as chosen in clickseat; tablenum is a list position turned into
	 * the table id. Polling is paused and the dialog cannot be cancelled until joinHandler runs.
	 * The fid sent is always the user's own uid.
	 */
	private void join(final int type,final int tablenum,final int seatnum){
		try{
		if(NetUtil.checkNet(this)){
			timergo = false;
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.setCancelable(false);
			waitDialog.show();
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						bodyMap.put("type", type);
						bodyMap.put("tableid", list.get(tablenum).getId());
						bodyMap.put("fid", uid);
						bodyMap.put("seatnum", seatnum);
						String respStr = InterfaceUtil.sendRequest(context, "groupmatch/joinmatch", bodyMap);
						RespRcodeMsg res = JsonUtil.deserializeObject(respStr, RespRcodeMsg.class, null);
						joinHandler.sendMessage(joinHandler.obtainMessage(0, res));
					} catch (Exception e) {
						joinHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
			}
	 }catch(Exception e){
		 e.printStackTrace();
	 }
	}

	/**
	 * Resumes polling; on success it reloads using the current type, so after polling has begun no
	 * dialog is shown.
	 */
	private Handler joinHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			timergo = true;
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				// 网络连接失败
				SysUtil.showErrorMsg(context);
				break;
			case 0:
				RespRcodeMsg resp =(RespRcodeMsg) msg.obj;
				if("0000".equals(resp.getRcode())){
					getDatas();
				}else{
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the swapped pair to exchangematch on a worker thread without a dialog; list is read on
	 * that thread after the local swap.
	 */
	private void exchange(final int tablenum,final int seatnum,final int tablenum2,final int seatnum2){
		try{
		if(NetUtil.checkNet(this)){
			timergo = false;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("gid", gid);
						bodyMap.put("tableid", list.get(tablenum).getId());
						bodyMap.put("fid", list.get(tablenum).getTabledata().get(seatnum).getFid());
						bodyMap.put("seatnum", seatnum);
						bodyMap.put("tableid2", list.get(tablenum2).getId());
						bodyMap.put("fid2", list.get(tablenum2).getTabledata().get(seatnum2).getFid());
						bodyMap.put("seatnum2", seatnum2);
						String respStr = InterfaceUtil.sendRequest(context, "groupmatch/exchangematch", bodyMap);
						RespRcodeMsg res = JsonUtil.deserializeObject(respStr, RespRcodeMsg.class, null);
						exchangeHandler.sendMessage(exchangeHandler.obtainMessage(0, res));
					} catch (Exception e) {
						exchangeHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
			}
	 }catch(Exception e){
		 e.printStackTrace();
	 }
	}

	/**
	 * Resumes polling and reports only errors; after a success, the next poll brings the server's
	 * layout.
	 */
	private Handler exchangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			timergo = true;
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				// 网络连接失败
				SysUtil.showErrorMsg(context);
				break;
			case 0:
				RespRcodeMsg resp =(RespRcodeMsg) msg.obj;
				if(!"0000".equals(resp.getRcode())){
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;
			default:
				break;
			}
		}		
	};
}

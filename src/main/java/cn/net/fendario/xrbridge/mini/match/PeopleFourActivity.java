/*
 * Screen for setting up a four-player match, with seats N, W, E and S shown as avatar ImageViews
 * and name TextViews. The parallel arrays ivs, tvs, img_bgs and the friends list are all indexed
 * 0=N, 1=W, 2=E, 3=S. Seats are filled from intent extras when a new invitation is being built, or
 * else from the people/getready4 response, after which a timer re-polls every 10 seconds. The
 * creator can long-press a seat and drag its avatar onto another to swap the two before sending
 * people/apply4, while an invitee taps their own unaccepted seat to answer through people/accept.
 * Network calls run on worker threads and post results to main-thread handlers, which dismiss the
 * shared waitDialog and update state.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.ApplyFriend;
import cn.net.fendario.xrbridge.mini.entity.RespGetReady;
import cn.net.fendario.xrbridge.mini.entity.RespPeopleAccept;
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
 * Touch and long-click drive seat dragging. MyDialogListener delivers the accept/refuse choice to
 * refreshActivity.
 */
public class PeopleFourActivity extends Activity implements View.OnTouchListener,View.OnLongClickListener,Animation.AnimationListener, MyDialogListener {
	
	private Context context;
	
	private Animation flash;
	
	/**
	 * Written by initView from the default display's metrics.
	 */
	public static int displayWidth;
	public static int displayHeight;
	
	/**
	 * Read from shared preferences. It is compared with each seat's fid to find the user's own
	 * seat.
	 */
	private int uid;
	
	/**
	 * Taken from the getready4 response and sent as fid in people/accept.
	 */
	private int creater;
	
	/**
	 * The seat entry captured at long-press. exchange writes it into the target seat, and
	 * onExchange puts it back into the source seat.
	 */
	private ApplyFriend friend;
	
	private Dialog waitDialog;
	
	private ArrayList<ApplyFriend> friends=new ArrayList<ApplyFriend>();
	
	private String sessionid;
	
	private String uname;
	
	private int matchid;
	
	/**
	 * 0 means a foreground load that shows and dismisses waitDialog. 1 means a silent timer poll.
	 */
	private int type;
	
	/**
	 * Stored by setBtn. onTouch allows dragging only while this is 1.
	 */
	private int iscreater;
	
	/**
	 * From getready4. With 0, setBtn chooses a label by role, and the poll timer keeps fetching
	 * only while this is not 1.
	 */
	private int status;
	
	/**
	 * Set to 1 after a getready4 or apply4 success. It blocks createMatch and dragging.
	 */
	private int start;
	
	/**
	 * Set by onLongClick and cleared on ACTION_UP. ACTION_MOVE drags only while this is true.
	 */
	private boolean isMove=false;
	
	private boolean isAnimotionFinish=false;
	
	/**
	 * Source and target seat indices of the current drag. -1 means none.
	 */
	private int fromPoint=-1;
	
	private int toPoint=-1;
	
	private Button btn;
	
	/**
	 * Avatar drawable per seat. setFname changes its alpha, and onExchange previews from it.
	 */
	private BitmapDrawable [] img_bgs=new BitmapDrawable[4];
	
	private TextView [] tvs=new TextView[4];
	
    private ImageView[] ivs=new ImageView[4];
	
	private Timer timer;
	
	private String url;
	
	/**
	 * Shown for seats whose fid is not positive.
	 */
	Bitmap robotImg;
	
	Bitmap defaultImg;
	
	/**
	 * Image key from preferences, used for the user's own avatar.
	 */
	private String myurl;
	
	/**
	 * Preference key. It is saved as true after apply4 or cancelmatch succeeds and deleted before
	 * jumping to the match.
	 */
	public static final String  finish="people_four_finish";
	
	/**
	 * Receives the getready4 result: what 0 carries the response and -1 signals a failed request.
	 */
	final private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// A timer poll (type 1) showed no dialog, so there is none to dismiss.
			if(type==0){
				DialogUtil.dismissDialog(waitDialog);
			}
			switch (msg.what) {
			case -1:
				SysUtil.showErrorMsg(context);
				break;
			case 0:
				RespGetReady res = (RespGetReady) msg.obj;
				if ("0000".equals(res.getRcode())) {
					start=1;
					status=res.getStatus();
					// Strips the placeholder query from the avatar base url, because each seat
					// later appends its own "?uid=...&lut=...".
					url=res.getUrl().replace("uid=%d&lut=%d", "");
					ArrayList<ApplyFriend> info=res.getUserinfo();
					// status and start are set first because setBtn reads both. A creator with
					// status 0 therefore gets the cancel label.
					setBtn(res.getIscreater());
					matchid=res.getMatchid();
					creater=res.getCreater();
					setAllView(info);
					// Only a foreground load starts polling. startMatchTimer does nothing while a
					// timer already exists.
					if(type==0){
						startMatchTimer();
					}{
						if(type==1){
						}
					}
				} else if("9945".equals(res.getRcode())){
					SysUtil.showMsg(context, res.getMsg());
					finish();
				}else {
					InterfaceUtil.defaultResultCode(context, res);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Receives the apply4 result. On 0000 it marks the match started, saves the finish flag and
	 * sets the creator button. It then switches to type 0 and reloads, which also starts the poll
	 * timer.
	 */
	protected Handler mhandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespRcodeMsg res = (RespRcodeMsg) msg.obj;
				if ("0000".equals(res.getRcode())) {
					SysUtil.showMsg(context, context.getResources().getString(R.string.invit_suc_rt));
					start=1;
					SharedPreferencesUtil.saveBoolean(context, finish, true);
					setBtn(1);
					type=0;
					getDatas();
				} else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
		}
		
	};
	
	/**
	 * Receives the cancelmatch result. On 0000 it saves the finish flag and closes the screen.
	 */
	protected Handler chandler=new Handler (){

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespRcodeMsg res = (RespRcodeMsg) msg.obj;
				if ("0000".equals(res.getRcode())) {
					SysUtil.showMsg(context,  context.getResources().getString(R.string.cancel_suc));
					SharedPreferencesUtil.saveBoolean(context, finish, true);
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
		}
		
	};
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView dragImageView;
	/**
	 * Touch position inside the seat view when the drag overlay was created.
	 */
	private int dragPointX;  
	private int dragPointY;  
	/**
	 * Raw-minus-local touch offset, which is the seat's screen origin. The Y value also includes
	 * the status bar height.
	 */
	private int dragOffsetX; 
	private int dragOffsetY; 
	
	/**
	 * Each row holds a seat's screen bounds as [left, top, right, bottom]. initPoints fills the
	 * rows on the first ACTION_DOWN, which it detects by points[0][0] still being 0.
	 */
	private int[][] points=new int[4][4];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before initView, which reads resources through it. The listeners are
		// attached afterwards because initView fills ivs.
		setContentView(R.layout.activity_people_four);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context,  "sessionid");
		uname = SharedPreferencesUtil.loadString(context, "uname");
		
		initView();
		for(int i=0; i<ivs.length;i++){
			ivs[i].setOnLongClickListener(this);
			ivs[i].setOnTouchListener(this);
		}
		
		flash = AnimationUtils.loadAnimation(this, R.anim.flash);
		
		 // fillAfter keeps the E and W name labels in their rotated pose once the animation ends.
		 Animation an1 = AnimationUtils.loadAnimation(context,R.anim.rotate_right);	
		 an1.setFillAfter(true);
		 
		 Animation an2 = AnimationUtils.loadAnimation(context,R.anim.rotate_left);	
		 an2.setFillAfter(true);
		 
		 TextView tv=(TextView) findViewById(R.id.tv_e);
		 tv.setAnimation(an1);
		 tv.setPadding(0, 0, 0, SysUtil.dip2px(context,20.0F)); 
		 
		 TextView tv2=(TextView) findViewById(R.id.tv_w);
		 tv2.setAnimation(an2);
		 tv2.setPadding(0, 0, 0, SysUtil.dip2px(context,20.0F)); 
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * Dispatches on the button label that setBtn chose. It does nothing while friends is empty
	 * (seats not yet loaded) or on a fast double click. create_invit sends apply4 only if not yet
	 * started, cancelm cancels, and joinm jumps to the match only when matchid is positive.
	 */
	public void toBtn(View v){
		if(friends.size()==0){
			return;
		}
		if(SysUtil.isFastDoubleClick()){
			return;
		}
		if(context.getResources().getString(R.string.create_invit).equals(btn.getText())){
			if(start!=1){
				createMatch();
			}
		}else if(context.getResources().getString(R.string.cancelm).equals(btn.getText())){
			cancelMatch();
		}else if(context.getResources().getString(R.string.joinm).equals(btn.getText())){
			if(matchid>0){
				SharedPreferencesUtil.DeleteData(context,finish);
				MatchUtil.jumpPeopleMatchBefore(context, uid,matchid);
			}
		}
	}
	
	/**
	 * Resets friends to four placeholder entries, then places each server entry by its seat
	 * letter. A seat's image is the user's own avatar when fid equals uid, the url with uid and
	 * lut for other positive fids, and otherwise the robot image.
	 */
	private void setAllView(ArrayList<ApplyFriend> info) {
		friends.clear();
		for(int i=0;i<4;i++){
			friends.add(new ApplyFriend(-1,context.getResources().getString(R.string.xiaoxin)));
		}
		for(ApplyFriend f:info){
			int position=0;
			if(f.getSeat().equals("N")){
				if(f.getFid()>0&&f.getFid()==uid){
					img_bgs[0]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this, defaultImg));
				}else if(f.getFid()>0){
					img_bgs[0]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+f.getFid()+"&lut="+f.getLut(), 8, this, defaultImg));
				}else{
					img_bgs[0]=new BitmapDrawable(robotImg);
				}
				friends.set(0, f);
				position=0;
				setView(0);
			}else if(f.getSeat().equals("W")){
				if(f.getFid()==uid){
					img_bgs[1]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this, defaultImg));
				}else if(f.getFid()>0){
					img_bgs[1]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+f.getFid()+"&lut="+f.getLut(), 8, this, defaultImg));
				}else{
					img_bgs[1]=new BitmapDrawable(robotImg);
				}
				friends.set(1, f);
				position=1;
				setView(1);
			}else if(f.getSeat().equals("E")){
				if(f.getFid()>0&&f.getFid()==uid){
					img_bgs[2]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this, defaultImg));
				}else if(f.getFid()>0){
					img_bgs[2]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+f.getFid()+"&lut="+f.getLut(), 8, this, defaultImg));
				}else{
					img_bgs[2]=new BitmapDrawable(robotImg);
				}
				friends.set(2, f);
				position=2;
				setView(2);
			}else if(f.getSeat().equals("S")){
				if(f.getFid()==uid){
					img_bgs[3]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this, defaultImg));
				}else if(f.getFid()>0){
					img_bgs[3]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+f.getFid()+"&lut="+f.getLut(), 8, this, defaultImg));
				}else{
					img_bgs[3]=new BitmapDrawable(robotImg);
				}
				friends.set(3, f);
				position=3;
				setView(3);
			}
			// Appends the acceptance suffix and dims or restores the seat. setView then runs again
			// so the suffixed name is displayed.
			setFname(f,position);
			setView(position);
		}
	}


	/**
	 * accept 0 gives the unaccepted suffix, gray text and alpha 100; anything else gives the
	 * accepted suffix, black text and alpha 255. The entry's fname is changed in place.
	 */
	private void setFname(ApplyFriend f, int position) {
		if(f.getAccept()==0){
			f.setFname(f.getFname()+context.getResources().getString(R.string.lk_unrecept_rk));
			tvs[position].setTextColor(Color.GRAY);
			img_bgs[position].setAlpha(100);
		}else{
			f.setFname(f.getFname()+context.getResources().getString(R.string.lk_recept_rk));
			tvs[position].setTextColor(Color.BLACK);
			img_bgs[position].setAlpha(255);
		}
	}


	/**
	 * With status 0: creator and started gives cancel (orange), creator not started gives create
	 * invite (orange), and non-creator gives join (gray). Any other status gives join (orange).
	 */
	private void setBtn(int iscreater) {
		this.iscreater=iscreater;
		if(status==0){
			if(iscreater==1&&start==1){
				btn.setText(context.getResources().getString(R.string.cancelm));
				btn.setBackgroundResource(R.drawable.btn_orange);
			}else if(iscreater==1){
				btn.setText(context.getResources().getString(R.string.create_invit));
				btn.setBackgroundResource(R.drawable.btn_orange);
			}else{
				btn.setText(context.getResources().getString(R.string.joinm));
				btn.setBackgroundResource(R.drawable.btn_gray);
			}
		}else{
			btn.setText(context.getResources().getString(R.string.joinm));
			btn.setBackgroundResource(R.drawable.btn_orange);
		}
	}
	
	// Polls the seat status every 10 seconds until the match has started
	public void startMatchTimer() {
		try {
			if (timer == null) {
				timer = new Timer();
				// A TimerTask runs on the timer's own thread, so it posts here and getDatas then
				// runs on the main thread. type=1 keeps these polls silent.
				Handler waitHandler = new Handler() {
					public void handleMessage(Message msg) {
						if(status!=1){
							type=1;
							getDatas();
						}
					}
				};
				TimerTask tt = new TimerTask() {
					public void run() {
						waitHandler.sendEmptyMessage(0);
					}
				};
				// The first poll fires immediately. Ticks continue after status reaches 1 but do
				// nothing, until onDestroy cancels the timer.
				timer.schedule(tt, 0, 10 * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends apply4 with the seated fids in N, E, S, W order. Example: N=12, W=-1, E=7 and S=5
	 * gives "12,7,5,-1".
	 */
	private void createMatch() {
		if (NetUtil.checkNet(this)) {
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("fids", friends.get(0).getFid()+","+friends.get(2).getFid()+","+friends.get(3).getFid()+","+friends.get(1).getFid());
						String json = InterfaceUtil.sendRequest(context,"people/apply4", bodyMap);
						RespRcodeMsg res = JsonUtil.deserializeObject(json,RespRcodeMsg.class, null);
						mhandler.sendMessage(mhandler.obtainMessage(0, res));
					} catch (Exception e) {
						mhandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			});
			t.start();
		}
	}
	/**
	 * Sends cancelmatch and routes the result to chandler, using what -1 on any exception.
	 */
	private void cancelMatch() {
		if (NetUtil.checkNet(this)) {
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						String json = InterfaceUtil.sendRequest(context,"people/cancelmatch", bodyMap);
						RespRcodeMsg res = JsonUtil.deserializeObject(json,RespRcodeMsg.class, null);
						chandler.sendMessage(chandler.obtainMessage(0, res));
					} catch (Exception e) {
						chandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			});
			t.start();
		}
	}
	
	/**
	 * Requests getready4 and posts to handler. The loading dialog is shown only for type 0.
	 */
	private void getDatas() {
		try{
			if (NetUtil.checkNet(this)) {
				if(type==0){
					waitDialog = DialogUtil.createLoadingDialog(context);
					waitDialog.show();
				}
				
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// Unlike the other requests, this one passes an explicit base address
							// before the path.
							String json = InterfaceUtil.sendRequest(context,"https://learn.api.example/bs/","people/getready4", bodyMap);
							RespGetReady res = JsonUtil.deserializeObject(json,RespGetReady.class, null);
							handler.sendMessage(handler.obtainMessage(0, res));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				});
				t.start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Once started, with status 1, or for a non-creator, a touch only matters on ACTION_UP over
	 * the user's own unaccepted seat. That opens the accept/refuse dialog, whose keys return
	 * through refreshActivity. The method always returns false, so long-click detection still
	 * runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if(status==1||start==1||iscreater!=1){
			for(int i=0; i<ivs.length;i++){
				if(v.equals(ivs[i])&&friends.get(i).getFid()==uid&&(friends.get(i).getAccept()==0)&&ev.getAction() == MotionEvent.ACTION_UP){
					DialogUtil.createDialog(context,
							context.getResources().getString(R.string.ifrecept_rw),
							context.getResources().getString(R.string.recept),
							context.getResources().getString(R.string.refuse),
								"accept","refuse", this);
					return false;
				}
            }
			return false;
		}
		    int x = (int) ev.getX();  
	        int y = (int) ev.getY();  
	        		
	        switch (ev.getAction()) {  
	            case MotionEvent.ACTION_DOWN:  
		            if(points[0][0]==0){
		            	initPoints();
		            }
	                break;  
		        case MotionEvent.ACTION_MOVE:
		        	
		        	// The first ACTION_MOVE after a long-press builds the floating overlay from
		        	// the view's drawing cache and hides the source. Later moves reposition the
		        	// overlay and hit-test it.
		        	if(isMove){
		        		if (dragImageView == null) {  
			                dragPointX = x;  
			                dragPointY = y;  
			                dragOffsetX = (int) ev.getRawX() - x;  
			                // The status bar height added here is subtracted again in startDrag
			                // and onDrag, together with 45dp.
			                dragOffsetY = (int) ev.getRawY() - y +SysUtil.getStatusHeight(context);  
			                v.destroyDrawingCache();  
			                v.setDrawingCacheEnabled(true);  
			                v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);  
			                Bitmap bm = Bitmap.createBitmap(v.getDrawingCache(true));  
			                startDrag(bm, x, y);
			                v.setVisibility(View.INVISIBLE);
			                 
		        		}else{
		        			onDrag(x, y);   
		        			hide();
		        		}
		        	}
	                break;  
	            // Order matters: the overlay is removed, every seat is made visible, and exchange
	            // then commits the swap that hide tracked.
	            case MotionEvent.ACTION_UP:   
	                isMove=false;            	
	                stopDrag();
	                show();
	                exchange();
	                break;  
	        }  
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		for(int i=0; i<ivs.length;i++){
			if(v.equals(ivs[i])){
				fromPoint=i;
				isMove=true;
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		        vibrator.vibrate(50);
		        v.getParent().requestDisallowInterceptTouchEvent(true);
		        temp_view_img=ivs[i].getBackground();
		        temp_str=tvs[i].getText().toString();
		        friend=friends.get(i);
		        break;
			}
		}
		return true;
	}


	@Override
	public void onAnimationStart(Animation animation) {
		// isAnimotionFinish is cleared when an animation starts and set when one ends.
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
	 * With an "n" extra, seats come from the intent. N, W and E use robot placeholders when
	 * missing, and N also does so when its fid is not positive. S is always the user, and the
	 * button is set for the creator. Without the extra, a foreground getready4 load starts
	 * instead.
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_headTitle)).setText(context.getResources().getString(R.string.four_m));
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayWidth = displayMetrics.widthPixels;
		displayHeight = displayMetrics.heightPixels;
		
		tvs[0]=(TextView) findViewById(R.id.tv_name_n);
		ivs[0]=(ImageView) findViewById(R.id.img_n);
		
		tvs[1]=(TextView) findViewById(R.id.tv_name_w);
		ivs[1]=(ImageView) findViewById(R.id.img_w);
		
		tvs[2]=(TextView) findViewById(R.id.tv_name_e);
		ivs[2]=(ImageView) findViewById(R.id.img_e);
		
		tvs[3]=(TextView) findViewById(R.id.tv_name_s);
		ivs[3]=(ImageView) findViewById(R.id.img_s);
		
		btn=(Button) findViewById(R.id.btn);
		ApplyFriend n=(ApplyFriend) getIntent().getSerializableExtra("n");
		robotImg=SysUtil.getBitmapFromResources((Activity) context, R.drawable.robot);
		defaultImg=SysUtil.getBitmapFromResources((Activity) context, R.drawable.noavatar_big);
		myurl=SharedPreferencesUtil.loadString(this,  "picture_key");
		ApplyFriend s;
		if(n!=null){
			 ApplyFriend w=(ApplyFriend) getIntent().getSerializableExtra("w");
			 ApplyFriend e=(ApplyFriend) getIntent().getSerializableExtra("e");
			 s=new ApplyFriend(uid,uname);
			 // When "n" is present, the "url" extra must be present too.
			 url=getIntent().getStringExtra("url").replace("uid=%d&lut=%d", "");
			 setBtn(1);
			 if(n.getFid()>0){
				img_bgs[0]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+n.getFid()+"&lut="+n.getLut(), 8, this, defaultImg));
			 }else{
				img_bgs[0]=new BitmapDrawable(robotImg);
				n=new ApplyFriend(-1,context.getResources().getString(R.string.xiaoxin));
			 }
			 // Entries are added in index order because setView(i) reads friends.get(i).
			 friends.add(n);
			 setView(0);
			 if(w!=null){
			     img_bgs[1]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+w.getFid()+"&lut="+w.getLut(), 8, this, defaultImg));
			 }else{
				 img_bgs[1]=new BitmapDrawable(robotImg);
				 w=new ApplyFriend(-1,context.getResources().getString(R.string.xiaoxin));
			 }
			 friends.add(w);
			 setView(1);
			 if(e!=null){
				img_bgs[2]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(url+"?uid="+e.getFid()+"&lut="+e.getLut(), 8, this, defaultImg));
			 }else{
				img_bgs[2]=new BitmapDrawable(robotImg);
				e=new ApplyFriend(-1,context.getResources().getString(R.string.xiaoxin));
			 }
			 friends.add(e);
			 setView(2);
			img_bgs[3]=new BitmapDrawable(ImageCacheMgr.getInstance().loadImageLocal(myurl, 8, this, defaultImg));
			 friends.add(s);
			 setView(3);
		}else{
			type=0;
			getDatas();
		}
		
	}
	
	/**
	 * Applies seat i's drawable and the name from friends to its views.
	 */
	private void setView(int i) {
		ivs[i].setBackgroundDrawable(img_bgs[i]);
		tvs[i].setText(friends.get(i).getFname());
	}

    /**
     * At drag start x equals dragPointX, so the overlay's X equals the seat's screen left.
     * Example: rawY 600, y 40, status bar 50 and 45dp = 90 give offsetY 610, so windowY =
     * 40-40+610-50-90 = 470.
     */
    private void startDrag(Bitmap bm, int x, int y) {  
        stopDrag();  
  
        windowParams = new WindowManager.LayoutParams();  
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;  
        windowParams.x = x - dragPointX + dragOffsetX;  
	    windowParams.y = y - dragPointY + dragOffsetY- SysUtil.getStatusHeight(context)- SysUtil.dip2px(context,45.0F);
  
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;  
        windowParams.alpha = 0.5f;
  
        ImageView iv = new ImageView(context);  
        iv.setBackgroundColor(Color.WHITE);
        iv.setImageBitmap(ImgUtil.toRoundCorner(bm, 8));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        // The overlay is a separate window at half alpha showing a rounded copy of the seat image.
        windowManager.addView(iv, windowParams);  
        dragImageView = iv;  
    }  
  
    /**
     * Removes the overlay window if one exists, and clears the reference so startDrag can create a
     * new one.
     */
    private void stopDrag() {  
        if (dragImageView != null) {  
            windowManager.removeView(dragImageView);  
            dragImageView = null;  
        }  
    }  
  
    /**
     * Uses the same formula as startDrag, so the overlay follows the touch delta from the drag
     * start.
     */
    private void onDrag(int x, int y) {  
        if (dragImageView != null) {  
            windowParams.alpha = 0.5f;  
            windowParams.x = x - dragPointX + dragOffsetX;  
    	    windowParams.y = y - dragPointY + dragOffsetY- SysUtil.getStatusHeight(context)- SysUtil.dip2px(context,45.0F);
            windowManager.updateViewLayout(dragImageView, windowParams);  
        }  
    }  
  
    /**
     * getLocationOnScreen fills the first two entries; right and bottom are then added from the
     * view's size.
     */
    private int[] getPoint(View v){
    	int[] point = new int[4];
    	v.getLocationOnScreen(point);
    	point[2]=point[0]+v.getWidth();
    	point[3]=point[1]+v.getHeight();
    	for(int i=0;i<point.length;i++){
    		System.out.println("point["+i+"]::::::"+point[i]);
    	}
    	return point;
    }
    
    /**
     * Returns {0,0} when there is no overlay view.
     */
    private int[] getCentroPoint(View v){
    	int[] point = new int[2];
    	if(v!=null){
    		 point = new int[2];
    		v.getLocationOnScreen(point);
    	    point[0]=point[0]+v.getWidth()/2;
    	    point[1]=point[1]+v.getHeight()/2;
    	    for(int i=0;i<point.length;i++){
        		System.out.println("point["+i+"]::::::"+point[i]);
        	}
    	}
    	return point;
    }
    
	/**
	 * Hit-tests the overlay's center against each seat's bounds. Entering a visible seat makes it
	 * the target, previews the swap via onExchange and hides it. Leaving the current target clears
	 * toPoint, lets onExchange restore the source, and makes hidden seats visible again.
	 */
	private void hide() {
		int[] point=getCentroPoint(dragImageView);
		for(int i=0; i<ivs.length; i++){
			 if (point[0] > points[i][0] && point[1] > points[i][1]
						&&point[0] < points[i][2] && point[1] < points[i][3]){
				if(ivs[i].isShown()){
					toPoint=i;
					onExchange();
				    ivs[i].setVisibility(View.INVISIBLE);
				    
				}
			} else{
				if(toPoint==i){
					toPoint=-1;
					onExchange();
				}
				if(!ivs[i].isShown()){
					ivs[i].setVisibility(View.VISIBLE);
				}
			} 
		}
	}   
	
	/**
	 * Hidden seats are made visible and flashed so the change in seats is noticeable.
	 */
	private void show() {
		for(int i=0; i<ivs.length; i++){
			if(!ivs[i].isShown()){
				ivs[i].setVisibility(View.VISIBLE);
				ivs[i].startAnimation(flash);
			}
			ivs[i].setVisibility(View.VISIBLE);
		}
	}

	private void initPoints() {
		for(int i=0; i<points.length;i++){
			points[i]=getPoint(ivs[i]);
		}
	}

	private String temp_str;
	private Drawable temp_view_img;
	
	/**
	 * Commits the swap. The target receives the snapshot from onLongClick, because the source
	 * views may already show the target's preview. Returns true only when a swap happened, and
	 * both indices are reset either way.
	 */
	private boolean exchange() {
		if (fromPoint != -1 && toPoint != -1 && fromPoint != toPoint) {
			tvs[fromPoint].setText(tvs[toPoint].getText());
			ivs[fromPoint].setBackgroundDrawable
			(ivs[toPoint].getBackground());
			friends.set(fromPoint, friends.get(toPoint));
			tvs[toPoint].setText(temp_str);
			ivs[toPoint].setBackgroundDrawable(temp_view_img);
			friends.set(toPoint, friend);
			
			ivs[fromPoint].startAnimation(flash);
			
			fromPoint = -1;
			toPoint = -1;
			return true;
		}
		fromPoint = -1;
		toPoint = -1;
		return false;
	}
	
	/**
	 * Preview step. With a distinct target, the source slot shows the target's entry, name and
	 * image; otherwise the source slot is restored from the snapshot.
	 */
	private void onExchange() {
		if (fromPoint != -1 && toPoint != -1 && fromPoint != toPoint) {
			friends.set(fromPoint, friends.get(toPoint));
			tvs[fromPoint].setText(tvs[toPoint].getText());
			ivs[fromPoint].setBackgroundDrawable
			(img_bgs[toPoint]);
		}else{
			tvs[fromPoint].setText(temp_str);
			ivs[fromPoint].setBackgroundDrawable(temp_view_img);
			friends.set(fromPoint, friend);
		}
	}

	public void toBack(View view) {
		// Closes the screen.
		finish();
	}

	/**
	 * Cancelling the timer stops further polls. Each handler is then passed to
	 * HandlerUtil.stopHandler.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(mhandler);
		HandlerUtil.stopHandler(chandler);
	}

	@Override
	public void refreshActivity(String info) {
		try {
			if("accept".equals(info)){
				accept(1);
			}else{
				accept(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * msg.what equals the accept flag: 1 shows the result, 0 (refused) closes the screen, and -1
	 * shows the error message.
	 */
	private Handler acceptHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				SysUtil.showErrorMsg(context);
				break;
			case 1:
				RespPeopleAccept resp = (RespPeopleAccept) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					SysUtil.showMsg(PeopleFourActivity.this,
							context.getResources().getString(R.string.operate_success));
					
				} else if ("9931".equals(resp.getRcode())) {
					SysUtil.showMsg(PeopleFourActivity.this,resp.getMsg());
				} else {
					InterfaceUtil.defaultResultCode(PeopleFourActivity.this, resp);
				}
				break;
			case 0:
				finish();
				break;
			}
		}
	};
	
	/**
	 * The parameter type hides the field of the same name. The request sends creater as fid, and
	 * the loading dialog cannot be cancelled.
	 */
	private void accept(final int type) {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.setCancelable(false);
				waitDialog.show();
				
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("fid", creater);
							bodyMap.put("accept", type);
							String respStr = InterfaceUtil.sendRequest(PeopleFourActivity.this,"people/accept", bodyMap);
							RespPeopleAccept res = JsonUtil.deserializeObject(respStr, RespPeopleAccept.class,
									null);
							// The accept flag is used as the message code so acceptHandler can
							// branch on it.
							acceptHandler.sendMessage(acceptHandler.obtainMessage(type, res));
						} catch (Exception e) {
							acceptHandler.sendEmptyMessage(-1);
							Log.e("accept", "接口通讯异常", e);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				});
				t.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

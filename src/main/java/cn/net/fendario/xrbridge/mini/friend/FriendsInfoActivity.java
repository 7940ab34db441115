/*
 * Shows the profile of another user, whose id comes from the "fid" intent extra. Every resume
 * fetches that profile from the server on a worker thread and fills the views on the main thread
 * through a Handler. A one-second timer shows a loading dialog only if the shared loaded flag is
 * still false by then. The fetched RespFInfo and the fields copied from it (isf, isPk, pkid,
 * fname) drive the click handlers. The new avatar URL is also written to the local friend and
 * group-member stores and to the Rong user info.
 */
package cn.net.fendario.xrbridge.mini.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespFInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.GroupMemberDao;
import cn.net.fendario.xrbridge.mini.match.GradeUtil;
import cn.net.fendario.xrbridge.mini.match.PKMatchActivity;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FriendsInfoActivity extends Activity {
	private static final String TAG = "FriendsInfoActivity";
	private Context context;
	/**
	 * Current user's id, read from shared preferences and sent with every request.
	 */
	private int uid;
	/**
	 * Id of the viewed user; it is 0 if the intent carries no "fid" extra, and 0 is then sent to
	 * the server as is.
	 */
	private int fid;
	/**
	 * Copied from the response; 0 selects the add-classmate path in onBtn and blocks toPkHistory,
	 * and any other value means send message.
	 */
	private int isf;
	private String fname;
	private String furl;
	/**
	 * Copied from the response: 0 opens a new PK, 1 joins game pkid, and 2 hides PK entirely.
	 */
	private int isPk;
	/**
	 * Game id used by toPK when isPk is 1; 0 greys the button and makes toPK do nothing.
	 */
	private int pkid;
	private String sessionid;
	private Handler getFinfoHandler;
    private TextView tv_name,tv_grade;
    private ImageView faceImage,im_grade;
    private TextView tv_level_score,tv_experice,tv_exp,tv_pk_result,tv_last_result,tv_pk_win,tv_bidsystem
    					,tv_dsf,tv_wzf;
    private Button btn,pkBtn;
    private LinearLayout ll_grade;
    private RespFInfo info;
    private RelativeLayout rl_level,rl_pk_result,rl_last_result,rl_pk_win;
    private Dialog waitdialog = null;
    private boolean loaded = false;//在超过等待时间后是否已加载数据
    private boolean fromcocos2d;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends_info);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context=this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
	    txtTitle.setText(context.getResources().getString(R.string.friend_info));
	    faceImage=(ImageView) findViewById(R.id.face);
	    im_grade=(ImageView) findViewById(R.id.im_grade);
	    tv_name=(TextView) findViewById(R.id.tv_name);
	    tv_grade=(TextView) findViewById(R.id.tv_grade);
	    tv_level_score=(TextView) findViewById(R.id.tv_level_score);//等级
	    tv_experice=(TextView) findViewById(R.id.tv_experice);//大师分
	    tv_exp=(TextView) findViewById(R.id.tv_exp);//经验值
	    tv_pk_result=(TextView) findViewById(R.id.tv_pk_result);
	    tv_last_result=(TextView) findViewById(R.id.tv_last_result);
	    tv_pk_win = (TextView) findViewById(R.id.tv_pk_win);
	    tv_bidsystem = (TextView) findViewById(R.id.tv_bidsystem);
	    tv_dsf=(TextView)findViewById(R.id.tv_dsf);
	    tv_wzf=(TextView)findViewById(R.id.tv_wzf);
	    btn=(Button) findViewById(R.id.btn);
	    pkBtn=(Button) findViewById(R.id.pkBtn);
	    rl_level=(RelativeLayout)findViewById(R.id.rl_level);
	    rl_pk_result=(RelativeLayout)findViewById(R.id.rl_pk_result);
	    rl_last_result=(RelativeLayout)findViewById(R.id.rl_last_result);
	    rl_pk_win = (RelativeLayout) findViewById(R.id.rl_pk_win);
	    ll_grade=(LinearLayout)findViewById(R.id.ll_grade);
	    
	   
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid=SharedPreferencesUtil.loadString(this, "sessionid");
		fid=getIntent().getIntExtra("fid", 0);
		fromcocos2d=getIntent().getBooleanExtra("fromcocos2d", false);
	}

	@Override
	protected void onResume() {
		
		// Rong chat is reconnected on every resume, before the profile reload, so the send-message
		// path in onBtn can find a CONNECTED status.
		RongUtil.restartTalk(context, uid, sessionid);
		super.onResume();
		StatService.onResume(this);
		// Reloading on each resume refreshes isf and the PK state after returning from
		// SendVerifyActivity or a game.
		getFInfoFromServer();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
    /***** 异步方式从服务器获取数据 start******/
	private void getFInfoFromServer() {
		try {
			if (NetUtil.checkNet(this)) {
				// Reset before starting the timer, so the delayed dialog check sees the state of
				// this request, not of an earlier one.
				loaded = false;
				startWaitDialog();
				// The Handler is created in onResume on the main thread, so handleMessage runs on
				// the UI thread; it is kept in a field so onDestroy can stop it.
				getFInfoThread(getFinfoHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Set before dismissing, so a timer that has not fired yet will
								// not show the dialog after the data has arrived.
								loaded = true;
								DialogUtil.dismissDialog(waitdialog);
								// A null object means getInfo caught an exception.
								if (msg.obj == null) {
									SysUtil.showErrorMsg(context);
								} else {
									RespFInfo resp=(RespFInfo) msg.obj;
									// Only a response whose rcode equals "0000" is rendered; any
									// other code shows the generic error and keeps the previous
									// info.
									if("0000".equals(resp.getRcode())){
										info=(RespFInfo)msg.obj;
										fname=info.getNickname();
										furl=info.getUrl();
										tv_name.setText(info.getName());
										tv_exp.setText(""+info.getExppoint());
										tv_bidsystem.setText(info.getBidsystem());
										tv_pk_result.setText(""+info.getPkresult());
										//如果后台返回ispk为2，表示该同学是系统同学，不显示上次结果，优胜次数
										if(info.getIspk()==2){
											rl_last_result.setVisibility(View.GONE);
											rl_pk_win.setVisibility(View.GONE);
										}else{
											tv_last_result.setText(""+info.getPknum());
											tv_pk_win.setText(""+info.getPkwin());
											
											rl_last_result.setVisibility(View.VISIBLE);
											rl_pk_win.setVisibility(View.VISIBLE);
										}
										
										// A null level hides the whole level row instead of
										// showing an empty value.
										if(info.getCplevel()!=null){
									    	rl_level.setVisibility(View.VISIBLE);
									    	tv_level_score.setText(info.getCplevel());
									    }else{
									    	rl_level.setVisibility(View.GONE);
									    }

										// Masterpoints is a comma list that needs at least four
										// parts. For example, "12,300,45,6" passes 12 to setDsf
										// for the grade text and icon, and sets "300", "45" and
										// "6" on the next three views. With fewer parts those
										// views keep their old text.
										String poin = resp.getMasterpoints();
										if (!StringUtil.isEmptyOrNull(poin)) {
											String[] str = poin.split(",");
											if (str != null && str.length > 3) {
											
												GradeUtil.setDsf(Integer.valueOf(str[0]), tv_grade, im_grade);
												tv_experice.setText(str[1]);
												tv_dsf.setText(str[2]);
												tv_wzf.setText(str[3]);
											} 
										}
										
										//头像保存到本地缓存
										ImageCacheMgr.getInstance().loadImage(info.getUrl(), faceImage,20,FriendsInfoActivity.this);
								
										//画融云头像
										RongUtil.refreshUserInfo(fid, info.getName(), info.getUrl());
										//重新保存本地好友视图
										new FriendDao(FriendsInfoActivity.this)
										.updateUrl(fid,uid, info.getUrl());
										//重新保存本地群列表成员视图
										new GroupMemberDao(FriendsInfoActivity.this)
										.updateUrl(info.getUrl(), fid);
										
										//显示勋章
										String honor=info.getHonor();
										// Honor is a list of eight medal counts, matched by
										// position to the eight medal layouts below. For example,
										// "2,0,..." shows the first layout as "×2" and hides the
										// second. The test is a plain string match, so only the
										// exact text "0" hides a medal. With fewer than eight
										// parts, every layout keeps its current visibility.
										if(honor!=null){
											String[] honors=honor.split(",");
											if(honors.length>=8){
												LinearLayout zylayout=(LinearLayout)findViewById(R.id.zylayout);
												if("0".equals(honors[0])){
													zylayout.setVisibility(View.GONE);
												}else{
													zylayout.setVisibility(View.VISIBLE);
													TextView zytxt=(TextView)findViewById(R.id.zytxt);
													zytxt.setText("×"+honors[0]);
												}
												LinearLayout bylayout=(LinearLayout)findViewById(R.id.bylayout);
												if("0".equals(honors[1])){
													bylayout.setVisibility(View.GONE);
												}else{
													bylayout.setVisibility(View.VISIBLE);
													TextView bytxt=(TextView)findViewById(R.id.bytxt);
													bytxt.setText("×"+honors[1]);
												}
												LinearLayout thlayout=(LinearLayout)findViewById(R.id.thlayout);
												if("0".equals(honors[2])){
													thlayout.setVisibility(View.GONE);
												}else{
													thlayout.setVisibility(View.VISIBLE);
													TextView thtxt=(TextView)findViewById(R.id.thtxt);
													thtxt.setText("×"+honors[2]);
												}
												LinearLayout jslayout=(LinearLayout)findViewById(R.id.jslayout);
												if("0".equals(honors[3])){
													jslayout.setVisibility(View.GONE);
												}else{
													jslayout.setVisibility(View.VISIBLE);
													TextView jstxt=(TextView)findViewById(R.id.jstxt);
													jstxt.setText("×"+honors[3]);
												}
												LinearLayout jrlayout=(LinearLayout)findViewById(R.id.jrlayout);
												if("0".equals(honors[4])){
													jrlayout.setVisibility(View.GONE);
												}else{
													jrlayout.setVisibility(View.VISIBLE);
													TextView jrtxt=(TextView)findViewById(R.id.jrtxt);
													jrtxt.setText("×"+honors[4]);
												}
												LinearLayout xclayout=(LinearLayout)findViewById(R.id.xclayout);
												if("0".equals(honors[5])){
													xclayout.setVisibility(View.GONE);
												}else{
													xclayout.setVisibility(View.VISIBLE);
													TextView xctxt=(TextView)findViewById(R.id.xctxt);
													xctxt.setText("×"+honors[5]);
												}
												LinearLayout lmlayout=(LinearLayout)findViewById(R.id.lmlayout);
												if("0".equals(honors[6])){
													lmlayout.setVisibility(View.GONE);
												}else{
													lmlayout.setVisibility(View.VISIBLE);
													TextView lmtxt=(TextView)findViewById(R.id.lmtxt);
													lmtxt.setText("×"+honors[6]);
												}
												LinearLayout qqlayout=(LinearLayout)findViewById(R.id.qqlayout);
												if("0".equals(honors[7])){
													qqlayout.setVisibility(View.GONE);
												}else{
													qqlayout.setVisibility(View.VISIBLE);
													TextView qqtxt=(TextView)findViewById(R.id.qqtxt);
													qqtxt.setText("×"+honors[7]);
												}
											}//if(honors.length>=8){
										}//if(honor!=null){
										
										
										// This branch decides whether pkBtn is visible; the later
										// PK branches only ever hide it, so a non-classmate (isf
										// 0) never sees it.
										isf=info.getIsf();
										if(isf==0){
											btn.setText("加为同学");
											pkBtn.setVisibility(View.GONE);	
										}else{
											btn.setText(context.getResources().getString(R.string.send_msg));
											pkBtn.setVisibility(View.VISIBLE);	
										}
										 
										// For this single fixed id, the PK button is hidden and
										// isPk and pkid are not refreshed.
										if(fid==Constants.XR_KEFU_INT){//该账号不显示PK
											pkBtn.setVisibility(View.GONE);
										}else{
											isPk=info.getIspk();
											pkid=info.getPkid();
											// If isPk is 1 (or any other value besides 0 and 2),
											// the button is grey when pkid is 0. With a pkid it
											// becomes a join button, unless the screen was opened
											// from cocos2d.
											if(isPk==0){
												pkBtn.setBackgroundResource(R.drawable.btn_orange);
												pkBtn.setText("同学PK");
											}else if(isPk==2){
												pkBtn.setVisibility(View.GONE);
											}else{
												if(pkid==0){//灰色
													pkBtn.setBackgroundResource(R.drawable.btn_hui);
												 	pkBtn.setText("同学PK");
												}else{
													//如果从cocos2d过来，不显示加入pk按钮
													if(fromcocos2d){
														pkBtn.setVisibility(View.GONE);
													}else{
														pkBtn.setBackgroundResource(R.drawable.btn_orange);
													 	pkBtn.setText(context.getResources().getString(R.string.join_pk));
													}
												}											
										 	}
										}
										
									}else{
										SysUtil.showErrorMsg(context);
									}
								}
								
							}
						});
			}
			} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(this, e);
		}
	}

	/**
	 * Runs the blocking request off the UI thread and hands the result, which may be null, to the
	 * Handler.
	 */
	private void getFInfoThread(final Handler handler) {
		new Thread(new Runnable() {
			

			public void run() {
				Message msg = new Message();
				// The application context is passed, not the activity, for the network call made
				// from the worker thread.
				msg.obj = getInfo(getApplicationContext());
				handler.sendMessage(msg);
			}
		}).start();

	}
	
	/**
	 * Builds the uid, fid and sessionid body, posts it to "friend/finfonew" and deserializes the
	 * reply. Any exception is logged and recorded, and null is returned, so the Handler shows the
	 * error message.
	 */
	private RespFInfo getInfo(Context context) {
		RespFInfo info;
		try {
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("uid", uid);
			bodyMap.put("fid", fid);
			bodyMap.put("sessionid", sessionid);
			
			String msg = InterfaceUtil.sendRequest(context, "friend/finfonew",bodyMap);
			

			info = JsonUtil.deserializeObject(msg, RespFInfo.class, null);
		} catch (Exception e) {
			Log.e(TAG, "接口通讯异常",e);
			FaultCollectUtil.regAndSendErrRec(this,e);
			info = null;
		}
		return info;
	}
	/***** 异步方式从服务器获取数据 end******/
	
	//等待加载提示框
    private void startWaitDialog() {
		// A new Timer is made for each load. The dialog is built now but shown only if the
		// response takes longer than the delay.
		final Timer timer = new Timer();
		waitdialog = DialogUtil.createLoadingDialog(FriendsInfoActivity.this);
		@SuppressLint("HandlerLeak")
		Handler waitHandler = new Handler() {
			// Runs on the main thread, because this Handler is created from onResume.
			public void handleMessage(Message msg) {
			
				// Cancelling ends the timer's thread after its one task.
				timer.cancel();
				if (!loaded)
			
					DialogUtil.showDialog(waitdialog);
			}
		};
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();

				msg.arg1 = 0;
				waitHandler.sendMessage(msg);

			}

		};
		// The delay is 1000 ms, so a response that arrives within one second never shows the
		// dialog.
		timer.schedule(tt, 1000);
	}
    /**
     * Does nothing until a profile has loaded. When isf is 0 it opens the verification screen with
     * uid, sessionid and fid. Otherwise it opens a private chat with fid, but only when Rong
     * reports CONNECTED; in any other state the click does nothing.
     */
    public void onBtn(View view){
  	  if(info!=null){
			if(isf==0){
				Intent intent=new Intent(FriendsInfoActivity.this,SendVerifyActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("sessionid", sessionid);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}else{//发信息
				if(RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
					 RongIM.getInstance().startPrivateChat(FriendsInfoActivity.this, fid+"", fname);
				}
				
			}
		}
	}
    
    /**
     * Does not check info: before the first load isf is still 0, so the click does nothing. It is
     * also skipped when the screen was opened from cocos2d.
     */
    public void toPkHistory(View view){
		if(isf!=0&&!fromcocos2d){
				try {
					JumpCocos2d c=new JumpCocos2d(fid,7,getString(R.string.pk_history),4,15);
					SysUtil.startActivity(context, c);
				}catch(Exception e) {
					Log.e(TAG, "",e);
					FaultCollectUtil.regAndSendErrRecThread(this,e);
				}
		}
	}
    
    /**
     * When isPk is 0 it opens PK matching for this user. When isPk is 1 and pkid is non-zero it
     * jumps into game pkid. Every other case does nothing.
     */
    public void toPK(View view){
		if(info!=null){
			if(isPk==0){
				Intent intent=new Intent(FriendsInfoActivity.this,PKMatchActivity.class);
				intent.putExtra("fname", fname);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}else if(isPk==1){//去与同学打牌
				//pkid为0时，表示今日PK对局已完成
				if(pkid!=0){
					try {
						JumpCocos2d c=new JumpCocos2d(pkid,"同学PK",4,2);
					    SysUtil.startActivity(context, c);
					}catch(Exception e) {
						Log.e("jumpGamePk", "进入同学PK打牌界面异常",e);
						FaultCollectUtil.regAndSendErrRecThread(this,e);
					}
				}
			}
		}
	}
    
    public void toBack(View view){
    	finish();
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Stops the profile Handler so a late reply is not delivered to a destroyed screen.
    	HandlerUtil.stopHandler(getFinfoHandler);
    }

   
   
    
}

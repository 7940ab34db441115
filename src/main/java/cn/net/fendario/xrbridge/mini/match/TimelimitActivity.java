/*
 * Shows a screen of time-limited matches. It fetches the user's open and finished matches on a
 * background thread and turns the reply into two row lists, a short one holding a single open
 * match and a full one. From there the user can sign up for or quit an open match, or open a
 * finished one. Each request runs on a new thread and reports back through one of three Handlers,
 * which update the row lists and the adapter on the main thread. Signing up takes two requests: a
 * type 1 check that opens a confirm dialog, then a type 2 request sent from refreshActivity once
 * the user confirms.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespTimeLimitSign;
import cn.net.fendario.xrbridge.mini.entity.RespTimelimitMatchs;
import cn.net.fendario.xrbridge.mini.entity.Timelimit;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 限时赛
 * 
 */

public class TimelimitActivity extends Activity implements MyDialogListener{
	private final static String TAG = "TimelimitActivity";
	private Button btn_right;
	private Dialog waitDialog;
	/**
	 * Loaded from shared preferences in onCreate and sent, with sessionid, in every request.
	 */
	private int uid = 0;
	private String sessionid;
	private RelativeLayout rl_empty;
	private TextView tv_empty;
	private String title;
	/**
	 * Match-time text from the list reply, shown in the empty view when there are no rows.
	 */
	private String time;
	private Context context;
	/**
	 * Page address from the list reply, opened by OnRight.
	 */
	private String ggurl;
	private ListView listView;
	private MyAdpter adapter;
	ProgressDialog waitdialog;
	/**
	 * Rows the adapter draws, rebuilt by setSignList as a copy of listshort or listall; positions
	 * in it are the indexes passed to signUp and outMatch and carried back in their replies. add
	 * and addAll copy references, so all three lists hold the same Timelimit objects.
	 */
	private ArrayList<Timelimit> list = new ArrayList<Timelimit>();
	/**
	 * First open match, a type 2 bar row, then the finished matches.
	 */
	private ArrayList<Timelimit> listshort = new ArrayList<Timelimit>();
	/**
	 * All open matches, a type 2 bar row, then the finished matches.
	 */
	private ArrayList<Timelimit> listall = new ArrayList<Timelimit>();
	/**
	 * Chooses which list is shown; the bar row's button flips it.
	 */
	private boolean all = false;
	
	// 比赛列表数据
    private Handler handler = new Handler() {
		// Handles getData's reply: what 0 carries a RespTimelimitMatchs, and any other what means
		// the request threw. On rcode "0000" it rebuilds both lists, then list and the adapter;
		// other codes go to InterfaceUtil.defaultResultCode.
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespTimelimitMatchs resp = (RespTimelimitMatchs)msg.obj;
				String rcode = resp.getRcode();
				if("0000".equals(rcode)) {
					ggurl = resp.getGyurl();
					time = resp.getMatchtime();
					listshort.clear();
					listall.clear();
					// Open matches get type 1 so getView draws them with the sign/quit button;
					// listshort keeps only the first of them, and a type 2 bar row follows the
					// open matches in both lists.
					ArrayList<Timelimit> listt = resp.getSignmatch();
					if(listt != null && listt.size() > 0) {
						for(Timelimit timelimit : listt) {
							timelimit.setType(1);
						}
						listshort.add(listt.get(0));
						listshort.add(new Timelimit(2));
						listall.addAll(listt);
						listall.add(new Timelimit(2));
					}
					ArrayList<Timelimit> hlist = resp.getFinishmatch();
					// With open matches, the finished ones follow the bar already added; with
					// none, a bar is added first. Example: 3 open and 2 finished give listshort
					// [o0, bar, f0, f1] and listall [o0, o1, o2, bar, f0, f1]; 0 open and 2
					// finished give [bar, f0, f1] in both. Finished rows keep the type the
					// response gives them.
					if(listall.size() > 0 && hlist != null && hlist.size() > 0) {
						listall.addAll(hlist);
					}else if(hlist != null && hlist.size() > 0) {
						listall.add(new Timelimit(2));
						listall.addAll(hlist);
					}
					
					if(listshort.size() > 0 && hlist != null && hlist.size() > 0) {
						listshort.addAll(hlist);
					}else if(hlist != null && hlist.size() > 0) {
						listshort.add(new Timelimit(2));
						listshort.addAll(hlist);
					}
					// setSignList has to run first, because setView picks the list or the empty
					// view from list's size.
					setSignList();
					setView();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		};
	};
	
	// 报名
	final Handler signuphandler = new Handler() {
		// Handles signUp replies; signUp stamps each reply with its index and type, so type 1 is
		// the check step and type 2 the confirmed sign-up.
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left the screen opens no dialog on it.
			if (isFinishing()) {
				return;
			}
			if (msg.what == 0) {		
				RespTimeLimitSign resp = (RespTimeLimitSign) msg.obj;
				// Both type 1 outcomes open a confirm dialog tagged "sign,<index>", which
				// refreshActivity turns into signUp(index, 2); "9927" shows the server's message,
				// "0000" the coin cost of the row at that index.
				if (resp.getType() == 1 && "9927".equals(resp.getRcode())) {
					DialogUtil.createDialog(context, resp.getMsg(), "sign,"+resp.getIndex(), TimelimitActivity.this);
				} else if (resp.getType() == 1 && "0000".equals(resp.getRcode())){
					DialogUtil.createDialog(context, "将扣减"+list.get(resp.getIndex()).getCoinnum()+context.getResources().getString(R.string.coin_cotinue_rw), "sign,"+resp.getIndex(), TimelimitActivity.this);
				}else if(resp.getType() == 2 && "0000".equals(resp.getRcode())){
					list.get(resp.getIndex()).setStatus(1);
					if(resp.getIndex() == 0) {
						listshort.get(resp.getIndex()).setStatus(1);
					}
					listall.get(resp.getIndex()).setStatus(1);
					adapter.notifyDataSetChanged();
					Toast.makeText(context, context.getResources().getString(R.string.sign_suc), Toast.LENGTH_LONG).show();
					getData(1);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		};
	};
	
	// 放弃报名
	private Handler outMatchhandler = new Handler() {
		// Handles outMatch replies and closes the loading dialog outMatch opened; on "0000" the
		// row goes back to status 2, so its button offers sign-up again, and the list reloads
		// quietly.
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespTimeLimitSign resp = (RespTimeLimitSign) msg.obj;
				String rcode = resp.getRcode();
				if("0000".equals(rcode)) {
					list.get(resp.getIndex()).setStatus(2);
					if(resp.getIndex() == 0) {
						listshort.get(resp.getIndex()).setStatus(2);
					}
					listall.get(resp.getIndex()).setStatus(2);
					adapter.notifyDataSetChanged();
					Toast.makeText(context, context.getResources().getString(R.string.quit_suc), Toast.LENGTH_LONG).show();
					getData(1);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		};
	};

	/**
	 * uid and sessionid have to be loaded before getData(0), since its request thread reads them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timelimit);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		title = getIntent().getStringExtra("title");
		txtTitle.setText(title);
		context = this;
		btn_right = (Button)findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.btn_right2);
		btn_right.setText(context.getResources().getString(R.string.tip));
		rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		getData(0);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);  
	}
 
	/**
	 * Called after each list reply and each bar toggle; the ListView shows the new rows only after
	 * notifyDataSetChanged or setView.
	 */
	private void setSignList(){
		list.clear();
		if(all) {
			list.addAll(listall);
		}else {
			list.addAll(listshort);
		}
	}
	
	/**
	 * Does nothing until a list reply has set a non-empty ggurl.
	 */
	public void OnRight(View v) {
		if(!StringUtil.isEmptyOrNull(ggurl)){
			Intent intent = new Intent(context,WebActivity.class);
			intent.putExtra("url", ggurl);
			intent.putExtra("title", context.getResources().getString(R.string.mtip));
			intent.putExtra("isShare", "unShare");
			startActivity(intent);
		}
	}
	
	// 接口通讯：获取比赛列表数据
	private void getData(final int type) {
		// Type 0 shows a loading dialog and any other type reloads quietly; handler dismisses the
		// dialog either way. Without network nothing is sent and no reply arrives. An exception on
		// the thread posts what -1, which shows the generic error message.
		try {
			if (NetUtil.checkNet(this)) {
				if(type == 0){
					waitDialog = DialogUtil.createLoadingDialog(context);
					waitDialog.show();
				}
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							String msg = InterfaceUtil.sendRequest(context, "timelimit/matchs", bodyMap);
							RespTimelimitMatchs dataRes = JsonUtil.deserializeObject(msg, RespTimelimitMatchs.class, null);
							handler.sendMessage(handler.obtainMessage(0, dataRes));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					};
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}
	}
	
	/**
	 * Binds a new adapter on every call; with no rows it shows the empty layout with the
	 * match-time text instead of the list.
	 */
	private void setView() {
		listView = (ListView)findViewById(R.id.listView);
		adapter = new MyAdpter(context);
		listView.setAdapter(adapter);
		if (list.size() > 0) {
			rl_empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			rl_empty.setVisibility(View.VISIBLE);
			tv_empty.setText(time);
			listView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads list directly, so every change to list is followed by notifyDataSetChanged on the main
	 * thread. Each item's type picks the row: 1 an open match, 2 the expand/collapse bar, anything
	 * else the finished-match layout.
	 */
	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// p is captured for the click listeners and becomes the index for signUp or the
			// "out,<index>" dialog tag.
			final Timelimit data = list.get(position);
			final int p = position;
			// A new holder and row view are made on every call, so convertView is never reused
			// across the three layouts.
			ViewHolder holder = new ViewHolder();
			if (data.getType() == 1) {
				convertView = mInflater.inflate(R.layout.item_timelimit, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.btn_status = (TextView) convertView.findViewById(R.id.btn_status);
			}else if(data.getType() == 2) {
				convertView = mInflater.inflate(R.layout.item_timelimit_bar, null);
				holder.btn_open = (Button)convertView.findViewById(R.id.btn_open);
			}else {
				convertView = mInflater.inflate(R.layout.item_timelimit_finish, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			}
			convertView.setTag(holder);
			if (data.getType() == 1) {
				// Status 2 means not signed up and shows the green sign-up button; any other
				// status shows the orange quit button. The click reads status again, and only 2 or
				// 1 starts an action.
				if (data.getStatus() == 2){
					holder.btn_status.setText(context.getResources().getString(R.string.want_sign));
					holder.btn_status.setBackgroundResource(R.drawable.btn_green);
				} else {
					holder.btn_status.setText(context.getResources().getString(R.string.want_quit));
					holder.btn_status.setBackgroundResource(R.drawable.btn_orange);
				}
				holder.btn_status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!SysUtil.isFastDoubleClick()) {
							if (data.getStatus() == 2) {// 报名操作
                                signUp(p,1);
							} else if(data.getStatus() == 1){// 放弃操作
								DialogUtil.createDialog(context, context.getResources().getString(R.string.ifcancelsign_rw), "out,"+p, TimelimitActivity.this);
							}
						}
					}
				});
				holder.tv_name.setTextColor(Color.parseColor("#6cb515"));
				holder.tv_time.setText(data.getRemark());
				holder.tv_name.setText(data.getName());
			}else if(data.getType() == 0) {
				// Finished-match names are red for status 1, 3 or 5 and green otherwise.
				if(data.getStatus() == 1 || data.getStatus() ==3 || data.getStatus() == 5) {
					holder.tv_name.setTextColor(Color.RED);
				}else {
					holder.tv_name.setTextColor(Color.parseColor("#6cb515"));
				}
				holder.tv_time.setText(data.getRemark());
				holder.tv_name.setText(data.getName());
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// A row with matchid 0 and status 4 or 5 only shows a not-ended
							// message; every other row opens the match through JumpCocos2d with
							// the status mapped by getCos2dStatus.
							if(data.getMatchid() == 0 && (data.getStatus() == 4 || data.getStatus() == 5)) {
								SysUtil.showMsg(context, context.getResources().getString(R.string.mnotend));
							}else{
								JumpCocos2d c = new JumpCocos2d(data.getMatchid(), data.getName(), getCos2dStatus(data.getStatus()), 3);
								SysUtil.startActivity(context, c);
							}
						} catch (Exception e) {
							FaultCollectUtil.regAndSendErrRecThread(context,e);
						}
					}
				});
			}else if(data.getType() == 2) {
				// list_up shows while the full list is open and list_down otherwise; a tap flips
				// all, then rebuilds and redraws list.
				if(all){
					holder.btn_open.setBackgroundResource(R.drawable.list_up);
				}else {
					holder.btn_open.setBackgroundResource(R.drawable.list_down);
				}
				holder.btn_open.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!SysUtil.isFastDoubleClick()) {
							if(all){
								all = false;
							}else{
							    all = true;
							}
							setSignList();
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			return convertView;
		}
	}
	
	/**
	 * Maps a server status to the value passed to JumpCocos2d: 1 gives 2, 3 gives 1, and any other
	 * status gives 3.
	 */
	private int getCos2dStatus(int serverStatus){
		int cos2dstatus = 3;
		switch (serverStatus) {
    	case 1:
    		cos2dstatus = 2;
    		break;
    	case 3:
    		cos2dstatus = 1;
    		break;
    	default:
    		break;
    	}
		return cos2dstatus;
	}
	
	
	@Override
	public void refreshActivity(String text) {
		// Parses the "<action>,<index>" tags this class passes to DialogUtil.createDialog: "out,3"
		// calls outMatch(3) and "sign,0" calls signUp(0, 2). Integer.valueOf throws on an index
		// that isn't numeric.
		String strs[] = text.split(",");
		int index = Integer.valueOf(strs[1]);
		if("out".equals(strs[0])) {
			outMatch(index);
		}else if("sign".equals(strs[0])){
			signUp(index,2);
		}	
	}
	
	/**
	 * Only some fields are set per row kind: btn_status only on open-match rows, btn_open only on
	 * bar rows.
	 */
	public final class ViewHolder {
		public TextView tv_time; // 时间
		public TextView tv_name; // 活动名称
		public TextView btn_status;// 报名状态
		public Button btn_open;
	}
	
	// 报名

	private void signUp(final int index,final int type) {
		// Sends "timelimit/sign" with the row's matchid, the device id and the step type, 1 to
		// check or 2 to confirm. The index is looked up in list when the thread runs, not when the
		// call is made. The reply is stamped with index and type before it goes to signuphandler.
		// No loading dialog is shown for this request.
		try {
			if (NetUtil.checkNet(this)) {
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("matchid", list.get(index).getMatchid());
							bodyMap.put("deviceid", XRBridge.getDeviceId(context));
							bodyMap.put("type", type);
							
							String msg = InterfaceUtil.sendRequest(context, "timelimit/sign", bodyMap);
							RespTimeLimitSign resp = JsonUtil.deserializeObject(msg, RespTimeLimitSign.class, null);
							resp.setIndex(index);
				            resp.setType(type);
							signuphandler.sendMessage(signuphandler.obtainMessage(0, resp));
						} catch (Exception e) {
							signuphandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					};
				}).start();
			}
		}catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context,e);
		}
	}
	
	// 放弃报名
	private void outMatch(final int index) {
		// Shows the loading dialog that outMatchhandler dismisses, then sends "timelimit/quit"
		// with the row's matchid; the reply is stamped with index.
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("matchid", list.get(index).getMatchid());
							
							String msg = InterfaceUtil.sendRequest(context, "timelimit/quit", bodyMap);
							RespTimeLimitSign resp = JsonUtil.deserializeObject(msg, RespTimeLimitSign.class, null);
							resp.setIndex(index);
							outMatchhandler.sendMessage(outMatchhandler.obtainMessage(0, resp));
						} catch (Exception e) {
							outMatchhandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					};
				}).start();
			}
		}catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context,e);
		}
	}
	
	public void toBack(View view) {
		toBack();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void toBack() {
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the list handler is stopped here. The sign-up and quit handlers can still deliver
		// replies after the activity has been destroyed; the sign-up handler then ignores them.
		HandlerUtil.stopHandler(handler);
	}
}

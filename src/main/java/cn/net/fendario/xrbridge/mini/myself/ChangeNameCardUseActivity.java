/*
 * Lets the user view an item passed in by the launching Intent, use it, give it to a friend or
 * turn some of it back into currency, keeping the displayed stock in sync with the server.
 * onResume loads the item's description, per-unit conversion value and stock count, and each
 * successful conversion reloads them. Every network call runs on its own thread and posts its
 * parsed response to a Handler, so UI updates happen on the main thread. Confirmation dialogs call
 * back into refreshActivity with a tag, which decides the next request. The static count fields
 * are shared with the static quantity dialog.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespWeaponInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/***
 * 改昵称卡使用页面
 */
public class ChangeNameCardUseActivity extends Activity implements
		MyDialogListener {

	private static final String TAG = "ChangeNameCardUseActivity";
	private Context context;
	private String url;
	private String title;
	private int price;
	private String detail;
	/**
	 * Static so the static createDialogSelect can compare against the current stock; set from the
	 * Intent in onCreate and overwritten by every weaponinfo response.
	 */
	private static int num;
	/**
	 * Quantity chosen in the conversion dialog; written by its confirm button and read later in
	 * refreshActivity when the "toCoin" confirmation comes back.
	 */
	private static int changenum;
	private Float score;
	private Dialog waitDialog;
	private int id;
	/**
	 * Per-unit conversion value from the weaponinfo response; stays 0 until that response arrives,
	 * so the dialog shows 0 if opened earlier.
	 */
	private int depreciatenum;
	private TextView tv_detail;
	private TextView tv_num;
	private int uid;
	private String sessionid;
	/**
	 * Written on the worker thread just before the response is posted, so useWeaponHandler reads
	 * the value of the request it is handling: 1 for the first step, 2 for the confirmed step.
	 */
	private int usetype;
	private String msgTip;
	private static final String USE_RESET = "use_reset";
	private static final String USE_WAKEUP = "use_wakeup";
	private static final String USE_MOD_UNAME = "use_mod_uname";
	/**
	 * Re-entry guard: false while a consume request is in flight, so toNext and useWeapon ignore
	 * repeated taps; useWeaponHandler sets it back to true on success and on failure.
	 */
	private boolean resetClick =true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_name_card_use);
		// 设置统计会话超时时间
		StatService.setSessionTimeOut(600);
		this.context = this;
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		id = getIntent().getIntExtra("id", 0);
		price = getIntent().getIntExtra("price", 0);
		score = getIntent().getFloatExtra("score",0);
		// Initial stock for display only; getWeaponInfo replaces it in onResume, which runs after
		// onCreate.
		num = getIntent().getIntExtra("num", 0);
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		 tv_detail = (TextView) findViewById(R.id.tv_detail);
		 tv_num = (TextView) findViewById(R.id.tv_num);
		txtTitle.setText(context.getResources().getString(R.string.use) + title);
		ImageCacheMgr.getInstance().loadImage(url, iv_img);
		tv_price.setText(context.getResources().getString(R.string.value_rm) + price + context.getResources().getString(R.string.qb));
		tv_name.setText(title);
		tv_num.setText("x"+num);
		// uid and sessionid are read once here and sent with every request this activity makes.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context,
				"sessionid");
	}

	/** 获取道具详细说明 */
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed before the outcome is checked, so it closes on
			// success, error code and exception alike.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespWeaponInfo resp = (RespWeaponInfo) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					detail = resp.getDes();
					depreciatenum = resp.getDepreciatenum();
					// Refreshing the static count here also changes the limit enforced by the
					// quantity dialog.
					num = resp.getNum();
					tv_detail.setText(detail);
					tv_num.setText("x"+num);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * Runs on every return to the foreground, so the stock is reloaded after the friend-gift or
	 * rename screens close.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		getWeaponInfo();
	}

	/** 兑换Q币 */
	public void toCoin(View v) {
		// Passes this activity as listener with tag "toCoin", so the final confirmation reaches
		// refreshActivity with that tag.
		ChangeNameCardUseActivity.createDialogSelect(context, depreciatenum,
				context.getResources()
						.getString(R.string.change_coin), "toCoin",
				ChangeNameCardUseActivity.this);
	}

	/** 赠送好友 */
	public void toFriend(View v) {
		// Gifting needs at least one item in stock; with 0 only a shortage message is shown.
		if(num<1) {
			SysUtil.showMsg(context, context.getResources().getString(R.string.namecard_short));
		} else {
			Intent intent = new Intent(context, ChooseFriendPresentActivity.class);
			startActivity(intent);
		}
	}

	/** 弹出数量选择框 */
	public static Dialog createDialogSelect(final Context context,
			final int depreciatenum, String sure,final String tag,final MyDialogListener myListener) {
		// Stays null if inflating or showing throws, so callers receive null instead of a dialog.
		Dialog loadingDialog = null;
		 final EditText et_num;
		try {
			View v = LayoutInflater.from(context).inflate(
					R.layout.dialog_select_des, null);
			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.dialog_select);
			TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
			TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
			TextView tv_cut = (TextView) v.findViewById(R.id.tv_cut);
			TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
			final TextView tv_coin_right = (TextView) v
					.findViewById(R.id.tv_coin_right);
			 et_num = (EditText) v.findViewById(R.id.et_num);
			 et_num.setSelection(1);
			 // Shows the value of one unit at first; the plus and minus buttons recompute it as
			 // depreciatenum times the count.
			 tv_coin_right.setText(depreciatenum + context.getResources().getString(R.string.qb));
			 final Dialog dialog = new Dialog(context, R.style.customdialogstyle);
			 loadingDialog = dialog;
			tv_sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isFastDoubleClick drops a second tap that arrives too soon, so two
					// confirmation dialogs are not stacked.
					if (!SysUtil.isFastDoubleClick()) {
						if (StringUtil.isEmptyOrNull(et_num.getText().toString())) return;
						// Stores the count in the static field before confirming; for example 3
						// with num 5 passes, while 6 shows the shortage message and keeps the
						// dialog open.
						changenum = Integer.valueOf(et_num.getText().toString());
						if(changenum > num) {
							SysUtil.showMsg(context, context.getResources().getString(R.string.namecard_short));
						} else {
							DialogUtil.dismissDialog(dialog);
							DialogUtil.createDialog(context, context.getResources().getString(R.string.sure_continue_rw), tag, myListener);
						}
					}
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog(dialog);
				}
			});
			tv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtil.isEmptyOrNull(et_num.getText().toString())) return;
					int numa = Integer.valueOf(et_num.getText().toString()) + 1;
					// Plus never goes above the static stock; at the limit the tap does nothing.
					if(numa > num) {
					} else {
						et_num.setText("" + numa);
						et_num.setSelection(et_num.getText().length());
						// With depreciatenum 5 and the count raised to 3, the label becomes 15
						// followed by the unit string.
						tv_coin_right.setText(depreciatenum* numa + context.getResources().getString(R.string.qb));
					}
				}
			});
			tv_cut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (StringUtil.isEmptyOrNull(et_num.getText().toString())) return;
					// Minus stops at 1; typed text is not clamped here and is only checked against
					// num on confirm.
					if(Integer.valueOf(et_num.getText().toString()) == 1) {
					} else {
						int num = Integer.valueOf(et_num.getText().toString()) - 1;
						et_num.setText("" + num);
						et_num.setSelection(et_num.getText().length());
						tv_coin_right.setText(depreciatenum* num + context.getResources().getString(R.string.qb));
					}
				}
			});
			
			
			dialog.setCancelable(true);
			dialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog = null;
		}
		return loadingDialog;
	}

	/** 确定使用 */
	public void toNext(View v) {
		try {
			// A consume request still in flight blocks new taps until useWeaponHandler resets the
			// flag.
			if(resetClick) {
				if(id==4) {
					// Item 4 does not consume at once: it first asks for confirmation, and
					// refreshActivity then opens the rename screen.
					DialogUtil.createDialog(context, context.getResources().getString(R.string.have_namecard) + num + context.getResources().getString(R.string.zhang), USE_MOD_UNAME, this);
				} else {
					// First step for the other items: the negated id is sent as type with usetype
					// 1, and a successful response leads to a second confirmation.
					useWeapon(id * -1, 1);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	@Override
	public void refreshActivity(String text) {
		// Tags come from the dialogs: "toCoin" starts the conversion for the chosen quantity; any
		// other non-empty tag for items other than 4 sends the confirmed step with the positive id
		// and usetype 2.
		if("toCoin".equals(text))
		{
			// The type is always 4 here, whatever item id this screen shows.
			toCoin(4,changenum);
		} else if (!StringUtil.isEmptyOrNull(text) && id!=4) {
			useWeapon(id, 2);
		} else if (4 == id) {
			Intent i = new Intent(context, UpdateUnameActivity.class);
			startActivityForResult(i, 4);
		} else {
			Log.e(TAG, "未获取到对话框返回数据");
		}
		
	}
	/**
	 * 使用卡
	 */
	private void useWeapon(final int type, final int usetype){
		try {
			// resetClick is checked again here because refreshActivity calls this method directly
			// without going through toNext.
			if (NetUtil.checkNet(this) && resetClick) {
				resetClick = false;
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("type", type);
							// num is fixed at -1 for consumption; the count chosen in the quantity
							// dialog is used only by the conversion request.
							bodyMap.put("num", -1);
							String msg = InterfaceUtil.sendRequest(context, "payment/consume", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg,RespRcodeMsg.class, null);
							ChangeNameCardUseActivity.this.usetype = usetype;
							useWeaponHandler.sendMessage(useWeaponHandler.obtainMessage(0, resp));
						} catch (Exception e) {
							useWeaponHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
		
	}
	
	/**
	 * 转换为Q币
	 */
	private void toCoin(final int type,final int num){
		try {
			// No re-entry flag is used here; the loading dialog is the only thing shown while the
			// request runs.
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("type", type);
							// This num parameter hides the static field and carries changenum from
							// refreshActivity.
							bodyMap.put("num", num);
							String msg = InterfaceUtil.sendRequest(context, "payment/depreciate", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg,RespRcodeMsg.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context,e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/** 改昵称页面返回结果，成功则关闭本页面 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned Intent whose extras hold true under "data" closes this screen as well; a null
		// Intent or false keeps it open.
		if (data != null) {
			boolean result = data.getExtras().getBoolean("data");
			if (result) {
				finish();
			}
		}
	};

	/** 获取道具详细说明 */
	private void getWeaponInfo(){
		try {
			// Without a network connection nothing is requested and the last shown detail and
			// count remain.
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// The item is looked up by the id received from the launching Intent.
							bodyMap.put("weaponid", id);
							String msg = InterfaceUtil.sendRequest(context, "payment/weaponinfo", bodyMap);
							RespWeaponInfo resp = JsonUtil.deserializeObject(msg,RespWeaponInfo.class, null);
							infoHandler.sendMessage(infoHandler.obtainMessage(0, resp));
						} catch (Exception e) {
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context,e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	
	/**
	 * Handles the conversion response; on success the item info is requested again so the count
	 * and detail show the new stock.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				DialogUtil.dismissDialog(waitDialog);
				if (msg.what == 0) {
					RespRcodeMsg res = (RespRcodeMsg) msg.obj;
					if ("0000".equals(res.getRcode())) {
						SysUtil.showMsg(context, context.getResources().getString(R.string.change_suc));
						getWeaponInfo();
					} else {
						InterfaceUtil.defaultResultCode(context, res);
					}
				} else {
					SysUtil.showErrorMsg(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private Handler useWeaponHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			// Reset before the outcome is checked, so the use button works again after an error as
			// well.
			resetClick = true;
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// For items 2 and 3, usetype 1 means the first step succeeded and a
					// confirmation quoting the stock is shown; usetype 2 means the confirmed use
					// succeeded and the screen closes.
					if(id==2) {
						if(usetype ==1) {
							DialogUtil.createDialog(context, context.getResources().getString(R.string.level_reset)+score +context.getResources().getString(R.string.have_reset)+ num + context.getResources().getString(R.string.zhang), USE_RESET, ChangeNameCardUseActivity.this);
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.reset_suc), Toast.LENGTH_LONG).show();
							finish();
						}
					} else if(id==3) {
						if(usetype ==1) {
							DialogUtil.createDialog(context, context.getResources().getString(R.string.have_wake) + num + context.getResources().getString(R.string.zhang), USE_WAKEUP, ChangeNameCardUseActivity.this);
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.wake_suc), Toast.LENGTH_LONG).show();
							finish();
						}
					} else if(id==4) {
						// Item 4 opens the rename screen with request code 4; onActivityResult
						// closes this screen only when the result reports success.
						Intent i = new Intent(context, UpdateUnameActivity.class);
						startActivityForResult(i, 4);
					}
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};	
	

	

	/** 返回按钮 **/
	public void toBack(View view) {
		finish();
	}

	/**
	 * Stops infoHandler only; handler and useWeaponHandler are left as they are.
	 */
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(infoHandler);
	};
}

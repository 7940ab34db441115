/*
 * Shows one item from the launching intent, lets the user pick a quantity, and pays for it from
 * the coin balance through the server. onCreate reads the image URL, title, id, unit price and
 * coin balance from the intent, loads uid and sessionid from shared preferences, then fetches the
 * item description with getWeaponInfo. The add and cut views and direct typing all change et_num,
 * and its TextWatcher keeps buynum and buyPrice in step with the field. toNext checks the total
 * against the balance and opens a confirmation dialog whose callback runs sureBuy; sureBuy sends
 * the consume request on a worker thread and hands the result to buyHandler on the UI thread.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class CardBuyActivity extends Activity implements View.OnClickListener,MyDialogListener{

	private Context context;

	private static final String COIN_BUY = "coin_buy";
	private static final String TAG = "CardBuyActivity";
	private String url;
	private String title;
	private int price;
	private int id;
	
	/**
	 * Total cost of the current quantity (buynum * price); toNext compares it against coinnum.
	 */
	private int buyPrice;

	private int uid;
	private String sessionid;

	private Dialog waitDialog;
	private EditText et_num;
	private TextView tv_add, tv_cut;

	private int coinnum;
	private TextView tv_coin_left, tv_coin_right;
	private Button btn_next;
	private String detail;

	private TextView tv_detail;

	/**
	 * Starts at 1 to match buyPrice = price set in onCreate; the TextWatcher rewrites it on every
	 * edit, including 0 when the field is empty.
	 */
	private int buynum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_buy);
		StatService.setSessionTimeOut(600);
		context = this;

		url = this.getIntent().getStringExtra("url");
		title = this.getIntent().getStringExtra("title");
		id = this.getIntent().getIntExtra("id", 0);
		price = this.getIntent().getIntExtra("price", 0);
		coinnum = this.getIntent().getIntExtra("coinnum", 0);

		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_detail = (TextView) findViewById(R.id.tv_detail);

		tv_coin_left = (TextView) findViewById(R.id.tv_coin_left);
		tv_coin_right = (TextView) findViewById(R.id.tv_coin_right);

		tv_cut = (TextView) findViewById(R.id.tv_cut);
		tv_add = (TextView) findViewById(R.id.tv_add);

		btn_next = (Button) findViewById(R.id.btn_next);

		tv_add.setOnClickListener(this);
		tv_cut.setOnClickListener(this);
		

		txtTitle.setText(context.getResources().getString(R.string.buy) + title);
		ImageCacheMgr.getInstance().loadImage(url, iv_img);
		tv_price.setText(context.getResources().getString(R.string.value_rm)
				+ price
				+ context.getResources().getString(R.string.qb));
		tv_name.setText(title);

		// These must be loaded before getWeaponInfo below, because its worker thread reads uid and
		// sessionid when it builds the request.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		et_num = (EditText) findViewById(R.id.et_num);		
		et_num.setSelection(1);
		et_num.addTextChangedListener(new EditChangedListener());

		tv_coin_left.setText(context.getResources().getString(R.string.lk_keyong)
				+ coinnum + context.getResources().getString(R.string.coin_rk));
		tv_coin_right.setText(price
				+ context.getResources().getString(R.string.qb));

		// The starting quantity is one unit, so the starting total is one unit price.
		buyPrice = price;
		// When even one unit costs more than the balance, the button shows the short-balance text
		// and stops taking clicks.
		if (price > coinnum) {
			btn_next.setText(context.getResources().getString(R.string.qb_short));
			btn_next.setBackgroundResource(R.drawable.btn_gray);
			btn_next.setClickable(false);
		}

		getWeaponInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		String numStr = et_num.getText().toString();
		int num = 0;
		if(!StringUtil.isEmptyOrNull(numStr)){
			// An empty field counts as 0, so add then moves the quantity to 1.
			num = Integer.valueOf(numStr);
		}
		switch (v.getId()) {
		case R.id.tv_cut:
			// Keeps the quantity at 1 or more through this button; typing can still empty the
			// field or enter 0.
			if (num > 1) {
				// Setting the text fires EditChangedListener.afterTextChanged, which updates
				// buynum, buyPrice and the total label; the cursor is then moved to the end.
				et_num.setText("" + (num - 1));
				et_num.setSelection(et_num.getText().length());
			}
			break;
		case R.id.tv_add:
			// Refuses a step whose total would exceed the balance: with price 10 and coinnum 25,
			// going from 2 to 3 needs 30 > 25 and only shows the message, while 1 to 2 needs 20
			// and goes ahead.
			if ((num+1) * price > coinnum) {
				SysUtil.showMsg(context,
						context.getResources().getString(R.string.balance_short));
			} else {
				et_num.setText("" + (num+1));
				et_num.setSelection(et_num.getText().length());
			}
			break;
		}
	}
	
	public void toNext(View v){
		// buyPrice is 0 when the field is empty or holds 0, since the TextWatcher sets buynum to 0
		// in those cases.
		if (buyPrice == 0) {
			SysUtil.showMsg(context,
					context.getResources().getString(R.string.add_cardnum_rt));
		} else if (buyPrice > coinnum) {
			// Reduce the quantity to the most the balance can pay for
			SysUtil.showMsg(context,
					context.getResources().getString(R.string.balance_short));
			// coinnum / price is integer division, so it already truncates: coinnum 25 and price
			// 10 give buynum 2 and buyPrice 20, and setting the text then also passes through the
			// TextWatcher.
			buynum = new Double(Math.floor(coinnum/price)).intValue();
			buyPrice = buynum*price;
			et_num.setText("" + buynum);
			et_num.setSelection(et_num.getText().length());
		} else {
			// The dialog is tagged COIN_BUY with this activity as listener; refreshActivity only
			// reacts to that tag.
			DialogUtil.createDialog(
					context,
					context.getResources()
							.getString(R.string.will_kouchu)
							+ buyPrice
							+ context.getResources().getString(
									R.string.surebuy_rw), COIN_BUY, this);

		}
	}

	@Override
	public void refreshActivity(String text) {
		if (COIN_BUY.equals(text)) {
			// The item id is sent as the request's "type" field.
			sureBuy(id);
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; what
	 * 0 carries a RespWeaponInfo and -1 marks a failed request.
	 */
	private Handler infoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespWeaponInfo resp = (RespWeaponInfo) msg.obj;

				// "0000" is the result code treated as success; any other code goes to
				// InterfaceUtil.defaultResultCode.
				if ("0000".equals(resp.getRcode())) {
					detail = resp.getDes();
					tv_detail.setText(detail);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * Handles the consume result: on success it shows a toast and closes the activity, otherwise
	 * it reports the code or a general error.
	 */
	private Handler buyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;

				if ("0000".equals(resp.getRcode())) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.buy_suc),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * Does nothing when NetUtil.checkNet reports no network; otherwise shows a loading dialog and
	 * runs the request off the UI thread.
	 */
	private void sureBuy(final int type) {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();

				new Thread(new Runnable() {
					public void run() {
						try {
							// 参数生成
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("type", type);
							// buynum is read on the worker thread when the body is built, so it
							// reflects the field at that moment.
							bodyMap.put("num", buynum);

							// 请求
							String msg = InterfaceUtil.sendRequest(context,
									"payment/consume", bodyMap);
							// 解析
							RespRcodeMsg resp = (RespRcodeMsg) JsonUtil
									.deserializeObject(msg, RespRcodeMsg.class,
											null);
							// 通知完成
							buyHandler.sendMessage(buyHandler.obtainMessage(0,
									resp));
						} catch (Exception e) {
							// Sending -1 still dismisses the loading dialog and shows an error on
							// the UI thread before the fault is recorded.
							buyHandler.sendEmptyMessage(-1);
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
	 * Requests the item description by weaponid and delivers it to infoHandler, which fills
	 * tv_detail.
	 */
	private void getWeaponInfo() {
		try {
			if (NetUtil.checkNet(this)) {
				// Both requests store their loading dialog in the shared waitDialog field, and
				// each handler dismisses whatever that field holds.
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();

				new Thread(new Runnable() {
					public void run() {
						try {
							// 参数生成
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("weaponid", id);

							// 请求
							String msg = InterfaceUtil.sendRequest(context,
									"payment/weaponinfo", bodyMap);
							// 解析
							RespWeaponInfo resp = (RespWeaponInfo) JsonUtil
									.deserializeObject(msg,
											RespWeaponInfo.class, null);
							// 通知完成
							infoHandler.sendMessage(infoHandler.obtainMessage(
									0, resp));
						} catch (Exception e) {
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}

		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	public void toBack(View view) {
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(infoHandler);
	}

	/**
	 * Only afterTextChanged does work; the other two callbacks are empty.
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "输入文本之后的状态");
			String num = et_num.getText().toString();
			
			// A positive number sets the quantity, e.g. "3" with price 10 gives buynum 3, buyPrice
			// 30 and a label of 30 plus the qb text; empty text or 0 sets both to 0.
			if (!StringUtil.isEmptyOrNull(num) && Integer.valueOf(num)>0) {
				buynum = Integer.valueOf(num);
				buyPrice = buynum * price;
				tv_coin_right.setText(buyPrice + context.getResources().getString(R.string.qb));
			}
			else{
				buynum = 0;
				buyPrice = buynum * price;
				tv_coin_right.setText(buyPrice + context.getResources().getString(R.string.qb));
			}
		}

	}

}

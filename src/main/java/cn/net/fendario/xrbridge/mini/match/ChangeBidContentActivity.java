/*
 * Shows one deal's bidding sequence in a four-column table and lets the user attach a note to it,
 * which is sent to the server under "bid/changebidcontent". onCreate reads the deal id, the
 * underscore-separated bid string, the highlight position num, any existing note and the dealer
 * from the Intent, then fills the seat headers and the table. While the table is built,
 * appendNewRow also fills bidServer with the calls up to the highlighted one, and that string is
 * uploaded with the note. OnRight starts a background request whose result comes back through a
 * Handler on the UI thread, and a successful reply closes the screen.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改叫牌内容
 *
 */
public class ChangeBidContentActivity extends Activity {
	private Context context;
	private TableLayout table;
	private TextView tv_first, tv_second, tv_third, tv_forth;
	private EditText et_content;
	private Button btn_right;
	private String content, bid, bidSelect, dealer;
	/**
	 * sessionid and uid are loaded from shared preferences in onCreate and sent with the request
	 * to identify the user.
	 */
	private String sessionid;
	private int uid = 0;
	private int dealid;
	/**
	 * Cleared while a request is in flight, so OnRight ignores taps until the Handler gets a
	 * reply.
	 */
	private boolean clickable = true;
	private Handler handler;
	/**
	 * 1-based position of the call to highlight, taken from the Intent. A value of 0, or one past
	 * the last cell, colours nothing and puts every cell, blanks included, into bidServer.
	 */
	private int num;
	private static final String TAG = "ChangeBidContentActivity";
	/**
	 * Built only by appendNewRow, so it stays empty when the Intent carried no bid, and an empty
	 * bid is then sent.
	 */
	private StringBuffer bidServer = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_bid_content);

		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);// 统计
		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.edit));
		et_content = (EditText) findViewById(R.id.et_content);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(context.getResources().getString(R.string.tousu));

		table = (TableLayout) findViewById(R.id.table);
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_third = (TextView) findViewById(R.id.tv_third);
		tv_forth = (TextView) findViewById(R.id.tv_forth);

		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");

		dealid = getIntent().getIntExtra("dealid", 0);
		num = getIntent().getIntExtra("num", 0);
		bid = getIntent().getStringExtra("bid");
		content = getIntent().getStringExtra("content");
		bidSelect = getIntent().getStringExtra("bidSelect");
		dealer = getIntent().getStringExtra("dealer");

		// 显示已有信息
		if (!StringUtil.isEmptyOrNull(content)) {
			et_content.setText(content);
		}

		if (!StringUtil.isEmptyOrNull(dealer)) {
			setDealer();// 配置发牌方以来的提示
		}

		if (!StringUtil.isEmptyOrNull(bid)) {
			String[] bids = bid.split("_");
			appendNewRow(bids);// 显示叫牌
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 页面统计
	}

	/**
	 * Pads the calls with blank cells to a multiple of four and adds one TableRow per four cells.
	 * It colours cell num-1 and copies cells into bidServer joined by underscores, stopping after
	 * that cell. Example: bid "1C_P_1H" with num 2 gives cells 1C, P, 1H and a blank, colours P,
	 * and leaves bidServer as "1C_P".
	 */
	private void appendNewRow(String[] bids) {
		// 计算补齐数量
		int yu = bids.length % 4;
		int length = bids.length;
		String[] bidsNew;
		if (yu != 0) {
			bidsNew = new String[bids.length + (4 - yu)];
		} else {
			bidsNew = new String[bids.length];
		}

		for (int i = 0; i < length; i++) {
			bidsNew[i] = bids[i];
		}

		// Both branches fill the tail with blanks. More than four calls are rounded up to the next
		// multiple of four, fewer than four are padded to exactly four, and exactly four need no
		// padding.
		if (length > 4) {
			if (yu != 0) {
				for (int i = length; i < length + 4 - yu; i++) {
					bidsNew[i] = "";
				}
			}
		} else {
			if (length < 4) {
				for (int i = length; i < 4; i++) {
					bidsNew[i] = "";
				}
			}
		}

		boolean over = false;
		for (int i = 0; i < bidsNew.length; i = i + 4) {
			TableRow row = new TableRow(this);
			row.setId(0);
			for (int j = i; j < i + 4; j++) {
				TextView item = new TextView(this);
				item.setText(bidsNew[j]);
				item.setPadding(3, 3, 3, 3);
				item.setGravity(Gravity.CENTER);
				// In the first row an underscore goes before every cell but the first. In later
				// rows j is at least 4, so every cell gets one, which yields a plain
				// underscore-joined list.
				if (!over) {
					if (i == 0) {
						if (j > 0) {
							bidServer.append("_");
						}
					} else if (i == 0 || j > 0) {
						bidServer.append("_");
					}
					bidServer.append(bidsNew[j]);
				}
				// over is set only after this cell has been appended, so the highlighted call is
				// the last one in bidServer.
				if (j == (num - 1)) {
					item.setTextColor(Color.parseColor("#99cc00"));
					over = true;
				}
				row.addView(item);
			}
			table.addView(row);
		}
	}

	/**
	 * Click handler for the right header button; a blank or whitespace-only note only shows a
	 * hint.
	 */
	public void OnRight(View v) {
		if (clickable) {
			String content = et_content.getText().toString().trim();
			if (StringUtil.isEmptyOrNull(content)) {
				Toast.makeText(getApplicationContext(), context
						.getResources().getString(R.string.edittip_rt),
						Toast.LENGTH_LONG).show();
			} else {
				changeBidContent(content);
			}
		}
	}

	/**
	 * Does nothing when NetUtil reports no network. The Handler is kept in a field so that
	 * onDestroy can stop it if the screen closes before the reply arrives.
	 */
	private void changeBidContent(String content) {
		try {
			if (NetUtil.checkNet(this)) {
				clickable = false;
				final Dialog waitdialog = DialogUtil.createLoadingDialog(this);
				waitdialog.show();
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						DialogUtil.dismissDialog(waitdialog);// 关闭动画
						ChangeBidContentActivity.this.clickable = true;
						// A null result means the request or parsing threw inside
						// changeBidContentServer. Any rcode other than "0000" goes to the shared
						// result-code handling.
						if (msg.obj == null) {
							SysUtil.showErrorMsg(ChangeBidContentActivity.this.context);
						} else {
							RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
							if ("0000".equals(resp.getRcode())) {
								// 请求成功
								Toast.makeText(getApplicationContext(),
										context.getResources().getString(
												R.string.editsuc), 0).show();
								toBack();
							} else {
								InterfaceUtil.defaultResultCode(context, resp);
							}
						}
					}
				};

				changeBidContentThread(handler, content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the blocking request off the UI thread and posts its result, which may be null, to the
	 * Handler created on the UI thread.
	 */
	private void changeBidContentThread(final Handler handler,
			final String sendMsg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = changeBidContentServer(sendMsg);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * <pre>
	 * <b>添加备注信息于牌谱叫牌信息</b>
	 * <b>服务器请求</b>
	 * </pre>
	 */
	public RespRcodeMsg changeBidContentServer(String sendMsg) {
		// Stays null if sending or deserializing throws. The exception is logged and reported, and
		// the Handler treats null as a failed request.
		RespRcodeMsg msg = null;

		try {
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("uid", uid);
			bodyMap.put("sessionid", sessionid);
			bodyMap.put("dealid", dealid);
			bodyMap.put("bid", bidServer.toString());
			bodyMap.put("content", sendMsg);
			String msg1 = InterfaceUtil.sendRequest(this,
					"bid/changebidcontent", bodyMap);
			msg = JsonUtil.deserializeObject(msg1, RespRcodeMsg.class, null);
		} catch (Exception e) {
			Log.e(TAG, "接口通讯异常", e);
			FaultCollectUtil.regAndSendErrRec(this, e);
		}

		return msg;
	}

	/**
	 * Sets the four column headers to the seats in clockwise order, starting from the dealer. Only
	 * the first letter is read, case-insensitively, and any other letter leaves the layout's
	 * headers unchanged.
	 */
	private void setDealer() {
		char[] chars = dealer.toUpperCase().toCharArray();
		switch (chars[0]) {
		case 'E':
			tv_first.setText("E");
			tv_second.setText("S");
			tv_third.setText("W");
			tv_forth.setText("N");
			break;
		case 'S':
			tv_first.setText("S");
			tv_second.setText("W");
			tv_third.setText("N");
			tv_forth.setText("E");
			break;
		case 'W':
			tv_first.setText("W");
			tv_second.setText("N");
			tv_third.setText("E");
			tv_forth.setText("S");
			break;
		case 'N':
			tv_first.setText("N");
			tv_second.setText("E");
			tv_third.setText("S");
			tv_forth.setText("W");
			break;
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void toBack(View view) {
		toBack();
	}

	// 按返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled, so a held key does not repeat the finish. Other
		// keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			toBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void toBack() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}
}

/*
 * Shows one top-up order passed as the serialized "record" extra and lets a pending order be paid.
 * showStatus maps the status to its text, its color and whether the pay button shows. toPay starts
 * PayDemoActivity for result with the amount. On RESULT_OK it saves pay_position plus one to
 * preferences, marks the local record as successful and redraws the status.
 */
package cn.net.fendario.xrbridge.mini.alipay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespTradeHistory;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

/**
 * 充值订单详情：显示订单 record，等待支付的订单可继续支付
 */
public class TradeDetailActivity extends Activity {
	/**
	 * Must be present in the intent, since onCreate uses it without a null check.
	 */
	private RespTradeHistory.Record record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trade_detail);
		StatService.setSessionTimeOut(600);
		((TextView) findViewById(R.id.tv_headTitle)).setText(R.string.pay_info);
		record = (RespTradeHistory.Record) getIntent().getSerializableExtra("record");
		((TextView) findViewById(R.id.ordernum)).setText(getString(R.string.ordernum_rm) + record.getOrdernum());
		((TextView) findViewById(R.id.amount)).setText(record.getAmount());
		((TextView) findViewById(R.id.createtime)).setText(record.getCreatetime());
		((TextView) findViewById(R.id.ordertype)).setText(record.getOrdertype());
		showStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 状态：1 充值成功，2 等待支付（可继续支付），3 充值超时
	 */
	private void showStatus() {
		TextView status = (TextView) findViewById(R.id.status);
		// A status other than 1, 2 or 3 leaves the text as the layout set it.
		if (record.getStatus() == 1) {
			status.setText(R.string.trade_success);
		} else if (record.getStatus() == 2) {
			status.setText(R.string.wait_pay2);
		} else if (record.getStatus() == 3) {
			status.setText(R.string.order_timeout);
		}
		// Status 2 gets its own highlight color; every other status shares a second color.
		status.setTextColor(Color.parseColor(record.getStatus() == 2 ? "#ff7700" : "#666666"));
		findViewById(R.id.pay).setVisibility(record.getStatus() == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 继续支付
	 * @param v
	 */
	public void toPay(View v) {
		Intent it = new Intent(this, PayDemoActivity.class);
		it.putExtra("price", record.getAmount());
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(it, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// 交易记录页据此把该行改为充值成功
				SharedPreferencesUtil.saveInt(this, "pay_position", getIntent().getIntExtra("pay_position", 0) + 1);
				// Only this activity's record changes; showStatus then hides the pay button,
				// because the status is no longer 2.
				record.setStatus(1);
				showStatus();
				SysUtil.showMsg(this, R.string.pay_success);
			} else {
				SysUtil.showMsg(this, R.string.pay_fail);
			}
		}
	}

	public void toBack(View v) {
		finish();
	}
}

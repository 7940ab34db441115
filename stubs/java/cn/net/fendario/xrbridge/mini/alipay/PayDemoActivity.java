package cn.net.fendario.xrbridge.mini.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the app's Alipay payment screen (the Alipay SDK, a billing service, is not in the
 * build). It shows the price (and the coin amount when given) and, when the user pays or leaves,
 * answers unpaid: RESULT_CANCELED. Nothing reaches Alipay. Only a test's own call to
 * {@link #answerPaidOnce()} makes the next payment answer paid (RESULT_OK).
 */
public class PayDemoActivity extends Activity {
	private static boolean paidOnce;

	/**
	 * Test-only switch: the next tap on the pay button answers RESULT_OK, after which the stand-in
	 * answers unpaid again.
	 */
	public static void answerPaidOnce() {
		paidOnce = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("支付金额：" + extras.get("price") + "元"
				+ (extras.containsKey("amount") ? "\n购买金币：" + extras.get("amount") : ""));
		layout.addView(text);
		Button pay = new Button(this);
		pay.setText("确认支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(paidOnce ? RESULT_OK : RESULT_CANCELED);
				paidOnce = false;
				finish();
			}
		});
		layout.addView(pay);
		setContentView(layout);
	}
}

/*
 * Shows the notice page for an exam, or for a grading test when isgrad is set, in a WebView loaded
 * from the url extra. Its button is enabled only when the status extra is 2. toExam builds a
 * JumpCocos2d from the no, name and id extras, hands it to SysUtil.startActivity and closes this
 * screen.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;

/**
 * 考试（isgrad 为 true 时为评定）须知：网页显示须知 url，状态 2 时可开始考试，状态 1 为未开始
 */
public class ExamDeailActivity extends Activity {
	private int no;
	private String name;
	private int id;
	private boolean isgrad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exam_deail);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		no = getIntent().getIntExtra("no", 0);
		name = getIntent().getStringExtra("name");
		id = getIntent().getIntExtra("id", 0);
		isgrad = getIntent().getBooleanExtra("isgrad", false);

		((TextView) findViewById(R.id.tv_headTitle)).setText(isgrad ? R.string.grad_detail : R.string.exam_detail);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps page links loading inside this WebView instead of handing
		// them to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));

		Button btn_exam = (Button) findViewById(R.id.btn_exam);
		// Any other status, including a missing one that defaults to 0, disables the button and
		// shows the not-started text for the exam or the grading case.
		if (getIntent().getIntExtra("status", 0) == 2) {
			btn_exam.setText(R.string.begin_exam);
		} else {
			btn_exam.setText(isgrad ? R.string.grad_not_start : R.string.exam_not_start);
			btn_exam.setEnabled(false);
		}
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
	 * 开始考试：与比赛页状态 3 相同，进入游戏答题
	 * @param v
	 */
	public void toExam(View v) {
		JumpCocos2d c;
		// The two cases use different JumpCocos2d constructors with the fields in different
		// orders, and only the exam case sets matchid2 to -1.
		if (isgrad) {
			c = new JumpCocos2d(id, name, no, 22);
		} else {
			c = new JumpCocos2d(no, 1, name, id, 19);
			c.setMatchid2(-1);
		}
		SysUtil.startActivity(this, c);
		// Finishing here keeps this notice page out of the back stack once the game screen opens.
		finish();
	}

	public void toBack(View v) {
		finish();
	}
}

/*
 * Single-field text editor that returns its result to the calling screen. The Intent supplies the
 * start text, title, an optional length cap and an input mode. Every way out (the complete button,
 * the back button and the Back key) goes through back. back always sets RESULT_OK, and adds a
 * "data" extra only when the complete button is used with non-blank text. So a caller tells
 * "completed" from "cancelled" by whether "data" is present, not by the result code.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;

import com.baidu.mobstat.StatService;
import com.caltario.text.StringUtil;

public class OffLineEditActivity extends Activity {
	private Context context;
	private EditText et_send_msg;
	private String value;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		this.context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		
		Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setText(context.getResources().getString(R.string.complete));
		
		et_send_msg = (EditText) findViewById(R.id.et_send_msg);
		value = this.getIntent().getStringExtra("value");
		int max = this.getIntent().getIntExtra("max", 0);
		int type = this.getIntent().getIntExtra("type",0);
		// The default max of 0 means no limit; with max 10 the field accepts at most 10
		// characters.
		if(max>0){
			et_send_msg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
		}
		// Only type 1 switches the keyboard to numbers; any other value keeps the layout's input
		// type.
		if(type == 1){
			et_send_msg.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		String title = this.getIntent().getStringExtra("title");
		txtTitle.setText(title);
		et_send_msg.setText(value);
		// Places the cursor after the preset text.
		et_send_msg.setSelection(et_send_msg.getText().length());  
	}
	
	/**
	 * 百度统计
	 */
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	/**
	 * 完成
	 * @param v
	 */
	public void OnRight(View v){
		// Text is trimmed, so whitespace-only input returns no "data", the same as cancelling.
		String sendMsg = et_send_msg.getText().toString().trim();		
		if(StringUtil.isEmptyOrNull(sendMsg)){
			back(null);
		}else {
			back(sendMsg);
		}
	}
	/**
	 * 清空
	 * @param view
	 */
	public void clear(View view) {
		et_send_msg.setText("");
	}
	/**
	 * 返回上一页
	 * @param view
	 */
	public void toBack(View view) {
		back(null);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for repeat count 0 ignores key repeats while Back is held. Returning true
		// consumes the key, so the default finish cannot replace the RESULT_OK set in back.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void back(String data){
		// The Intent is only handed back through setResult, not started, so only its extras reach
		// the caller.
		Intent it = new Intent(context,OffLineMatchActivity.class);
		if(data != null){
			it.putExtra("data", data);
		}
		setResult(RESULT_OK, it);
		this.finish();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
}

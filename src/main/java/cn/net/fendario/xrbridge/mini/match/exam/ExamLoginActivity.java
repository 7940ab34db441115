/*
 * Collects a name, an optional member number and an exam code, then opens one of two score screens
 * with all three passed as extras. toLogin checks the required fields in order and shows a message
 * for the first empty one instead of moving on.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;

/**
 * 中桥考试登录：输入姓名、会员号和考试编号，查看成绩
 */
public class ExamLoginActivity extends Activity {
	private EditText et_uname;
	private EditText et_zqxmno;
	private EditText et_examcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exam_login);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		((TextView) findViewById(R.id.tv_headTitle)).setText(R.string.exam_login);
		et_uname = (EditText) findViewById(R.id.et_uname);
		et_zqxmno = (EditText) findViewById(R.id.et_zqxmno);
		et_examcode = (EditText) findViewById(R.id.et_examcode);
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
	 * 登录：姓名和考试编号不能为空；有会员号查看本人成绩，没有会员号查询同名考生的成绩列表
	 * @param v
	 */
	public void toLogin(View v) {
		// Trimming makes a field holding only spaces count as empty.
		String uname = et_uname.getText().toString().trim();
		String zqxmno = et_zqxmno.getText().toString().trim();
		String examcode = et_examcode.getText().toString().trim();
		if ("".equals(uname)) {
			SysUtil.showMsg(this, R.string.enter_uname);
		} else if ("".equals(examcode)) {
			SysUtil.showMsg(this, R.string.exam_no);
		} else {
			// For example, a filled name and code with no member number open
			// ExamScoreListActivity, still passing zqxmno as an empty string; a filled member
			// number opens ExamScoreActivity.
			Intent intent = new Intent(this, "".equals(zqxmno) ? ExamScoreListActivity.class : ExamScoreActivity.class);
			intent.putExtra("uname", uname);
			intent.putExtra("zqxmno", zqxmno);
			intent.putExtra("examcode", examcode);
			// This screen stays open under the next one, so the user can come back and change the
			// fields.
			startActivity(intent);
		}
	}

	public void toBack(View v) {
		finish();
	}
}

/*
 * Shows one match's title and description from the intent and fills a grid with its deal numbers,
 * 1 to maxno. Those numbers go to RecoverAdapter along with txid, which handles taps and read
 * state.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.view.NoScrollGridView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

public class RecoverMatchActivity extends Activity {
	private static final String TAG = "RecoverMatchActivity";
	private Context context;
	public ArrayList<Integer> list = new ArrayList<Integer>();
	public RecoverAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover_match);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);// 设置超过10分钟记为新session
		context = this;
		String mname = getIntent().getStringExtra("mname");
		String des = getIntent().getStringExtra("des");
		int txid = getIntent().getIntExtra("txid", 0);
		int maxno = getIntent().getIntExtra("maxno", 0);
		// 设置标题
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(mname);
		TextView tv_des = (TextView)findViewById(R.id.tv_des);
		// Each "|" in the description becomes a line break; the "des" extra must be present, since
		// replace is called on it.
		des = des.replace("|", "\n");
		tv_des.setText(des);
		// For example, maxno 3 gives [1, 2, 3]; a missing or zero maxno leaves the grid empty.
		for(int i=0;i<maxno;i++){
			list.add(i+1);
		}
		adapter = new RecoverAdapter(context, list, txid);
		NoScrollGridView listView = (NoScrollGridView) findViewById(R.id.gv);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 监测应用时长，对于声明周期小于1s的页面，该方法无法进行监测，需要在onResume处添加
	}

	// 返回
	public void toBack(View v) {
		finish();
	}
}

/*
 * Lets the user pick one of two race types, whose labels arrive in the intent extras "primary" and
 * "hight". Tapping the option that matches the current racetype just closes the screen. Tapping
 * the other option returns RESULT_OK with a racetype extra of 1 or 2. A touch that no view
 * consumes closes it without a result.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;

public class SwitchRaceDialog extends Activity implements android.view.View.OnClickListener{
	
	public LinearLayout primary,hight;
	private Context context; 
	private int racetype;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_race_dialog);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		 primary = (LinearLayout) findViewById(R.id.primary);
		 hight = (LinearLayout) findViewById(R.id.hight);
		 primary.setOnClickListener(this);
		 hight.setOnClickListener(this);
		 
		 TextView tv_primary = (TextView) findViewById(R.id.tv_primary);
		 TextView tv_hight = (TextView) findViewById(R.id.tv_hight);
		 // Defaults to 0 when the extra is missing, so either option then returns a result.
		 racetype =this.getIntent().getIntExtra("racetype",0);
		 // These local strings hide the fields of the same names inside this method.
		 String primary = this.getIntent().getStringExtra("primary");
		 String hight = this.getIntent().getStringExtra("hight");
		 tv_primary.setText(primary);
		 tv_hight.setText(hight);
	}
	
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};
	

	public void onClick(View view) {
		 // Rapid repeated taps are ignored, so setResult and finish run once.
		 if(!SysUtil.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.primary:
				if(racetype==1){
					this.finish();
				}else{
					// The intent is only used to carry the result extra; setResult does not start
					// RaceRankActivity.
					Intent intent = new Intent(context,RaceRankActivity.class);  
					intent.putExtra("racetype", 1);
					setResult(RESULT_OK,intent);
					this.finish();	 
				}break;
			case R.id.hight:
				if(racetype==2){
					this.finish();
				}else{
					Intent intent = new Intent(context,RaceRankActivity.class);  
					intent.putExtra("racetype", 2);
					setResult(RESULT_OK,intent);
					this.finish();	 
				}break;
			default:
				break;
		 }
		}
	}
	
	/**
	 * Any touch event that reaches the activity closes it and reports the event as consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		this.finish();
		return true;
	}
}

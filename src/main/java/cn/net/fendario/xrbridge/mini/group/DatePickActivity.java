/*
 * Lets the user pick a date and a 24-hour time, starting from the date extra and bounded below by
 * mindate, then returns the choice to the caller. onCreate seeds both pickers from one Calendar.
 * toSure rebuilds a Calendar from the pickers and returns it twice: as text in the same pattern
 * and as epoch milliseconds. toBack finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.net.fendario.xrbridge.mini.R;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期和时间：传入 date（yyyy-MM-dd HH:mm）和最早可选时间 mindate（毫秒），返回 date 和 time（毫秒）
 */
public class DatePickActivity extends Activity {
	/**
	 * One pattern serves both the incoming date extra and the outgoing one, so a value returned
	 * here can be passed straight back in; seconds are not part of it.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datepick);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);

		Calendar calendar = Calendar.getInstance();
		try {
			// A missing extra makes parse throw as well, and the catch leaves the Calendar at the
			// current time.
			calendar.setTime(sdf.parse(getIntent().getStringExtra("date")));
		} catch (Exception e) {
			// 没有可用的日期时从现在开始
			e.printStackTrace();
		}
		// Without a mindate extra the lower bound is 0, the epoch, so practically any date can be
		// picked.
		datePicker.setMinDate(getIntent().getLongExtra("mindate", 0));
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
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
	 * 确定
	 * @param v
	 */
	public void toSure(View v) {
		// Seconds and milliseconds are zeroed so both extras describe the same whole minute:
		// picking 09:30 gives a time with no leftover seconds that matches the date text exactly.
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date date = calendar.getTime();
		Intent data = new Intent();
		data.putExtra("date", sdf.format(date));
		data.putExtra("time", date.getTime());
		setResult(RESULT_OK, data);
		finish();
	}

	public void toBack(View v) {
		finish();
	}
}

/*
 * Turns an integer grade into a level digit and a drawable on views the caller passes in, and
 * turns two numeric strings into a width-like value on a 0 to 150 scale. The display methods clamp
 * the grade to 35 and read it in seven bands of five. The band gives the digit, and the position
 * within the band picks one of five drawables. The value methods parse both strings with
 * Double.valueOf, scale their ratio by 100 and then by 1.5, and return 0 when parsing throws. All
 * methods are static and keep no state, so they can be called in any order.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;

/**
 * Stateless holder of static helpers; nothing here needs an instance.
 */
public class GradeUtil {
	
	/**
	 * Writes the level digit into tv_level and sets the background of img for grades 1 to 35. The
	 * digit is (grade - 1) / 5 + 1, and grade % 5 picks the drawable: 0 gives icon_nt_b, 4
	 * icon_s_b, 3 icon_h_b, 2 icon_d_b and 1 icon_c_b. For example, grade 23 gives "5" with
	 * icon_h_b. There is no default branch, so a grade of 0 or below leaves both views as they
	 * were.
	 */
	public static void setDsf(int grade,TextView tv_level,ImageView img){
		// Any grade above 35 is treated as 35, so 40 shows "7" with icon_nt_b.
		if(grade > 35){
			grade = 35;
		}
		switch (grade) {
		// Cases run from the top of each band down: 35 to 31 all show "7", and each following
		// group of five lowers the digit by one.
		case 35:
			tv_level.setText("7");
			img.setBackgroundResource(R.drawable.icon_nt_b);
			break;
		case 34:
			tv_level.setText("7");
			img.setBackgroundResource(R.drawable.icon_s_b);
			break;
		case 33:
			tv_level.setText("7");
			img.setBackgroundResource(R.drawable.icon_h_b);
			break;
		case 32:
			tv_level.setText("7");
			img.setBackgroundResource(R.drawable.icon_d_b);
			break;
		case 31:
			tv_level.setText("7");
			img.setBackgroundResource(R.drawable.icon_c_b);
			break;
			
			
		case 30:
			tv_level.setText("6");
			img.setBackgroundResource(R.drawable.icon_nt_b);
			break;
		case 29:
			tv_level.setText("6");
			img.setBackgroundResource(R.drawable.icon_s_b);
			break;
		case 28:
			tv_level.setText("6");
			img.setBackgroundResource(R.drawable.icon_h_b);
			break;
		case 27:
			tv_level.setText("6");
			img.setBackgroundResource(R.drawable.icon_d_b);
			break;
		case 26:
			tv_level.setText("6");
			img.setBackgroundResource(R.drawable.icon_c_b);
			break;
			
			
		case 25:
			tv_level.setText("5");
			img.setBackgroundResource(R.drawable.icon_nt_b);
			break;
		case 24:
			tv_level.setText("5");
			img.setBackgroundResource(R.drawable.icon_s_b);
			break;
		case 23:
			tv_level.setText("5");
			img.setBackgroundResource(R.drawable.icon_h_b);
			break;
		case 22:
			tv_level.setText("5");
			img.setBackgroundResource(R.drawable.icon_d_b);
			break;
		case 21:
			tv_level.setText("5");
			img.setBackgroundResource(R.drawable.icon_c_b);
			break;
			
			
		case 20:
			tv_level.setText("4");
			img.setBackgroundResource(R.drawable.icon_nt_b);
			break;
		case 19:
			tv_level.setText("4");
			img.setBackgroundResource(R.drawable.icon_s_b);
			break;
		case 18:
			tv_level.setText("4");
			img.setBackgroundResource(R.drawable.icon_h_b);
			break;
		case 17:
			tv_level.setText("4");
			img.setBackgroundResource(R.drawable.icon_d_b);
			break;
		case 16:
			tv_level.setText("4");
			img.setBackgroundResource(R.drawable.icon_c_b);
			break;
			
			
		case 15:
			tv_level.setText("3");
			img.setBackgroundResource(R.drawable.icon_nt_b);
			break;
		case 14:
			tv_level.setText("3");
			img.setBackgroundResource(R.drawable.icon_s_b);
			break;
		case 13:
			tv_level.setText("3");
			img.setBackgroundResource(R.drawable.icon_h_b);
			break;
		case 12:
			tv_level.setText("3");
			img.setBackgroundResource(R.drawable.icon_d_b);
			break;
		case 11:
			tv_level.setText("3");
			img.setBackgroundResource(R.drawable.icon_c_b);
			break;
			

			
		case 10:
			tv_level.setText("2");
			img.setBackgroundResource(R.drawable.icon_nt_b);
			break;
		case 9:
			tv_level.setText("2");
			img.setBackgroundResource(R.drawable.icon_s_b);
			break;
		case 8:
			tv_level.setText("2");
			img.setBackgroundResource(R.drawable.icon_h_b);
			break;
		case 7:
			tv_level.setText("2");
			img.setBackgroundResource(R.drawable.icon_d_b);
			break;
		case 6:
			tv_level.setText("2");
			img.setBackgroundResource(R.drawable.icon_c_b);
			break;
			
			
			
			
		case 5:
			tv_level.setText("1");
			img.setBackgroundResource(R.drawable.icon_nt_b);
			break;
		case 4:
			tv_level.setText("1");
			img.setBackgroundResource(R.drawable.icon_s_b);
			break;
		case 3:
			tv_level.setText("1");
			img.setBackgroundResource(R.drawable.icon_h_b);
			break;
		case 2:
			tv_level.setText("1");
			img.setBackgroundResource(R.drawable.icon_d_b);
			break;
		// Grade 1 is the lowest handled value; the switch ends without a fallback.
		case 1:
			tv_level.setText("1");
			img.setBackgroundResource(R.drawable.icon_c_b);
			break;
		}
		
	}
	/**
	 * 单副牌 盖牌 显示
	 */
	public static void setDsfBg3(int grade,TextView tv_level,LinearLayout img){
		
		// A fresh LinearLayout.LayoutParams that fills the parent in both directions is built on
		// each call, so the margins set below never carry over to another view.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		if(grade > 35){
			grade = 35;
		}
		// Uses the same band and drawable selection as setDsf, and adds text colour and margins.
		// Grades 16 to 35 (digits 4 to 7) get red text and the level_*_f drawables. Grades 1 to 15
		// (digits 1 to 3) get white text and the plain level_* drawables. For example, grade 17
		// gives a red "4" on level_d_f, and grade 12 gives a white "3" on level_d.
		switch (grade) {
		// Cases whose drawable name contains nt (grades 35, 30, 25, 20, 15, 10, 5) use a left
		// margin of 2, every other case uses 3, and every case has a bottom margin of 1.
		case 35:
			tv_level.setText("7");
			tv_level.setTextColor(Color.RED);
			params.setMargins(2, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_nt_f);
			break;
		case 34:
			tv_level.setText("7");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_s_f);
			break;
		case 33:
			tv_level.setText("7");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_h_f);
			break;
		case 32:
			tv_level.setText("7");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_d_f);
			break;
		case 31:
			tv_level.setText("7");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_c_f);
			break;
			
			
		case 30:
			tv_level.setText("6");
			tv_level.setTextColor(Color.RED);
			params.setMargins(2, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_nt_f);
			break;
		case 29:
			tv_level.setText("6");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_s_f);
			break;
		case 28:
			tv_level.setText("6");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_h_f);
			break;
		case 27:
			tv_level.setText("6");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_d_f);
			break;
		case 26:
			tv_level.setText("6");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_c_f);
			break;
			
			
		case 25:
			tv_level.setText("5");
			tv_level.setTextColor(Color.RED);
			params.setMargins(2, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_nt_f);
			break;
		case 24:
			tv_level.setText("5");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_s_f);
			break;
		case 23:
			tv_level.setText("5");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_h_f);
			break;
		case 22:
			tv_level.setText("5");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_d_f);
			break;
		case 21:
			tv_level.setText("5");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_c_f);
			break;
			
			
		case 20:
			tv_level.setText("4");
			tv_level.setTextColor(Color.RED);
			params.setMargins(2, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_nt_f);
			break;
		case 19:
			tv_level.setText("4");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_s_f);
			break;
		case 18:
			tv_level.setText("4");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_h_f);
			break;
		case 17:
			tv_level.setText("4");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_d_f);
			break;
		case 16:
			tv_level.setText("4");
			tv_level.setTextColor(Color.RED);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_c_f);
			break;
			
			
		// From here down the text turns white and the drawables drop the _f suffix.
		case 15:
			tv_level.setText("3");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(2, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_nt);
			break;
		case 14:
			tv_level.setText("3");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_s);
			break;
		case 13:
			tv_level.setText("3");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_h);
			break;
		case 12:
			tv_level.setText("3");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_d);
			break;
		case 11:
			tv_level.setText("3");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_c);
			break;
			

			
		case 10:
			tv_level.setText("2");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(2, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_nt);
			break;
		case 9:
			tv_level.setText("2");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_s);
			break;
		case 8:
			tv_level.setText("2");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_h);
			break;
		case 7:
			tv_level.setText("2");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_d);
			break;
		case 6:
			tv_level.setText("2");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_c);
			break;
			
			
			
			
		case 5:
			tv_level.setText("1");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(2, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_nt);
			break;
		case 4:
			tv_level.setText("1");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_s);
			break;
		case 3:
			tv_level.setText("1");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_h);
			break;
		case 2:
			tv_level.setText("1");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_d);
			break;
		case 1:
			tv_level.setText("1");
			tv_level.setTextColor(Color.WHITE);
			params.setMargins(3, 0, 0, 1);
			tv_level.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.level_c);
			break;
			// Reached only for a grade of 0 or below, since larger values were clamped. It blanks
			// the text and removes the background but keeps the previous text colour and layout
			// params.
			default :
				tv_level.setText("");
				img.setBackgroundDrawable(null);
				break;
		}
		
	}

	
	/**
	 * Returns round(round(dql / ql * 100) * 1.5), capped at 150, so a ratio of 1 or more yields
	 * 150. For dql "30" and ql "120", the ratio 0.25 becomes 25, then 37.5, then 38.
	 */
	public static long getNextValue(String dql,String ql){
		// Stays 0 if parsing throws, and the method then returns it.
		long mql = 0;
		
		try {
			
			
		// When both values round to 0, the result is fixed at 150 before any division. "0.4" and
		// "0.3" count as zero here, while "0.6" does not.
		if(0==Math.round(Double.valueOf(dql))&&0==Math.round(Double.valueOf(ql))){
			mql=150;
			return mql;
		}
		double _dql = Double.valueOf(dql);
		double _ql = Double.valueOf(ql);
		// Division of doubles does not throw. A ql of "0" with a dql of "3" gives Infinity, which
		// Math.round turns into Long.MAX_VALUE, and the cap below brings it to 150.
		double _mql = _dql/_ql;
		  _mql=Math.round(_mql*100)*1.5;//四舍五入
		mql=Math.round(_mql);
		// The cap works only from above, so a negative ratio passes through as a negative result.
		if(mql>150)
			mql=150;
		
		} catch (Exception e ) {
			// Catches a NumberFormatException from a malformed string and a NullPointerException
			// from a null one; the stack trace is printed and 0 is returned.
			e.printStackTrace();
		}
		return mql;
	}
	/**
	 * 得到升级后的图片宽度
	 */
	public static long getNextImage(String dql,String ql){
		// Works like getNextValue but always divides the smaller value by the larger one. For
		// positive inputs the ratio is therefore at most 1, and the result stays at or below 150
		// without a cap. For dql "200" and ql "80", the ratio 80 / 200 = 0.4 gives 40, then 60.
		long mql = 0;
		
		try {
			
			
		// Both values rounding to 0 again gives 150. Otherwise a zero on one side, such as dql "0"
		// with ql "5", gives a ratio of 0 and a result of 0.
		if(0==Math.round(Double.valueOf(dql))&&0==Math.round(Double.valueOf(ql))){
			mql=150;
			return mql;
		}else if(Double.valueOf(dql) <= Double.valueOf(ql)){
			double _dql = Double.valueOf(dql);
			double _ql = Double.valueOf(ql);
			double _mql = _dql/_ql;
			  _mql=Math.round(_mql*100)*1.5;//四舍五入
			mql=Math.round(_mql);
			
		}else{
			// Here dql is the larger value, so the local names are swapped: _dql holds ql and _ql
			// holds dql. This keeps the smaller value as the numerator.
			double _dql = Double.valueOf(ql);
			double _ql = Double.valueOf(dql);
			double _mql = _dql/_ql;
			  _mql=Math.round(_mql*100)*1.5;//四舍五入
			mql=Math.round(_mql);
		}
		
		
		} catch (Exception e ) {
			e.printStackTrace();
			// A malformed or null string makes the result 0.
			mql=0;
		}
		return mql;
	}
}

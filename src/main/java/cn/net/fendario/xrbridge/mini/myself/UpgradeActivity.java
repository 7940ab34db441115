/*
 * Shows a level-up screen for the "mpl" value passed in the launching Intent. onCreate maps that
 * value to a tier number and to one of five badge drawables, then fills the text and image views.
 * When the share button passes the WxUtils.checkWx test, share redraws the same text and badge
 * onto a copy of the grade_share background and saves it under a name built from the stored uid.
 * It then passes the file name to BottomWxShareDialog and closes. The grade, pic and uid fields
 * set in onCreate are what share later reads, so onCreate must run first.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;
import cn.net.fendario.xrbridge.mini.wxapi.WxUtils;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

/**
 * 等级晋升页面
 */
public class UpgradeActivity extends Activity {
	
	private static final String TAG = "UpgradeActivity";
	
	private Context context;
	
	/**
	 * Set once in onCreate and read again by share, so the saved image shows the same tier and
	 * badge as the screen.
	 */
	private int uid = 0;
	private int grade = 0;
	/**
	 * Stays 0 when mpl is outside 1..35, since getPic's default returns 0.
	 */
	private int pic = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upgrade);
		
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT); 

		context = this;
		
		// Used only to name the saved share image.
		uid = SharedPreferencesUtil.loadInt(context, "uid");

		// A missing extra gives 0, which maps to tier 0 and picture 0.
		int mpl = getIntent().getIntExtra("mpl", 0);
		
		// Example: mpl 12 gives grade 3 and pic icon_d_b.
		grade = getGradeText(mpl);
		pic = getPic(mpl);
		
		TextView tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
		tv_upgrade.setText(context.getResources().getString(R.string.upgradeto)+grade);
		
		ImageView iv_upgrade = (ImageView) findViewById(R.id.iv_upgrade);
		// A pic of 0 removes the background instead of showing a badge.
		iv_upgrade.setBackgroundResource(pic);

	}
	
	@Override
    protected void onResume() {
        super.onResume();
		StatService.onResume(this);    
	}
	
	/**
	 * 分享
	 * @param v
	 */
	public void share(View v){
		// When checkWx returns false, nothing else happens in this method.
		if(WxUtils.checkWx(this)){
			
			String fileName = sharepic(grade, pic, uid);
			// sharepic returns null when any step throws, which leads to the failure toast.
			if(fileName != null && !"".equals(fileName)){
				
				Intent it = new Intent(this, BottomWxShareDialog.class);
				it.putExtra("title", "");
				it.putExtra("fileName", fileName);
				startActivity(it);
				finish();
			}else{
				Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	/**
	 * 取等级文字
	 */
	private int getGradeText(int grade){
		// Each run of five consecutive values maps to one tier, i.e. (grade-1)/5+1 for 1..35; any
		// other input, including 0 or negatives, returns 0. Example: 17 gives 4.
		int g = 0;
		switch (grade) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			g = 1;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			g = 2;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			g = 3;
			break;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			g = 4;
			break;
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			g = 5;
			break;
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
			g = 6;
			break;
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			g = 7;
			break;
		}
		
		return g;
	}
	
	/**
	 * 取图片
	 */
	private int getPic(int grade){
		// Chooses by position inside each run of five, (grade-1)%5 picking c, d, h, s, nt in that
		// order; example: 17 is position 1, so icon_d_b. Values outside 1..35 hit the default and
		// return 0.
		int pic = R.drawable.icon_c_b;
		switch (grade) {
		case 1:
		case 6:
		case 11:
		case 16:
		case 21:
		case 26:
		case 31:
			pic = R.drawable.icon_c_b;
			break;
		case 2:
		case 7:
		case 12:
		case 17:
		case 22:
		case 27:
		case 32:
			pic = R.drawable.icon_d_b;
			break;
		case 3:
		case 8:
		case 13:
		case 18:
		case 23:
		case 28:
		case 33:
			pic = R.drawable.icon_h_b;
			break;
		case 4:
		case 9:
		case 14:
		case 19:
		case 24:
		case 29:
		case 34:
			pic = R.drawable.icon_s_b;
			break;
		case 5:
		case 10:
		case 15:
		case 20:
		case 25:
		case 30:
		case 35:
			pic = R.drawable.icon_nt_b;
			break;
		default:
			pic = 0;
			break;
		}
		
		return pic;
	}
	
	/**
	 * 绘制分享图片并保存
	 * 
	 * @param grade
	 *            等级
	 * @param pic
	 *            等级图片资源
	 * @param uid
	 *            用户id
	 * @return 保存的文件名，失败返回null
	 */
	private String sharepic(int grade, int pic, int uid) {
		Bitmap bm = null;
		try {

			if (bm == null) {
				Drawable shareDrawable = getResources().getDrawable(
						R.drawable.grade_share);

				Bitmap shareBitmap = ((BitmapDrawable) shareDrawable).getBitmap();
				int bmpW = shareBitmap.getWidth();
				int bmpH = shareBitmap.getHeight();
				// The canvas is exactly the background's pixel size, so all coordinates below are
				// in that bitmap's pixels.
				bm = Bitmap.createBitmap(bmpW, bmpH, Config.ARGB_8888);
				Canvas c = new Canvas(bm);

				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setDither(true);
				p.setFilterBitmap(true);

				Rect src = new Rect(0, 0, bmpW, bmpH);

				// Identical source and destination rectangles copy the background one to one with
				// no scaling.
				Rect dst = new Rect(0, 0, bmpW, bmpH);
				c.drawBitmap(((BitmapDrawable) shareDrawable).getBitmap(),
						src, dst, p);

				p.setTextAlign(Align.CENTER);
				p.setColor(Color.parseColor("#a1db24"));
				p.setTextSize(SysUtil.dip2px(context, 28));
				p.getFontMetrics();
				// Align.CENTER centres the text on x = 200dp in pixels; the baseline sits at two
				// thirds of the height, e.g. 600 for a 900-pixel-high background.
				c.drawText(context.getResources().getString(R.string.upgradeto)+grade, SysUtil.dip2px(context, 200),
						bmpH * 2 / 3, p);

				Bitmap playerBmp = ImgUtil.getBitmapFromResources(context,
						pic);
				// The badge's top-left corner is at 380dp across and 20dp above the text baseline,
				// so it sits beside the text.
				c.drawBitmap(playerBmp, SysUtil.dip2px(context, 380),
						bmpH * 2 / 3 - SysUtil.dip2px(context, 20), p);
				c.save();
			}
			return ImgUtil.saveImage(bm, "/XRBridge", "gradeshare"+uid);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * 关闭
	 * 
	 * @param view
	 */
	public void cancel(View view) {
		finish();
	}

	
}

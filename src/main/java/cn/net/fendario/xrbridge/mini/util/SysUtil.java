/*
 * Gathers static Android helpers used across the app: input checks (email format, banned words,
 * full-width text), relative time labels, version lookup, toasts, dp/sp/px conversion and window
 * dimming, receiver, timer and wake-lock teardown, resource and asset loading, and passing
 * Serializable extras between activities. Three pieces of static state are shared by every caller:
 * lastClickTime for click throttling, m_wklk which wake sets and wakeRelease releases, and the
 * banword cache. The extras helpers mirror each value into SharedPreferences under "extra:" plus
 * the key, so getExtraData can recover it when the intent lacks it. Most helpers catch and print
 * exceptions instead of throwing.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class SysUtil {
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick let through; it is shared by
	 * every caller in the process.
	 */
	private static long lastClickTime;
	
	public static boolean checkEmail(String p_szLoginName) {
	  if (StringUtil.isEmptyOrNull(p_szLoginName)) {
	   return false;
	  }
	  String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	  Pattern regex = Pattern.compile(check);
	  Matcher matcher = regex.matcher(p_szLoginName);
	  if (matcher.matches()) {
	   return true;
	  } else {
	   return false;
	  }
	 }
	
	public static String getShowTime(Context context, String today,String time) {
		String showTime = "";
		if (today == null || "".equals(today.trim()) || time == null || "".equals(time.trim())) {
			return showTime;
		}
		try {
			// Both strings are expected in yyMMdd / yyMMddHHmmss form, so a time starting with
			// today's prefix is shown as HH:mm from characters 6 to 10.
			if (time.startsWith(today)) {
				showTime = time.substring(6, 8)+":"+time.substring(8, 10);
			}else {
				Calendar cToday = Calendar.getInstance() ;
				SimpleDateFormat cfToday = new SimpleDateFormat("yyMMdd");//20151106135244  20151201033540 
				cToday.setTime(cfToday.parse(today));
				
				Calendar cTime = Calendar.getInstance() ;
				SimpleDateFormat cfTime = new SimpleDateFormat("yyMMddHHmmss");
				cTime.setTime(cfTime.parse(time));
				
				// Day difference is the day-of-year gap plus the length of each year crossed.
				// Example: today 160101 (day 1), time 151231 (day 365): 1 - 365 = -364, then 2015
				// adds 365, giving 1, which means "yesterday".
				int day = cToday.get(Calendar.DAY_OF_YEAR)-cTime.get(Calendar.DAY_OF_YEAR);
				// add the days of every year between the two dates
				Calendar cYear = (Calendar) cTime.clone();
				while (cYear.get(Calendar.YEAR) < cToday.get(Calendar.YEAR)) {
					day += cYear.getActualMaximum(Calendar.DAY_OF_YEAR);
					cYear.add(Calendar.YEAR, 1);
				}
				if (day == 1) {
					showTime = context.getResources().getString(R.string.yesterday);
				}else {
					// Differences up to six days show the weekday name of the time's date; larger
					// ones fall to yy-MM-dd.
					if (day<=6) {
						int week = cTime.get(Calendar.DAY_OF_WEEK);
						switch (week) {
						case Calendar.SUNDAY:
							showTime = context.getResources().getString(R.string.sunday);
							break;
						case Calendar.MONDAY:
							showTime = context.getResources().getString(R.string.monday);
							break;
						case Calendar.TUESDAY:
							showTime = context.getResources().getString(R.string.tuesday);
							break;
						case Calendar.WEDNESDAY:
							showTime = context.getResources().getString(R.string.wednesday);
							break;
						case Calendar.THURSDAY:
							showTime = context.getResources().getString(R.string.thursday);
							break;
						case Calendar.FRIDAY:
							showTime = context.getResources().getString(R.string.friday);
							break;
						case Calendar.SATURDAY:
							showTime = context.getResources().getString(R.string.saturday);
							break;
						}
					}else {
						showTime = time.substring(0, 2)+"-"+time.substring(2, 4)+"-"+time.substring(4,6);
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure returns null, unlike the empty string returned for blank input, so
			// callers must handle both.
			return null;
		}
		return showTime;
	}
	
	public synchronized static String getVersion(Context context) {
        String version = "";
		try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Version name prefixed with "V"; on any failure the error is reported and "" is
            // returned.
            version = "V"+info.versionName;
        } catch (Exception e) {
        	 FaultCollectUtil.regAndSendErrRec(context, e);
        }
        return  version;
    }
	
	public static int getVersionCode(Context context) {
		int version = 0;
		try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the package lookup fails.
            version = info.versionCode;
        } catch (Exception e) {
       	 	FaultCollectUtil.regAndSendErrRec(context, e);
        }
        return  version;
    }
	
	public static String toDBC(String input) { 
        char[] c = input.toCharArray(); 
        for (int i = 0; i < c.length; i++) { 
          // Turns the ideographic space (12288) into an ASCII space.
          if (c[i] == 12288) { 
            c[i] = (char) 32; 
            continue;
          }
          // Full-width forms 65281 to 65374 are shifted down by 65248 to their ASCII equivalents,
          // e.g. full-width '!' (65281) becomes '!' (33).
          if (c[i] > 65280 && c[i] < 65375) {
        	  c[i] = (char) (c[i] - 65248);
		}
        } 
        return new String(c); 
     }
	
	public static boolean isFastDoubleClick() {
	     long time = System.currentTimeMillis();  
	     // lastClickTime only moves when a click is accepted, so taps keep returning true until
	     // one second has passed since the last accepted one.
	     if ( time - lastClickTime < 1000) {  
	          return true;  
	    }  
	     lastClickTime = time;  
	     return false;   
	}
	
	public static double[] getWidthAndHeight(Activity activity){
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return new double[]{metric.widthPixels, metric.heightPixels};
	}
	
	/**
	 *  * 关灯  *   
	 * * @param act  
	 * */
	public static void lightOff(Activity act) {
		android.view.WindowManager.LayoutParams lp = act.getWindow().getAttributes();  
		   // Lowers the window's own opacity to 30% and adds the dim-behind flag; lightOn restores
		   // alpha 1 and clears the flag.
		   lp.alpha = 0.3f;  
		   act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		   act.getWindow().setAttributes(lp);
	}
	
	/**
	 *  * 开灯  *   
	 * * @param act  
	 * */
	public static void lightOn(Activity act) {
		android.view.WindowManager.LayoutParams lp = act.getWindow().getAttributes();  
		   lp.alpha = 1f;  
		   act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		   act.getWindow().setAttributes(lp);
	}
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: 10.3dp at
		// density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.
		return (int) (dpValue * scale + 0.5f);  
	} 
	
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public static float px2dip(Context context, float pxValue) {  
	         final float scale = context.getResources().getDisplayMetrics().density;  
	        return (pxValue / scale + 0.5f);  
	}  
	
	/** 
	 * 根据手机的分辨率从 *sp* 的单位 转成为 px 
	 */  
	public static int sp2px(Context context, float spValue) {
	         // Uses scaledDensity, which includes the user's font size setting, instead of
	         // density.
	         final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
	        return (int) (spValue * fontScale + 0.5f);  
	} 
	
	/**
	 * 从资源文件中获取Bitmap图片
	 * @param act
	 * @param nId 图片ID
	 * @return
	 */
	public static Bitmap getBitmapFromResources(Activity act, int nId) {
		Resources res = act.getResources();
		return BitmapFactory.decodeResource(res, nId);
	}
	
	/**
	 * 弹出简短Toast提示
	 * @param context
	 * @param szMsg
	 */
	public static void showMsg(Context context, String szMsg) {
		if (szMsg != null)
			Toast.makeText(context, szMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 弹出长时间Toast提示
	 * @param context
	 * @param szMsg
	 */
	public static void showMsgLong(Context context, String szMsg) {
		if (szMsg != null)
			Toast.makeText(context, szMsg, Toast.LENGTH_LONG).show();
	}
	
	public static void showMsg(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}
	
	public static void showMsgLong(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 弹出服务器错误提示
	 * @param context
	 */
	public static void showErrorMsg(Context context) {
		Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 弹出网络异常提示
	 * @param context
	 */
	public static void showNetMsg(Context context) {
		Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
	}
	
	public static void unregister(Context context,BroadcastReceiver mBroadcastReceiver){
		if(mBroadcastReceiver!=null){
			try {
				// unregisterReceiver throws when the receiver is not registered; that exception is
				// printed and swallowed, so repeated calls are harmless.
				context.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void registerLocal(Context context,BroadcastReceiver mBroadcastReceiver){
		if(mBroadcastReceiver!=null){
			try {
				// Goes through the context's unregisterReceiver exactly as unregister does,
				// printing and swallowing any exception.
				context.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void unregisterLocal(LocalBroadcastManager mLocalBroadcastManager, BroadcastReceiver mBroadcastReceiver) {
		if (mBroadcastReceiver != null && mLocalBroadcastManager != null) {
			try {
				mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The wake lock most recently created by wake; wakeRelease releases only this one.
	 */
	private static PowerManager.WakeLock m_wklk;
	public static void wake(Context context) {
		try {
			// A bright screen wake lock; ON_AFTER_RELEASE keeps the screen on a little longer
			// after release. Each call replaces the stored lock with a new one.
			m_wklk = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ON_AFTER_RELEASE| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "xrbridge");
			m_wklk.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void wakeRelease() {
		try {
			if (m_wklk != null) {
				m_wklk.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	public static void getAssetsBitmap(Context context,String path,View view) {
		try {
			AssetManager assetMgr = context.getAssets();
			// Paths are relative to the "hd/contract/" asset folder.
			InputStream is = assetMgr.open("hd/contract/"+path);
			BitmapFactory.Options op = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, op);

			if (bitmap != null) {
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else {
				// A stream that cannot be decoded clears the background, while a missing asset
				// throws and leaves the background unchanged.
				view.setBackgroundDrawable(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static Uri getDrawableUri(Context context, int id) {
		File tempFile = null;
		try {
			File sdDir = null;  
			// The copy goes under the external storage root when it is mounted, otherwise under
			// the download cache directory, in a folder named XRBridgeLearn.
			boolean sdCardExist = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); 
			if (sdCardExist)   
			{                               
				sdDir = Environment.getExternalStorageDirectory();//获取根目录  
			}else{
				sdDir = Environment.getDownloadCacheDirectory();
			}
			sdDir = new File(sdDir,"XRBridgeLearn");
			sdDir.mkdirs();
			tempFile = new File(sdDir,id+"");
			// The file is named after the resource id and is copied only once; an existing file is
			// reused without checking its content.
			if (tempFile.exists() == false) {
				FileOutputStream out = new FileOutputStream(tempFile);
				InputStream in = context.getResources().openRawResource(id);
				byte[] buff = new byte[1024]; //buffer for the file
				int   nRead = 0; //number of bytes actually read
				try{
					while((nRead = in.read(buff)) > 0){
						out.write(buff, 0, nRead);
					}
				}finally{
					in.close();
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (tempFile != null) {
				tempFile.delete();
			}
			tempFile = null;
		}
		// Null is returned when the copy failed with IOException; the partial file is deleted so
		// a later call copies it again.
		return tempFile!=null ? Uri.parse("file://"+tempFile) : null;
	}
	
	public static int getStatusHeight(Context context) {  
		int statusHeight = 0;  
		try {
			Rect frame = new Rect();  
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
			// The top of the visible display frame equals the status bar height when the bar is
			// shown.
			statusHeight = frame.top;  
			if (0 == statusHeight){  
				try {
					Class<?> dimenClass;
					// When the frame gives 0, the internal status_bar_height dimension is read by
					// reflection; if that fails, 0 is returned.
					dimenClass = Class.forName("com.android.internal.R$dimen");  
					Object dimens = dimenClass.newInstance();  
					int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());  
					statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);  
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Reached when the context is not an Activity or the window lookup fails; 40 pixels is
			// then returned as a fixed fallback.
			statusHeight = 40;
			e.printStackTrace();
		} 

		return statusHeight;  
	}
	
	/**
	 * Comma-separated banned words loaded once from SharedPreferences key "banword" and kept for
	 * the life of the process.
	 */
	private static String[] banword = null;
	public static boolean banwords(Context context,String str){
		if (banword == null) {
			String banwords = SharedPreferencesUtil.loadString(context, "banword");
			// An empty stored list is not cached, so later calls read SharedPreferences again.
			if (StringUtil.isEmptyOrNull(banwords)) {
				return false;
			}
			banword = banwords.split(",");
		}
		for(String word :banword ){
			// Only an exact, case-sensitive match of the whole string counts; a banned word inside
			// a longer text is not caught. On a match a toast is shown before returning true.
			if(word.equals(str)){
				showMsg(context,context.getResources().getString(R.string.worderror) );
				return true;
			}
		}
		return false;
	}

	public static SpannableString matcherSearchText(int color, String text, String keyword) {  
		SpannableString ss = new SpannableString(text);  
		// The keyword is quoted, so special characters in it are matched literally.
		Pattern pattern = Pattern.compile(Pattern.quote(keyword));  
		Matcher matcher = pattern.matcher(ss);  
		while (matcher.find()) {  
			int start = matcher.start();  
			int end = matcher.end();  
			// Every non-overlapping occurrence gets its own span, so the keyword is colored
			// everywhere it appears in the text.
			ss.setSpan(new ForegroundColorSpan(color), start, end,  
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}  
		return ss;  
	} 
	
	public static void TimerCancel(Timer timer){
		if(timer!=null){
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void TimerNull(Timer timer){
		if(timer!=null){
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Forwards a custom event to the statistics service; failures are printed and ignored.
	 */
	public static void baiduOnEvent(Context context,String baiduid,String baiduvalue,int statistics){
		try {
			StatService.onEvent(context, baiduid, baiduvalue, statistics);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startActivity(Context context,JumpCocos2d jcd){
		try {
			// The target activity must read the value with the key "JumpCocos2d", e.g. through
			// getExtraData.
			startExtraIntent(context, "JumpCocos2d", jcd, XRBridge.class);
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	public static <T> T  getExtraData(Context context,Intent i,Class<T> cls,String key){
		T T = null;
		// cls is only checked for null; the returned type comes from the unchecked cast.
		if(cls==null) return T;
		try {
			T = (T) i.getSerializableExtra(key);
			if(T==null){
				// Fallback when the intent lacks the extra: the copy saved by startExtraIntent or
				// setExtraData is read and then deleted, so it can be recovered only once.
				T = (T) SharedPreferencesUtil.LoadData(context, "extra:"+key);
				SharedPreferencesUtil.DeleteData(context, "extra:"+key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed cast or load yields null rather than an exception.
			T = null;
		}
		return T;
	}
	
	public static <T>void startExtraIntent(Context context,String key,Serializable value,Class<T> cls){
		try {
			Intent in = new Intent(context, cls);
			in.putExtra(key, value);
			context.startActivity(in);
			// The value is saved only after startActivity returns, and is skipped when that call
			// throws.
			SharedPreferencesUtil.SaveData(context, "extra:"+key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setExtraData(Context context,Intent intent,String key,Serializable value){
		try {
			intent.putExtra(key, value);
			// Stores the value both in the intent and under "extra:" plus the key, matching what
			// getExtraData reads back.
			SharedPreferencesUtil.SaveData(context, "extra:"+key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

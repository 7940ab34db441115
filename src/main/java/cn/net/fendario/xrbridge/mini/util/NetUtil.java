/*
 * Answers questions about the active network through ConnectivityManager: whether it is connected,
 * with or without a message to the user, and what kind of network it is.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	public static boolean checkNet(
			Activity activity) {
		boolean b=true;
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isConnected()) {
			b = true;
		} else {
			// SysUtil.showNetMsg runs only on the offline path, so callers need not show their own
			// notice.
			SysUtil.showNetMsg(activity);
			b = false;
		}
		return b;

	}

	/**
	 * Unlike checkNet, this shows nothing, and an exception leaves b at its starting value of
	 * true.
	 */
	public static boolean checkNetAvailable(Activity activity) {
		boolean b = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (netinfo != null && netinfo.isConnected()) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;

	}
    /**
     * Returns "wifi" for Wi-Fi and otherwise the lower-cased extra info of the network. It returns
     * null when no network is available or when anything throws, including a null extra info.
     */
    public static String getNetType(Context context){  
    	String strNetworkType="";  
        try{  
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	        if ( networkInfo!= null&&networkInfo.isAvailable()) {
	        	strNetworkType=networkInfo.getTypeName().toLowerCase();
				if (!"wifi".equals(strNetworkType)){
					strNetworkType =networkInfo.getExtraInfo().toLowerCase();
				}
	        } else {
	        	strNetworkType =null; 
	        }  
        }catch (Exception e) {
        	strNetworkType=null;
		}
        return strNetworkType;  
    } 
}

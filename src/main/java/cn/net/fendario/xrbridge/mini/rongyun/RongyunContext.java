/*
 * Keeps a process-wide Context in a public static field, which init sets, next to a lazily created
 * singleton.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.content.Context;

public class RongyunContext{
	//单例模式
	private static RongyunContext instance;
	/**
	 * If init has not run, this creates an instance without a context, and mContext stays null.
	 */
	public static RongyunContext getInstance(){
		if(instance==null){
			instance=new RongyunContext();
		}
		return instance;
	}
	private RongyunContext(){
		
	}
	private RongyunContext(Context context){
		mContext=context;
		instance=this;
	}
	/**
	 * Replaces any existing instance and sets mContext, so init must run before code reads
	 * mContext.
	 */
	public static void init(Context context){
		instance=new RongyunContext(context);
	}
	public static Context mContext;
}

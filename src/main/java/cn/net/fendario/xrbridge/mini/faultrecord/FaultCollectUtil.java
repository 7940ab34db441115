/*
 * Records crash traces in a local FaultTable and uploads every stored record in one request,
 * deleting them only on a success reply. A Throwable enters through regAndSendErrRec or
 * regAndSendErrRecError, directly or through their Thread wrappers. throwable2str flattens it to
 * text, known noise is filtered out, and the trace is stored if the table is under its cap.
 * sendFaultRecord then reads all rows, adds device info and the app version, and posts them.
 * infoRecordStart runs only that upload step.
 */
package cn.net.fendario.xrbridge.mini.faultrecord;

import android.content.Context;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.database.FaultTable;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FaultCollectUtil {

	private static String TAG = FaultCollectUtil.class.getSimpleName();

	/**
	 * The cap is compared with the stored count using >, so when the table reports exactly 100 a
	 * new record is still written and only counts of 101 or more are refused.
	 */
	private static int fault_num_max_size = 100;// 默认存储100条

	/**
	 * 发送崩溃记录
	 * @param context 上下文
	 * @throws Exception 
	 */
	private static void sendFaultRecord(Context context,FaultTable faultTable) throws Exception{
		// Each row is a String array whose index 1 is the trace text and index 2 the occurrence
		// time; index 0 is not sent. A null or empty result skips the request entirely.
		ArrayList<String[]> list = faultTable.queryData();
		if(list != null && list.size()>0){
		try {
			//读取本地版本信息
			String version = SysUtil.getVersion(context);
			//数据转换
			ArrayList<FaultEntity> faultList = new ArrayList<FaultEntity>();
			// Every record is tagged with the version installed now, not the version at the time
			// it was stored.
			for(int i=0;i<list.size();i++){
				faultList.add(new FaultEntity(list.get(i)[1], version, list.get(i)[2]));
			}
			//时间格式转换
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			//读取设备信息
			DeviceInfoEntity di = DeviceInfoEntity.deviceInfo(context);
			//封装请求参数
			Map<String, Object> body = new HashMap<String, Object>();
			body.put("systype", 2);
			body.put("faultlist", faultList);
			body.put("deviceinfo", JsonUtil.serialize(di));
			body.put("sendtime", sdf.format(new Date()));
			body.put("uid", SharedPreferencesUtil.loadInt(context, "uid"));
			// 发送请求
			String send_res = InterfaceUtil.sendRequest(context, "fault", body);
			Log.d(TAG,"发送结果"+send_res);
			//解析请求结果
			if (send_res != null && !"".equals(send_res)) {
				try {
					RespRcodeMsg resp = JsonUtil.deserializeObject(send_res,RespRcodeMsg.class,null);
					// Only rcode "0000" clears the table. Any other code, an empty reply or a
					// parse failure leaves every record in place to be sent again on the next call
					// of sendFaultRecord.
					if (resp.getRcode()!=null && "0000".equals(resp.getRcode())) {
						faultTable.clearRecordData();//请求正确才会删除本地异常记录
					}
				} catch (Exception e) {
					Log.e("异常", e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e(TAG,"信息构造失败",e);
		}
		}
	}
	

	/**
	 * 异常注册和异常发送
	 * 
	 * @param context
	 * @param e 异常信息
	 * @return 1-异常信息为空，否则0
	 */
	public static int regAndSendErrRec(Context context, Throwable e) {
		try {
			FaultTable faulttable= null;
			Log.e(TAG,"", e);
			if (context == null) {
				Log.e(TAG,"context == null");
				return 0;
			}
			// 获取异常信息
			String expMessage = throwable2str(e);

			// A null Throwable yields a null trace, so that case and a blank trace return 1; every
			// filtered case below falls through to the final return 0.
			if (expMessage != null && !"".equals(expMessage.trim())) {
				// The three class tests use equals, so subclasses of those exceptions are not
				// matched by them. The text tests search the whole trace, causes included, so a
				// match anywhere in the chain drops the record.
				if(e == null || expMessage == null){
					Log.e(TAG,"过滤异常 空消息");
				}else if (e != null && e.getClass() != null
						&& e.getClass().equals(ConnectException.class)) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (e != null && e.getClass() != null
						&& e.getClass().equals(SocketTimeoutException.class)) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (e != null && e.getClass() != null
						&& e.getClass().equals(SocketException.class)) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (e != null && expMessage != null
						&& expMessage.contains("Response is empty")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (e != null && expMessage != null
						&& expMessage.contains("Message is null")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (e != null && expMessage != null
						&& expMessage.contains("UnknownHostException")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (e != null && expMessage != null
						&& expMessage.contains("java.lang.UnsatisfiedLinkError")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (e != null
						&& expMessage != null
						&& expMessage.contains("<!DOCTYPE")
						|| expMessage.contains("<html>")
						|| expMessage.contains("<HTML>")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (expMessage != null
						&& expMessage.contains("error jsonstring")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (expMessage != null
						&& expMessage
								.contains("java.lang.Exception: Error:Message format is illegal!")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (expMessage != null
						&& expMessage
								.contains("android.view.WindowManager$BadTokenException")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (expMessage != null
						&& expMessage
								.contains("java.lang.SecurityException: Permission denied")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (expMessage != null
						&& expMessage.contains("NoRouteToHostException")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else if (expMessage != null
						&& expMessage
								.contains("Protocol not found: null")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else {
					// Storing and uploading run on the calling thread; the Thread variants below
					// run this same work on a new thread so the caller does not wait.
					faulttable = new FaultTable(context);
					// 当前存储数
					int faultnum = faulttable.getRecNum(context);
					//数量上限控制
					if (faultnum > fault_num_max_size) {
						Log.w("异常记录数量超限", "放弃记录异常信息，当前条数：" + faultnum);
					} else {
						faulttable.registerErrorRecord(expMessage,context);
					}
					
					// The upload is attempted even when the cap refused the new record, so a
					// successful send empties the table and lets later faults be stored again.
					sendFaultRecord(context, faulttable);

					return 0;
				}
			} else {
				return 1;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * 异常注册和异常发送ERROR类型异常
	 * 
	 * @param context
	 * @param e 异常信息
	 * @return 1-异常信息为空，否则0
	 */
	public static int regAndSendErrRecError(Context context, Throwable e) {
		try {
			if (context == null) {
				Log.e(TAG,"context == null");
				return 0;
			}
			// 获取异常信息
			String expMessage = throwable2str(e);

			// Unlike regAndSendErrRec, this path filters only UnsatisfiedLinkError and does not
			// log the Throwable before storing it.
			if (expMessage != null && !"".equals(expMessage.trim())) {
				if (e == null || expMessage == null) {
					Log.e(TAG,"过滤异常 空消息");
				} else if (e != null && expMessage != null
						&& expMessage.contains("java.lang.UnsatisfiedLinkError")) {
					Log.e(TAG,"过滤异常" + expMessage);
				} else {
					
					
					// The prefix marks traces from this path, so both entry points share one table
					// yet stay distinguishable in the upload.
					expMessage = ("闪退异常：" + expMessage);
					FaultTable faulttable = new FaultTable(context);
					// 当前存储数
					int faultnum = faulttable.getRecNum(context);
					//数量上限控制
					if (faultnum > fault_num_max_size) {
						Log.w("异常记录数量超限", "放弃记录异常信息，当前条数：" + faultnum);
					} else {
						faulttable.registerErrorRecord(expMessage,context);
					}
					

					sendFaultRecord(context, faulttable);

					return 0;
				}
			} else {
				return 1;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * 异常注册和异常发送ERROR类型异常
	 * 
	 * @param context
	 * @param e 异常信息
	 */
	public static void regAndSendErrRecErrorThread(final Context context,
			final Throwable e) {
		// 新起一个线程，执行信息采集
		try {

			// Each call starts a new thread and discards the int result; the catch covers only
			// creating and starting the thread, and failures inside run are handled by
			// regAndSendErrRecError itself.
			new Thread(new Runnable() {
				public void run() {
					FaultCollectUtil.regAndSendErrRecError(context, e);
				}
			}).start();
		} catch (Exception e1) {
			Log.e("信息采集线程异常", e1.getMessage(), e1);
		}
	}

	/**
	 * 将 获取 throwable 转为String
	 * 
	 * @param e
	 * @return
	 */
	private static String throwable2str(Throwable e) {
		String expMessage = null;
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter out = new PrintWriter(sw);
			// printStackTrace writes the top-level trace, then the loop appends each cause's own
			// trace in turn, following getCause until it returns null.
			e.printStackTrace(out);
			Throwable cause = e.getCause();
			while (cause != null) {
				cause.printStackTrace(out);
				cause = cause.getCause();
			}
			expMessage = sw.toString();
			out.close();
		}
		return expMessage;
	}

	/**
	 * 异常注册和异常发送
	 * 
	 * @param context
	 * @param e 异常信息
	 */
	public static void regAndSendErrRecThread(final Context context,
			final Throwable e) {

		// 新起一个线程，执行信息采集
		try {

			new Thread(new Runnable() {
				public void run() {
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}).start();
		} catch (Exception e1) {
			Log.e("信息采集线程异常", e1.getMessage(), e1);
		}
	}

	/**
	 * 发送本地存储的异常信息
	 * 
	 * @param context
	 */
	public static void infoRecordStart(Context context, FaultTable faulttable) {
		// Uploads what is already stored without registering anything new; an exception from
		// reading the table is logged here.
		try {
			sendFaultRecord(context, faulttable);

		} catch (Exception e) {
			Log.e("启动信息采集异常", e.getMessage(), e);
		}
	}
}

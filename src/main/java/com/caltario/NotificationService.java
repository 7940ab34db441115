/*
 * Downloads a file from a fixed URL to external storage on a background thread and shows its
 * progress in one status-bar notification. onCreate builds a single Notification that is reused,
 * onStartCommand creates the MyThread worker once and starts it, and the worker calls update after
 * each chunk so the notification is rebuilt and reposted under HELLO_ID. The fields fileName,
 * fileSize and downLoadFileSize are written by the worker and read by update. onLowMemory and
 * onDestroy stop the worker and cancel the notification.
 */
package com.caltario;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import cn.net.fendario.xrbridge.mini.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationService extends Service {

	 /**
	  * Count of bytes written so far; update compares it with fileSize to choose between the two
	  * message texts.
	  */
	 int downLoadFileSize;  
     int fileSize;  
     NotificationManager nManager = null;
     Context context = null;
     Notification notification = null;
     /**
      * The same id is used for notify and cancel, so each progress update replaces the one
      * notification instead of adding another.
      */
     private static final int HELLO_ID = 1; 
     String fileName = null;
     private MyThread thread = null;
     /**
      * The saved file takes its name from the text after the last slash, here "1284565196.jpg".
      */
     String url="http://downloads.example/upload/1/bigImage/1284565196.jpg"; 

	@Override
	public void onCreate() {
		
		Log.e("notificationservcie :------>", "onCreate");
		
		context = this.getApplicationContext();
		
		nManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		
  	int icon = R.drawable.add0;
      CharSequence tickerText="\u0368\u05aa"; 
      
      long when = System.currentTimeMillis();
      // Built once here; update later replaces its contentView and contentIntent and reposts it.
      notification = new Notification();
      notification.when = when;
      notification.tickerText = tickerText;
      notification.icon = icon;
      
		 super.onCreate();
	}

	@Override
	public void onLowMemory() {
		Log.e(	"notificationservcie :------>", "onLowMemory");
		// stopThread clears the runner and interrupts it, which ends the worker's loop and breaks
		// out of its sleep.
		thread.stopThread();
		nManager.cancel(HELLO_ID); 
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		Log.e("notificationservcie :------>", "onDestroy");
		thread.stopThread();
		nManager.cancel(HELLO_ID); 
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("notificationservcie :------>", "onStartCommand");
		
		 // The worker object is kept across start commands, and startThread does nothing while a
		 // runner is already set, so repeated starts do not launch a second download.
		 if (thread == null)
			 thread = new MyThread();
		 
		 thread.startThread();
		
		return super.onStartCommand(intent, flags, startId);
	}


	//在notification的UI中显示下载进度条，下载完成时给与用户提示
	private void update(int downLoadFileSize){
		
		// A new RemoteViews is built on every call and set on the shared notification before it is
		// posted again.
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.activity_bridge_msg);
		
	 // With fileSize 2048, update is called at 0, at 1024 and at 2048; only the last call takes
	 // the completion branch, before the read that returns -1.
	 if(downLoadFileSize==fileSize)
	 {
		 contentView.setTextViewText(R.id.txt_msg, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	 }
	 else
	 {
		 contentView.setTextViewText(R.id.txt_msg, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	 }
		// The bar's maximum is fileSize and its position is downLoadFileSize; false makes it a
		// determinate bar.
		contentView.setProgressBar(R.id.progress, fileSize, downLoadFileSize,false);
        notification.contentView = contentView; 
        
		Intent it = new Intent(Intent.ACTION_VIEW);
		
        // Tapping the notification opens the file named fileName in the external storage root with
        // the package-archive MIME type.
        it.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)), "application/vnd.android.package-archive");  
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  
                it, 0);  
        
        notification.contentIntent = contentIntent;  

        nManager.notify(HELLO_ID, notification);  
		
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
   
	//后台下载线程
	class MyThread implements Runnable {

		/**
		 * Volatile so the worker sees the null written by stopThread from another thread.
		 */
		private volatile Thread				runner;
		
		public synchronized void startThread() {
			if (runner == null) {
				runner = new Thread(this);
				runner.start();
			}
		}

		public synchronized void stopThread() {
			if (runner != null) {
				// The field is cleared before the interrupt so the worker's loop check fails even
				// if the interrupt is swallowed.
				Thread moribund = runner;
				runner = null;
				moribund.interrupt();
			}
		}

		public void run() {
			
			try{  
				
				Log.e("notificationservcie->thread->run()", "run");   
				
				// The loop runs only while this thread is still the current runner; stopThread
				// breaks the condition.
				while(Thread.currentThread() == runner){	
				
			    fileName = url.substring(url.lastIndexOf("/") + 1);  
			    URL myURL = new URL(url);  
			    HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();  
			    conn.connect();    
			    InputStream is = conn.getInputStream(); 
			    
			    // getContentLength gives -1 when the server sends no length, so an unknown or
			    // empty size aborts the download here.
			    fileSize = conn.getContentLength();//根据响应获取文件大小  
			    if (fileSize <= 0)
			    	throw new RuntimeException("\ufffd\u07b7\ufffd\ufffd\ufffd\u05aa\ufffd\u013c\ufffd\ufffd\ufffd\u0421 ");
			    
			    if (is == null)
			    	throw new RuntimeException("stream is null");
			    
			    // The file is written only when external storage is mounted; otherwise nothing is
			    // saved.
			    if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			    {
			    
			    File file = new File(Environment.getExternalStorageDirectory(),fileName);  
			    FileOutputStream fos = new FileOutputStream(file);  
			    byte[] buf = new byte[1024]; 
			    
			    int numread;  
			    downLoadFileSize = 0;  
			    // update runs before each read, so the state at the end of the file is shown
			    // before the loop breaks on -1.
			    while (downLoadFileSize <= fileSize) {  
			    	 update(downLoadFileSize); 
			        if ((numread = is.read(buf)) == -1)  
			        {  
			            break;  
			        }  
			         
			        fos.write(buf, 0, numread);  
			        // The 100 ms pause after each chunk of up to 1024 bytes limits the rate to
			        // about 10 KB per second, and an interrupt here throws and ends the run.
			        java.lang.Thread.sleep(100);
			        downLoadFileSize += numread;  
			         
			        
			    }  
			        
			    is.close();  
			    fos.close();
			    }
			    // Clearing the runner makes the outer loop end after one download.
			    thread.stopThread();
			  }
			} catch (Exception ex) {
				// Any failure, including an interrupt during the sleep, ends the worker after it
				// is logged.
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
			
		}
	}
	
}

/*
 * Activity that drives FileUtil from four buttons. Text from one input box is written either to
 * "/crazyit.bin" on external storage or to "dtbl.cfg" through the activity context, and the box is
 * then cleared. The two read buttons show the contents of "aconfig.bin" from external storage or
 * of "dtbl.cfg" in two separate text boxes.
 */
package com.caltario;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.net.fendario.xrbridge.mini.R;

import com.caltario.file.FileUtil;
import com.caltario.file.WRITE_MODE;

/** * SD卡的磁盘常识操作 * * */
public class SDCardTest extends Activity {
	/** * 指定文件名常量 */
	final String FILE_NAME = "/crazyit.bin";

	/** * 系统方法，创建入口函数 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must supply every button and text id looked up below, or the listeners are
		// set on null views.
		setContentView(R.layout.activity_bridge_msg_detail);
		
		
		Button btnWriteToSD = (Button) findViewById(R.id.write_sd);
		Button btnReadFromSD = (Button) findViewById(R.id.read_sd);		
		
		Button btnWriteToSPF = (Button) findViewById(R.id.write_spf);
		Button btnReadFromSPF = (Button) findViewById(R.id.read_spf);
		
		
		//SD卡测试
		final EditText etWriteInfo = (EditText) findViewById(R.id.write_info_sd);
		final EditText etReadInfo = (EditText) findViewById(R.id.read_info_sd);
		
		
		//dtbl.cfg 文件测试
		final EditText etReadSPFInfo = (EditText) findViewById(R.id.read_info_spf);
		
		
		

		btnWriteToSD.setOnClickListener(new View.OnClickListener() 
		{
		/** * 系统方法，创建回调方法，点击事件时，向目录文件中写数据 */
			public void onClick(View v) 
			{	
				// The path is passed as a literal rather than FILE_NAME; the input box is cleared
				// only after the write call returns.
				FileUtil.writeTextToSD("/crazyit.bin", etWriteInfo.getText().toString(),WRITE_MODE.COVER);
				
				etWriteInfo.setText("");
			}
		});

		btnWriteToSPF.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Uses the same input box as the external storage write, so whichever button is
				// pressed takes and clears the same text.
				FileUtil.writeTextFile(SDCardTest.this,etWriteInfo.getText().toString(),"dtbl.cfg",0);
				
				etWriteInfo.setText("");
				
			}
		});

		btnReadFromSD.setOnClickListener(new View.OnClickListener() 
		{
			//读取SD卡文件内容并显示
			public void onClick(View v) 
			{	
				// This first result is discarded; only the second read, without the leading slash,
				// fills the display box.
				FileUtil.readFromSD("/aconfig.bin");
				
				String fileConetent=FileUtil.readFromSD("aconfig.bin");
				
				etReadInfo.setText(fileConetent);
				
			}
		});

		
		btnReadFromSPF.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				
				// readTextFile can throw, so a failure only prints the stack trace and leaves the
				// display box unchanged.
				try {
					String readStr=FileUtil.readTextFile(SDCardTest.this,"dtbl.cfg");
					etReadSPFInfo.setText(readStr);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

	}
}

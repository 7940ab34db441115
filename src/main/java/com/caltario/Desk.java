/*
 * A test screen whose buttons exercise the com.caltario helpers: pick an image, upload it by HTTP
 * POST, and insert, query, update and delete imginfo rows through one DatabaseHelperUtil. Other
 * buttons open the download and SD card screens or create a dtbluser table. The picked image's
 * Uri, set in onActivityResult, is the state that the send and save buttons read, so browsing has
 * to come first. Each handler reports its outcome in a toast, and the database helper is closed in
 * onDestroy.
 */
package com.caltario;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;

import com.caltario.file.FileParameter;
import com.caltario.http.MultThreadHttpUtil;
import com.caltario.image.ImgUtil;
import com.caltario.persistence.DatabaseHelperUtil;

import java.util.ArrayList;
import java.util.List;

public class Desk extends Activity implements View.OnClickListener {
	private Button button_browse, button_send, button_save, button_query,
			button_update, button_del, btn_sdcard, btn_download, btn_ct;
	private EditText editText;
	/**
	 * Request code for the image picker; onActivityResult acts only on results that carry this
	 * code.
	 */
	private static int browse_RCode = 2;
	private Uri uri = null;
	private Bitmap bitmap = null;
	String urlstr = "http://192.168.20.70:8080/AndroidTestServer/httpupload";// 上传文件的地址
	DatabaseHelperUtil dh = new DatabaseHelperUtil(this, 1);// 数据库

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_appraisal);

		editText = (EditText) findViewById(R.id.editText);
		button_browse = (Button) findViewById(R.id.button_browse);
		button_send = (Button) findViewById(R.id.button_send);
		button_save = (Button) findViewById(R.id.button_save);
		button_query = (Button) findViewById(R.id.button_query);
		button_update = (Button) findViewById(R.id.button_update);
		button_del = (Button) findViewById(R.id.button_del);
		btn_download = (Button) findViewById(R.id.button_download);
		btn_sdcard = (Button) findViewById(R.id.button_sdcard);
		btn_ct = (Button) findViewById(R.id.button_ct);

		button_browse.setOnClickListener(this);
		button_send.setOnClickListener(this);
		button_save.setOnClickListener(this);
		button_query.setOnClickListener(this);
		button_update.setOnClickListener(this);
		button_del.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_sdcard.setOnClickListener(this);
		btn_ct.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == button_browse.getId()) {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, browse_RCode);
		}

		if (v.getId() == button_send.getId()) {// 发送文件

			List<FileParameter> fplist = new ArrayList<FileParameter>();// 需要上传的文件列表
			// 添加需要上传的文件
			try {
				// If building the parameter throws, the exception is only logged and the POST
				// below still runs with an empty file list.
				FileParameter fp = FileParameter.getFileParameter(this, uri,"file", System.currentTimeMillis() + "");// 通过Uri获取文件的数据流
				fplist.add(fp);
			} catch (Exception e) {
				Log.e("\ufffd\u013c\ufffd\u03b4\ufffd\u04b5\ufffd", e.getMessage());
				e.printStackTrace();
			}

			// rst stays null when httpPost throws, and that value is what the toast receives.
			String rst = null;
			try {
				rst = MultThreadHttpUtil.httpPost(urlstr, fplist, null, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(this, rst, Toast.LENGTH_SHORT).show();// 提示信息
		}

		if (v.getId() == button_save.getId()) {// 保存数据
			ContentValues values = new ContentValues();// 保存参数

			// Nothing is saved until an image has been picked. The row stores the Uri's decoded
			// path as name and its encoded path as desc.
			if (uri == null) {
				return;
			}
			values.put("name", uri.getPath());
			values.put("desc", uri.getEncodedPath());

			// r stays 0 if insert throws.
			long r = 0;
			try {
				r = dh.insert("imginfo", values);// 添加一条信息
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(this, r + "", Toast.LENGTH_LONG).show();// 提示信息
		}

		if (v.getId() == button_query.getId()) {// 查询数据
			ArrayList<String[]> result = dh.query("imginfo");
			Toast.makeText(this, result.size() + "\ufffd\ufffd\ufffd\u00bc", Toast.LENGTH_LONG)
					.show();
		}

		if (v.getId() == button_update.getId()) {// 修改数据
			ContentValues values = new ContentValues();
			values.put("name", "\ufffd\ufffd\ufffd\ufffd\ufffd");
			values.put("desc", editText.getText().toString());
			Log.d("DEBUG", editText.getText().toString());
			// The first queried row supplies the key: its first column is parsed as the integer
			// _id, and only that row is modified. With no rows, the click does nothing.
			ArrayList<String[]> rs = dh.query("imginfo");// 执行查询方法
			if (rs == null || rs.isEmpty()) {
				return;
			}
			int result = dh.modify("imginfo", "_id",
					Integer.valueOf(rs.get(0)[0]), values);// 执行修改方法
			Toast.makeText(this, result + "\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\u07b8\ufffd", Toast.LENGTH_LONG).show();// 提示信息
		}

		if (v.getId() == button_del.getId()) {// 删除数据
			// Always targets the row whose _id is 1, whatever rows exist.
			int result = dh.del("imginfo", "_id", 1);

			Toast.makeText(this, result + "\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd\u027e\ufffd\ufffd", Toast.LENGTH_LONG).show();// 提示信息
		}
		if (v.getId() == btn_download.getId()) {// 文件下载界面
			Intent itn = new Intent(Desk.this, FileDownloadDemo.class);
			startActivity(itn);
		}

		if (v.getId() == btn_sdcard.getId()) {// 创建文件，文件夹界面
			Intent itn = new Intent(Desk.this, SDCardTest.class);
			startActivity(itn);
		}

		if (v.getId() == btn_ct.getId()) {// 创建表
			// IF NOT EXISTS keeps the statement from failing when the button is pressed after the
			// table already exists.
			String sql = "create table if not exists dtbluser (_id integer primary key autoincrement,loginname text not null, pass text not null,savepas text not null,autologin text not null ,uid text not null,created text not null);";
			boolean cr = dh.createTable(new String[] { sql });
			Toast.makeText(this, cr + " \ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with browse_RCode is handled. The Uri is kept for send and save
		// even if decoding the bitmap then fails.
		if (resultCode == RESULT_OK) {
			if (requestCode == browse_RCode) {
				Log.d("\ufffd\ufffd\u0534\u00b7\ufffd\ufffddata.getData().getPath()\ufffd\ufffd", data.getData().getPath());// 得到此图片的路径
				uri = data.getData();// 此为路径
				try {
					String s = Environment.getExternalStorageDirectory()+ "/pic/fendario.jpg";
					bitmap = ImgUtil.ReadAndCompressPicture(this, uri, 640);// 通过此方法获取图片
					ImageView imageView = (ImageView) findViewById(R.id.ImageView1);
					imageView.setImageBitmap(bitmap);// 显示这个图片
				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dh was built with this activity as its context during field initialisation, so it is
		// closed together with the activity.
		dh.close();

	}

}

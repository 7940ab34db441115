/*
 * Shows a QR code screen with a share button and a long-press menu. Long-pressing tv_qrcode offers
 * to save the bundled qrcode drawable to the gallery, to open the download address in a viewing
 * app, or to cancel. The share button starts BottomWxShareDialog with the title and DownURL as
 * extras.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;

import com.baidu.mobstat.StatService;

public class QRCodeActivity extends Activity implements View.OnLongClickListener{
	
	
	private Context context;
	private TextView qrcode;
	/**
	 * Passed to the share screen; the long-press menu's second option opens this same address.
	 */
	public final String DownURL="http://www.sample-app.example/d/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcode);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.qrcode));
		ImageView share=(ImageView)findViewById(R.id.btn_right);
		share.setBackgroundResource(R.drawable.share_btn);
		qrcode=(TextView)findViewById(R.id.tv_qrcode);
		qrcode.setOnLongClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public void toBack(View view){
		finish();
	}
	
	public void OnRight(View v){
		// The share screen is launched as an activity, and the title and link travel as intent
		// extras.
		Intent it=new Intent(this,BottomWxShareDialog.class);
		it.putExtra("title", context.getResources().getString(R.string.qrcode));
		it.putExtra("url", DownURL);
		startActivity(it);
	}

	/*
	 * 长按图片保存相册并识别二维码
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qrcode:
			new AlertDialog.Builder(this)
					.setItems(
							new String[] { context.getResources().getString(R.string.save_photo), 
									context.getResources().getString(R.string.shibie_qrcode),
									context.getResources().getText(R.string.Cancel).toString() },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The option index follows the array order: 0 saves the image,
									// 1 opens the link, and 2 (Cancel) matches neither branch, so
									// nothing happens.
									if (which == 0) {
										// Decodes the drawable bundled with the app and inserts it
										// into MediaStore with the qrcode string as both its title
										// and its description.
										Bitmap mBitmap = BitmapFactory.decodeResource(
												  getResources(), 
												  R.drawable.qrcode);  //本地的二维码图片
												  MediaStore.Images.Media.insertImage(getContentResolver(),
												    mBitmap, context.getResources().getString(R.string.qrcode), 
												    context.getResources().getString(R.string.qrcode)); //保存至相册并且指定名称
									} else if (1 == which) {
										Intent it=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.sample-app.example/d/"));
										startActivity(it);
									}
								}
							}).show();
			break;
		}
		// Returns false, so the long press is reported as not consumed.
		return false;
	}

}

package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import cn.net.fendario.xrbridge.mini.R;

import io.rong.imkit.RongContext;

/**
 * Working replacement of the RongCloud IM SDK for this project: the "+" panel's camera item. It
 * opens the system's camera; the replacement sends no pictures.
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {

	public CameraInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(android.R.drawable.ic_menu_camera);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getString(R.string.rc_plugin_camera);
	}

	@Override
	public void onPluginClick(View view) {
		view.getContext().startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
	}
}

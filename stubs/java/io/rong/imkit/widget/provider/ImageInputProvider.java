package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.net.fendario.xrbridge.mini.R;

import io.rong.imkit.RongContext;

/**
 * Working replacement of the RongCloud IM SDK for this project: the "+" panel's picture item. It
 * opens the system's picture picker; the replacement sends no pictures.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {

	public ImageInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getString(R.string.rc_plugin_image);
	}

	@Override
	public void onPluginClick(View view) {
		view.getContext().startActivity(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
	}
}

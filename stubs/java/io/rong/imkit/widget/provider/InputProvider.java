package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

/**
 * Working replacement of the RongCloud IM SDK for this project: the providers of the message input,
 * the main text input and the items of its "+" panel.
 */
public abstract class InputProvider {

	/** An item of the "+" panel, set per conversation type by RongIM.resetInputExtensionProvider. */
	public abstract static class ExtendProvider {

		public ExtendProvider(RongContext context) {
		}

		public abstract Drawable obtainPluginDrawable(Context context);

		public abstract CharSequence obtainPluginTitle(Context context);

		public abstract void onPluginClick(View view);

		/** The kit starts nothing for a result, so nothing is delivered here. */
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	}

	public abstract static class MainInputProvider {
	}
}

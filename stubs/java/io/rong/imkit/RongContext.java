package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;

/**
 * Working replacement of the RongCloud IM SDK for this project: the kit's context, made by
 * RongIM.init, holding the primary (text) input provider.
 */
public class RongContext extends ContextWrapper {
	private static RongContext instance;
	private final TextInputProvider primaryInputProvider = new TextInputProvider();

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context.getApplicationContext());
	}

	public static RongContext getInstance() {
		return instance;
	}

	public InputProvider.MainInputProvider getPrimaryInputProvider() {
		return primaryInputProvider;
	}
}

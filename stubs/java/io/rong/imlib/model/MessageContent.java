package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Working replacement of the RongCloud IM SDK for this project: the content of a message. A
 * registered type is rebuilt on delivery through its (byte[]) constructor from encode().
 */
public abstract class MessageContent implements Parcelable {

	public abstract byte[] encode();
}

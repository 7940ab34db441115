/*
 * Unlike the SDK's class, it has no extra field and no CREATOR to rebuild it from a Parcel.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Working replacement of the RongCloud IM SDK for this project: a text message. */
@MessageTag(value = "RC:Text", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends MessageContent {
	private String content;

	public TextMessage(String content) {
		this.content = content;
	}

	public TextMessage(byte[] data) {
		try {
			content = new JSONObject(new String(data, "UTF-8")).optString("content");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getContent() {
		return content;
	}

	@Override
	public byte[] encode() {
		try {
			return new JSONObject().put("content", content).toString().getBytes("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, content);
	}
}

/*
 * Unlike the SDK's class, it has no CREATOR, so writeToParcel's output cannot be rebuilt into a
 * CommandMessage.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Working replacement of the RongCloud IM SDK for this project: a command (name and data) handed
 * to the receive listener and not stored.
 */
@MessageTag(value = "RC:Command", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent {
	private String name;
	private String data;

	public CommandMessage(String name, String data) {
		this.name = name;
		this.data = data;
	}

	public CommandMessage(byte[] bytes) {
		try {
			JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
			name = json.optString("name");
			data = json.optString("data");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	@Override
	public byte[] encode() {
		try {
			return new JSONObject().put("name", name).put("data", data).toString().getBytes("UTF-8");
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
		ParcelUtils.writeToParcel(dest, name);
		ParcelUtils.writeToParcel(dest, data);
	}
}

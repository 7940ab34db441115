/*
 * Defines the custom message content tagged XR:PeoInviteMsg, which carries an integer type and a
 * text body. encode and the byte-array constructor turn it into and back from UTF-8 JSON with the
 * keys msgtype and peomsg. The Parcel constructor and writeToParcel move the same two fields in a
 * fixed order.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人邀请
 *
 */
@MessageTag(value = "XR:PeoInviteMsg", flag = 3)
public class PeopleMsg extends MessageContent {
	private String peomsg;// 个人信息内容
	private int msgtype;// 消息类型

	public PeopleMsg(int msgtype, String peomsg) {
		super();
		this.msgtype = msgtype;
		this.peomsg = peomsg;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public String getPeomsg() {
		return peomsg;
	}

	public void setPeomsg(String peomsg) {
		this.peomsg = peomsg;
	}

	// 将消息内容对象编码为byte数组
	@Override
	public byte[] encode() {

		// If a put throws, only the error is logged, and any fields already added are still
		// encoded.
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("msgtype", msgtype);
			jsonObj.put("peomsg", peomsg);
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Reached only if the UTF-8 conversion throws, which a standard Java platform does not do,
		// since it must support UTF-8.
		return null;
	}

	// 从byte数组解码消息内容
	public PeopleMsg(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}

		// Missing keys leave msgtype at 0 and peomsg at null; invalid JSON leaves both at those
		// defaults after printing the stack trace.
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);

			if (jsonObj.has("msgtype")) {
				msgtype = jsonObj.optInt("msgtype");
			}

			if (jsonObj.has("peomsg")) {
				peomsg = jsonObj.optString("peomsg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 从Parcel中构造实例
	public static final Parcelable.Creator<PeopleMsg> CREATOR = new Parcelable.Creator<PeopleMsg>() {
		@Override
		public PeopleMsg createFromParcel(Parcel source) {
			return new PeopleMsg(source);
		}

		@Override
		public PeopleMsg[] newArray(int size) {
			return new PeopleMsg[size];
		}
	};

	public PeopleMsg(Parcel in) {
		// The read order must match writeToParcel: msgtype first, then peomsg.
		msgtype = ParcelUtils.readIntFromParcel(in);
		peomsg = ParcelUtils.readFromParcel(in);
	}

	// 描述包含的FileDescriptors
	@Override
	public int describeContents() {
		return 0;
	}

	// 将对象的内容写入到Parcel中
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, msgtype);
		ParcelUtils.writeToParcel(dest, peomsg);
	}

}

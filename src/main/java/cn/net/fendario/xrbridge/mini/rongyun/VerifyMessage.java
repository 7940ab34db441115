/*
 * A custom chat message type registered under the tag "XR:VerifyMsg" that carries an invitation.
 * It holds a type code, the inviter's id, name and portrait URI, and the text. encode and the
 * byte[] constructor convert it to and from UTF-8 JSON for sending. writeToParcel and the Parcel
 * constructor pass it between Android components. The tag sets both the counted and persisted
 * flags.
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

@MessageTag(value = "XR:VerifyMsg", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class VerifyMessage extends MessageContent {
	private int msgtype;//消息类型
	private int inviterid;//邀请人id
	private String invitername;//邀请人名字
	private String portraituri;//邀请人头像
	private String verifymessage;//邀请消息
	public VerifyMessage(int msgtype,int inviterid,String invitername,String portraituri,String verifymessage) {
		this.msgtype=msgtype;
		this.inviterid=inviterid;
		this.invitername=invitername;
		this.portraituri=portraituri;
		this.verifymessage=verifymessage;
	}

	@Override
	public byte[] encode() {
		// The JSON keys here must match the ones the byte[] constructor looks for. org.json drops
		// a key whose value is null, so a null invitername is simply absent and decodes back to
		// null.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("msgtype", msgtype);
			jsonObj.put("inviterid", inviterid);
			jsonObj.put("invitername", invitername);
			jsonObj.put("portraituri", portraituri);
			jsonObj.put("verifymessage", verifymessage);
		} catch (JSONException e) {
			// If a put fails, the error is logged and the partly filled object is still encoded.
			Log.e("JSONException", e.getMessage());
		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This is reached only if UTF-8 is unsupported, which Java guarantees never happens.
		return null;
	}
	
	/**
	 * Each field is set only when its key exists, so missing keys leave ints at 0 and strings at
	 * null. If the text is not valid JSON, the exception is printed and every field keeps its
	 * default.
	 */
	public VerifyMessage(byte[] data) {
		String jsonStr = null;

		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);

			if (jsonObj.has("msgtype"))
				msgtype=jsonObj.optInt("msgtype");
			if (jsonObj.has("inviterid"))
				inviterid=jsonObj.optInt("inviterid");
			if (jsonObj.has("invitername"))
				invitername=jsonObj.optString("invitername");
			if (jsonObj.has("portraituri"))
				portraituri=jsonObj.optString("portraituri");
			if (jsonObj.has("verifymessage"))
				verifymessage=jsonObj.optString("verifymessage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: two ints, then three strings. Reordering
	 * either side shifts every later field.
	 */
	public VerifyMessage(Parcel in) {
		msgtype = ParcelUtils.readIntFromParcel(in);
		inviterid = ParcelUtils.readIntFromParcel(in);
		invitername = ParcelUtils.readFromParcel(in);
		portraituri = ParcelUtils.readFromParcel(in);
		verifymessage = ParcelUtils.readFromParcel(in);
	}

	/**
	 * Returns 0 because the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "VerifyMessage [msgtype=" + msgtype + ", inviterid=" + inviterid + ", invitername=" + invitername
				+ ", portraituri=" + portraituri + ", verifymessage=" + verifymessage + "]";
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, msgtype);
		ParcelUtils.writeToParcel(dest, inviterid);
		ParcelUtils.writeToParcel(dest, invitername);
		ParcelUtils.writeToParcel(dest, portraituri);
		ParcelUtils.writeToParcel(dest, verifymessage);
	}

	/**
	 * Android finds this field by its name to rebuild instances from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<VerifyMessage> CREATOR = new Parcelable.Creator<VerifyMessage>() {

		@Override
		public VerifyMessage createFromParcel(Parcel source) {
			return new VerifyMessage(source);
		}

		@Override
		public VerifyMessage[] newArray(int size) {
			return new VerifyMessage[size];
		}
	};

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getInviterid() {
		return inviterid;
	}

	public void setInviterid(int inviterid) {
		this.inviterid = inviterid;
	}

	public String getInvitername() {
		return invitername;
	}

	public void setInvitername(String invitername) {
		this.invitername = invitername;
	}

	public String getPortraituri() {
		return portraituri;
	}

	public void setPortraituri(String portraituri) {
		this.portraituri = portraituri;
	}

	public String getVerifymessage() {
		return verifymessage;
	}

	public void setVerifymessage(String verifymessage) {
		this.verifymessage = verifymessage;
	}
}

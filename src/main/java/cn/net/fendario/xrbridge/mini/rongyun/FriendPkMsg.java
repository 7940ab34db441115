/*
 * Holds a PK activity notice as RongCloud message content tagged "XR:PkMsg", with nine fields. It
 * has two serialized forms. encode and the byte[] constructor use a UTF-8 JSON object keyed by the
 * field names. writeToParcel, the Parcel constructor and CREATOR use a Parcel written in a fixed
 * order. A new field must be added to all four places, with the same key or position on both
 * sides.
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
 * PK动态消息体
 */
@MessageTag(flag=3, value = "XR:PkMsg")
public class FriendPkMsg extends MessageContent {
	/**消息类型*/
	private int msgtype;
	
	/**PK动态主键*/
	private int pkid;
	
	/**用户ID*/
	private int userid;
	
	/**头像*/
	private String portraituri;
	
	/**对方名*/
	private String name;
	
	/**提问*/
	private String pkmsg;
	
	/**提问结果*/
	private String pkresult;
	
	/**提问标题*/
	private String pktitle;
	
	/**弹出提醒信息*/
	private String alertmsg;
	
	/**
	 * 消息构造方法
	 * @param msgtype 消息类型
	 * @param pkid PK动态主键
	 * @param userid 用户ID
	 * @param name 对方名
	 * @param portraituri 头像
	 * @param pkmsg 提问
	 * @param pkresult 提问结果
	 * @param pktitle 提问标题
	 * @param alertmsg 弹出提醒信息
	 */
	public FriendPkMsg(int msgtype, int pkid, int userid, String name, String portraituri, String pkmsg, String pkresult, String pktitle, String alertmsg) {
		// Values are stored as given, with no checks; string fields may be null.
		this.msgtype=msgtype;
		this.pkid=pkid;
		this.userid=userid;
		this.name=name;
		this.portraituri=portraituri;
		this.pkmsg=pkmsg;
		this.pkresult=pkresult;
		this.pktitle=pktitle;
		this.alertmsg=alertmsg;
	}
	
	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getPkid() {
		return pkid;
	}

	public void setPkid(int pkid) {
		this.pkid = pkid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortraituri() {
		return portraituri;
	}

	public void setPortraituri(String portraituri) {
		this.portraituri = portraituri;
	}

	public String getPkmsg() {
		return pkmsg;
	}

	public void setPkmsg(String pkmsg) {
		this.pkmsg = pkmsg;
	}

	public String getPkresult() {
		return pkresult;
	}

	public void setPkresult(String pkresult) {
		this.pkresult = pkresult;
	}

	public String getPktitle() {
		return pktitle;
	}

	public void setPktitle(String pktitle) {
		this.pktitle = pktitle;
	}

	public String getAlertmsg() {
		return alertmsg;
	}

	public void setAlertmsg(String alertmsg) {
		this.alertmsg = alertmsg;
	}

	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		// A JSONException from put is logged, and encoding continues with whatever keys were
		// already added.
		try {
			jsonObj.put("msgtype", msgtype);
			jsonObj.put("pkid", pkid);
			jsonObj.put("userid", userid);
			// Android's JSONObject.put removes the key when the value is null, so null string
			// fields are left out of the JSON and stay null when decoded.
			jsonObj.put("portraituri", portraituri);
			jsonObj.put("name", name);
			jsonObj.put("pkmsg", pkmsg);
			jsonObj.put("pkresult", pkresult);
			jsonObj.put("pktitle", pktitle);
			jsonObj.put("alertmsg", alertmsg);
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
		byte[] result = null;
		try {
			// UTF-8 here matches the charset the byte[] constructor decodes with.
			result = jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public FriendPkMsg(byte[] bytes) {
		String jsonStr = null;
		try {
			jsonStr = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Keys that are absent leave their fields at defaults, 0 or null. optInt also converts
			// a numeric string, so {"pkid":"12"} gives pkid 12, and a value it cannot convert
			// gives 0.
			if(jsonObj.has("msgtype")) {
				this.msgtype = jsonObj.optInt("msgtype");
			}
			if(jsonObj.has("pkid")) {
				this.pkid = jsonObj.optInt("pkid");
			}
			if(jsonObj.has("userid")) {
				this.userid = jsonObj.optInt("userid");
			}
			if(jsonObj.has("portraituri")) {
				// optString turns a non-string value into its text, so a numeric 5 becomes "5".
				this.portraituri = jsonObj.optString("portraituri");
			}
			if(jsonObj.has("name")) {
				this.name = jsonObj.optString("name");
			}
			if(jsonObj.has("pkmsg")) {
				this.pkmsg = jsonObj.optString("pkmsg");
			}
			if(jsonObj.has("pkresult")) {
				this.pkresult = jsonObj.optString("pkresult");
			}
			if(jsonObj.has("pktitle")) {
				this.pktitle = jsonObj.optString("pktitle");
			}
			if(jsonObj.has("alertmsg")) {
				this.alertmsg = jsonObj.optString("alertmsg");
			}
		} catch (JSONException e) {
			// If the text is not a JSON object, the constructor throws before any assignment, so
			// every field keeps its default.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The Android parcel framework uses this to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<FriendPkMsg> CREATOR = new Parcelable.Creator<FriendPkMsg>() {
		@Override
		public FriendPkMsg createFromParcel(Parcel source) {
			return new FriendPkMsg(source);
		}

		@Override
		public FriendPkMsg[] newArray(int size) {
			return new FriendPkMsg[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ints are boxed to Integer for ParcelUtils. The write order (three ints, then six
		// strings) must match the read order in the Parcel constructor.
		ParcelUtils.writeToParcel(dest, Integer.valueOf(msgtype));
		ParcelUtils.writeToParcel(dest, Integer.valueOf(pkid));
		ParcelUtils.writeToParcel(dest, Integer.valueOf(userid));
		ParcelUtils.writeToParcel(dest, portraituri);
		ParcelUtils.writeToParcel(dest, name);
		ParcelUtils.writeToParcel(dest, pkmsg);
		ParcelUtils.writeToParcel(dest, pkresult);
		ParcelUtils.writeToParcel(dest, pktitle);
		ParcelUtils.writeToParcel(dest, alertmsg);
	}

	public FriendPkMsg(Parcel in) {
		// Reads must follow writeToParcel's order exactly, or values shift into the wrong fields.
		this.msgtype = ParcelUtils.readIntFromParcel(in);
		this.pkid = ParcelUtils.readIntFromParcel(in);
		this.userid = ParcelUtils.readIntFromParcel(in);
		this.portraituri = ParcelUtils.readFromParcel(in);
		this.name = ParcelUtils.readFromParcel(in);
		this.pkmsg = ParcelUtils.readFromParcel(in);
		this.pkresult = ParcelUtils.readFromParcel(in);
		this.pktitle = ParcelUtils.readFromParcel(in);
		this.alertmsg = ParcelUtils.readFromParcel(in);
	}

}

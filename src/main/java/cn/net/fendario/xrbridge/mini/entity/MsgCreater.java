/*
 * One entry summarising a message source: image, creator name, last message, dates, unread count,
 * type, fid, highest id and three lists of Datas1, Datas2 and Datas3. equals and hashCode look
 * only at creater, img, lastMsg and sameDate. Two entries that differ only in unread count, date,
 * type, fid, maxId or lists therefore count as the same entry in sets, maps and list lookups. The
 * constructor leaves the three lists null until their setters run.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgCreater implements Serializable {

	private String img;
	private String creater;
	private String lastMsg;
	private String date;
	private String sameDate;
	private int unread;
	private int type;
	private int maxId;
	private int fid;
	private ArrayList<Datas1> datas1;
	private ArrayList<Datas2> datas2;
	private ArrayList<Datas3> datas3;


	public int getMaxId() {
		return maxId;
	}

	public void setMaxId(int maxId) {
		this.maxId = maxId;
	}

	public String getSameDate() {
		return sameDate;
	}

	public void setSameDate(String sameDate) {
		this.sameDate = sameDate;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<Datas2> getDatas2() {
		return datas2;
	}

	public void setDatas2(ArrayList<Datas2> datas2) {
		this.datas2 = datas2;
	}

	public ArrayList<Datas3> getDatas3() {
		return datas3;
	}

	public void setDatas3(ArrayList<Datas3> datas3) {
		this.datas3 = datas3;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public ArrayList<Datas1> getDatas1() {
		return datas1;
	}

	public void setDatas1(ArrayList<Datas1> datas1) {
		this.datas1 = datas1;
	}

	/**
	 * Fills every scalar field; datas1, datas2 and datas3 remain null, so code reading them must
	 * check for null or set them first.
	 */
	public MsgCreater(String img, String creater, String lastMsg, String date,
			String sameDate, int unread, int type, int fid,int maxId) {
		super();
		this.img = img;
		this.creater = creater;
		this.lastMsg = lastMsg;
		this.date = date;
		this.sameDate = sameDate;
		this.unread = unread;
		this.type = type;
		this.fid = fid;
		this.maxId=maxId;
	}
	public MsgCreater() {
	}

	@Override
	public String toString() {
		// Embeds the three lists through their own toString, so the output grows with list length
		// and shows null for unset lists.
		return "MsgCreater [img=" + img + ", creater=" + creater + ", lastMsg="
				+ lastMsg + ", date=" + date + ", sameDate=" + sameDate
				+ ", unread=" + unread + ", type=" + type + ", fid=" + fid
				+ ", datas1=" + datas1 + ", datas2=" + datas2 + ", datas3="
				+ datas3 + ", maxId=" + maxId + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((creater == null) ? 0 : creater.hashCode());
		result = prime * result + ((img == null) ? 0 : img.hashCode());
		result = prime * result + ((lastMsg == null) ? 0 : lastMsg.hashCode());
		result = prime * result
				+ ((sameDate == null) ? 0 : sameDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MsgCreater other = (MsgCreater) obj;
		if (creater == null) {
			if (other.creater != null)
				return false;
		} else if (!creater.equals(other.creater))
			return false;
		if (img == null) {
			if (other.img != null)
				return false;
		} else if (!img.equals(other.img))
			return false;
		if (lastMsg == null) {
			if (other.lastMsg != null)
				return false;
		} else if (!lastMsg.equals(other.lastMsg))
			return false;
		if (sameDate == null) {
			if (other.sameDate != null)
				return false;
		} else if (!sameDate.equals(other.sameDate))
			return false;
		return true;
	}
	
	
	
}

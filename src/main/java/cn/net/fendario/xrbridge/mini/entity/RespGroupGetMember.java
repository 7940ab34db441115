package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * Class members offered for a people room (groupmatch/getmemberonline); url is an avatar
 * template with "uid=%d&lut=%d".
 */
public class RespGroupGetMember extends RespRcodeMsg {
	private ArrayList<GetMemberOnLine> datas;
	/**
	 * Fill with two ints in the order uid, lut. For example, 7 and 3 give "uid=7&lut=3".
	 */
	private String url;

	public ArrayList<GetMemberOnLine> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<GetMemberOnLine> datas) {
		this.datas = datas;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

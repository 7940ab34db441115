/*
 * Adds a group name and a portrait URI to RespRcodeMsg, with plain accessors and a toString for
 * display.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RespRongGetGroupInfo extends RespRcodeMsg {
	private String groupname;// 群名
	private String portraituri;// 群头像

	/**
	 * Prints only the two fields declared here, not anything inherited from RespRcodeMsg; unset
	 * fields appear as the text "null".
	 */
	@Override
	public String toString() {
		return "RespRongGetGroupInfo [groupname=" + groupname
				+ ", portraituri=" + portraituri + "]";
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getPortraituri() {
		return portraituri;
	}

	public void setPortraituri(String portraituri) {
		this.portraituri = portraituri;
	}

}

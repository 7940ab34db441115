/*
 * Response bean for an organisation view, holding a title, a user match info string and a list of
 * group entries. The list is returned as stored, not copied, and is null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespOrgLook extends RespRcodeMsg{
	private String title;
	private String usermatchinfo;
	private ArrayList<OrgLookGroupInfo> groupinfo;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUsermatchinfo() {
		return usermatchinfo;
	}
	public void setUsermatchinfo(String usermatchinfo) {
		this.usermatchinfo = usermatchinfo;
	}
	public ArrayList<OrgLookGroupInfo> getGroupinfo() {
		return groupinfo;
	}
	public void setGroupinfo(ArrayList<OrgLookGroupInfo> groupinfo) {
		this.groupinfo = groupinfo;
	}
	
}

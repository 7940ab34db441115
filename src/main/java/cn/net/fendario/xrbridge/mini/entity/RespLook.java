/*
 * Carries an information-view reply: the inherited result code, a title, a list of LookGroupInfo
 * entries and a user match-info string. Each accessor reads or writes one field directly, and the
 * list is stored and returned by reference.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 * 
 *    二关注
 *    一关注 信息查看
 * </pre>
 */
public class RespLook extends RespRcodeMsg {

	
	/**标题*/
	private String title;

	/**群组信息*/
	private ArrayList<LookGroupInfo> groupinfo;
	
	/**用户信息*/
	private String usermatchinfo;
	
	/**标题*/
	public String getTitle() {
		return title;
	}
	/**标题*/
	public void setTitle(String title) {
		this.title = title;
	}
	/**getUsermatchinfo*/
	public String getUsermatchinfo() {
		return usermatchinfo;
	}
	/**setUsermatchinfo*/
	public void setUsermatchinfo(String usermatchinfo) {
		this.usermatchinfo = usermatchinfo;
	}
	
	/**getGroupinfo*/
	public ArrayList<LookGroupInfo> getGroupinfo() {
		return groupinfo;
	}
	/**setGroupinfo*/
	public void setGroupinfo(ArrayList<LookGroupInfo> groupinfo) {
		this.groupinfo = groupinfo;
	}
	


	
}

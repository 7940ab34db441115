/*
 * Carries a bidding-system list reply: the inherited result code, the user's current system as
 * mybs, the Bidsystem entries and a list of recommended groups. The fields are public and also
 * wrapped by getters and setters that pass references through unchanged.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**<pre>
 * 
 *    一关注:  返回群组信息
 * 
 *    二关注： 返回叫牌系统
 * </pre>
 */
public class RespListBidsystem extends RespRcodeMsg   implements Serializable {


	/**
	 * Fixed stream version id, so serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 4316430707424728919L;

	/**用户当前的bidsystem*/
	public  String mybs;


	/**data*/
	public  ArrayList<Bidsystem> datas;

	/**推荐的群组*/
	public  ArrayList<RecomendGroups> groups;

	/**推荐的群组*/
	public ArrayList<RecomendGroups> getGroups() {
		return groups;
	}

	/**推荐的群组*/
	public void setGroups(ArrayList<RecomendGroups> groups) {
		this.groups = groups;
	}

	/**getMybs*/
	public String getMybs() {
		return mybs;
	}

	/**setMybs*/
	public void setMybs(String mybs) {
		this.mybs = mybs;
	}

	/**datas*/
	public ArrayList<Bidsystem> getDatas() {
		return datas;
	}

	/**setDatas*/
	public void setDatas(ArrayList<Bidsystem> datas) {
		this.datas = datas;
	}




}

package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**<pre>
 * 
 *   整队比赛
 *    查询状态 密钥：myteamenter
 *        二关注
 * </pre>
 */
public class RespOffLineStatus extends RespRcodeMsg  implements Serializable {

	/**
	 * Instances serialized under a different serialVersionUID fail to deserialize into this class.
	 */
	private static final long serialVersionUID = 1L;

	/**1在线录入 2离线录入 3后台录入 4创建 -1未开始*/
	private int status;

	/**每个pbnkey有多少桌次*/
	private int pbnnums;
	
	/**刷新间隔*/
	private int  flushinterval;

	/**选手信息*/
	private ArrayList<Teamenter> teamenter;


	/**getFlushinterval*/
	public int getFlushinterval() {
		// flushinterval is an int and reads as 0 when unset.
		return flushinterval;
	}

	/**setFlushinterval*/
	public void setFlushinterval(int flushinterval) {
		this.flushinterval = flushinterval;
	}

	/**getPbnnums*/
	public int getPbnnums() {
		// pbnnums is the number of tables for each pbnkey and reads as 0 when unset.
		return pbnnums;
	}

	/**setPbnnums*/
	public void setPbnnums(int pbnnums) {
		this.pbnnums = pbnnums;
	}

	/**getTeamenter*/
	public ArrayList<Teamenter> getTeamenter() {
		return teamenter;
	}

	/**setTeamenter*/
	public void setTeamenter(ArrayList<Teamenter> teamenter) {
		this.teamenter = teamenter;
	}

	/**getStatus*/
	public int getStatus() {
		// The known values are 1 online, 2 offline, 3 back office, 4 create and -1 not started; an
		// unset field reads as 0, which is none of these.
		return status;
	}

	/**setStatus*/
	public void setStatus(int status) {
		this.status = status;
	}


}

/*
 * Carries the ranking reply: the inherited result code, four separate RankRecord lists named
 * master, ml, pos and exp, an image base URL and an int size. Each list has its own getter and
 * setter, and nothing here ties size to any list's length, so a caller that needs the real count
 * of a list must read it from that list.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 * 我的排行榜
 *    二关注： 
 * </pre>
 */
public class RespMyRank  extends RespRcodeMsg {



	/**master*/
	private ArrayList<RankRecord> master;

	/**ml*/
	private ArrayList<RankRecord> ml;

	/**pos*/
	private ArrayList<RankRecord> pos;

	/**exp*/
	private ArrayList<RankRecord> exp;

	/**后台图片地址*/
	private String url;

	/**条目个数*/
	private int size;

	/**getSize*/
	public int getSize() {
		// Returns the count exactly as set; 0 when never set.
		return size;
	}
	/**setSize*/
	public void setSize(int size) {
		this.size = size;
	}
	/**后台图片地址*/
	public String getUrl() {
		return url;
	}

	/**后台图片地址*/
	public void setUrl(String url) {
		this.url = url;
	}

	/**getMl*/
	public ArrayList<RankRecord> getMl() {
		return ml;
	}

	/**setMl*/
	public void setMl(ArrayList<RankRecord> ml) {
		this.ml = ml;
	}

	/**getExp*/
	public ArrayList<RankRecord> getExp() {
		return exp;
	}

	/**setExp*/
	public void setExp(ArrayList<RankRecord> exp) {
		this.exp = exp;
	}

	/**getMaster*/
	public ArrayList<RankRecord> getMaster() {
		return master;
	}

	/**setMaster*/
	public void setMaster(ArrayList<RankRecord> master) {
		this.master = master;
	}

	/**getPos*/
	public ArrayList<RankRecord> getPos() {
		return pos;
	}

	/**setPos*/
	public void setPos(ArrayList<RankRecord> pos) {
		this.pos = pos;
	}

}

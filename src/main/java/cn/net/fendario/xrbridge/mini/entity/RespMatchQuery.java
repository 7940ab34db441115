/*
 * Carries the match-query reply: the inherited result code, the user's remaining coins, a list of
 * RespPkMatchType entries and a list of PkPlayType entries. remaincoin is a primitive int, so it
 * reads 0 when unset, while the lists read null.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 * 比赛的查询
 *    	二关注	比赛的查询			密钥：match
 * </pre>
 */
public class RespMatchQuery  extends RespRcodeMsg {


	/**用户的剩余币*/
	private int remaincoin;

	/**pk比赛类型*/
	private ArrayList<RespPkMatchType> pks;

	/**比赛玩法*/
	private ArrayList<PkPlayType> playtypes;


	/**playtypes*/
	public ArrayList<PkPlayType> getPlaytypes() {
		return playtypes;
	}

	/**playtypes*/
	public void setPlaytypes(ArrayList<PkPlayType> playtypes) {
		this.playtypes = playtypes;
	}

	/**用户的剩余币*/
	public int getRemaincoin() {
		return remaincoin;
	}

	/**用户的剩余币*/
	public void setRemaincoin(int remaincoin) {
		this.remaincoin = remaincoin;
	}

	/**pk比赛类型*/
	public ArrayList<RespPkMatchType> getPks() {
		return pks;
	}

	/**pk比赛类型*/
	public void setPks(ArrayList<RespPkMatchType> pks) {
		this.pks = pks;
	}

}

/*
 * Carries the reply to creating an offline match: the inherited result code and the new match id,
 * an int that reads 0 if never set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

    /**<pre>
     *    创建离线比赛
     *      二关注
     * </pre>
     */
public class RespOffLineCreate  extends RespRcodeMsg   implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	
	/**对阵编号*/
	private int matchid;

	/**对阵编号*/
	public int getMatchid() {
		return matchid;
	}

	/**对阵编号*/
	public void setMatchid(int matchid) {
		this.matchid = matchid;
	} 
	
	
}

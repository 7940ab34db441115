package cn.net.fendario.xrbridge.mini.entity;

/**<pre>
 * 是否有新消息返回
 *    二关注：
 * </pre>
 */
public class RespHaveNewMsg extends RespRcodeMsg {
	
	/**==1 有新消息  0 没有*/
	private int hava;

	/**getHava*/
	public int getHava() {
		// A value of 1 means there are new messages and 0 means none, so an unset field reads as
		// none.
		return hava;
	}

	/**setHava*/
	public void setHava(int hava) {
		this.hava = hava;
	}

}

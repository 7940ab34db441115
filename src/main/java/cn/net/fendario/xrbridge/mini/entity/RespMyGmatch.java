package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 * 我的GMatch  查询
 *      三关注：printid！=2
 *        二关注：
 * </pre>
 */
public class RespMyGmatch  extends RespRcodeMsg {
	
	/**data*/
	private ArrayList<MyGmatch> d;

	/**data*/
	public ArrayList<MyGmatch> getD() {
		// Returns the stored list itself, which is null until set.
		return d;
	}

	/**data*/
	public void setD(ArrayList<MyGmatch> d) {
		this.d = d;
	}

}

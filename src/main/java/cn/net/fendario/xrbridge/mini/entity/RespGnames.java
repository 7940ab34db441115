package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 * 群组编号返回
 *    一关注:事实群组名字
 *    二关注
 *       三关注：print : 群组名称列表--邀请
 * </pre>
 */
public class RespGnames extends RespRcodeMsg {

	/**群组*/
	private ArrayList<Gnames> gnames;

	/**图片地址*/
	private String url;

	/**getGnames*/
	public ArrayList<Gnames> getGnames() {
		// Returns the stored list itself, which is null until set.
		return gnames;
	}

	/**setGnames*/
	public void setGnames(ArrayList<Gnames> gnames) {
		this.gnames = gnames;
	}

	/**getUrl*/
	public String getUrl() {
		return url;
	}

	/**setUrl*/
	public void setUrl(String url) {
		this.url = url;
	}

}

/*
 * Carries the team-match rules reply: the inherited result code and a link to the rules page, null
 * until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**<pre>
 * 整队比赛的规则说明
 *      二关注
 * </pre>
 */
public class RespOffLineCreateInput extends RespRcodeMsg  implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	
	
	/**规则连接*/
	private String ggurl;
	
	/**规则连接*/
	public String getGgurl() {
		return ggurl;
	}
	
	/**规则连接*/
	public void setGgurl(String ggurl) {
		this.ggurl = ggurl;
	} 
}

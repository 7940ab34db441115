/*
 * Carries a group-message reply: the inherited result code, a list of GroupMsg entries, the
 * highest message id, two int permission flags, an image URL and a gmid. Every field is public and
 * also has a getter and setter, so both routes reach the same value and neither copies or checks
 * it; the ints default to 0, the list and URL to null.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**<pre>
 * 群组返回消息
 *   二关注
 * </pre>
 */
public class RespGroupMsg extends RespRcodeMsg implements Serializable {


	private static final long serialVersionUID = 1L;

	/**群组*/
	public  ArrayList<GroupMsg> datas;

	/**是否开启创建比赛*/
	public  int creatematch;

	/**最大的消息id*/
	public  int maxid;


	/**二关注: 后台返回群组离线权限*/
	public  int creategoffline;


	/**getCreategoffline*/
	public int getCreategoffline() {
		return creategoffline;
	}

	/**setCreategoffline*/
	public void setCreategoffline(int creategoffline) {
		this.creategoffline = creategoffline;
	}

	/**getCreatematch*/
	public int getCreatematch() {
		return creatematch;
	}

	/**setCreatematch*/
	public void setCreatematch(int creatematch) {
		this.creatematch = creatematch;
	}

	/**url*/
	public  String url;

	/**gmid*/
	public  int gmid;


	/**getDatas*/
	public ArrayList<GroupMsg> getDatas() {
		// Returns the stored list itself, so callers that edit it change this reply as well.
		return datas;
	}

	/**setDatas*/
	public void setDatas(ArrayList<GroupMsg> datas) {
		this.datas = datas;
	}

	/**getMaxid*/
	public int getMaxid() {
		return maxid;
	}

	/**setMaxid*/
	public void setMaxid(int maxid) {
		this.maxid = maxid;
	}

	/**getUrl*/
	public String getUrl() {
		return url;
	}

	/**setUrl*/
	public void setUrl(String url) {
		this.url = url;
	} 


	/**getGmid*/
	public int getGmid() {
		return gmid;
	}

	/**setGmid*/
	public void setGmid(int gmid) {
		this.gmid = gmid;
	} 
}

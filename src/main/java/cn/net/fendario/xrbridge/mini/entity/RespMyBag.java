/*
 * Carries the bag-query reply: the inherited result code, the BagInfo list held in d, a base URL
 * under which the bag images live, and the reset score, coin id and coin count. Accessors only
 * read or write fields, and the three reset values are wrapper types that read null when unset.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 * 
 *    查询背包
 *      二关注： 
 *           密钥：mybag
 * </pre>
 */
public class RespMyBag  extends RespRcodeMsg {

	/**data*/
	private ArrayList<BagInfo> d;

	/**后台需要显示的图片，在这个url之下*/
	private String url;

	/**重置分数*/
	private Float resetscore;

	/**对应的coinid*/
	private Integer coinid;

	/**重置coin数量*/
	private Integer coinnum;

	/**coinnum*/
	public Integer getCoinnum() {
		// Unboxing a null here, as in int n = getCoinnum(), throws NullPointerException.
		return coinnum;
	}
	/**setCoinnum*/
	public void setCoinnum(Integer coinnum) {
		this.coinnum = coinnum;
	}

	/**对应的coinid*/
	public Integer getCoinid() {
		return coinid;
	}
	/**对应的coinid*/
	public void setCoinid(Integer coinid) {
		this.coinid = coinid;
	}

	/**重置分数*/
	public Float getResetscore() {
		return resetscore;
	}
	/**重置分数*/
	public void setResetscore(Float resetscore) {
		this.resetscore = resetscore;
	}

	/**后台需要显示的图片，在这个url之下*/
	public String getUrl() {
		return url;
	}

	/**后台需要显示的图片，在这个url之下*/
	public void setUrl(String url) {
		this.url = url;
	}

	/**data*/
	public ArrayList<BagInfo> getD() {
		return d;
	}

	/**data*/
	public void setD(ArrayList<BagInfo> d) {
		this.d = d;
	}

}

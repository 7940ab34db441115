/*
 * Carries the learning-class reply: the inherited result code, a list of LearnClass entries, an
 * image link, an exam link and an int switch for which users see the exam button. Accessors read
 * and write fields directly, and the list is shared by reference, not copied.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 *  学习班
 *   二关注：
 * </pre>
 */
public class RespLearnClass  extends RespRcodeMsg {
	
	/**data*/
	private ArrayList<LearnClass> datas;	
	
	/**图片链接*/
	private String imgurl;
	
	/**中桥学校的考试的链接*/
	private String zqxurl;
	
	/**那些用户可以看到<b>中桥学校的考试</b>按钮*/
	private int zqxexamopen;

	/**getZqxexamopen*/
	public int getZqxexamopen() {
		return zqxexamopen;
	}

	/**setZqxexamopen*/
	public void setZqxexamopen(int zqxexamopen) {
		this.zqxexamopen = zqxexamopen;
	}

	/**getZqxurl*/
	public String getZqxurl() {
		return zqxurl;
	}

	/**setZqxurl*/
	public void setZqxurl(String zqxurl) {
		this.zqxurl = zqxurl;
	}

	/**getImgurl*/
	public String getImgurl() {
		return imgurl;
	}

	/**setImgurl*/
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**getDatas*/
	public ArrayList<LearnClass> getDatas() {
		return datas;
	}

	/**setDatas*/
	public void setDatas(ArrayList<LearnClass> datas) {
		this.datas = datas;
	}
	
	
}

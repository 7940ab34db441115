package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 * 整队对阵查询
 *      二关注：
 * </pre>
 */
public class RespOffLineShowResult extends RespRcodeMsg  {
	
	
	/**data*/
	private ArrayList<OffLineResult> datas;
	
	/**是否可以录入结果 1是 0否*/
	private int win;

	/**状态  1是手动结束  2是正在闪烁*/
	private int status;

	/**mimp*/
	private int mimp;

	/**fimp*/
	private int fimp;

	/**mteamname*/
	private String mteamname;

	/**fteamname*/
	private String fteamname;

	/**mteamname*/
	public String getMteamname() {
		return mteamname;
	}

	/**mteamname*/
	public void setMteamname(String mteamname) {
		this.mteamname = mteamname;
	}

	/**fteamname*/
	public String getFteamname() {
		return fteamname;
	}

	/**fteamname*/
	public void setFteamname(String fteamname) {
		this.fteamname = fteamname;
	}

	/**mimp*/
	public int getMimp() {
		// mimp and fimp are ints and read as 0 when unset.
		return mimp;
	}

	/**mimp*/
	public void setMimp(int mimp) {
		this.mimp = mimp;
	}

	/**fimp*/
	public int getFimp() {
		return fimp;
	}

	/**fimp*/
	public void setFimp(int fimp) {
		this.fimp = fimp;
	}

	/**getWin*/
	public int getWin() {
		// A value of 1 means results can be entered and 0 means they cannot, so an unset field
		// reads as cannot.
		return win;
	}

	/**setWin*/
	public void setWin(int win) {
		this.win = win;
	}

	/**getStatus*/
	public int getStatus() {
		// A value of 1 means ended by hand and 2 means flashing; the default of 0 is neither.
		return status;
	}

	/**setStatus*/
	public void setStatus(int status) {
		this.status = status;
	}

	/**data*/
	public ArrayList<OffLineResult> getDatas() {
		return datas;
	}

	/**data*/
	public void setDatas(ArrayList<OffLineResult> datas) {
		this.datas = datas;
	}

}

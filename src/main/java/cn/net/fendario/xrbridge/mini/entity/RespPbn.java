/*
 * Response bean holding PBN text with its best, point, dealer and vul strings, plus an index and a
 * total; index is not checked against total.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RespPbn  extends RespRcodeMsg{
	private String Best;
	private String Pbn;
	private String point;
	private String dealer;
	private String vul;
	private int index;
	private int total;

	public String getBest() {
		return Best;
	}

	/**
	 * Best and Pbn start with capitals, so the lowercase parameter does not shadow the field and a
	 * plain assignment sets it.
	 */
	public void setBest(String best) {
		Best = best;
	}

	public String getPbn() {
		return Pbn;
	}

	public void setPbn(String pbn) {
		Pbn = pbn;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getDealer() {
		return dealer;
	}

	public void setDealer(String dealer) {
		this.dealer = dealer;
	}

	public String getVul() {
		return vul;
	}

	public void setVul(String vul) {
		this.vul = vul;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
}

/*
 * Holds three ints: no, result and dealid. The only constructor requires all three, and the
 * setters can change them afterward.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class ExamResult{
	private int no;
	private int result;
	private int dealid;
    public ExamResult(int no,int result, int dealid) {
    	this.no = no;
		this.result = result;
		this.dealid = dealid;
	}
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getDealid() {
		return dealid;
	}
	public void setDealid(int dealid) {
		this.dealid = dealid;
	}
}

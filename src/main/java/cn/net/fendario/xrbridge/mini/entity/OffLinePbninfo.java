/*
 * Holds one board's offline record: its number no and the vul, declarer, contract, open and result
 * strings, each with a plain getter and setter. Only no is numeric; everything else is kept as
 * text exactly as set.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class OffLinePbninfo {
	private int no;//第几个permitname
	private String vul;//副本vul
	private String declarer;//庄家
	private String contract;//合同
	private String open;//首攻
	private String result; //结果
	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public String getVul() {
		return vul;
	}
	public void setVul(String vul) {
		this.vul = vul;
	}
	public String getDeclarer() {
		return declarer;
	}
	public void setDeclarer(String declarer) {
		this.declarer = declarer;
	}
	public String getContract() {
		return contract;
	}
	public void setContract(String contract) {
		this.contract = contract;
	}
	public String getOpen() {
		return open;
	}
	public void setOpen(String open) {
		this.open = open;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	
}

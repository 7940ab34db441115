/*
 * Describes one recharge option as a coin count, a money amount held as a double and a qdNum
 * count; each value is stored exactly as set.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RechargeItem {
	private int coinNum;
	private double moneyNum;
	private int qdNum;
	
	public int getQdNum() {
		return qdNum;
	}

	public void setQdNum(int qdNum) {
		this.qdNum = qdNum;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public double getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(double moneyNum) {
		this.moneyNum = moneyNum;
	}
}

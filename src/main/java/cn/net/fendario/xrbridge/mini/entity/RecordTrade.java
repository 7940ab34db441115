package cn.net.fendario.xrbridge.mini.entity;

/**
 * A coin movement of the trade history (payment/tradehistory); moneydes starts with "+" or "-".
 */
public class RecordTrade {
	private String time;
	private String actiondes;
	/**
	 * The sign is part of the text. Strip the leading "+" or "-" before reading it as an amount.
	 */
	private String moneydes;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getActiondes() {
		return actiondes;
	}

	public void setActiondes(String actiondes) {
		this.actiondes = actiondes;
	}

	public String getMoneydes() {
		return moneydes;
	}

	public void setMoneydes(String moneydes) {
		this.moneydes = moneydes;
	}
}

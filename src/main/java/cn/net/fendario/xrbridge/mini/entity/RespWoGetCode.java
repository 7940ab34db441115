package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to payment/wogetcode and payment/wocheckcode: the order number.
 */
public class RespWoGetCode extends RespRcodeMsg {
	/**
	 * Kept as text, so an order number with leading zeros or letters stays unchanged.
	 */
	private String ordernum;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
}

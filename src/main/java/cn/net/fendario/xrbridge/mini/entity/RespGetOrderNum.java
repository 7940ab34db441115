/*
 * Carries the order-number reply: besides the inherited result code it holds the order number, how
 * long that number stays valid, a URL to submit when paying, the goods name and description, and
 * an alipayurl payment address. Each accessor reads or writes one field directly with no checks.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**<pre>
 * 获取订单编号
 *     二关注 ：
 * </pre>
 */
public class RespGetOrderNum extends RespRcodeMsg{

	/**订单编号*/
	private String ordernum;
	
	/**二关注:订单编号有效时长*/
	private int timelen;
	
	/**二关注:支付时要上传的url*/
	private String url;
	
	/**二关注:商品名字*/
	private String goodsname;
	
	/**二关注:商品描述*/
	private String goodsdes;
	
	/**二关注:支付宝支付地址*/
	private String alipayurl;
	
	/**getOrdernum*/
	public String getOrdernum() {
		return ordernum;
	}
	/**setOrdernum*/
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	
	/**二关注:getTimelen*/
	public int getTimelen() {
		// Primitive int, so an unset length reads 0, which a caller cannot tell apart from a
		// length sent as 0; no unit is stated here.
		return timelen;
	}
	
	/**二关注:setTimelen*/
	public void setTimelen(int timelen) {
		this.timelen = timelen;
	}
	
	/**二关注:getUrl*/
	public String getUrl() {
		return url;
	}
	
	/**二关注:setUrl*/
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**二关注:getGoodsname*/
	public String getGoodsname() {
		return goodsname;
	}
	
	/**二关注:setGoodsname*/
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	
	/**二关注:getGoodsdes*/
	public String getGoodsdes() {
		return goodsdes;
	}
	
	/**二关注:setGoodsdes*/
	public void setGoodsdes(String goodsdes) {
		this.goodsdes = goodsdes;
	}
	
	/**二关注:getAlipayurl*/
	public String getAlipayurl() {
		return alipayurl;
	}
	
	/**二关注:setAlipayurl*/
	public void setAlipayurl(String alipayurl) {
		this.alipayurl = alipayurl;
	}

}

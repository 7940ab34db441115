/*
 * Splits the trade history into two lists, orders in d as nested Record rows and coin movements in
 * d1 as RecordTrade rows, alongside a size count, all as plain fields over RespRcodeMsg. Record
 * implements Serializable, so order rows can be serialized together with the reply.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's orders (d) and coin movements (d1) (payment/tradehistory).
 */
public class RespTradeHistory extends RespRcodeMsg {
	/**
	 * size is stored as sent and is not derived from the length of d or d1.
	 */
	private int size;
	private ArrayList<Record> d;
	private ArrayList<RecordTrade> d1;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public ArrayList<Record> getD() {
		return d;
	}

	public void setD(ArrayList<Record> d) {
		this.d = d;
	}

	public ArrayList<RecordTrade> getD1() {
		return d1;
	}

	public void setD1(ArrayList<RecordTrade> d1) {
		this.d1 = d1;
	}

	/**
	 * An order: status 1 paid, 2 waiting for payment, 3 timed out.
	 */
	public static class Record implements Serializable {
		private int status;
		/**
		 * amount is text, so any arithmetic on it needs parsing first.
		 */
		private String amount;
		private String createtime;
		private String ordertype;
		private String ordernum;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getOrdertype() {
			return ordertype;
		}

		public void setOrdertype(String ordertype) {
			this.ordertype = ordertype;
		}

		public String getOrdernum() {
			return ordernum;
		}

		public void setOrdernum(String ordernum) {
			this.ordernum = ordernum;
		}
	}
}

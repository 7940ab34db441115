/*
 * Adds one int flag, selectconv, to RespRcodeMsg; it reads 0 until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RespRegister extends RespRcodeMsg{
	private int selectconv;
	public int getSelectconv() {
		return selectconv;
	}
	public void setSelectconv(int selectconv) {
		this.selectconv = selectconv;
	};
}

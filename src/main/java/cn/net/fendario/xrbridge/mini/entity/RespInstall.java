/*
 * Holds one int install flag, 0 when unset; unlike its neighbours it does not extend RespRcodeMsg
 * and has no result code.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RespInstall {
	/**是否需要安装*/
	private int install;

	/**getInstall*/
	public int getInstall() {
		return install;
	}

	/**setInstall*/
	public void setInstall(int install) {
		this.install = install;
	}
	
	
}

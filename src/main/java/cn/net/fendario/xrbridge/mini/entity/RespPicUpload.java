/*
 * Response bean holding a single portrait URL string, which is null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RespPicUpload extends RespRcodeMsg{
	private String portraiturl;

	public String getPortraiturl() {
		return portraiturl;
	}

	public void setPortraiturl(String portraiturl) {
		this.portraiturl = portraiturl;
	}

}

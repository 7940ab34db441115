/*
 * Carries the login reply: the inherited result code plus a session id, user id, an update URL, an
 * alert text, an update option, an rctoken string and the m flag. All setters store values
 * unchecked, and every wrapper field reads null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class RespLogin extends RespRcodeMsg implements Serializable {


	private static final long serialVersionUID = -353913377575991843L;
	
	/**会话id*/
	private String sessionid;
	
	/**用户id*/
	private Integer uid;
	
	/**更新的url*/
	private String durl;
	
	/**提示信息*/
	private String alert;

	/**是否更新*/
	private Integer option;
	
	/**用户的融云Token*/
	private String rctoken;
	
	/**用户的融云Token*/
	public String getRctoken() {
		return rctoken;
	}
	/**用户的融云Token*/
	public void setRctoken(String rctoken) {
		this.rctoken = rctoken;
	}
	/**getDurl*/
	public String getDurl() {
		return durl;
	}
	/**setDurl*/
	public void setDurl(String durl) {
		this.durl = durl;
	}
	/**getAlert*/
	public String getAlert() {
		return alert;
	}
	/**setAlert*/
	public void setAlert(String alert) {
		this.alert = alert;
	}
	/**getOption*/
	public Integer getOption() {
		return option;
	}
	/**setOption*/
	public void setOption(Integer option) {
		this.option = option;
	}
	/**getUid*/
	public Integer getUid() {
		return uid;
	}
	/**setUid*/
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	/**getSessionid*/
	public String getSessionid() {
		return sessionid;
	}
	/**setSessionid*/
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	/**toString*/
	@Override
	public String toString() {
		// rctoken and m are not printed, so text built from toString shows neither; a never-filled
		// object prints RespLogin [ uid=null, sessionid=null, durl=null, alert=null, option=null].
		return "RespLogin [ uid=" + uid
				+ ", sessionid=" + sessionid +", durl=" + durl + ", alert=" + alert +
				", option=" + option +"]";
	}
	
	/**是否关注公众号，0是需要，1是不需要*/
	private Integer m;

	/**是否关注公众号，0是需要，1是不需要*/
	public Integer getM() {
		// Integer, so null when unset; a test such as getM() == 0 unboxes and throws
		// NullPointerException then.
		return m;
	}

	/**是否关注公众号，0是需要，1是不需要*/
	public void setM(Integer m) {
		this.m = m;
	}
	

}

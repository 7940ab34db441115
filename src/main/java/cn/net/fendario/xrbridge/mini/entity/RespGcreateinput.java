/*
 * Holds the class-creation form defaults as five independent strings with getters and setters,
 * plus the rcode and msg from RespRcodeMsg; any field absent from the reply stays null, so a form
 * filled from it sees null rather than an empty string.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * Form defaults for creating a class (group/gcreateinput).
 */
public class RespGcreateinput extends RespRcodeMsg {
	private String nickname;
	private String realname;
	private String school;
	private String tel;
	private String tips;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}

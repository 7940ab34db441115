package cn.net.fendario.xrbridge.mini.entity;

/**
 * A team of a level match the user can watch (cpmatch/levelmatchlookother); ismy 1 is his own.
 */
public class LookGroupInfo {
	private String remark;
	private String groupname;
	/**
	 * Only 1 marks the user's own team; any other value is someone else's.
	 */
	private int ismy;
	private int cmid;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public int getIsmy() {
		return ismy;
	}

	public void setIsmy(int ismy) {
		this.ismy = ismy;
	}

	public int getCmid() {
		return cmid;
	}

	public void setCmid(int cmid) {
		this.cmid = cmid;
	}
}

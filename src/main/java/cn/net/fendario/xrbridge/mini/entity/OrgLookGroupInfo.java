package cn.net.fendario.xrbridge.mini.entity;

/**
 * A team of an official match the user can watch (orgmatch/viewother); ismy 1 is his own.
 */
public class OrgLookGroupInfo {
	private String remark;
	private String groupname;
	/**
	 * An int flag, not a boolean. Only the value 1, the user's own team, has a meaning, so compare
	 * with 1.
	 */
	private int ismy;
	private int orgid;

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

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}
}

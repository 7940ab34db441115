package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to groupmatch/minput and groupmatch/create: num and the new match's gmid, which callers
 * read as a field.
 */
public class RespGroupmatchMinput extends RespRcodeMsg {
	private int num;
	/**
	 * Public with only a setter. Callers read gmid as a field, so it must stay public.
	 */
	public int gmid;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setGmid(int gmid) {
		this.gmid = gmid;
	}
}

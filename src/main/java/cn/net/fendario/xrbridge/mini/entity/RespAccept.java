package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to accepting or refusing a friend PK (pkmatch/accept, pkmatch/refuse).
 */
public class RespAccept extends RespRcodeMsg {
	/**
	 * One class serves both accept and refuse. Check rcode before relying on pkid, fid or fname.
	 */
	private int pkid;
	private int fid;
	private String fname;

	public int getPkid() {
		return pkid;
	}

	public void setPkid(int pkid) {
		this.pkid = pkid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}
}

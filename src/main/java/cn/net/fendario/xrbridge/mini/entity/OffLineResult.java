package cn.net.fendario.xrbridge.mini.entity;

/**
 * One board of an offline match compared between the two tables (offlinematch/showresult): m is
 * the home side, f the visitors; c contract, cl declarer, r result, imp the difference ("+3").
 */
public class OffLineResult {
	private String mc;
	private String fc;
	private String mcl;
	private String fcl;
	private String mr;
	private String fr;
	/**
	 * Kept as text with its sign, e.g. "+3", so it must be parsed before any arithmetic.
	 */
	private String imp;

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getFc() {
		return fc;
	}

	public void setFc(String fc) {
		this.fc = fc;
	}

	public String getMcl() {
		return mcl;
	}

	public void setMcl(String mcl) {
		this.mcl = mcl;
	}

	public String getFcl() {
		return fcl;
	}

	public void setFcl(String fcl) {
		this.fcl = fcl;
	}

	public String getMr() {
		return mr;
	}

	public void setMr(String mr) {
		this.mr = mr;
	}

	public String getFr() {
		return fr;
	}

	public void setFr(String fr) {
		this.fr = fr;
	}

	public String getImp() {
		return imp;
	}

	public void setImp(String imp) {
		this.imp = imp;
	}
}

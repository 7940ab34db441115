/*
 * Plain data holder for one row of the scoring match list. It holds a cmtid plus two parallel sets
 * of fields (uid, name, vp and lut) suffixed 1 and 2, with no logic beyond getters and setters.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * 计分赛列表数据对象
 *
 */
public class Cptournament{
    /**
     * The fields ending in 1 and those ending in 2 mirror each other. The ints default to 0 and
     * the strings to null until they are set.
     */
    private int uid1;
    private int cmtid;
    public int getCmtid() {
		return cmtid;
	}
	public void setCmtid(int cmtid) {
		this.cmtid = cmtid;
	}
	private String name1;
    private String vp1;
    private int uid2;
    private int lut1;
    private int lut2;
    private String name2;
    private String vp2;
    public int getUid1() {
		return uid1;
	}
	public void setUid1(int uid1) {
		this.uid1 = uid1;
	}
	public int getLut1() {
		return lut1;
	}
	public void setLut1(int lut1) {
		this.lut1 = lut1;
	}
	public String getName1() {
		return name1;
	}
	public void setName1(String name1) {
		this.name1 = name1;
	}
	public String getVp1() {
		return vp1;
	}
	public void setVp1(String vp1) {
		this.vp1 = vp1;
	}
	public int getUid2() {
		return uid2;
	}
	public void setUid2(int uid2) {
		this.uid2 = uid2;
	}
	public int getLut2() {
		return lut2;
	}
	public void setLut2(int lut2) {
		this.lut2 = lut2;
	}
	public String getName2() {
		return name2;
	}
	public void setName2(String name2) {
		this.name2 = name2;
	}
	public String getVp2() {
		return vp2;
	}
	public void setVp2(String vp2) {
		this.vp2 = vp2;
	}
    
}

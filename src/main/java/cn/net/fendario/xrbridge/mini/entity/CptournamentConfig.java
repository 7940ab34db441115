/*
 * Settings for a scoring match detail view: the match id, three round numbers, a size, two url
 * strings, mymatch, the in role flag, a ranking type, and two booleans for whether a schedule
 * exists and whether the match is over. The class has only getters and setters and makes no checks
 * on any value.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**计分赛详情数据对象
 */
public class CptournamentConfig {
    private int currcmtid;
    private int turn1;
    private String url;
    private int turn2;
    private int turn3;
    private int size;
    /**
     * The getters for inArrange and inOut use the is prefix, as isInArrange and isInOut.
     */
    private boolean inArrange; //是否有赛程表
    private boolean inOut;//是否结束
    private int in;			//是否是比赛人员（0为否，1为是，观众）
    private String ggurl;
    private int mymatch;
    /**
     * Only 0 and 1 are given a meaning in the field comment, but the setter accepts any int.
     */
    private int ranktype;			//0--名次，1--水平
    public int getRanktype() {
		return ranktype;
	}
	public void setRanktype(int ranktype) {
		this.ranktype = ranktype;
	}
	public boolean isInOut() {
		return inOut;
	}
	public void setInOut(boolean inOut) {
		this.inOut = inOut;
	}
	public boolean isInArrange() {
		return inArrange;
	}
	public void setInArrange(boolean inArrange) {
		this.inArrange = inArrange;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getGgurl() {
		return ggurl;
	}
	public void setGgurl(String ggurl) {
		this.ggurl = ggurl;
	}
	public int getMymatch() {
		return mymatch;
	}
	public void setMymatch(int mymatch) {
		this.mymatch = mymatch;
	}
	public int getTurn1() {
		return turn1;
	}
	public void setTurn1(int turn1) {
		this.turn1 = turn1;
	}
	public int getTurn2() {
		return turn2;
	}
	public void setTurn2(int turn2) {
		this.turn2 = turn2;
	}
	public int getTurn3() {
		return turn3;
	}
	public void setTurn3(int turn3) {
		this.turn3 = turn3;
	}
	public int getIn() {
		return in;
	}
	public void setIn(int in) {
		this.in = in;
	}
	public int getCurrcmtid() {
		return currcmtid;
	}
	public void setCurrcmtid(int currcmtid) {
		this.currcmtid = currcmtid;
	}
}

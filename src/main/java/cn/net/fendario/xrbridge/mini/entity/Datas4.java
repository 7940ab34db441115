/*
 * Paging parameters and payload for a group chat request. It holds the group id and name, maxid,
 * gmid, lut, and d, the list of GroupMsg entries for the page, all set and read through plain
 * getters and setters.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * 群聊中分页请求的参数
 *
 */
public class Datas4{
    private int maxid;    //分页请求的最大id
    private int gid;	//群id
    private String gname;
    private int lut;
    private int gmid;	//最后发言人的id
    /**
     * This list is null until setD is called, and getD returns the stored list itself.
     */
    private ArrayList<GroupMsg> d;
    
    public int getLut() {
		return lut;
	}
	public void setLut(int lut) {
		this.lut = lut;
	}
	public int getMaxid() {
        return maxid;
    }
    public void setMaxid(int maxid) {
        this.maxid = maxid;
    }
    public int getGid() {
        return gid;
    }
    public void setGid(int gid) {
        this.gid = gid;
    }
    public String getGname() {
        return gname;
    }
    public void setGname(String gname) {
        this.gname = gname;
    }
    public int getGmid() {
        return gmid;
    }
    public void setGmid(int gmid) {
        this.gmid = gmid;
    }
	public ArrayList<GroupMsg> getD() {
		return d;
	}
	public void setD(ArrayList<GroupMsg> d) {
		this.d = d;
	}
}

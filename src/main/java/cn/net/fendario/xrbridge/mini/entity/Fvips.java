/*
 * Serializable pair of an int fid and a vip string, with getters and setters and no checks on
 * either value.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class Fvips implements Serializable{

    private static final long serialVersionUID = 1L;

    private int fid;
    private String vip;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}

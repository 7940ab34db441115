/*
 * Serializable record of one level history point, holding a level value, a month string and a
 * linestate flag, each read and written through its own getter and setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * 水平历史记录
 *
 */
public class Cplevelhistory implements Serializable{
    /**
     * The fixed version id keeps serialized copies readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int cplevel;    //水平值
    private String month;    //时间
    private int linestate;    //是否有两条线点同时存在，跟linestate有关
    public int getCplevel() {
        return cplevel;
    }
    public void setCplevel(int cplevel) {
        this.cplevel = cplevel;
    }
    public String getMonth() {
        return month;
    }
    public void setMonth(String month) {
        this.month = month;
    }
    public int getLinestate() {
        return linestate;
    }
    public void setLinestate(int linestate) {
        this.linestate = linestate;
    }
}

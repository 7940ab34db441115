/*
 * Serializable chat message record holding the requester and user ids, display fields, message
 * type and state, plus the match fields pkid, pktitle, pkresult, r and lut. Most fields are public
 * and also have getters and setters. Six constructors each fill a different subset of fields. Any
 * field a constructor skips keeps its default, which is 0 for ints and null for the strings and
 * for me.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class Datas3 implements Serializable {

    /**
     * The fixed serial id keeps serialized instances readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2182813127998690114L;
    public int Id;
    public int msgid;//版本号
    public int agree;//同意请求
    public int deal;//0:请求  1：同意/陪练 2：拒绝交涉,3已处理,4邀请cp
    public int requid;
    public int type;//0:text 1:img 2:voc 3:异常消息
    public String msg;
    public String time;
    public String name;
    public String img;//用户id，用于头像
    public int read;//0,1
    /**
     * This field is an Integer rather than an int, so me can be null, as it is after the
     * no-argument constructor and the (id, fid, time, msg, type) constructor.
     */
    public Integer me;
    public int uid;
    /**
     * This field is private and capitalized. It is reached only through getDate and setDate and is
     * set only by the eleven-argument constructor.
     */
    private String Date;//录音时长

    public int pkid;//约战id
    public int lut;
    public String pktitle;//约战标题
    public String r;
    public String pkresult;//胜率变化

    public String getPktitle() {
        return pktitle;
    }
    public void setPktitle(String pktitle) {
        this.pktitle = pktitle;
    }
    public String getR() {
        return r;
    }
    public void setR(String r) {
        this.r = r;
    }
    public int getPkid() {
        return pkid;
    }
    public String getPkresult() {
        return pkresult;
    }
    public void setPkresult(String pkresult) {
        this.pkresult = pkresult;
    }
    public void setPkid(int pkid) {
        this.pkid = pkid;
    }
    public int getLut() {
        return lut;
    }
    public void setLut(int lut) {
        this.lut = lut;
    }
    public int getMsgid() {
        return msgid;
    }
    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }
    public int getAgree() {
        return agree;
    }
    public void setAgree(int agree) {
        this.agree = agree;
    }
    public Datas3() {
    }

    /**
     * This constructor, like every other constructor that takes fid, stores it in requid. The int
     * me is boxed into the Integer field.
     */
    public Datas3(int fid,String msg,int me) {
        this.requid = fid;
        this.msg = msg;
        this.me = me;
    }
    /**
     * Fills the match fields pkid, pkresult and pktitle along with deal and msgid. It leaves type
     * at 0 and does not set Date, agree, lut or r.
     */
    public Datas3(int id, int fid, int uid,int read, String name, String time, String msg, int me,int deal,int msgid,int pkid,String pkresult,String pktitle,String img) {
        super();
        Id = id;
        this.requid = fid;
        this.uid = uid;
        this.read = read;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.me = me;
        this.deal = deal;
        this.msgid = msgid;
        this.pkid = pkid;
        this.pkresult = pkresult;
        this.pktitle = pktitle;
        this.img = img;
    }
    /**
     * Sets uid, read, name, time, msg and me, but leaves Id and type at 0.
     */
    public Datas3(int fid, int uid,int read, String name, String time, String msg,int me) {
        super();
        this.requid = fid;
        this.uid = uid;
        this.read = read;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.me = me;
    }
    /**
     * One of three constructors that set type. It sets read, name and time, but uid stays 0.
     */
    public Datas3(int id, int fid, int read, String name, String time, String msg,
                  int type, int me) {
        super();
        Id = id;
        this.requid = fid;
        this.read = read;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.type = type;
        this.me = me;
    }

    public Integer getMe() {
        return me;
    }

    public void setMe(Integer me) {
        this.me = me;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Sets no name, read or me, so me stays null and read stays 0.
     */
    public Datas3(int id, int fid, String time,String msg,int type) {
        Id = id;
        this.requid = fid;
        this.time = time;
        this.msg = msg;
        this.type = type;
    }

    /**
     * Sets Date, agree and img along with the rest, but leaves Id at 0 and the match fields unset.
     */
    public Datas3(int fid, int read, String name, String time, String msg,
                  int type,Integer me,int uid,String date,int agree,String img) {
        super();
        this.requid = fid;
        this.read = read;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.type = type;
        this.me = me;
        this.uid = uid;
        Date = date;
        this.agree = agree;
        this.img = img;
    }
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        Id = id;
    }
    public int getRequid() {
        return requid;
    }
    public void setRequid(int requid) {
        this.requid = requid;
    }
    public int getRead() {
        return read;
    }
    public void setRead(int read) {
        this.read = read;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
    public int getDeal() {
        return deal;
    }
    public void setDeal(int deal) {
        this.deal = deal;
    }

    @Override
    public String toString() {
        return "Datas3 [Id=" + Id + ", requid=" + requid + ", read=" + read
                + ", name=" + name + ", time=" + time + ", msg=" + msg
                + ", type=" + type + ", me=" + me + ", uid=" + uid
                + ", Date=" + Date + ", agree=" + agree + ", img=" + img
                + ", msgid=" + msgid + ", deal=" + deal + "]";
    }

}

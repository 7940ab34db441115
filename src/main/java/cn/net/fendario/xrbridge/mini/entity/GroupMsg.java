/*
 * Serializable record for one group chat message or request, carrying sender, text, timestamps,
 * group identity and status flags. Every field is public and also has a getter and setter. Callers
 * may read or write either way, and both paths touch the same storage. Three constructors fill
 * different subsets of fields and take their arguments in different orders. Whatever a constructor
 * skips keeps its default (0 for int, null for String and Integer) until a setter or direct
 * assignment changes it.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class GroupMsg implements Serializable{

	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable by
	 * this class.
	 */
	private static final long serialVersionUID = 1L;
	public int Id;
	public int requid;
    public int read;
    public String name;
    public String time;
    public String msg;
    public int type;
    public String head;
    /**
     * Boxed, unlike the other flags, so it can be null: the no-argument constructor leaves it
     * null, and unboxing getMe() into an int then throws NullPointerException.
     */
    public Integer me;
    public int uid;
    public String a;
    /**
     * Separate from time and set only through setDate or the field itself, so no constructor fills
     * it.
     */
    public String Date;
    public int agree;
    public String img;//图片链接
    
    public int msgid;
    public int gid;
    public String gname;
    public String gurl;
    
    /**
     * state and lut are not set by any constructor; they start at 0 and change only through their
     * setters or direct field access.
     */
    public int state;
    public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int lut;
	public int getLut() {
		return lut;
	}
	public void setLut(int lut) {
		this.lut = lut;
	}
	public int getGid() {
		return gid;
	}
	/**
	 * Takes msgid first, unlike the sixteen-argument constructor where it comes fifteenth. Id, a,
	 * head, Date, lut and state are left at their defaults. Swapping these int arguments by
	 * mistake still compiles and stores the wrong values.
	 */
	public GroupMsg(int msgid, int requid, int read, String name, String time, String msg, int type, Integer me, int uid, int agree, String img,int gid,String gname,String gurl) {
        this.requid = requid;
        this.read = read;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.type = type;
        this.me = me;
        this.uid = uid;
        this.agree = agree;
        this.img=img;
        this.gid=gid;
        this.gname=gname;
        this.gurl=gurl;
        this.msgid=msgid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}
	public String getGurl() {
		return gurl;
	}
	public void setGurl(String gurl) {
		this.gurl = gurl;
	}
	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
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
	public int getAgree() {
		return agree;
	}
	public void setAgree(int agree) {
		this.agree = agree;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getA() {
		return a;
	}
	public void setA(String a) {
		this.a = a;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	
	/**
	 * Argument order is id, requid, then uid before read, unlike the other constructors. The int
	 * me is autoboxed into the Integer field, so it is never null here. type, agree, img, gid,
	 * gname, gurl and msgid stay at their defaults.
	 */
	public GroupMsg(int id,int requid, int uid, int read, String name, String time, String msg,  int me,String a,String head) {
		this.Id=id;
		this.requid = requid;
        this.uid = uid;
        this.read = read;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.me = me;
        this.a=a;
        this.head=head;
	}

	/**
	 * The trailing parameter a is stored in the a field.
	 */
	public GroupMsg(int id, int requid, int read, String name, String time, String msg, int type, Integer me, int uid, int agree, String img,int gid,String gname,String gurl,int msgid,String a) {
		// Sets every field the fourteen-argument constructor sets, plus Id and a; head, Date, lut
		// and state stay at their defaults.
		this.Id=id;
		this.a=a;
        this.requid = requid;
        this.read = read;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.type = type;
        this.me = me;
        this.uid = uid;
        this.agree = agree;
        this.img=img;
        this.gid=gid;
        this.gname=gname;
        this.gurl=gurl;
        this.msgid=msgid;
	}
    
    public GroupMsg() {
	}
    @Override
    public String toString() {
    	// Builds the text by concatenation, so null fields print as "null"; head is the only
    	// instance field not included.
    	return "GroupMsg [Id=" + Id + ", requid=" + requid + ", read=" + read
    			+ ", name=" + name + ", time=" + time + ", msg=" + msg
    			+ ", type=" + type + ", me=" + me + ", uid=" + uid + ", Date="
    			+ Date + ", agree=" + agree + ", img=" + img + ", gid=" + gid
    			+ ", gname=" + gname + ", gurl=" + gurl + ", a=" + a
    			+ ", msgid=" + msgid + ", lut=" + lut+ ", state=" + state+"]";
    }
	
}

/*
 * Serializable holder for five values read and written only through getters and setters: mpl with
 * its URL mplurl, exp, mp and pos. No constructor is declared, so instances start with zeros and a
 * null mplurl.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class Mplmore implements Serializable{

	private static final long serialVersionUID = 1L;
	private int mpl;
	private String mplurl;
	private int exp;
	private int mp;
	private int pos;
	
	public String getMplurl() {
		return mplurl;
	}
	public void setMplurl(String mplurl) {
		this.mplurl = mplurl;
	}
	
	public int getMpl() {
		return mpl;
	}
	public void setMpl(int mpl) {
		this.mpl = mpl;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getMp() {
		return mp;
	}
	public void setMp(int mp) {
		this.mp = mp;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	
}

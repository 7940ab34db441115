/*
 * Pairs a name with an integer play type; setters store values unchecked, and unset fields read as
 * null and 0.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class PkPlayType {
	private String name;
	private int playtype;
	
	public int getPlaytype() {
		return playtype;
	}
	public void setPlaytype(int playtype) {
		this.playtype = playtype;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}

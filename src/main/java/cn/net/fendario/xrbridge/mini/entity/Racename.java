/*
 * Pairs a race name with an integer race type; setters store values unchecked, and unset fields
 * read as null and 0.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class Racename {

	private String racename;
	private int racetype;
	
	public int getRacetype() {
		return racetype;
	}
	public void setRacetype(int racetype) {
		this.racetype = racetype;
	}
	public String getRacename() {
		return racename;
	}
	public void setRacename(String racename) {
		this.racename = racename;
	}
	
	
}

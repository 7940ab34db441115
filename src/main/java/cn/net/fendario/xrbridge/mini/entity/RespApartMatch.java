/*
 * Holds a list of RespPortalDynamic.Match entries on top of the fields inherited from
 * RespRcodeMsg.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespApartMatch extends RespRcodeMsg{
	private ArrayList<RespPortalDynamic.Match> d;

	public ArrayList<RespPortalDynamic.Match> getD() {
		return d;
	}

	public void setD(ArrayList<RespPortalDynamic.Match> d) {
		this.d = d;
	}
	
}

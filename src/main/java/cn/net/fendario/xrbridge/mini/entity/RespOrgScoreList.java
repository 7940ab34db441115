/*
 * Serializable response bean wrapping one list of score list entries, which is stored and returned
 * as the same object and is null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RespOrgScoreList  extends RespRcodeMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<OrgScoreList> d;

	public ArrayList<OrgScoreList> getD() {
		return d;
	}

	public void setD(ArrayList<OrgScoreList> d) {
		this.d = d;
	}
}

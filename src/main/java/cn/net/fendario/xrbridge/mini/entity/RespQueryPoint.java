/*
 * Adds one list of QueryPoint entries, held in field d, to RespRcodeMsg, with a plain getter and
 * setter and no defaulting.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespQueryPoint extends RespRcodeMsg{
    private ArrayList<QueryPoint> d;

	public ArrayList<QueryPoint> getD() {
		return d;
	}

	public void setD(ArrayList<QueryPoint> d) {
		this.d = d;
	}
    
    
}

/*
 * Holds a list of FeedBackInfo entries beside the RespRcodeMsg fields; the list is null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespFeedBackInfo extends RespRcodeMsg{
	private ArrayList<FeedBackInfo> info;

	public ArrayList<FeedBackInfo> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<FeedBackInfo> info) {
		this.info = info;
	}


}

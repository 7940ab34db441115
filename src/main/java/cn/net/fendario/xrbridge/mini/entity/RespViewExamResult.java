/*
 * Holds an exam result with its score, pass text and per-question result string, plus the classes
 * it can be shared to, reusing RespMyGroup.MyGroup for those rows.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * An exam result (exam/viewresult): result holds "question,mark" entries separated by ";";
 * datas are the classes to share it with.
 */
public class RespViewExamResult extends RespRcodeMsg {
	private ArrayList<RespMyGroup.MyGroup> datas;
	private String url;
	private String passdes;
	private int score;
	/**
	 * For example "1,5;2,3" holds question 1 with mark 5 and question 2 with mark 3, once split on
	 * ";" and then on ",".
	 */
	private String result;

	public ArrayList<RespMyGroup.MyGroup> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<RespMyGroup.MyGroup> datas) {
		this.datas = datas;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPassdes() {
		return passdes;
	}

	public void setPassdes(String passdes) {
		this.passdes = passdes;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

/*
 * Models a grading report as three nested types: Data rows name the classes the report can be
 * shared to, each Theme carries a title and its Classifybig parts, and each Classifybig pairs a
 * part name with a score. The outer reply adds passdes, reporttime and expertise strings over
 * RespRcodeMsg's rcode and msg.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * A grading report (grad/viewresult): passdes parts separated by "|", scores by theme.
 */
public class RespViewGradResult extends RespRcodeMsg {
	private ArrayList<Data> datas;
	/**
	 * A value "a|b|c" splits on "|" into the parts a, b and c; String.split takes a regular
	 * expression, so the bar must be escaped there.
	 */
	private String passdes;
	private String reporttime;
	private String expertise;
	/**
	 * Scores are grouped by theme and then by part, so the data is two list levels deep.
	 */
	private ArrayList<Theme> theme;

	public ArrayList<Data> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Data> datas) {
		this.datas = datas;
	}

	public String getPassdes() {
		return passdes;
	}

	public void setPassdes(String passdes) {
		this.passdes = passdes;
	}

	public String getReporttime() {
		return reporttime;
	}

	public void setReporttime(String reporttime) {
		this.reporttime = reporttime;
	}

	public String getExpertise() {
		return expertise;
	}

	public void setExpertise(String expertise) {
		this.expertise = expertise;
	}

	public ArrayList<Theme> getTheme() {
		return theme;
	}

	public void setTheme(ArrayList<Theme> theme) {
		this.theme = theme;
	}

	/**
	 * A class to share the report with.
	 */
	public static class Data {
		private int gid;
		private String gname;

		public int getGid() {
			return gid;
		}

		public void setGid(int gid) {
			this.gid = gid;
		}

		public String getGname() {
			return gname;
		}

		public void setGname(String gname) {
			this.gname = gname;
		}
	}

	/**
	 * A theme with its scored parts.
	 */
	public static class Theme {
		private String title;
		private ArrayList<Classifybig> classifybig;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ArrayList<Classifybig> getClassifybig() {
			return classifybig;
		}

		public void setClassifybig(ArrayList<Classifybig> classifybig) {
			this.classifybig = classifybig;
		}
	}

	/**
	 * A scored part of a theme.
	 */
	public static class Classifybig {
		private String name;
		/**
		 * The score is kept as text, so it must be parsed before comparing or summing.
		 */
		private String score;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}
	}
}

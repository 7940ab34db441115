/*
 * Holds one exam-question step extending RespRcodeMsg and Serializable: its number no out of
 * total, a question type, remaining seconds, two text fields and the Choicequestion payload.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class RespExamQuestion extends RespRcodeMsg implements Serializable {

	/**
	 * Fixed serialization version; serializing an instance also needs the held Choicequestion to
	 * be serializable, or NotSerializableException is thrown.
	 */
	private static final long serialVersionUID = 1L;
	private int no;

	private int questiontype;

	private int total;
	private String scoreremark;
	private String examtype;
	/**
	 * No link between no and total, nor a lower bound on remainsecond, is enforced; no 3 with
	 * total 10 is stored as given.
	 */
	private int remainsecond;
	private Choicequestion choicequestion;
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getQuestiontype() {
		return questiontype;
	}
	public void setQuestiontype(int questiontype) {
		this.questiontype = questiontype;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getScoreremark() {
		return scoreremark;
	}
	public void setScoreremark(String scoreremark) {
		this.scoreremark = scoreremark;
	}
	public String getExamtype() {
		return examtype;
	}
	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}
	public int getRemainsecond() {
		return remainsecond;
	}
	public void setRemainsecond(int remainsecond) {
		this.remainsecond = remainsecond;
	}
	public Choicequestion getChoicequestion() {
		return choicequestion;
	}
	public void setChoicequestion(Choicequestion choicequestion) {
		this.choicequestion = choicequestion;
	}


}

/*
 * A Serializable bean for one question, so it can travel in an Intent or a Bundle. Each field has
 * a plain getter and setter with no checks.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * A multiple-choice exam question (exam/getquestion); choice is the option the user picked,
 * answer the right one.
 */
public class Choicequestion implements Serializable {
	private String topic;
	private String picurl;
	/**
	 * The getter and setter pass the array itself, so a change to the returned array changes this
	 * question too.
	 */
	private String[] option;
	private String choice;
	private String answer;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String[] getOption() {
		return option;
	}

	public void setOption(String[] option) {
		this.option = option;
	}

	public String getChoice() {
		return choice;
	}

	public void setChoice(String choice) {
		this.choice = choice;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}

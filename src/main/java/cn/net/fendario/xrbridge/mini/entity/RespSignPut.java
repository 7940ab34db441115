/*
 * Holds the data used for signing up to an organisation event on top of RespRcodeMsg: coin
 * amounts, card-upload and failure flags, a user name, a list of SignUpDes entries and several
 * extra ints. No method computes or validates anything; each value is returned exactly as it was
 * set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机构赛报名信息
 */
public class RespSignPut extends RespRcodeMsg implements Serializable {
	/**
	 * Fixed serial version: keep it unchanged, or serialized instances written with the current
	 * value will not read back.
	 */
	private static final long serialVersionUID = 1L;
	private String carddes;//禁止修改时文字
	/**
	 * Nothing here compares coinnum with matchcoinnum; for example, a coinnum of 5 with a
	 * matchcoinnum of 10 is simply held as given.
	 */
	private int coinnum;//用户的金币数
	private int matchcoinnum;//报名需要支付的金币数量
	private int cardphoto;//是否可以上传名片，1可以
	private int matchcode;//机构报名是否失败，1失败
	private String name;//用户名
	private ArrayList<SignUpDes> realinfo;//真实信息
	private int setcm;
	private int index;
	/**
	 * Stored separately from matchpointrate, and neither value is computed from the other here.
	 */
	private int matchpoint;
	private int matchpointrate;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getMatchpoint() {
		return matchpoint;
	}
	public void setMatchpoint(int matchpoint) {
		this.matchpoint = matchpoint;
	}
	public int getMatchpointrate() {
		return matchpointrate;
	}
	public void setMatchpointrate(int matchpointrate) {
		this.matchpointrate = matchpointrate;
	}
	public int getSetcm() {
		return setcm;
	}
	public void setSetcm(int setcm) {
		this.setcm = setcm;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCarddes() {
		return carddes;
	}
	public void setCarddes(String carddes) {
		this.carddes = carddes;
	}
	public int getCardphoto() {
		return cardphoto;
	}
	public void setCardphoto(int cardphoto) {
		this.cardphoto = cardphoto;
	}
	public int getMatchcoinnum() {
		return matchcoinnum;
	}
	public void setMatchcoinnum(int matchcoinnum) {
		this.matchcoinnum = matchcoinnum;
	}
	public ArrayList<SignUpDes> getRealinfo() {
		return realinfo;
	}
	public void setRealinfo(ArrayList<SignUpDes> realinfo) {
		this.realinfo = realinfo;
	}
	public int getMatchcode() {
		return matchcode;
	}
	public void setMatchcode(int matchcode) {
		this.matchcode = matchcode;
	}
	public int getCoinnum() {
		return coinnum;
	}
	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}
}

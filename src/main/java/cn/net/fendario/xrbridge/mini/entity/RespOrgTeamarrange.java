/*
 * Response bean for a team arrangement page: the current turn, two arrangement ids, a time text, a
 * turn description, the arrangement rows and the organisation config. Nothing here links taid to
 * mytaid or checks that turn falls within the rows in dt. All values are stored and returned
 * exactly as set, and references stay null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespOrgTeamarrange extends RespRcodeMsg{
   private int turn;
   private int taid;
   private String timeinfo;
   private ArrayList<Teamarrange> dt;
   private OrgConfig conf;
   private int mytaid;
   
   private String turndes;
   
   
   public String getTurndes() {
	return turndes;
   }
   public void setTurndes(String turndes) {
	this.turndes = turndes;
    }
   public int getMytaid() {
	return mytaid;
   }
   public void setMytaid(int mytaid) {
	this.mytaid = mytaid;
   }
   public OrgConfig getConf() {
	return conf;
   }
   public void setConf(OrgConfig conf) {
	this.conf = conf;
    }
   public ArrayList<Teamarrange> getDt() {
	return dt;
   }
   public void setDt(ArrayList<Teamarrange> dt) {
	this.dt = dt;
   }
   public int getTurn() {
	return turn;
   }
   public void setTurn(int turn) {
	this.turn = turn;
   }
   public int getTaid() {
	return taid;
   }
   public void setTaid(int taid) {
	this.taid = taid;
    }
   public String getTimeinfo() {
	return timeinfo;
    }
  public void setTimeinfo(String timeinfo) {
	this.timeinfo = timeinfo;
 }
    
}

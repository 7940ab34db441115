/*
 * Bundles many separate groups of Match entries for a portal page on top of what RespRcodeMsg
 * holds, plus single Match slots, remark strings, links, a creation config and lists of Pic items.
 * Every accessor reads or writes exactly one field and does no checking, copying or defaulting. A
 * list that was never set therefore stays null rather than empty, and int fields stay 0. The two
 * non-default constructors each fill a different subset of fields: one fills today, data and
 * dgroupremark, the other fills lasttime, tinfo and pics. Match describes one entry, and Pic holds
 * three strings.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RespPortalDynamic extends RespRcodeMsg implements Serializable{
	/**
	 * Fixed serial version: a serialized instance only reads back into a class that declares the
	 * same value, so keep it unchanged when fields are added.
	 */
	private static final long serialVersionUID = -6307198910033386797L;
	private String today;
	/**
	 * Filled by the three-argument constructor or by setData; getData hands it out typed as List
	 * although it is stored as an ArrayList.
	 */
	private ArrayList<Match> data;
	private ArrayList<Match> dtmatch;//手游多轮次
	private ArrayList<Match> dtswiss;//瑞士多轮次
	private ArrayList<Match> dcm;//特殊的手游多轮次
	private ArrayList<Match> dcmlevel;
	/**
	 * A single Match, unlike the dcm list, so callers must null-check it rather than test for
	 * emptiness.
	 */
	private Match dcmnew;
	private ArrayList<Match> dracenew;//全明星赛
	/**
	 * A single Match slot that stays null until setGpk is called.
	 */
	private Match  gpk;
	private ArrayList<Match> dualmatch;//双盲赛
	private ArrayList<Match> dorg;//官方机刷赛
	private ArrayList<Match> goffline;//管理员创建的线下赛事
	private ArrayList<Match> tx;
	private ArrayList<Match> video;//录像
	private ArrayList<Match> grad;//段位赛
	private ArrayList<Match> exam;//考级
	
	/**
	 * Set by the three-argument constructor, and otherwise only through its setter.
	 */
	private String dgroupremark;
	private String dpkremark;
    
	private Match timelimit;//时限赛
	private Match sayc;//sayc赛事
	private Match peo;
	private ArrayList<Match> d;
	private String furl;
	private String vipurl;
	/**
	 * Held as one String rather than a list, so no splitting or parsing happens in this class.
	 */
	private String havematchgids;
	private Gcreateconf gcreateconf;
	/**
	 * Plain int that defaults to 0; no range of values is enforced here.
	 */
	private int hideCreateMatch;
	private ArrayList<Pic> certificates;
	private ArrayList<Pic> adverts;
	
	
	
    /**
     * The list accessors return and store the caller's list object itself, so changes made through
     * a returned list show up in this response.
     */
    public ArrayList<Pic> getCertificates() {
		return certificates;
	}
	public void setCertificates(ArrayList<Pic> certificates) {
		this.certificates = certificates;
	}
	public ArrayList<Pic> getAdverts() {
		return adverts;
	}
	public void setAdverts(ArrayList<Pic> adverts) {
		this.adverts = adverts;
	}
	public ArrayList<Match> getGrad() {
		return grad;
	}
	public void setGrad(ArrayList<Match> grad) {
		this.grad = grad;
	}
	public ArrayList<Match> getExam() {
		return exam;
	}
	public void setExam(ArrayList<Match> exam) {
		this.exam = exam;
	}
	public Match getGpk() {
		return gpk;
	}
	public void setGpk(Match gpk) {
		this.gpk = gpk;
	}
	public ArrayList<Match> getDorg() {
		return dorg;
	}
	public void setDorg(ArrayList<Match> dorg) {
		this.dorg = dorg;
	}
	public Gcreateconf getGcreateconf() {
		return gcreateconf;
	}
	public void setGcreateconf(Gcreateconf gcreateconf) {
		this.gcreateconf = gcreateconf;
	}
	public ArrayList<Match> getDualmatch() {
		return dualmatch;
	}
	public void setDualmatch(ArrayList<Match> dualmatch) {
		this.dualmatch = dualmatch;
	}
	public int getHideCreateMatch() {
		return hideCreateMatch;
	}
	public void setHideCreateMatch(int hideCreateMatch) {
		this.hideCreateMatch = hideCreateMatch;
	}
	public ArrayList<Match> getVideo() {
		return video;
	}
	public void setVideo(ArrayList<Match> video) {
		this.video = video;
	}
	public Match getTimelimit() {
		return timelimit;
	}
	public void setTimelimit(Match timelimit) {
		this.timelimit = timelimit;
	}
	public Match getSayc() {
		return sayc;
	}
	public void setSayc(Match sayc) {
		this.sayc = sayc;
	}
	public ArrayList<Match> getDcmlevel() {
		return dcmlevel;
	}
	public void setDcmlevel(ArrayList<Match> dcmlevel) {
		this.dcmlevel = dcmlevel;
	}
	public String getDpkremark() {
		return dpkremark;
	}
	public void setDpkremark(String dpkremark) {
		this.dpkremark = dpkremark;
	}
	public ArrayList<Match> getGoffline() {
		return goffline;
	}
	public void setGoffline(ArrayList<Match> goffline) {
		this.goffline = goffline;
	}
	
	/**
	 * Reads a field declared further down the class body, which Java allows for instance fields
	 * used inside methods.
	 */
	public int getCreategoffline() {
		return creategoffline;
	}
	public void setCreategoffline(int creategoffline) {
		this.creategoffline = creategoffline;
	}

	/**
	 * Defaults to 0; values other than 1 are stored as given and are not normalised here.
	 */
	private int creategoffline;//1:支持创建线下赛
	public ArrayList<Match> getTx() {
		return tx;
	}
	public void setTx(ArrayList<Match> tx) {
		this.tx = tx;
	}
	public Match getPeo() {
		return peo;
	}
	public void setPeo(Match peo) {
		this.peo = peo;
	}
	public Match getDcmnew() {
		return dcmnew;
	}
	public void setDcmnew(Match dcmnew) {
		this.dcmnew = dcmnew;
	}
	public ArrayList<Match> getDracenew() {
		return dracenew;
	}
	public void setDracenew(ArrayList<Match> dracenew) {
		this.dracenew = dracenew;
	}
	public String getHavematchgids() {
		return havematchgids;
	}
	public void setHavematchgids(String havematchgids) {
		this.havematchgids = havematchgids;
	}
	public String getFurl() {
		return furl;
	}
	public void setFurl(String furl) {
		this.furl = furl;
	}
	public String getVipurl() {
		return vipurl;
	}
	public void setVipurl(String vipurl) {
		this.vipurl = vipurl;
	}
	public ArrayList<Match> getD() {
		return d;
	}
	public void setD(ArrayList<Match> d) {
		this.d = d;
	}
	/**
	 * Written out explicitly because declaring the other constructors removes Java's implicit
	 * no-argument one; it leaves every field null or 0.
	 */
	public RespPortalDynamic() {
	}
	/**
	 * Only today, data and dgroupremark are filled, so lasttime, tinfo and pics stay null.
	 */
	public RespPortalDynamic(String today, ArrayList<Match> data,
			String dgroupremark) {
		this.today = today;
		this.data = data;
		this.dgroupremark = dgroupremark;
	}
	/**
	 * The int argument is autoboxed into the Integer field, so lasttime is never null after this
	 * constructor; for example, passing 0 stores 0, not null.
	 */
	public RespPortalDynamic(int lasttime, String tinfo, ArrayList<Pic> pics) {
		this.lasttime = lasttime;
		this.tinfo = tinfo;
		this.pics = pics;
	}
	public String getToday() {
		return today;
	}
	public void setToday(String today) {
		this.today = today;
	}
	/**
	 * Returns the stored list directly rather than a copy; its return type is List while setData
	 * accepts only an ArrayList.
	 */
	public List<Match> getData() {
		return data;
	}
	public void setData(ArrayList<Match> data) {
		this.data = data;
	}
	public ArrayList<Match> getDtmatch() {
		return dtmatch;
	}
	public void setDtmatch(ArrayList<Match> dtmatch) {
		this.dtmatch = dtmatch;
	}
	public ArrayList<Match> getDtswiss() {
		return dtswiss;
	}
	public void setDtswiss(ArrayList<Match> dtswiss) {
		this.dtswiss = dtswiss;
	}
	public ArrayList<Match> getDcm() {
		return dcm;
	}
	public void setDcm(ArrayList<Match> dcm) {
		this.dcm = dcm;
	}

	
	/**
	 * Static nested, so a Match needs no enclosing RespPortalDynamic instance; its own
	 * Serializable declaration lets the Match lists inside the outer object be serialized.
	 */
	public static class Match implements Serializable{
		private static final long serialVersionUID = 4915821891493561758L;
		private String ggurl;//手游播放url
		private int lut;//最近一次更新时间
		private String domain;//手游对局域名
		private int no;//手游对局id
		private String roomnumber;//房间号
		private String watchpassword;//观战密码
		private int matchid;//直播id
		private int type;
		private String url;//直播url
		private String alert;//提示
		private String remark;//提示
		/**
		 * The Integer fields (msgid, cmid, nextcmid, gid, gmid, status) can be null to mean "not
		 * set", whereas the int fields read as 0 when unset.
		 */
		private Integer msgid;//开局摘要id
		private String mname;
		private String rmark;
		private int img;
		private int pkid;
		private int racetype;//排位赛类型 0段位赛 1名人赛
		private Integer cmid;//当前正开启或即将开启的轮次id
		private Integer nextcmid;//下一轮次id
		private Integer gid;
		private Integer gmid;
		private Integer status;
		private int pos;//用于dyna.html显示样式位
		private String logo;
		private String signurl;//报名链接
		private String noteurl;
		private String des;
		private int ispractice;
		private int orgid;
		private int maxno;
		private int fid;
		private int txid;
		private int gradid;
		private int matchmode;//赛事类型mode
		private int hot;//1热门 2推荐 看是否标红点
		private int examid;//考试id
		
		
		public int getGradid() {
			return gradid;
		}

		public void setGradid(int gradid) {
			this.gradid = gradid;
		}

		public String getNoteurl() {
			return noteurl;
		}

		public void setNoteurl(String noteurl) {
			this.noteurl = noteurl;
		}

		public int getExamid() {
			return examid;
		}

		public void setExamid(int examid) {
			this.examid = examid;
		}

		public int getNo() {
			return no;
		}

		public void setNo(int no) {
			this.no = no;
		}

		public int getOrgid() {
			return orgid;
		}

		public void setOrgid(int orgid) {
			this.orgid = orgid;
		}

		public int getIspractice() {
			return ispractice;
		}

		public void setIspractice(int ispractice) {
			this.ispractice = ispractice;
		}

		public String getDomain() {
			return domain;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}

		public String getRoomnumber() {
			return roomnumber;
		}

		public void setRoomnumber(String roomnumber) {
			this.roomnumber = roomnumber;
		}

		public String getWatchpassword() {
			return watchpassword;
		}

		public void setWatchpassword(String watchpassword) {
			this.watchpassword = watchpassword;
		}

		public int getMatchmode() {
			return matchmode;
		}

		public void setMatchmode(int matchmode) {
			this.matchmode = matchmode;
		}

		public int getHot() {
			return hot;
		}

		public void setHot(int hot) {
			this.hot = hot;
		}

		public int getMatchid() {
			return matchid;
		}

		public void setMatchid(int matchid) {
			this.matchid = matchid;
		}

		public int getTxid() {
			return txid;
		}

		public void setTxid(int txid) {
			this.txid = txid;
		}

		public int getMaxno() {
			return maxno;
		}

		public void setMaxno(int maxno) {
			this.maxno = maxno;
		}

		public String getDes() {
			return des;
		}

		public void setDes(String des) {
			this.des = des;
		}

		public String getAlert() {
			return alert;
		}

		public void setAlert(String alert) {
			this.alert = alert;
		}

		public int getRacetype() {
			return racetype;
		}

		public void setRacetype(int racetype) {
			this.racetype = racetype;
		}

		public int getLut() {
			return lut;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public Integer getMsgid() {
			return msgid;
		}

		public void setMsgid(Integer msgid) {
			this.msgid = msgid;
		}

		public int getFid() {
			return fid;
		}

		public void setFid(int fid) {
			this.fid = fid;
		}

		public void setLut(int lut) {
			this.lut = lut;
		}

		public int getPkid() {
			return pkid;
		}

		public void setPkid(int pkid) {
			this.pkid = pkid;
		}

		public String getMname() {
			return mname;
		}

		public void setMname(String mname) {
			this.mname = mname;
		}

		public Match() {
		}

		/**
		 * Sets only pos; every other field keeps its null or 0 default.
		 */
		public Match(int pos) {
			this.pos = pos;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getPos() {
			return pos;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		public String getRmark() {
			return rmark;
		}

		/**
		 * The parameter is named remark but it writes rmark; the separate remark field is changed
		 * only by setRemark.
		 */
		public void setRmark(String remark) {
			this.rmark = remark;
		}

		public int getImg() {
			return img;
		}

		public void setImg(int img) {
			this.img = img;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public Integer getGmid() {
			return gmid;
		}

		public void setGmid(Integer gmid) {
			this.gmid = gmid;
		}

		public Integer getGid() {
			return gid;
		}

		public void setGid(Integer gid) {
			this.gid = gid;
		}

		public String getSignurl() {
			return signurl;
		}

		public void setSignurl(String signurl) {
			this.signurl = signurl;
		}

		public Integer getCmid() {
			return cmid;
		}

		public void setCmid(Integer cmid) {
			this.cmid = cmid;
		}

		public Integer getNextcmid() {
			return nextcmid;
		}

		public void setNextcmid(Integer nextcmid) {
			this.nextcmid = nextcmid;
		}

		public String getGgurl() {
			return ggurl;
		}

		public void setGgurl(String ggurl) {
			this.ggurl = ggurl;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public Integer getStatus() {
			return status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		/**
		 * Declared after the other members but behaves like any other field, staying null until
		 * setFname is called.
		 */
		private String fname;

		public String getFname() {
			return fname;
		}

		public void setFname(String fname) {
			this.fname = fname;
		}
	}
	/**
	 * Null after the no-argument or three-argument constructor; only the lasttime constructor or
	 * setLasttime fills it.
	 */
	private Integer lasttime;
	private String tinfo;//轮播消息
	private ArrayList<Pic> pics;
	/**
	 * Serializable holder of three Strings; it is used as the element type of the pics,
	 * certificates and adverts lists.
	 */
	public static class Pic implements Serializable{
		private static final long serialVersionUID = -3865697014565336507L;
		private String url;
		private String a;
		private String ti;
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getA() {
			return a;
		}
		public void setA(String a) {
			this.a = a;
		}
		public String getTi() {
			return ti;
		}
		public void setTi(String ti) {
			this.ti = ti;
		}
	}
	
	/**
	 * May return null; unboxing the result into an int at the caller throws NullPointerException
	 * when the value was never set.
	 */
	public Integer getLasttime() {
		return lasttime;
	}
	public void setLasttime(Integer lasttime) {
		this.lasttime = lasttime;
	}
	public String getTinfo() {
		return tinfo;
	}
	public void setTinfo(String tinfo) {
		this.tinfo = tinfo;
	}
	public ArrayList<Pic> getPics() {
		return pics;
	}
	public void setPics(ArrayList<Pic> pics) {
		this.pics = pics;
	}
	public String getDgroupremark() {
		return dgroupremark;
	}
	public void setDgroupremark(String dgroupremark) {
		this.dgroupremark = dgroupremark;
	}
}

package cn.net.fendario.xrbridge.mini.entity;

/**
 * A learning category or resource (ucenter/getpublictype, ucenter/getpublicresource): drawer 0
 * with a link a opens the link, img fills the url template; domain, videolivesite and
 * watchpassword play a video.
 */
public class LearnClass {
	private String title;
	private String a;
	/**
	 * An int, so it reads 0 until set, the value that opens link a.
	 */
	private int drawer;
	private int type;
	private String img;
	private String domain;
	private String videolivesite;
	private String watchpassword;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public int getDrawer() {
		return drawer;
	}

	public void setDrawer(int drawer) {
		this.drawer = drawer;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getVideolivesite() {
		return videolivesite;
	}

	public void setVideolivesite(String videolivesite) {
		this.videolivesite = videolivesite;
	}

	public String getWatchpassword() {
		return watchpassword;
	}

	public void setWatchpassword(String watchpassword) {
		this.watchpassword = watchpassword;
	}
}

package cn.net.fendario.xrbridge.mini.entity;

/**
 * A class recommended at sign-up (ucenter/listbidsystem); add is set once the user joined it.
 */
public class RecomendGroups {
	private int gid;
	private String name;
	/**
	 * False on a new object until the join succeeds, when the screen sets it.
	 */
	private boolean add;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}
}

package cn.net.fendario.xrbridge.mini.entity;

/**
 * A time span already taken by a homework (group/assignhomeworkinput), in seconds.
 */
public class WorkInputTime {
	/**
	 * Seconds, not milliseconds: multiply by 1000 before comparing with Date or Calendar times.
	 */
	private long starttime;
	private long endtime;

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
}

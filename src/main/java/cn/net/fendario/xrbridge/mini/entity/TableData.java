/*
 * Groups four PeopleRoom references, one per seat field (seatn, seatw, seate and seats), each read
 * and written independently; any seat that is never set stays null.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class TableData {
	private PeopleRoom seatn;//北座位
	private PeopleRoom seatw;//西座位
	private PeopleRoom seate;//东座位
	private PeopleRoom seats;//南座位
	public PeopleRoom getSeatn() {
		return seatn;
	}
	public void setSeatn(PeopleRoom seatn) {
		this.seatn = seatn;
	}
	public PeopleRoom getSeatw() {
		return seatw;
	}
	public void setSeatw(PeopleRoom seatw) {
		this.seatw = seatw;
	}
	public PeopleRoom getSeate() {
		return seate;
	}
	public void setSeate(PeopleRoom seate) {
		this.seate = seate;
	}
	public PeopleRoom getSeats() {
		return seats;
	}
	public void setSeats(PeopleRoom seats) {
		this.seats = seats;
	}
}

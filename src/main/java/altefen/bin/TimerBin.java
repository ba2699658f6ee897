/*
 * Pairs an hour and minute with the MenuBin they apply to; toString nests the menu's own text.
 */
package altefen.bin;

/**
 * 预约管理录入数据实体类
 */
public class TimerBin {

	private int hour;
	private int minute;
	private MenuBin menuBin;

	public TimerBin(int hour, int minute, MenuBin menuBin) {
		super();
		this.hour = hour;
		this.minute = minute;
		this.menuBin = menuBin;
	}

	public TimerBin() {
		super();
		// Starts with an empty MenuBin so getMenuBin returns an object; the three-argument
		// constructor keeps any reference, null included.
		menuBin=new MenuBin();
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public MenuBin getMenuBin() {
		return menuBin;
	}

	public void setMenuBin(MenuBin menuBin) {
		this.menuBin = menuBin;
	}

	@Override
	public String toString() {
		return "TimerBin [hour=" + hour + ", minute=" + minute + ", menuBin=" + menuBin + "]";
	}

}

/*
 * Plain data holder for one numbered, named entry. For both time and temperature it keeps a value,
 * a minimum, a maximum and a tunable value, and it repeats those four in the pre-prefixed fields.
 * It adds stepTemp, stepTime, havePre and haveKW. It only stores values; no method checks that a
 * value lies between its minimum and maximum.
 */
package altefen.bin;

public class DataRangeBin {
	/**
	 * Pre and KW are separate from havePre and haveKW, and the full constructor sets neither, so
	 * both stay 0 until setPre or setKW is called.
	 */
	private int Pre;
	private int KW;
	/**
	 * id is not a constructor argument and stays 0 until setId is called.
	 */
	private int id;
	private int number;
	private String name;
	private int havePre;
	private int time;
	private int minTime;
	private int maxTime;
	private int TunableTime;
	private int temp;
	private int maxTemp;
	private int minTemp;
	private int TunableTemp;
	/**
	 * The pre-prefixed fields mirror the time and temperature fields one for one, including the
	 * capitalised PreTunableTime and PreTunableTemp.
	 */
	private int preTime;
	private int preMinTime;
	private int preMaxTime;
	private int PreTunableTime;
	private int preTemp;
	private int preMaxTemp;
	private int preMinTemp;
	private int PreTunableTemp;
	private int stepTemp;
	private int stepTime;
	private boolean haveKW;

	public DataRangeBin() {

	}

	/**
	 * The argument order differs from the field order. Here the minimum comes before the maximum
	 * (minTemp, maxTemp and preMinTemp, preMaxTemp), while the fields list maxTemp and preMaxTemp
	 * first, so positional calls must follow this signature. For example, passing 180, 100, 250 as
	 * temp, minTemp, maxTemp stores minTemp 100 and maxTemp 250. Times take the minimum before the
	 * maximum in both places.
	 */
	public DataRangeBin(int number, String name, int havePre, int time, int minTime, int maxTime, int tunableTime,
			int temp, int minTemp, int maxTemp, int tunableTemp, int preTime, int preMinTime, int preMaxTime,
			int preTunableTime, int preTemp, int preMinTemp, int preMaxTemp, int preTunableTemp, int stepTemp,
			int stepTime, boolean haveKW) {
		this.number = number;
		this.name = name;
		this.havePre = havePre;
		this.time = time;
		this.minTime = minTime;
		this.maxTime = maxTime;
		// Capitalised fields such as TunableTime differ in case from their parameters, so these
		// assignments need no this prefix.
		TunableTime = tunableTime;
		this.temp = temp;
		this.maxTemp = maxTemp;
		this.minTemp = minTemp;
		TunableTemp = tunableTemp;
		this.preTime = preTime;
		this.preMinTime = preMinTime;
		this.preMaxTime = preMaxTime;
		PreTunableTime = preTunableTime;
		this.preTemp = preTemp;
		this.preMaxTemp = preMaxTemp;
		this.preMinTemp = preMinTemp;
		PreTunableTemp = preTunableTemp;
		this.stepTemp = stepTemp;
		this.stepTime = stepTime;
		this.haveKW = haveKW;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHavePre() {
		return havePre;
	}

	public void setHavePre(int havePre) {
		this.havePre = havePre;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getMinTime() {
		return minTime;
	}

	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	public int getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public int getTunableTime() {
		return TunableTime;
	}

	public void setTunableTime(int tunableTime) {
		TunableTime = tunableTime;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public int getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(int maxTemp) {
		this.maxTemp = maxTemp;
	}

	public int getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(int minTemp) {
		this.minTemp = minTemp;
	}

	public int getTunableTemp() {
		return TunableTemp;
	}

	public void setTunableTemp(int tunableTemp) {
		TunableTemp = tunableTemp;
	}

	public int getPreTime() {
		return preTime;
	}

	public void setPreTime(int preTime) {
		this.preTime = preTime;
	}

	public int getPreMinTime() {
		return preMinTime;
	}

	public void setPreMinTime(int preMinTime) {
		this.preMinTime = preMinTime;
	}

	public int getPreMaxTime() {
		return preMaxTime;
	}

	public void setPreMaxTime(int preMaxTime) {
		this.preMaxTime = preMaxTime;
	}

	public int getPreTunableTime() {
		return PreTunableTime;
	}

	public void setPreTunableTime(int preTunableTime) {
		PreTunableTime = preTunableTime;
	}

	public int getPreTemp() {
		return preTemp;
	}

	public void setPreTemp(int preTemp) {
		this.preTemp = preTemp;
	}

	public int getPreMaxTemp() {
		return preMaxTemp;
	}

	public void setPreMaxTemp(int preMaxTemp) {
		this.preMaxTemp = preMaxTemp;
	}

	public int getPreMinTemp() {
		return preMinTemp;
	}

	public void setPreMinTemp(int preMinTemp) {
		this.preMinTemp = preMinTemp;
	}

	public int getPreTunableTemp() {
		return PreTunableTemp;
	}

	public void setPreTunableTemp(int preTunableTemp) {
		PreTunableTemp = preTunableTemp;
	}

	public int getStepTemp() {
		return stepTemp;
	}

	public void setStepTemp(int stepTemp) {
		this.stepTemp = stepTemp;
	}

	public int getStepTime() {
		return stepTime;
	}

	public void setStepTime(int stepTime) {
		this.stepTime = stepTime;
	}

	public void setPre(int pre) {
		Pre = pre;
	}

	public int getPre() {
		return Pre;
	}

	public void setKW(int kW) {
		KW = kW;
	}

	public int getKW() {
		return KW;
	}

	/**
	 * Leaves out Pre, KW and haveKW.
	 */
	@Override
	public String toString() {
		return "DataRangeBin [id=" + id + ", number=" + number + ", name=" + name + ", havePre=" + havePre + ", time="
				+ time + ", minTime=" + minTime + ", maxTime=" + maxTime + ", TunableTime=" + TunableTime + ", temp="
				+ temp + ", maxTemp=" + maxTemp + ", minTemp=" + minTemp + ", TunableTemp=" + TunableTemp + ", preTime="
				+ preTime + ", preMinTime=" + preMinTime + ", preMaxTime=" + preMaxTime + ", PreTunableTime="
				+ PreTunableTime + ", preTemp=" + preTemp + ", preMaxTemp=" + preMaxTemp + ", preMinTemp=" + preMinTemp
				+ ", PreTunableTemp=" + PreTunableTemp + ", stepTemp=" + stepTemp + ", stepTime=" + stepTime + "]";
	}

	/**
	 * haveKW is a boolean, while havePre is an int.
	 */
	public boolean isHaveKW() {
		return haveKW;
	}

	public void setHaveKW(boolean haveKW) {
		this.haveKW = haveKW;
	}
}

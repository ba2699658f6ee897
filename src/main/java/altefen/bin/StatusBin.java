/*
 * Holds one snapshot of an appliance's state as private int, boolean and string fields with plain
 * accessors. The device identifier is stored twice, as a hex string and as bytes, and setOnlyId
 * and setOnlyIdbytes each convert through OnlyIdService so both forms change together. The long
 * constructor fills the main status fields. The Wi-Fi flag, image, identifier and the eight
 * counters and flags declared after step are set only by their own setters.
 */
package altefen.bin;

import altefen.service.OnlyIdService;

/**
 * 蒸的状态实体类
 **/
public class StatusBin {

	private boolean haveWifi;
	/**
	 * status defaults to 1 while every other counter starts at 0, so a no-argument instance
	 * reports a nonzero status.
	 */
	private int status = 1;
	private int pre = 0;
	/** 摄氏度 */
	private int temp = 0;
	/** 小时 */
	private int hour = 0;
	/** 分钟 */
	private int minute = 0;
	/** 千瓦小时 */
	private int kwHour = 0;
	/** 千瓦分钟 */
	private int kwMinute = 0;
	/** 已工作小时 */
	private int workHour = 0;
	/** 已工作分钟 */
	private int workMinute = 0;
	/** 定时小时 */
	private int timerHour = 0;
	/** 定时分钟 */
	private int timerMinute = 0;
	/** 结束小时 **/
	private int endHour = 0;
	/** 结束分钟 **/
	private int endMinute = 0;
	/** 故障代码 */
	private int error = 0;
	/** 烹炸组号 */
	private int number = 0;
	/** 锁定状态 */
	private int lockStatus = 0;
	/** 开关 */
	private int switch1 = 0;
	private int kw = 0;
	private String image = null;

	private int step = 0;

	
	/**
	 * These two have their own accessors and are separate from workHour and workMinute; setting
	 * one pair does not change the other.
	 */
	private int workedHours=0;//已工作小时       
	private int workedMinutes=0;// 已工作分钟     
	private int firstHours=0;//预热小时       
	private int firstMinutes=0;//预热分钟    
	/**
	 * basiccondition, endflag, cancelbycooker and diycondition are plain ints with no derived
	 * logic; the long constructor does not set them and toString does not print them.
	 */
	private int basiccondition=0;
	private int endflag=0;
	private int cancelbycooker =0;
	private int diycondition =0;

	/**
	 * 厨电唯一标识、组合过的ID
	 **/
	private String onlyId;
	/**
	 * Kept matched with onlyId only through the two setters below; the long constructor leaves
	 * both null.
	 */
	private byte[] onlyIdbytes;

	public String getOnlyId() {
		return onlyId;
	}

	/**
	 * Converts the hex string with OnlyIdService so that getOnlyIdbytes reflects the new
	 * identifier; setOnlyIdbytes does the reverse conversion.
	 */
	public void setOnlyId(String onlyId) {
		this.onlyId = onlyId;
		this.onlyIdbytes = OnlyIdService.hexStringToBytes(onlyId);
	}

	public byte[] getOnlyIdbytes() {
		return onlyIdbytes;
	}

	public void setOnlyIdbytes(byte[] onlyIdbytes) {
		this.onlyIdbytes = onlyIdbytes;
		this.onlyId = OnlyIdService.bytesToHexString(onlyIdbytes);
	}

	public StatusBin() {

	}

	/**
	 * The name parameter goes into the name field declared below toString, since field order in a
	 * class does not affect assignment. Arguments are stored as given with no range check, so
	 * minutes above 59 or negative values pass through unchanged.
	 */
	public StatusBin(int status, int pre, int temp, int hour, int minute, int kwHour, int kwMinute, int workHour, int workMinute, int timerHour, int timerMinute, int error, int number,
			int lockStatus, int switch1, String name, int endHour, int endMinute, int kw, int step) {
		super();
		this.step = step;
		this.status = status;
		this.pre = pre;
		this.temp = temp;
		this.hour = hour;
		this.minute = minute;
		this.kwHour = kwHour;
		this.kwMinute = kwMinute;
		this.workHour = workHour;
		this.workMinute = workMinute;
		this.timerHour = timerHour;
		this.timerMinute = timerMinute;
		this.error = error;
		this.number = number;
		this.lockStatus = lockStatus;
		this.switch1 = switch1;
		this.name = name;
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.kw = kw;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPre() {
		return pre;
	}

	public void setPre(int pre) {
		this.pre = pre;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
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

	public int getKwHour() {
		return kwHour;
	}

	public void setKwHour(int kwHour) {
		this.kwHour = kwHour;
	}

	public int getKwMinute() {
		return kwMinute;
	}

	public void setKwMinute(int kwMinute) {
		this.kwMinute = kwMinute;
	}

	public int getWorkHour() {
		return workHour;
	}

	public void setWorkHour(int workHour) {
		this.workHour = workHour;
	}

	public int getWorkMinute() {
		return workMinute;
	}

	public void setWorkMinute(int workMinute) {
		this.workMinute = workMinute;
	}

	public int getTimerHour() {
		return timerHour;
	}

	public void setTimerHour(int timerHour) {
		this.timerHour = timerHour;
	}

	public int getTimerMinute() {
		return timerMinute;
	}

	public void setTimerMinute(int timerMinute) {
		this.timerMinute = timerMinute;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(int lockStatus) {
		this.lockStatus = lockStatus;
	}

	public int getSwitch1() {
		return switch1;
	}

	public void setSwitch1(int switch1) {
		this.switch1 = switch1;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getKw() {
		return kw;
	}

	public void setKw(int kw) {
		this.kw = kw;
	}

	@Override
	public String toString() {
		// Omits step, haveWifi, image, onlyId and the eight fields from workedHours to
		// diycondition, so two instances that differ only there print the same text.
		return "StatusBin [status=" + status + ", pre=" + pre + ", temp=" + temp + ", hour=" + hour + ", minute=" + minute + ", kwHour=" + kwHour + ", kwMinute=" + kwMinute + ", workHour="
				+ workHour + ", workMinute=" + workMinute + ", timerHour=" + timerHour + ", timerMinute=" + timerMinute + ", endHour=" + endHour + ", endMinute=" + endMinute + ", error="
				+ error + ", number=" + number + ", lockStatus=" + lockStatus + ", switch1=" + switch1 + ", kw=" + kw + ", name=" + name + "]";
	}

	private String name;

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * haveWifi has no constructor parameter and starts false.
	 */
	public boolean isHaveWifi() {
		return haveWifi;
	}

	public void setHaveWifi(boolean haveWifi) {
		this.haveWifi = haveWifi;
	}

	public void setFirstHours(int firstHours){
		this.firstHours=firstHours;
	}
	
	public int getFirstHours(){
		return firstHours;
	}

	public void setFirstMinutes(int firstMinutes){
		this.firstMinutes=firstMinutes;
	}
	
	public int getFirstMinutes(){
		return firstMinutes;
	}
	
	public void setWorkedHours(int workedHours){
		this.workedHours= workedHours;
	}
	
	public int getWorkedHours(){
		return workedHours;
	}

	public void setWorkedMinutes(int workedMinutes){
		this.workedMinutes= workedMinutes;
	}
	
	public int getWorkedMinutes(){
		return workedMinutes;
	}
	
	public void setBasiccondition(int basiccondition){
		this.basiccondition= basiccondition;
	}
	
	public int getBasiccondition(){
		return basiccondition;
	}
	
	public void setCancelbycooker(int cancelbycooker){
		this.cancelbycooker= cancelbycooker;
	}
	
	public int getCancelbycooker(){
		return cancelbycooker;
	}

	public void setDiycondition(int diycondition){
		this.diycondition= diycondition;
	}

	public int getDiycondition(){
		return diycondition;
	}
	
	public void setEndflag(int endflag){
		this.endflag= endflag;
	}
	
	public int getEndflag(){
		return endflag;
	}

	/**
	 * image starts null and changes only through this setter.
	 */
	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}
}

/*
 * Data object for one step, holding its time, temperature, type and flag values as ints. The flag
 * fields pre, enable and kw also accept booleans through overloaded setters that convert with
 * MyBoolean.boolean2int, and their getters return the stored int. Beyond field access the class
 * offers only a toString that lists every field.
 */
package altefen.bin;

import altefen.help.MyBoolean;

/**
 * 步骤实体
 */
public class DataBin {
	private int id;// 数据箱中的id
	private int menuId;// 步骤id，相同则为一个步骤
	private int number;// 在数据库中的唯一标识
	private int time = 0;// 步骤时间
	private int temp = 0;// 步骤温度
	private int type;// 步骤类型
	private int pre = 0;// 预热
	private int enable = 0;// 是否有效
	private int kw = 0;// 是否学习
	private int condition = 0;// 触发条件
	private int conditionsResults = 0;// 是否满足触发条件，大于零则为触发
	private String help = "";// 帮助文件路径
	private String msg = "";// 步骤备注

	public DataBin() {
	}

	/**
	 * Unlike the no-argument constructor, which leaves type at 0, this one sets type to 21; id,
	 * menuId, condition and kw stay 0.
	 */
	public DataBin(int number) {
		this.number = number;
		this.time = 0;
		this.temp = 0;
		this.type = 21;
		this.pre = 0;
		this.enable = 0;
	}

	/**
	 * type is not set here, so it stays 0.
	 */
	public DataBin(int number, int time, int temp, int condition, int pre, int enable) {
		this.number = number;
		this.time = time;
		this.temp = temp;
		this.condition = condition;
		this.pre = pre;
		this.enable = enable;
	}

	/**
	 * Copies only number, time, temp, condition, pre and enable. id, menuId, type, kw,
	 * conditionsResults, help and msg keep their defaults: 0, or "" for the two strings.
	 */
	public DataBin(DataBin myDataBin) {
		this.number = myDataBin.number;
		this.time = myDataBin.time;
		this.temp = myDataBin.temp;
		this.condition = myDataBin.condition;
		this.pre = myDataBin.pre;
		this.enable = myDataBin.enable;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPre() {
		return pre;
	}

	public void setPre(int pre) {
		this.pre = pre;
	}

	public void setPre(boolean pre) {
		this.pre = MyBoolean.boolean2int(pre);
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the stored int rather than a boolean, despite the name.
	 */
	public int isEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setEnable(boolean enable) {
		this.enable = MyBoolean.boolean2int(enable);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * Returns the same value as getKw.
	 */
	public int isKw() {
		return kw;
	}

	public void setKw(int kw) {
		this.kw = kw;
	}

	public void setKw(boolean kw) {
		this.kw = MyBoolean.boolean2int(kw);
	}

	public int getKw() {
		return kw;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	@Override
	public String toString() {
		return "{id=" + id +", menuId="
				+ menuId + ", number=" + number + ", time=" + time + ", temp=" + temp + ", type=" + type + ", pre="
				+ pre + ", enable=" + enable + ", kw=" + kw + ", condition=" + condition + ", conditionsResults="
				+ conditionsResults + ", help=" + help + ", msg=" + msg + "}";
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getConditionsResults() {
		return conditionsResults;
	}

	public void setConditionsResults(int conditionsResults) {
		this.conditionsResults = conditionsResults;
	}

}

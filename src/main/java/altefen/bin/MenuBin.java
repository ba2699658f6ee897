/*
 * Holds one cooking menu entry: identifiers, display fields, single-step settings (pressure,
 * temperature, time, power) and an optional list of DataBin steps. Most members are plain
 * accessors. getPressure derives pressure from the step list for types above 14, and the two
 * onlyId setters keep the hex string and the byte array matched through OnlyIdService. newBin,
 * getDataBin and toString build a copy, a single step or text from the current fields.
 */
package altefen.bin;

import altefen.help.ModelHelp;
import altefen.help.MyBoolean;
import altefen.service.OnlyIdService;

import java.util.List;

public class MenuBin {
	/**
	 * 绑定的数据id
	 **/
	private int id;

	private String onlyId;// 用来区分厨电的ID
	/**
	 * Byte form of onlyId; setOnlyId and setOnlyIdbytes each rewrite both fields, so assigning
	 * only one of them would let the two forms differ.
	 */
	private byte[] onlyIdbytes;
	/**
	 * 一级ID
	 **/
	private int number;
	/**
	 * Filled from ModelHelp.getModel() whenever an instance is created, including the copies made
	 * by newBin.
	 */
	private String model = ModelHelp.getModel();
	/**
	 * 图片
	 **/
	private String image;

	/**
	 * 烹饪的名字
	 **/
	private String name;
	/**
	 * 压力
	 **/
	private int pressure;
	/**
	 * 温度
	 **/
	private int temp = 100;
	/**
	 * 时间
	 **/
	private int time = 60;
	private int type;
	/**
	 * 烹饪的帮助
	 **/
	private String help;
	/**
	 * 千瓦秒设定
	 **/
	private int kw;

	private int isUpload;
	private int imageId;
	private int nameId;
	private int bgImageId;

	private List<DataBin> list;

	private int downloadNumber;

	/**
	 * 默认是第一个
	 **/
	private int language = 0;

	public MenuBin() {

	}

	public MenuBin(int number, int id, String name) {
		this.id = id;
		this.name = name;
		this.number = number;
		// type starts equal to number here, so a number above 14 also makes getPressure read the
		// step list.
		type = number;
	}

	public MenuBin(int number, String image, String name, int pressure, int temp, int time, int type, String help, int kw) {
		this.number = number;
		this.image = image;
		this.name = name;
		this.pressure = pressure;
		this.temp = temp;
		this.time = time;
		this.type = type;
		this.help = help;
		this.kw = kw;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPressure() {
		// For types above 14 the stored field is overwritten by the value derived from list, so a
		// value given earlier to setPressure is replaced on this read.
		if (type > 14) {
			pressure = getlistPressure(list);
		}
		return pressure;
	}

	public void setPressure(int pressure) {
		this.pressure = pressure;
	}

	public void setPressure(boolean pressure) {
		this.pressure = MyBoolean.boolean2int(pressure);
	}

	/**
	 * 查看是否有压力
	 **/
	private int getlistPressure(List<DataBin> list) {
		// Returns 1 as soon as a step with a positive time has pre equal to 1, otherwise 0; a null
		// or empty list gives 0. Example: steps (time 0, pre 1) and (time 5, pre 1) return 1 from
		// the second step, because the first is skipped for its zero time.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getTime() > 0) {
					if (list.get(i).getPre() == 1) {
						return 1;
					}
				}
			}
			return 0;
		}
		return 0;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<DataBin> getList() {
		return list;
	}

	public void setList(List<DataBin> list) {
		this.list = list;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public int getKw() {
		return kw;
	}

	/**
	 * Any nonzero kw, negative included, counts as true.
	 */
	public boolean getboolKw() {
		if (kw == 0) {
			return false;
		}
		return true;
	}

	public void setKw(int kw) {
		this.kw = kw;
	}

	public void setKw(boolean kw) {
		this.kw = MyBoolean.boolean2int(kw);
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public MenuBin newBin() {
		// Copies only the nine constructor fields; id, onlyId, list, language, isUpload and the
		// resource ids stay at defaults, and pressure is the stored field rather than what
		// getPressure would derive.
		MenuBin bin = new MenuBin(number, image, name, pressure, temp, time, type, help, kw);
		return bin;
	}

	public DataBin getDataBin() {
		// Packs this entry's time, temperature, type and stored pressure into one DataBin, with
		// constant first and last arguments.
		DataBin db = new DataBin(1, time, temp, type, pressure, 1);
		return db;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getNameId() {
		return nameId;
	}

	public void setNameId(int nameId) {
		this.nameId = nameId;
	}

	public int getBgImageId() {
		return bgImageId;
	}

	public void setBgImageId(int bgImageId) {
		this.bgImageId = bgImageId;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public String getOnlyId() {
		return onlyId;
	}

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

	@Override
	public String toString() {
		String str = null;
		// Numbers 21 and above, or a null list, print the list through its own toString.
		if (number >= 21 || list == null) {
			str = "{id=" + id + ", onlyId=" + onlyId + ", model=" + model + ", number=" + number + ", image=" + image + ", name=" + name + ", pressure=" + pressure + ", temp=" + temp
					+ ", time=" + time + ", type=" + type + ", help=" + help + ", kw=" + kw + ", isUpload=" + isUpload + ", imageId=" + imageId + ", nameId=" + nameId + ", bgImageId="
					+ bgImageId + ", list=" + list + "}";

		} else {
			// A number below 21 with a step list prints at most its first nine entries.
			String liststr = "[";
			for (int i = 0; i < 9 && i < list.size(); i++) {
				liststr += list.get(i).toString();
				// A comma follows each entry except the ninth and the last one printed; twelve
				// entries print nine joined by eight commas, three entries print three joined by
				// two.
				if (i != 8 && i != list.size() - 1) {
					liststr += ",";
				}
			}
			liststr += "]";
			// pressure here is the stored field, not recomputed from the list.
			str = "{id=" + id + ", onlyId=" + onlyId + ", model=" + model + ", number=" + number + ", image=" + image + ", name=" + name + ", pressure=" + pressure + ", temp=" + temp
					+ ", time=" + time + ", type=" + type + ", help=" + help + ", kw=" + kw + ", isUpload=" + isUpload + ", imageId=" + imageId + ", nameId=" + nameId + ", bgImageId="
					+ bgImageId + ", list=" + liststr + "}";
		}

		return str;
	}

	public int getDownloadNumber() {
		return downloadNumber;
	}

	public void setDownloadNumber(int downloadNumber) {
		this.downloadNumber = downloadNumber;
	}

}

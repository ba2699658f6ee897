/*
 * Keeps a static table of DataRangeBin limits, one entry per preset program number 0 to 13 plus 21
 * for Diy. The table is built on the first init call and then shared by every caller.
 * selectByNumber maps numbers without a preset onto 21 and returns the matching entry.
 */
package altefen.service;

import altefen.bin.DataRangeBin;

import java.util.ArrayList;
import java.util.List;

public class DataRangeService {


	public DataRangeService() {
		super();
		init();
		
	}
	
	/**
	 * Shared by all instances; it stays null until init first runs, and later init calls leave it
	 * as is.
	 */
	private static List<DataRangeBin> list;

	public static void init() {
		
		if (list==null) {
			list = new ArrayList<DataRangeBin>();
			list.add(new DataRangeBin(0, "Soup", 1, 80, 20, 480, 1, 97, 0, 0, 0, 50, 20, 480, 1, 115, 100, 115, 1,
					3, 5, true));

			list.add(new DataRangeBin(1, "Fry", 0, 25, 5, 90, 1, 160, 100, 160, 1, 0, 0, 0, 0, 0, 0, 0, 0, 20, 1, true));

			list.add(new DataRangeBin(2, "Stew", 1, 120, 20, 720, 1, 93, 0, 0, 0, 120, 20, 720, 1, 93, 0, 0, 0,
					1, 5, true));

			list.add(new DataRangeBin(3, "Pilaw", 1, 80, 20, 120, 1, 115, 0, 0, 0, 55, 20, 120, 1, 115, 0, 0, 0,
					1, 5, true));

			list.add(new DataRangeBin(4, "Milk porrige", 1, 75, 10, 120, 1, 95, 0, 0, 0, 75, 10, 120, 1, 95, 0, 0, 0,
					1, 1, true));

			list.add(new DataRangeBin(5, "Yoghurt", 0, 480, 360, 720, 1, 40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					10, false));

			list.add(new DataRangeBin(6, "Rice", 1, 40, 16, 120, 1, 100, 0, 0, 0, 30, 16, 120, 1, 115, 100, 115, 1,
					3, 2, true));

			list.add(new DataRangeBin(7, "Soaking", 0, 300, 60, 480, 1, 95, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					10, true));

			list.add(new DataRangeBin(8, "Pizza", 0, 35, 20, 60, 1, 120, 120, 160, 1, 0, 0, 0, 0, 0, 0, 0, 0, 10,
					5, true));

			list.add(new DataRangeBin(9, "Pasta", 1, 25, 10, 35, 1, 105, 0, 0, 0, 18, 10, 35, 1, 115, 0, 0, 0,
					1, 1, true));

			list.add(new DataRangeBin(10, "Jam", 1, 90, 20, 720, 1, 102, 102, 106, 1, 55, 20, 720, 1, 115, 103,
					115, 1, 2, 1, true));

			list.add(new DataRangeBin(11, "Cake", 0, 60, 20, 480, 1, 130, 130, 160, 1, 0, 0, 0, 0, 0, 0, 0, 0,
					10, 5, true));

			list.add(new DataRangeBin(12, "Steam", 1, 25, 5, 120, 1, 105, 0, 0, 0, 25, 5, 120, 1, 109, 100, 115,
					1, 3, 1, true));

			list.add(
					new DataRangeBin(13, "Reheat", 0, 10, 10, 60, 1, 115, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, true));

			list.add(new DataRangeBin(21, "Diy", 1, 60, 5, 720, 1, 100, 0, 160, 1, 60, 5, 1440, 1, 100,
					40, 160, 1, 1, 1, true));
		}
		
		
	}

	/**
	 * Values 14, 15 and up, and negatives all become 21, so 17 returns the Diy entry while 0 to 13
	 * return their own. init runs first, so the table exists even if no instance was ever made.
	 */
	public static DataRangeBin selectByNumber(int i) {
		DataRangeBin dataRangeBin = null;
		
		// anything outside the preset programs uses the Diy range
		if (i >= 15 || i < 0 || i == 14) {
			i=21;
		}
		init();
		for (DataRangeBin d : list) {
			if (d.getNumber()==i) {
				dataRangeBin=d;
				break;
			}
		}
		return dataRangeBin;
	}

}

/*
 * Builds WheelViews over IntAdapters of evenly spaced ints and swaps their items later on. Ranges
 * become int arrays through getItems. The fixed lists are read again from the range numbered 21 on
 * every call, so a changed range shows at the next update. For range wheels, current goes straight
 * to setAdapter as an index, which clamps it; for list wheels, getIndex first turns the value into
 * an index.
 */
package altefen.view.wheel;

import android.content.Context;

import altefen.bin.DataRangeBin;
import altefen.service.DataRangeService;

/**
 * Builds the number wheels and changes their items. The builders take max before min and the
 * updaters min before max, as their callers pass them; every current argument is an item index,
 * except in getBinIntList and updateDataList, where it is a value (see getIndex).
 */
public class wheelSerice {

	/**
	 * Items min..max by 1.
	 */
	public static WheelView getBinInt(Context context, int max, int min, int current, String label, int size) {
		return getBinIntStep(context, max, min, current, label, size, 1);
	}

	/**
	 * Items min, min + step, ... up to max.
	 */
	public static WheelView getBinIntStep(Context context, int max, int min, int current, String label, int size,
			int step) {
		WheelView wheel = new WheelView(context, label, size);
		// Filled through the same path that later updates use, so building and updating give the
		// same items for the same range.
		updateDataStep(wheel, current, min, max, step);
		return wheel;
	}

	/**
	 * Items min..max by 1, each shown through format (e.g. "%02d").
	 */
	public static WheelView getBinIntFormat(Context context, int max, int min, int current, String label, int size,
			String format) {
		WheelView wheel = new WheelView(context, label, size);
		// current is an index clamped by setAdapter; with min 0 and "%02d", index 7 shows "07".
		wheel.setAdapter(new IntAdapter(getItems(min, max, 1), format), current);
		return wheel;
	}

	/**
	 * Items of list listId (see getList), selecting the first item not below the value current.
	 */
	public static WheelView getBinIntList(Context context, int current, int listId, String label, int size) {
		WheelView wheel = new WheelView(context, label, size);
		updateDataList(wheel, current, listId);
		return wheel;
	}

	public static void updateData(WheelView wheel, int current, int min, int max) {
		updateDataStep(wheel, current, min, max, 1);
	}

	/**
	 * A step below 1 counts as 1, as in the views' own index sums.
	 */
	public static void updateDataStep(WheelView wheel, int current, int min, int max, int step) {
		wheel.setAdapter(new IntAdapter(getItems(min, max, step > 1 ? step : 1), "%d"), current);
	}

	public static void updateDataList(WheelView wheel, int current, int listId) {
		int[] items = getList(listId);
		// Example: items 40, 45, 50 with value 43 select index 1 (45); value 60 selects the last
		// item, 50.
		wheel.setAdapter(new IntAdapter(items, "%d"), getIndex(items, current));
	}

	/**
	 * The fixed lists, all from the custom (Diy) range, DataRangeService number 21, by its steps:
	 * 0 temperature without pressure, minTemp..maxTemp (0..160; UpdataDataView's confirm refuses
	 * 1..29); 1 with pressure, preMinTemp..preMaxTemp (40..160); 2 and 3 a running programme below
	 * and from 107 degrees, minTemp..107 and 107..maxTemp (the 107 of AmendCookingMenuView's
	 * choice of list); 4 minutes when the hour is 0, minTime..59 (5..59); 5 minutes when it is
	 * not, 0..59.
	 */
	private static int[] getList(int listId) {
		// Looked up on every call, so the lists always follow the range as it is stored now.
		DataRangeBin d = DataRangeService.selectByNumber(21);
		switch (listId) {
		case 1:
			return getItems(d.getPreMinTemp(), d.getPreMaxTemp(), d.getStepTemp());
		case 2:
			// getItems never passes its max, so with minTemp 0 and step 5 this list ends at 105,
			// while list 3 always starts exactly at 107.
			return getItems(d.getMinTemp(), 107, d.getStepTemp());
		case 3:
			return getItems(107, d.getMaxTemp(), d.getStepTemp());
		case 4:
			return getItems(d.getMinTime(), 59, d.getStepTime());
		case 5:
			return getItems(0, 59, d.getStepTime());
		default:
			return getItems(d.getMinTemp(), d.getMaxTemp(), d.getStepTemp());
		}
	}

	/**
	 * Index of the first item not below value, or of the last item.
	 */
	private static int getIndex(int[] items, int value) {
		for (int i = 0; i < items.length; i++) {
			// The items rise, so the first one not below value is the nearest item at or above it.
			if (items[i] >= value) {
				return i;
			}
		}
		return items.length - 1;
	}

	/**
	 * min, min + step, ... up to max; just min when max is below it.
	 */
	private static int[] getItems(int min, int max, int step) {
		// The division truncates, so the last item never passes max: min 0, max 59, step 5 gives
		// 59 / 5 + 1 = 12 items, 0 to 55; max equal to min gives one item.
		int[] items = new int[max > min ? (max - min) / step + 1 : 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = min + i * step;
		}
		return items;
	}

	/**
	 * The smallest WheelAdapter: int values shown through a format.
	 */
	static class IntAdapter implements WheelAdapter {
		private int[] items;
		private String format;

		IntAdapter(int[] items, String format) {
			this.items = items;
			this.format = format;
		}

		public int getItemsCount() {
			return items.length;
		}

		public String getItem(int index) {
			// Formats again on every call, which includes every draw and measure of the wheel.
			return String.format(format, items[index]);
		}

		/**
		 * Returns the adapter's own array and not a copy, so writing to it changes what the wheel
		 * shows.
		 */
		public int[] getItems() {
			return items;
		}

		public int getMaximumLength() {
			// Counts characters of the widest formatted item; WheelView multiplies this by the
			// width of "0" to size itself.
			int length = 0;
			for (int i = 0; i < items.length; i++) {
				length = Math.max(length, getItem(i).length());
			}
			return length;
		}
	}
}

/*
 * No logic: getList returns the very list passed in, so changes made to it show through.
 */
package altefen.bin;

import java.util.List;

/**
 * A recipe image inside an export file: its bytes as 0..255 ints, written as {"list":[...]}.
 */
public class ImageFileBin {
	private List<Integer> list;

	public ImageFileBin(List<Integer> list) {
		this.list = list;
	}

	public List<Integer> getList() {
		return list;
	}
}

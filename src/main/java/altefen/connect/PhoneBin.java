/*
 * Public holder for two screen values, width and hight.
 */
package altefen.connect;

/**
 * 存储手机屏幕参数的类
 */
public class PhoneBin {

	public int width;
	public int hight;
}

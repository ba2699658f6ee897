package altefen.view.wheel;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮改变方法
     * @param wheel the wheel view whose state has changed  wheel选择器
     * @param oldValue the old value of current item 上一个选中的项
     * @param newValue the new value of current item 当前选中的项
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

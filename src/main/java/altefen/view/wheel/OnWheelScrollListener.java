package altefen.view.wheel;

/**
 * 滚轮停留在原地（选中某一项）即得到要选中的数据
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动停止
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}

package altefen.view.wheel;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
    /**
     * 获得需要放在滚轮上的项（可以为填写的正文、数字、字符串、数组等）
     * @return the items count
     */
    int getItemsCount();

    /**
     * 根据给定下标得到相应的项
     * @param index the item index/下标
     * @return the item or null 对应下标的项的信息
     */
    String getItem(int index);

    /**
     * 滚轮上所有项对应的数值
     * @return the item values
     */
    int[] getItems();

    /**
     * 当前滚轮项内容的最大长度
     * @return the maximum length
     */
    int getMaximumLength();
}

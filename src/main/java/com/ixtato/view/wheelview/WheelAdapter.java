package com.ixtato.view.wheelview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

    /**
     * 取到列表中Item的个数
     * 
     * @return the number of items
     */
    public int getItemsCount();

    /**
     * 取到列表中每个Item的内容
     * 
     * @param index
     *            the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * 取到列表最大的长度（指间隔个数）
     * 
     * @return the maximum length of wheel item text
     */
    public int getMaximumLength();

}

/*
 * Wheel adapter over a list of maps. Each row shows its key_content entry formatted by
 * Tools.formatString, and getCurrenKey derives the row's key with Tools.getKey, so a wheel
 * position maps back to both its text and its key.
 */
package com.ixtato.view.wheelview;

import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class ArrayMapWheelAdapter implements WheelAdapter {
    public ArrayList<HashMap<String, Object>> arrayList;

    public int maxLength;

    public ArrayMapWheelAdapter(ArrayList<HashMap<String, Object>> arrayList, int maxLength) {
        this.arrayList = arrayList;
        this.maxLength = maxLength;
    }

    public int getItemsCount() {
        return arrayList.size();
    }

    // 每个position下的值
    public String getItem(int index) {
        // There is no range check here: an index outside the list makes ArrayList.get throw.
        return Tools.formatString(arrayList.get(index).get("key_content"));
    }

    public int getMaximumLength() {
        return maxLength;
    }

    // 返回当前的值
    public String getCurrenValue(int current_item) {
        return Tools.formatString(arrayList.get(current_item).get("key_content"));
    }

    // 返回当前的key
    public String getCurrenKey(int current_item) {
        return Tools.getKey(arrayList.get(current_item));
    }
}

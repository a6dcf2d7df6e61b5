/*
 * Wheel adapter over a list of strings; the items are the list entries, and the maximum length is
 * returned as given.
 */
package com.ixtato.view.wheelview;

import java.util.ArrayList;

public class ArrayListWheelAdapter implements WheelAdapter {
    public ArrayList<String> arrayList;

    public int maxLength;

    public ArrayListWheelAdapter(ArrayList<String> arrayList, int maxLength) {
        this.arrayList = arrayList;
        this.maxLength = maxLength;
    }

    public int getItemsCount() {
        return arrayList.size();
    }

    public String getItem(int index) {
        // An index outside 0 to size−1 returns null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            return arrayList.get(index);
        }
        return null;
    }

    public int getMaximumLength() {
        return maxLength;
    }
}

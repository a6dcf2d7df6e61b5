/*
 * Wheel adapter over a fixed string array, with a maximum length supplied by the caller.
 */
package com.ixtato.view.wheelview;

public class StringWheelAdapter implements WheelAdapter {
    public String[] content;

    public int maxLength;

    public StringWheelAdapter(String[] content, int maxLength) {
        this.content = content;
        this.maxLength = maxLength;
    }

    public int getItemsCount() {
        return content.length;
    }

    public String getItem(int index) {
        // Indexes outside the array return null rather than throwing.
        if (index >= 0 && index < getItemsCount()) {
            return content[index];
        }
        return null;
    }

    public int getMaximumLength() {
        return maxLength;
    }
}

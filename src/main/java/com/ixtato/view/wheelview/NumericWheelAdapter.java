/*
 * Supplies the wheel items as consecutive integers computed on demand from the two bounds, so no
 * list is stored.
 */
package com.ixtato.view.wheelview;

/**
 * 从 minValue 到 maxValue（含）的整数，可用 format（如 "%1$s时"）格式化每一项。
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;

    private int maxValue;

    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // An inverted range gives 0 items rather than a negative count, e.g. 5..3 yields 0 and
        // 0..23 yields 24.
        return Math.max(0, maxValue - minValue + 1);
    }

    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return format(minValue + index);
        }
        return null;
    }

    private String format(int value) {
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    public int getMaximumLength() {
        // The longer of the two formatted ends is taken as the widest text; with "%02d" and 0..59,
        // both are 2 characters.
        return Math.max(format(minValue).length(), format(maxValue).length());
    }
}

/*
 * Wheel adapter over BottomDialogList beans that shows each bean's name and returns its id as the
 * key, both passed through Tools.formatString.
 */
package com.ixtato.view.wheelview;

import com.ixtato.bean.BottomDialogList;
import com.ixtato.utils.Tools;

import java.util.List;

public class ArrayMapWheelAdapter1 implements WheelAdapter {
	public List<BottomDialogList> arrayList;

	public int maxLength;

	public ArrayMapWheelAdapter1(List<BottomDialogList> arrayList, int maxLength) {
		this.arrayList = arrayList;
		this.maxLength = maxLength;
	}

	public int getItemsCount() {
		return arrayList.size();
	}

	// 每个position下的值
	public String getItem(int index) {
		// Gives the same text as getCurrenValue; an index outside the list makes List.get throw
		// rather than return null.
		return Tools.formatString(arrayList.get(index).name);
	}

	public int getMaximumLength() {
		return maxLength;
	}

	// 返回当前的值
	public String getCurrenValue(int current_item) {
		return Tools.formatString(arrayList.get(current_item).name);
	}

	// 返回当前的key
	public String getCurrenKey(int current_item) {
		return Tools.formatString(arrayList.get(current_item).id);
	}
}

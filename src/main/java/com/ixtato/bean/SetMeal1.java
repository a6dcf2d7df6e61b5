/*
 * Package record with a start time and a content list. state starts true and content starts empty.
 */
package com.ixtato.bean;

import java.util.ArrayList;
import java.util.List;

public class SetMeal1 {
	public int id;
	public String time;
	public String name;
	public String selltype;// 1-个人，2-企业
	public String package_type;// 1-日常保洁 2-月子保洁 3-美肤清洗
	public boolean state = true;
	public long startTime;
	public List<MealContent> content = new ArrayList<MealContent>();
}

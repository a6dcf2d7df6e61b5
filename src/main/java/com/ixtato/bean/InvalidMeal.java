/*
 * Package record with a list of content lines; the per-field notes give the code values.
 */
package com.ixtato.bean;

import java.util.ArrayList;
import java.util.List;

public class InvalidMeal {
	public int id;
	public String name;
	public String package_type;// 1-日常保洁 2-月子保洁 3-美肤清洗
	public String selltype;// 1-个人，2-企业
	public String time;
	public int status;
	public long startTime;
	public boolean state=true;
	/**
	 * Starts as an empty list, so callers can iterate without a null check.
	 */
	public List<MealContent> content=new ArrayList<MealContent>();
}

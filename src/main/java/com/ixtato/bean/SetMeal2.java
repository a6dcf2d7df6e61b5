/*
 * Package entry with a number, a description and a reason text; state starts false.
 */
package com.ixtato.bean;

import java.util.ArrayList;
import java.util.List;

public class SetMeal2 {
	public int id;
	public String name;
	public String time;
	public String number;
	public String desc;
	public String unUseReason;
	public boolean state=false;
	public List<MealContent> content=new ArrayList<MealContent>();
}

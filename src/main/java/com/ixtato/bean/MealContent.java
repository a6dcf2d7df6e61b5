/*
 * Public-field holder for one line item inside a package's content list.
 */
package com.ixtato.bean;

public class MealContent {
	public String name;
	public String num;
	public String id;
	public String package_id;
	public String worktype_id;
}

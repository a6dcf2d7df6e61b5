/*
 * Public-field holder for a sortable list entry with an id and two coordinate strings.
 */
package com.ixtato.bean;

public class SortModel {
	public String name;
	public String sortLetters;  //显示数据拼音的首字母
	public String id;
	public String x;
	public String y;
}

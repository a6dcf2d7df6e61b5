/*
 * One day of available service times: a date, its weekday and a list of time strings.
 */
package com.ixtato.bean;

import java.util.ArrayList;

/**
 * 周课程日期实体类
 */
public class ServiceTimeData {
	public String  date;
	public String  week;
	public ArrayList<String> times=new ArrayList<String>();
}

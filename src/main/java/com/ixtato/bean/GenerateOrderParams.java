/*
 * Collects the answers of a weekly-course order form and turns them into a request map. toMap
 * sends only the values that were set. Strings are sent when Tools.isNull says they are present.
 * Ints are sent when they differ from -1. service_frequency is sent when it is non-empty. city_id
 * and worktype_name go at the top level, and the rest go in a nested form_content map. Fields are
 * public and are assigned directly before toMap is called.
 */
package com.ixtato.bean;

import com.ixtato.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 周课程下单参数实体类
 */
public class GenerateOrderParams {
	public HashMap<String, Object> service_frequency;
	public String service_content;
	public String house_area;
	public String cooking_taste;
	/**
	 * -1 means unset: toMap omits it. A real price of -1 could therefore not be sent.
	 */
	public int  psychological_price= -1;
	public String has_pet;
	public String other;
	public String addr;
	public String house_number;
	public String telephone;
	public String name;
	public String worktype_name;
	public int city_id = -1;
	/**
	 * -1 means unset, as with city_id and psychological_price.
	 */
	public int edd=-1;
	public String whether_home;
	public String selfcare_level;
	public String service_target_people;
	public String baby_age;
	/**
	 * toMap does not read these time fields.
	 */
	public String week,begin_hour,begin_minute,end_hour,end_minute;
	public Map<String, Object> form_content;

	/**
	 * For example, with only telephone set, the result is {form_content={telephone=...}}:
	 * form_content is always present, even when empty.
	 */
	public HashMap<String, Object> toMap() {
		HashMap<String, Object> data=new HashMap<String, Object>();
		if (city_id != -1) data.put("city_id", city_id);
		if (!Tools.isNull(worktype_name)) data.put("worktype_name", worktype_name);
		// This local map shadows the public form_content field, which toMap neither reads nor
		// fills.
		HashMap<String, Object> form_content=new HashMap<String, Object>();
		if (!Tools.isNull(service_content)) form_content.put("service_content", service_content);
		if (!Tools.isNull(house_area)) form_content.put("house_area", house_area);
		if (!Tools.isNull(cooking_taste)) form_content.put("cooking_taste", cooking_taste);
		// The caller's map is nested as-is, not copied. Later changes to service_frequency show up
		// in the returned map.
		if (service_frequency!=null&&service_frequency.size()>0) form_content.put("service_frequency", service_frequency);
		if (psychological_price!=-1) form_content.put("psychological_price", psychological_price);
		if (!Tools.isNull(has_pet)) form_content.put("has_pet", has_pet);
		if (!Tools.isNull(other)) form_content.put("other", other);
		if (!Tools.isNull(addr)) form_content.put("addr", addr);
		if (!Tools.isNull(house_number)) form_content.put("house_number", house_number);
		if (!Tools.isNull(telephone)) form_content.put("telephone", telephone);
		if (!Tools.isNull(name)) form_content.put("name", name);
		if (edd!=-1) form_content.put("edd", edd);
		if (!Tools.isNull(whether_home)) form_content.put("whether_home", whether_home);
		if (!Tools.isNull(selfcare_level)) form_content.put("selfcare_level", selfcare_level);
		if (!Tools.isNull(service_target_people)) form_content.put("service_target_people", service_target_people);
		if (!Tools.isNull(baby_age)) form_content.put("baby_age", baby_age);
		data.put("form_content", form_content);
		return data;
		
	}
	
	@Override
	public String toString() {
		return "";
	}
}

/*
 * Public-field holder describing one home-page grid cell: what it shows and what tapping it does.
 */
package com.ixtato.bean;

/**
 * 首页网格
 */
public class Model {
	/**
	 * 操作id
	 */
	public String action;
	/**
	 * 是否可用
	 */
	public boolean available;
	/**
	 * 网格背景
	 */
	public String homepage_service_background;
	/**
	 * 是否热门
	 */
	public int hot;
	/**
	 * 网格Icon
	 */
	public String iconRes;
	/**
	 * The remaining fields are plain display and link data set by whoever fills the cell.
	 */
	public String imgHold;
	public String name;
	public String status;
	public String tagType;
	public String tag_name;
	public String weburl;
	public int worktype_id;
	
}

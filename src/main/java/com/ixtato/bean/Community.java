package com.ixtato.bean;

/**
 * String fields start null; id defaults to 0 and star to 0.0.
 */
public class Community {
	/**
	 * id
	 */
	public int id;
	/**
	 * 图片地址
	 */
	public String img;
	/**
	 * 服务项目
	 */
	public String worktype;
	/**
	 * 服务名
	 */
	public String name;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 时间
	 */
	public String time;
	/**
	 * 赞
	 */
	public float star;

}

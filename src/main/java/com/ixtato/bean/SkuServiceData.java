/*
 * Price and unit data for one service SKU, with its available dates and times.
 */
package com.ixtato.bean;

import java.util.ArrayList;

/**
 * 服务实体类
 */
public class SkuServiceData {
	public String sku_id;
	public String price;
	public String remark;
	public String org_price;
	public String org_unit;
	public String unit_val;
	/**
	 * Starts empty, so a SKU without schedule data still yields an iterable list.
	 */
	public ArrayList<ServiceTimeData> serviceTimeArray=new ArrayList<ServiceTimeData>();
}

/*
 * Public-field holder for one saved address entry, including contact details.
 */
package com.ixtato.bean;

/*
 * 常用地址bean
 */
public class ItemAddress {
	public String name;
	public String mobile;
	public String addr;
	public String id;
	public String house_no;
	public String x;
	public String y;
}

/*
 * Public-field holder for one generated coupon: id, name, price and content.
 */
package com.ixtato.bean;

/**
 * 优惠券生成bean
 */
public class GiveCoupon {
	public int id;
	public String name;
	public String price;
	public String content;
}

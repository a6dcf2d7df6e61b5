/*
 * Plain public-field holder for one entry in a coupon list; state starts true.
 */
package com.ixtato.bean;

/**
 * 优惠券绑定List
 */
public class BindCoupon {
    public int coupon_type;
    public String name;
    public String price;
    public String time;
    public String count;
    public String content;
    public String num;//优惠券号
    public String isChange;
    public boolean state=true;
}

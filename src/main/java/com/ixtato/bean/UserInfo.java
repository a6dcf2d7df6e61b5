/*
 * Holds the logged-in user's profile and copies it to and from AppConfig storage. saveToXml writes
 * seven fields under the key constants below. getUserInfoFromXml builds a new instance from the
 * same keys. Both methods must use the same keys and the same value types. merge_img_url is
 * neither saved nor restored, so a restored instance always has the empty string for it.
 */
package com.ixtato.bean;

import android.content.Context;

import com.ixtato.utils.AppConfig;

/**
 * 存储用户信息:与登录关联
 */
public class UserInfo {
	public String showname;
	public String username;
	public String photo;
	public String merge_img_url = "";//用作分享的广告
	/**
	 * -1 is the value before any login data is assigned.
	 */
	public int id = -1;
	public float amount = 0;
	public String coupon_count = "";
	public String package_order_num = "";
	
	/**
	 * Writes each field through AppConfig's typed setters. id uses the integer setter and amount
	 * uses the float setter, so reads must use the matching getters.
	 */
	public void saveToXml(Context context) {
		AppConfig.getInstance(context).putStringValue(SHOWNAME, showname);
		AppConfig.getInstance(context).putStringValue(USERNAME, username);
		AppConfig.getInstance(context).putStringValue(PHOTO, photo);
		AppConfig.getInstance(context).putIntegerValue(ID, id);
		AppConfig.getInstance(context).putFloatValue(AMOUNT, amount);
		AppConfig.getInstance(context).putStringValue(COUPON_COUNT, coupon_count);
		AppConfig.getInstance(context).putStringValue(PACHAGE_ORDER_NUM, package_order_num);
	}
	
	/**
	 * Always returns a new object, never null. Each field takes whatever AppConfig's getter
	 * returns, including for a key that was never saved.
	 */
	public static UserInfo getUserInfoFromXml(Context context) {
		UserInfo userInfo = new UserInfo();
		userInfo.showname = AppConfig.getInstance(context).getStringValue(SHOWNAME);
		userInfo.username = AppConfig.getInstance(context).getStringValue(USERNAME);
		userInfo.photo = AppConfig.getInstance(context).getStringValue(PHOTO);
		userInfo.id = AppConfig.getInstance(context).getIntValue(ID);
		userInfo.amount = AppConfig.getInstance(context).getFloatValue(AMOUNT);
		userInfo.coupon_count = AppConfig.getInstance(context).getStringValue(COUPON_COUNT);
		userInfo.package_order_num = AppConfig.getInstance(context).getStringValue(PACHAGE_ORDER_NUM);
		return userInfo;
	}
	
	/**
	 * These strings are the storage keys. Renaming one makes previously saved values unreadable
	 * under the new name.
	 */
	public static final String SHOWNAME = "showname";
	public static final String USERNAME= "username";
	public static final String PHOTO = "photo";
	public static final String ID = "id";
	public static final String AMOUNT = "amount";//余额
	public static final String COUPON_COUNT = "coupon_count";//优惠券
	public static final String PACHAGE_ORDER_NUM = "package_order_num";//套餐订单
	
	@Override
	public String toString() {
		return "showname=" + showname + "id=" + id + "photo=" + photo;
	}
}

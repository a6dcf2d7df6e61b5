/*
 * Carries the data of a cleaning order through payment. It covers order identity, the worker,
 * price, balance, coupon and payment results. All fields are public and are set by callers. The
 * only logic is the constructor default for payment_type and a toString for logging.
 */
package com.ixtato.bean;

import java.util.HashMap;

/**
 * 保洁下单支付bean
 *
 */
public class OnceCleanPayBean {

	/**
	 * 保洁订单id
	 */
	public int order_id ;
	/**
	 * 保洁订单号
	 */
	public String order_no;
	/**
	 * 服务人员姓名
	 */
	public String name;
	/**
	 * 服务人员手机号
	 */
	public String mobile;

	/**
	 * 服务地址
	 */
	public String service_addr;
	/**
	 * 订单价格
	 */
	public float price;
	/**
	 * 订单状态
	 */
	public int status ;
	/**
	 * 订单状态描述
	 */
	public String status_descr;
	/**
	 * 服务项目类型
	 */
	public int worktype_id;
	/**
	 * 服务项目描述
	 */
	public String worktype_descr ;
	/**
	 * 服务时间
	 */
	public String service_time ;
	/**
	 * 用户余额
	 */
	public float user_balance;
	/**
	 * -1  是否抵扣余额： 1-是，0 -否
	 */
	public String pay_balance;
	/**
	 * 是否购买服务人员本次服务时间之后的时间:1-是，0-否
	 */
	public int is_balance_pay;
	/**
	 * 是否提前开门：0-未提前，1-提前
	 */
	public int is_ahead_of_the_door;
	/**
	 * -1 构造清洁时间
	 */
	public float clean_hours;
	/**
	 * 优惠券编码
	 */
	public String coupon_no;
	/**
	 * 优惠券抵扣金额
	 */
	public float coupon_price;
	/**
	 * 交易流水号
	 */
	public String pay_info_no;
	/**
	 * 支付金额
	 */
	public float pay_price;
	/**
	 * 支付方式
	 */
	public int paytype;
	/**
	 * 余额抵扣优惠券生成条件
	 */
	public HashMap<String , Object> coupon;
	

	/**
	 * Sets payment_type to 0, which its doc marks as the platform single-cleaning result page.
	 */
	public OnceCleanPayBean(){
		payment_type =0;
	}
	

	/**
	 * 支付结束后显示页面
	 * 0-平台的单次清洁
	 */
	public int payment_type;
	
	/**
	 * Logs only a subset of fields; pay_balance, paytype, pay_info_no and the coupon map are not
	 * shown.
	 */
	@Override
	public String toString() {
		return "OnceCleanPayBean [order_id=" + order_id + ", order_no="
				+ order_no + ", name=" + name + ", mobile=" + mobile
				+ ", service_addr=" + service_addr + ", price=" + price
				+ ", status=" + status + ", status_descr=" + status_descr
				+ ", worktype_id=" + worktype_id + ", worktype_descr="
				+ worktype_descr + ", service_time=" + service_time
				+ ", user_balance=" + user_balance + ", clean_hours="
				+ clean_hours + ", coupon_no=" + coupon_no + ", coupon_price="
				+ coupon_price + ", payment_type=" + payment_type
				+ ", pay_price=" + pay_price + "]";
	}
	
}

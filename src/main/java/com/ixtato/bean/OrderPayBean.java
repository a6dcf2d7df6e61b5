/*
 * Order data for the order confirmation screen. It implements Parcelable so it can be passed
 * between Android components. writeToParcel and CREATOR.createFromParcel mirror each other field
 * by field. Any field added must be written and read at the same position in both, or every later
 * value is misread.
 */
package com.ixtato.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单确认界面实体类
 */
public class OrderPayBean implements Parcelable{
	public int order_id = 0;
	public String order_no;
	public String worktype_name;//项目类型
	public String name;
	public String telephone;
	public String service_time;
	public String addr;
	/**
	 * The four partial amounts and total_price are independent floats; nothing here checks that
	 * they add up.
	 */
	public float coupon_pay_price;
	public float presentcard_pay_price;
	public float balance_pay_price;
	public float third_party_pay_price;
	public float total_price;
	/**
	 * Kept as a String here, and parcelled with writeString/readString to match.
	 */
	public String clean_hours;
	public int paytype = 0;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel d, int flags) {
		d.writeInt(order_id);
		d.writeString(order_no);
		d.writeString(worktype_name);
		d.writeString(name);
		d.writeString(telephone);
		d.writeString(service_time);
		d.writeString(addr);
		d.writeFloat(coupon_pay_price);
		d.writeFloat(presentcard_pay_price);
		d.writeFloat(balance_pay_price);
		d.writeFloat(third_party_pay_price);
		d.writeFloat(total_price);
		d.writeString(clean_hours);
		d.writeInt(paytype);
	}
	
	/**
	 * Android looks up this static field by name when unparcelling.
	 */
	public static final Parcelable.Creator<OrderPayBean> CREATOR = new Parcelable.Creator<OrderPayBean>() {

		@Override
		public OrderPayBean[] newArray(int size) {
			return new OrderPayBean[size];
		}

		@Override
		public OrderPayBean createFromParcel(Parcel source) {
			OrderPayBean bean = new OrderPayBean();
			bean.order_id = source.readInt();
			bean.order_no = source.readString();
			bean.worktype_name = source.readString();
			bean.name = source.readString();
			bean.telephone = source.readString();
			bean.service_time = source.readString();
			bean.addr = source.readString();
			bean.coupon_pay_price = source.readFloat();
			bean.presentcard_pay_price = source.readFloat();
			bean.balance_pay_price = source.readFloat();
			bean.third_party_pay_price = source.readFloat();
			bean.total_price = source.readFloat();
			bean.clean_hours = source.readString();
			bean.paytype = source.readInt();
			return bean;
		}
	};

	@Override
	public String toString() {
		return "OrderPayBean [order_id=" + order_id + ", order_no=" + order_no
				+ ", worktype_name=" + worktype_name + ", name=" + name
				+ ", telephone=" + telephone + ", service_time=" + service_time
				+ ", addr=" + addr + ", coupon_pay_price=" + coupon_pay_price
				+ ", presentcard_pay_price=" + presentcard_pay_price
				+ ", balance_pay_price=" + balance_pay_price
				+ ", third_party_pay_price=" + third_party_pay_price
				+ ", total_price=" + total_price + ", clean_hours="
				+ clean_hours + ", paytype=" + paytype + "]";
	}

}

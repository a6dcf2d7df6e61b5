/*
 * Holds the parameters for a quick order and carries them two ways. toMap builds the request map.
 * The Parcelable methods move the object between Android components. toMap puts city_id and
 * worktype_name at the top level and nests the other request fields in a form_content map.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order,
 * because a Parcel stores values by position only. Fields are public and are set directly before
 * either path is used.
 */
package com.ixtato.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtato.utils.Constants;
import com.ixtato.utils.Tools;

import java.util.HashMap;

/**
 * 一句话下单参数实体类
 */
public class FastOrderParams implements Parcelable {
	public int category_id = 0;
	/**
	 * Starts at -1. toMap sends it unchanged, so an unset city goes out as -1.
	 */
	public int city_id = -1;
	public int begin_time = 0;
	public String linkman;
	public String linkmobile;
	public String address;
	public String house_number;
	public String longitude;
	public String latitude;
	/**
	 * Starts at -1. Like paytype, it is put into form_content even when still unset.
	 */
	public float clean_hours = -1;
	public int platform_id = 3;
	public int paytype = -1;
	public String coupon_no;
	public int is_over;
	public int is_sdk = 1;
	/**
	 * The default is taken from a shared constant table at index 5.
	 */
	public String worktype_name = Constants.WORKTYPE_NAME[5];
	/**
	 * Starts at -1. toMap leaves it out; it travels only through the Parcel and toString.
	 */
	public float userPrice=-1;
	
	
	/**
	 * Builds a fresh two-level map on each call. Every form field is put even when null or -1,
	 * except coupon_no. For example, with only city_id = 12 set, the result is {city_id=12,
	 * worktype_name=default, form_content={..., paytype=-1, clean_hours=-1.0, ...}}.
	 */
	public HashMap<String, Object> toMap() {
		HashMap<String, Object> data=new HashMap<String, Object>();
		data.put("city_id", city_id);
		data.put("worktype_name", worktype_name);
		HashMap<String, Object> form_content=new HashMap<String, Object>();
		form_content.put("begin_time", begin_time);
		form_content.put("linkman", linkman);
		form_content.put("linkmobile", linkmobile);
		form_content.put("address", address);
		form_content.put("house_number", house_number);
		form_content.put("longitude", longitude);
		form_content.put("latitude", latitude);
		form_content.put("clean_hours", clean_hours);
		form_content.put("platform_id", platform_id);
		form_content.put("category_id", category_id);
		form_content.put("paytype", paytype);
		// The coupon key is added only when Tools.isNull reports the number as not set, so the key
		// is absent rather than null.
		if (!Tools.isNull(coupon_no)) form_content.put("coupon_no", coupon_no);
		form_content.put("is_over", is_over);
		form_content.put("is_sdk", is_sdk);
		data.put("form_content", form_content);
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel d, int flags) {
		d.writeInt(category_id);
		d.writeInt(city_id);
		d.writeInt(begin_time);
		d.writeString(linkman);
		d.writeString(linkmobile);
		d.writeString(address);
		d.writeString(house_number);
		d.writeString(longitude);
		d.writeString(latitude);
		d.writeFloat(clean_hours);
		d.writeInt(platform_id);
		d.writeInt(paytype);
		d.writeString(coupon_no);
		d.writeInt(is_over);
		d.writeFloat(userPrice);
	}
	
	/**
	 * Required by the Parcelable contract: Android finds this static field by name to rebuild
	 * instances.
	 */
	public static final Parcelable.Creator<FastOrderParams> CREATOR = new Parcelable.Creator<FastOrderParams>() {

		@Override
		public FastOrderParams[] newArray(int size) {
			return new FastOrderParams[size];
		}

		@Override
		public FastOrderParams createFromParcel(Parcel source) {
			// Starts from a new instance, so any field not read below keeps its field default.
			FastOrderParams params = new FastOrderParams();
			params.category_id = source.readInt();
			params.city_id = source.readInt();
			params.begin_time = source.readInt();
			params.linkman = source.readString();
			params.linkmobile = source.readString();
			params.address = source.readString();
			params.house_number = source.readString();
			params.longitude = source.readString();
			params.latitude = source.readString();
			params.clean_hours = source.readFloat();
			params.platform_id = source.readInt();
			params.paytype = source.readInt();
			params.coupon_no = source.readString();
			params.is_over= source.readInt();
			params.userPrice = source.readFloat();
			return params;
		}
	};

	@Override
	public String toString() {
		return "category_id=" + category_id +
				" city_id=" + city_id + 
				" begin_time=" + begin_time + 
				" linkman=" + linkman + 
				" linkmobile=" + linkmobile + 
				" address=" + address +
				" house_number"+house_number+
				" longitude=" + longitude + 
				" latitude=" + latitude + 
				" clean_hours=" + clean_hours + 
				" category_id=" + category_id + 
				" paytype=" + paytype + 
				" coupon_no=" + coupon_no +
				"is_over="+is_over+
				" userPrice="+userPrice;
	}
}

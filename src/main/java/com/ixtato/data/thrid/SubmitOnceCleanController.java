/*
 * Builds and sends a cleaning-order submission to cgi/ordering/submit_once_cleaning_order. Three
 * getData overloads write their fields into the inherited params map and then call getDataJson.
 * The first sends the base booking fields. The second adds the balance-pay flag and, only when
 * given, a package id. The third sends the handyman variant: it adds sku and assistant ids, and it
 * nests a second map, params1, under the assistant_data key instead of sending those four values
 * as top-level keys.
 */
package com.ixtato.data.thrid;

import android.content.Context;
import android.util.Log;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

import java.util.HashMap;

public class SubmitOnceCleanController extends BaseDataController {

    /**
     * Holds the handyman timing and price values that the third overload nests under
     * assistant_data. It is created once per controller, so each call puts into the same map, and
     * a put on an existing key replaces the old value.
     */
    public HashMap<String, Object> params1 = new HashMap<>();

	//提交保洁单
    public SubmitOnceCleanController(Context context, OnDataGetListener dataGetListener) {
        super(context, dataGetListener);
    }

    /**
     * Sends the base cleaning booking. Every argument goes in under its own key, the numeric ids
     * as ints and the rest as strings. The x and y coordinates are sent as given, without parsing.
     */
    public void getData(int city_id, String linkman, String linkmobile, String service_addr, String house_number, String service_begin_time,
    String clean_hours, String coupon_no, String coupon_price, int is_bind_coupon,String remark,int isAhead,
    int workTypId, String x, String y){
        params.put("city_id", city_id);                 //城市id
        params.put("linkman", linkman);                 //联系人姓名
        params.put("linkmobile", linkmobile);           //联系人手机
        params.put("service_addr", service_addr);       //服务地址
        params.put("house_number", house_number);       //门牌号
        params.put("service_begin_time", service_begin_time);   //服务开始时间
        params.put("clean_hours", clean_hours);         //清洁时长
		params.put("coupon_no", coupon_no);             //优惠券编号
		params.put("coupon_price", coupon_price);       //优惠券金额
        params.put("is_bind_coupon",is_bind_coupon); //优惠券是否要绑定
        params.put("remark",remark);           //备注信息
        params.put("is_ahead_of_the_door",isAhead);   //是否提前入户
        params.put("worktype_id",workTypId);        //保洁平台工种id
        params.put("x",x);                          //经度
        params.put("y",y);                          //纬度
        Log.e("minrui","params="+params.toString());
		getDataJson("cgi/ordering/submit_once_cleaning_order", params, 2, 2);
	}

    //提交保洁单
    public void getData(int city_id, String linkman, String linkmobile, String service_addr, String house_number, String service_begin_time,
    String clean_hours, String coupon_no, String coupon_price, int is_bind_coupon,String remark,int isAhead,
    int workTypId, String x, String y,int is_balance_pay,int order_package_id){
        params.put("city_id", city_id);                 //城市id
        params.put("linkman", linkman);                 //联系人姓名
        params.put("linkmobile", linkmobile);           //联系人手机
        params.put("service_addr", service_addr);       //服务地址
        params.put("house_number", house_number);       //门牌号
        params.put("service_begin_time", service_begin_time);   //服务开始时间
        params.put("clean_hours", clean_hours);         //清洁时长
		params.put("coupon_no", coupon_no);             //优惠券编号
		params.put("coupon_price", coupon_price);       //优惠券金额
        params.put("is_bind_coupon",is_bind_coupon); //优惠券是否要绑定
        params.put("remark",remark);           //备注信息
        params.put("is_ahead_of_the_door",isAhead);   //是否提前入户
        params.put("worktype_id",workTypId);        //保洁平台工种id
        params.put("x",x);                          //经度
        params.put("y",y);                          //纬度
        params.put("is_balance_pay",is_balance_pay); //是否使用余额支付
        // Adds the package id only when it is not zero, so the server never sees a zero package.
        // For example, order_package_id 0 leaves the key out, while 12 sends order_package_id=12.
        if(order_package_id!=0)  //套餐id不为0时才提交该字段
            params.put("order_package_id",order_package_id);//为对应的套餐id
        Log.e("minrui","params="+params.toString());
		getDataJson("cgi/ordering/submit_once_cleaning_order", params, 2, 2);
	}


    //提交杂工单
    public void getData(int city_id, String linkman, String linkmobile, String service_addr, String house_number, String service_begin_time, String clean_hours, String coupon_no, String coupon_price,
                        int is_bind_coupon,String remark,int isAhead,
                        int workTypId,int sku_id,int assistant_id,String valid_time1,String valid_time2,String amount,String sellprice){
        params.put("city_id", city_id);                 //城市id
        params.put("linkman", linkman);                 //联系人姓名
        params.put("linkmobile", linkmobile);           //联系人手机
        params.put("service_addr", service_addr);       //服务地址
        params.put("house_number", house_number);       //门牌号
        params.put("service_begin_time", service_begin_time);   //服务开始时间
        params.put("clean_hours", clean_hours);         //清洁时长
        params.put("coupon_no", coupon_no);             //优惠券编号
        params.put("coupon_price", coupon_price);       //优惠券金额
        params.put("is_bind_coupon",is_bind_coupon); //优惠券是否要绑定
        params.put("remark",remark);           //备注信息
        params.put("is_ahead_of_the_door",isAhead);   //是否提前入户
        params.put("worktype_id",workTypId);        //杂工的平台工种id
        params.put("sku_id",sku_id);                //杂工的平台sku id
        params.put("assistant_id",assistant_id);    //杂工id
        // These four values go into params1 rather than params, so the server receives them as one
        // nested object.
        params1.put("valid_time1",valid_time1);   //有效开始时间
        params1.put("valid_time2",valid_time2);     //有效结束时间
        params1.put("amount",amount);               //总时长
        params1.put("sellprice",sellprice);         //价格
        // Stores the params1 map itself as the value, so the request carries assistant_data as a
        // nested map of the four fields above.
        params.put("assistant_data",params1);   //需要提交的杂工相关的信息
        getDataJson("cgi/ordering/submit_once_cleaning_order", params, 2, 2);


    }
}

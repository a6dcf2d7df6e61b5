/*
 * Asks the server for WeChat payment data for an order. getdata sends the order number, the amount
 * still to pay and the pay-info number as strings to cgi/order/getWeixinPayData.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class WeixinPayDataController extends BaseDataController {

    public WeixinPayDataController(Context context, OnDataGetListener dataGetListener) {
        super(context, dataGetListener);
    }

    public void getdata(String order_number, String to_paid_fee, String pay_info_no) {
        params.put("order_number", order_number);
        params.put("to_paid_fee", to_paid_fee);
        params.put("pay_info_no", pay_info_no);
        getDataJson("cgi/order/getWeixinPayData", params, 2, 2);
    }
}

/*
 * Logs the user out by sending the given value as registration_id in JSON to cgi/login/logout.
 */
package com.ixtato.data;

import android.content.Context;

public class LoginOutController extends BaseDataController {

    public LoginOutController(Context mContext, OnDataGetListener listener) {
        super(mContext, listener);
    }

    public void getData(String mobilePair) {
        params.put("registration_id", mobilePair);
        getDataJson("cgi/login/logout", params, TYPE_JSON, TYPE_JSON);
    }


}

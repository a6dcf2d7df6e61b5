/*
 * Builds and queues this app's JSON API calls over Volley. Most public endpoint methods fill a
 * HashMap of fields and pass it to JsonConvertUtils to get a JSON string, often together with the
 * app version name. That string is parsed into a JSONObject and handed to one of the exec helpers.
 * If parsing throws, the exception is only printed and nothing is sent. The exec helpers wrap the
 * body either in a CookieRequest carrying a PHPSESSID cookie or in a plain Volley
 * JsonObjectRequest. All of them end in execRequest, which queues the request on RequestManager.
 * Results reach the caller only through the Response listeners it supplies. Session-bound calls
 * read either the shared MyApplication.cookies string or a cookie passed in by the caller. Two
 * helpers load images into a NetworkImageView through RequestManager's ImageLoader.
 */
package com.ixtato.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.ixtato.MyApplication;
import com.ixtato.constants.RequestUrl;
import com.ixtato.request.CookieRequest;
import com.ixtato.request.ObjectPostRequest;
import com.ixtato.utils.JsonConvertUtils;
import com.ixtato.utils.Tools;
import com.ixtato.view.wheelview.ImageRequest1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and a private constructor, so it acts as a namespace and callers never
 * hold an instance.
 */
public class VolleyHelper {

    private static final String ANDROID_PLATFORM = "0";

    private VolleyHelper() {
        // Throwing here, rather than just making the constructor private, also stops an instance
        // being created through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 通过接口返回判断用户登录的时候是否需要验证码
     *
     * @param context
     * @param phone
     * @param deviceIdentifier
     * @param onSucListener
     * @param onErrListener
     */
    public static void checkNeedImgVerify(Context context, String phone, String deviceIdentifier, Response.Listener<JSONObject> onSucListener,
                                          Response.ErrorListener onErrListener) {
        // device_identifier and mobile are stored exactly as given. A null phone or identifier
        // becomes a null value in the map, because HashMap allows null values.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("device_identifier", deviceIdentifier);
        param.put("mobile", phone);
        // The two-argument convertMapsToJson also receives the version name. The "" + prefix turns
        // whatever Tools.getVerName returns into a String, so a null result would become the text
        // "null".
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            // MyApplication.cookies is read at this moment. new JSONObject(json) can throw
            // JSONException before anything is queued, and in that case neither listener is ever
            // called.
            execCookieRequest(context, "http://api.service-app.example/login/isViewPicCaptch", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            // The failure is only printed here, so the caller gets no callback at all for this
            // call.
            e.printStackTrace();
        }
    }

    public static void getGoodReview(Context context, int offset, Response.Listener<JSONObject> onSucListener,
                                     Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // offset comes from the caller while count is fixed at 10. For offset 20 the map holds
        // offset=20 and count=10.
        param.put("offset", offset);
        param.put("count", 10);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/Index/getGoodReview", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void updateUserName(Context context, String user_authen, Response.Listener<JSONObject> onSucListener,
                                      Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // The user_authen argument is sent under the key nick_name. The key string, not the
        // parameter name, is what reaches the request.
        param.put("nick_name", user_authen);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/user/updateNickName", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getUserBasicInfo(Context context,  Response.Listener<JSONObject> onSucListener,
                                     Response.ErrorListener onErrListener) {
        // The map is empty, but it still goes through convertMapsToJson with the version name, so
        // a body is built from no fields rather than skipping the body.
        Map<String, Object> param = new HashMap<String, Object>();
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/user/getUserBaseInfo", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendDynamicMsg(Context context, String phone, Response.Listener<JSONObject> onSucListener,
                                      Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Only the mobile key is set. An empty or null phone is not checked here and is passed on
        // as is.
        param.put("mobile", phone);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/login/sendMergePassword", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void checkIsMerge(Context context, String unionid, Response.Listener<JSONObject> onSucListener,
                                    Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // unionid is forwarded without any check. weixinLogin sends the same key name, so both
        // calls carry this identifier under one field.
        param.put("unionid", unionid);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/login/checkIsMerge", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void bindMobile(Context context, String mobile, String capcha, Response.Listener<JSONObject> onSucListener,
                                  Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        // The key is spelled capcha. The key string is what goes into the request, so changing its
        // spelling changes the field that is sent.
        param.put("capcha", capcha);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/user/bindMobile", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void isPopupCoupon(Context context, Response.Listener<JSONObject> onSucListener,
                                     Response.ErrorListener onErrListener) {
        // Sends no fields of its own, only the version name, and relies on the shared session
        // cookie.
        Map<String, Object> param = new HashMap<String, Object>();
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/Index/isPopupCoupon", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getPopupCoupon(Context context, Response.Listener<JSONObject> onSucListener,
                                      Response.ErrorListener onErrListener) {
        // Builds the same empty-field body as isPopupCoupon and differs from it only in the
        // endpoint path.
        Map<String, Object> param = new HashMap<String, Object>();
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/coupon/getPopupCoupon", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取可使用套餐列表
     *
     * @param context
     * @param city_id
     * @param worktype_id
     * @param hour
     * @param onSucListener
     * @param onErrListener
     */

    public static void getSelectPackageList(Context context, int city_id, int worktype_id, int hour,
                                            Response.Listener<JSONObject> onSucListener,
                                            Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // city_id, hour and worktype_id are turned into Strings with "" +, while offset and count
        // stay Integers, so the map mixes value types. platform_id is the literal string "3".
        // Offset 0 with count 50 always asks for the first 50 entries.
        param.put("city_id", "" + city_id);
        param.put("platform_id", "3");
        param.put("hour", "" + hour);
        param.put("worktype_id", "" + worktype_id);
        param.put("offset", 0);
        param.put("count", 50);
        // Uses the one-argument convertMapsToJson, so no version name is passed in, unlike most
        // methods above.
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/package/get_available_package_order", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除套餐消费记录
     *
     * @param context
     * @param order_package_id
     * @param onSucListener
     * @param onErrListener
     */
    public static void deletePackageRecord(Context context, int order_package_id,
                                           Response.Listener<JSONObject> onSucListener,
                                           Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // order_package_id goes in as an Integer here, while getMealConsumeDetail and
        // orderDetailPay put the same key as a String.
        param.put("order_package_id", order_package_id);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/package/delete_order_package", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取用户地址
     *
     * @param context
     * @param city_id
     * @param onSucListener
     * @param onErrListener
     */

    public static void getAddressList(Context context,int city_id, Response.Listener<JSONObject> onSucListener,
                                      Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // city_id is put as an int, no version name is passed, and the session comes from
        // MyApplication.cookies.
        param.put("city_id",city_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/userAddress/getAddressList", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getMealConsumeHistory(Context context, String order_package_id, String package_sku_id, int offset,
                                             Response.Listener<JSONObject> onSucListener,
                                             Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("order_package_id", order_package_id);
        param.put("package_sku_id", package_sku_id);
        // Both paging fields are Strings here. An offset of 30 becomes "30", and count is always
        // "10".
        param.put("offset", "" + offset);
        param.put("count", "10");
        String json = JsonConvertUtils.convertMapsToJson(param);
        // Writes the JSON body to the log under the devlog tag before the parse, so it appears
        // even if parsing then fails.
        Log.e("devlog", json);
        try {
            execCookieRequest(context, "http://api.service-app.example/package/get_packageorder_log", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getMealConsumeDetail(Context context, String order_package_id,
                                            Response.Listener<JSONObject> onSucListener,
                                            Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Single-field body: the caller's String order_package_id is passed through unchanged.
        param.put("order_package_id", order_package_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/package/get_packageorder_detail", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void exchangeOrderPackage(Context context, String code,
                                            Response.Listener<JSONObject> onSucListener,
                                            Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("code", code);
        // code is the caller's value, and source is the fixed Integer 3, the same value and type
        // that getPackageList puts under this key.
        param.put("source", 3);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/package/exchange_order_package", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getAccountInfo(Context context, String user_id,
                                      Response.Listener<JSONObject> onSucListener,
                                      Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // The account is named by the explicit user_id field, while the session cookie still comes
        // from MyApplication.cookies, so both travel with the request.
        param.put("user_id", user_id);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/user/getUserInfo", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getOrderStatus(Context context, int orderId,
                                      Response.Listener<JSONObject> onSucListener,
                                      Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("order_id", orderId);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        // The body is logged before new JSONObject runs, so the log shows it even when parsing
        // fails and nothing is sent.
        Log.e("devlog", "request>>" + json);
        try {
            execCookieRequest(context, "http://api.service-app.example/order/getPayInfo", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取未支付的订单
     *
     * @param context
     * @param city_id
     * @param worktype_id
     * @param service_begin_time
     * @param clean_hours
     * @param name
     * @param mobile
     * @param service_addr
     * @param house_no
     * @param onSucListener
     * @param onErrListener
     */

    public static void getUnpayOrderId(Context context, int city_id, String worktype_id, String service_begin_time,
                                       String clean_hours, String name, String mobile, String service_addr, String house_no,
                                       Response.Listener<JSONObject> onSucListener,
                                       Response.ErrorListener onErrListener) {
        // Eight fields are copied into the map. city_id stays an Integer while the other seven are
        // Strings, and any null argument becomes a null map value.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("city_id", city_id);
        param.put("worktype_id", worktype_id);
        param.put("service_begin_time", service_begin_time);
        param.put("clean_hours", clean_hours);
        param.put("name", name);
        param.put("mobile", mobile);
        param.put("service_addr", service_addr);
        param.put("house_no", house_no);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            // The log call sits inside the try ahead of the parse, so it runs whether or not the
            // JSONObject is built.
            Log.e("devlog", "request>>>>" + json);
            execCookieRequest(context, "http://api.service-app.example/userOrder/getUnpayOrderId", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getOncePay(Context context, int order_id,
                                  Response.Listener<JSONObject> onSucListener,
                                  Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("order_id", order_id);
        // Uses the one-argument convertMapsToJson, so, unlike getOrderStatus, which sends the same
        // order_id key, no version name is included.
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/order/getOnceCleaningPayDetail", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void weixinLogin(Context context, String unionid, String weixin_name, String weixin_photo, String weixin_id,
                                   String registration_id,
                                   Response.Listener<JSONObject> onSucListener,
                                   Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("unionid", unionid);
        param.put("weixin_name", weixin_name);
        param.put("weixin_photo", weixin_photo);
        // platform_id is the fixed Integer 3, while unionid, the three weixin_ fields and
        // registration_id all come from the caller.
        param.put("platform_id", 3);
        param.put("weixin_id", weixin_id);
        param.put("registration_id", registration_id);
        Log.e("devlog", "map=" + param.toString());
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            // Sent through execPostJsonRequest, so no PHPSESSID cookie is attached, unlike the
            // calls that go through execCookieRequest.
            execPostJsonRequest(context, "http://api.service-app.example/cgi/login/loginbyweixin", new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务sku
     *
     * @param context
     * @param cookie
     * @param cityId
     * @param worktype_id
     * @param onSucListener
     * @param onErrListener
     */
    public static void getSkuDetail(Context context, String cookie, int cityId, int worktype_id,
                                    Response.Listener<JSONObject> onSucListener,
                                    Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // All three values are Strings: cityId and worktype_id are converted with "" +, and source
        // is the literal "3" rather than the Integer used by getPackageList.
        param.put("city_id", "" + cityId);
        param.put("source", "3");
        param.put("worktype_id", "" + worktype_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        Log.e("devlog", "request>" + json);
        try {
            // TextUtils.isEmpty is true for both null and "", so either case sends a plain JSON
            // POST with no cookie. Any other value, say "abc", goes out as the cookie
            // PHPSESSID=abc. Both branches hit the same URL with the same body.
            if (TextUtils.isEmpty(cookie)) {
                execPostJsonRequest(context, "http://api.service-app.example/cgi/sku/worktype_detail", new JSONObject(json), onSucListener, onErrListener);
            } else {
                execCookieRequest(context, "http://api.service-app.example/cgi/sku/worktype_detail", cookie, new JSONObject(json), onSucListener, onErrListener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getCouponList(Context context, String cookie, int offset, int count, int status,
                                     Response.Listener<JSONObject> onSucListener,
                                     Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // offset, count and status are passed through as Integers, and the cookie is the caller's
        // rather than MyApplication.cookies.
        param.put("offset", offset);
        param.put("count", count);
        param.put("status", status);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/coupon/getList", cookie, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getPackageList(Context context, String cookie, int cityId,
                                      Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        // The body carries only city_id and source 3, and the request is a plain JSON POST through
        // execPostJsonRequest.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("city_id", cityId);
        param.put("source", 3);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execPostJsonRequest(context, "http://api.service-app.example/cgi/package/package_list", new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getPackageMy(Context context, String cookie, int user_id, JSONArray status, int offset,
                                    Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        // Builds the body by hand instead of going through JsonConvertUtils. It is a meta object
        // holding api_call_source 3 and a data object holding the query fields.
        JSONObject json = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("api_call_source", 3);
            json.put("meta", obj);
            JSONObject obj1 = new JSONObject();
            obj1.put("user_id", user_id);
            obj1.put("offset", offset);
            obj1.put("count", 50);
            // status is put as a JSONArray, so it is serialized as a nested array rather than a
            // string. new_version is fixed at 1 and count at 50.
            obj1.put("status", status);
            obj1.put("new_version", 1);
            json.put("data", obj1);
            Log.e("devlog", "requet>" + json.toString());
            execCookieRequest(context, "http://api.service-app.example/cgi/package/package_my", cookie, json, onSucListener, onErrListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getPackageDetail(Context context, String cookie, int package_id,
                                        Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Only package_id is sent, as an Integer, over a plain JSON POST.
        param.put("package_id", package_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execPostJsonRequest(context, "http://api.service-app.example/cgi/package/package_detail", new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getSuggestionAddr(Context context, String city_id, String addr,
                                         Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // city_id arrives as a String here, while getAddressList and getInService put it as an
        // int. addr is passed as given.
        param.put("city_id", city_id);
        param.put("addr", addr);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execPostJsonRequest(context, "http://api.service-app.example/i_base/map/get_suggestion_addr", new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getHistoryAddr(Context context, String city_id,
                                      Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Uses the same city_id key as getSuggestionAddr, without addr. It is bound to the session
        // through MyApplication.cookies instead of being sent without a cookie.
        param.put("city_id", city_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/userAddress/getHistoryAddress", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void userCancelOrder(Context context, int order_id, Response.Listener<JSONObject> onSucListener,
                                       Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Sends order_id with the shared session cookie. cancelOrder below also sends order_id,
        // but uses a caller cookie, the RequestUrl.CANCEL_ORDER constant and the version name.
        param.put("order_id", order_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/order/user_cancel_order", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void orderDetailPay(Context context, int order_id, String coupon_no, String order_package_id,
                                      int is_balance_pay, int city_id,
                                      Response.Listener<JSONObject> onSucListener,
                                      Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Five fields go into the map. coupon_no and order_package_id may be null, which stores
        // null values, and is_balance_pay is an int passed through unchanged.
        param.put("order_id", order_id);
        param.put("coupon_no", coupon_no);
        param.put("order_package_id", order_package_id);
        param.put("is_balance_pay", is_balance_pay);
        param.put("city_id", city_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/ordering/order_detail_pay", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getInService(Context context, String addr, int city_id,
                                    Response.Listener<JSONObject> onSucListener,
                                    Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // addr and city_id are sent with the shared session, and the reply arrives only through
        // onSucListener.
        param.put("addr", addr);
        param.put("city_id", city_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/userAddress/isInService", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getAvailableOrder(Context context, int city_id, int user_id, String worktype_id, int hour,
                                         Response.Listener<JSONObject> onSucListener,
                                         Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Close to getSelectPackageList, but city_id, platform_id and hour are Integers here and a
        // user_id is added. offset and count are omitted, and the endpoint path differs.
        param.put("city_id", city_id);
        param.put("user_id", user_id);
        param.put("worktype_id", worktype_id);
        param.put("platform_id", 3);
        param.put("hour", hour);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/package/get_available_package_order", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getAvailablepPackage(Context context, int city_id, String clean_hours, int worktype_id,
                                            Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // clean_hours is a String while city_id and worktype_id are Integers, so callers pass the
        // hours already formatted as text.
        param.put("city_id", city_id);
        param.put("clean_hours", clean_hours);
        param.put("worktype_id", worktype_id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/ordering/get_user_available_package", MyApplication.cookies, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求服务器版本
     *
     * @param context       上下文
     * @param platform_id   平台
     * @param onSucListener
     * @param onErrListener
     */
    public static void checkVersion(Context context, int platform_id, String version_number,
                                    Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // version_number is used twice. It is a map field, made a String with "" + so null gives
        // "null". It is also the version argument to convertMapsToJson, in place of the
        // Tools.getVerName value used elsewhere.
        param.put("platform_id", platform_id);
        param.put("version_number", "" + version_number);
        String json = JsonConvertUtils.convertMapsToJson(param, version_number);
        try {
            // Sent without a cookie, so this call does not depend on a stored session.
            execPostJsonRequest(context, "http://api.service-app.example/cgi/version/checkVersion", new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 文件上传完成监听
     */
    public interface OnFileUploadListener {
        /**
         * Single callback: isSuccess carries the outcome and path is passed alongside it.
         */
        public void onFileUploadSuccess(boolean isSuccess, String path);
    }


    /**
     * 获取优惠券列表
     *
     * @param context
     * @param cookie
     * @param onSucListener
     * @param onErrListener
     */

    public static void getCouponList(Context context, String cookie, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        // Overload with no offset, count or status fields. The empty map is sent to the same
        // coupon endpoint as the five-argument version, with the caller's cookie.
        Map<String, Object> param = new HashMap<String, Object>();
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/coupon/getList", cookie, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void adduserAddr(Context context, String cookie, String linkman, String city_id, String linkmobile, String address,
                                   String house_number, String x, String y, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // linkman, linkmobile, address and house_number are renamed to the keys name, mobile, addr
        // and house_no. x and y are passed as Strings unchanged.
        param.put("name", linkman);
        param.put("city_id", city_id);
        param.put("mobile", linkmobile);
        param.put("addr", address);
        param.put("house_no", house_number);
        param.put("y", y);
        param.put("x", x);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/userAddress/addAddr", cookie, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateUserAddr(Context context, String cookie, String linkman, String city_id, String linkmobile, String address,
                                      String house_number, String x, String y, String id,
                                      Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        // Uses the same seven key mappings as adduserAddr plus an id field, but posts to a
        // different endpoint path.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", linkman);
        param.put("city_id", city_id);
        param.put("mobile", linkmobile);
        param.put("addr", address);
        param.put("house_no", house_number);
        param.put("y", y);
        param.put("x", x);
        param.put("id", id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/userAddress/updateUserAddress", cookie, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getSkuList(Context context, String cookie, String city_name, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // city_name, a text name rather than a numeric id, is the only field, and the request is a
        // plain JSON POST.
        param.put("city_name", city_name);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execPostJsonRequest(context, "http://api.service-app.example/sku/getIndexInfo", new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getSkuIndexList(Context context, String city_name, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("city_name", city_name);
        // Same single field as getSkuList, but the version name is passed to convertMapsToJson and
        // the endpoint path differs.
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execPostJsonRequest(context, "http://api.service-app.example/cgi/Sku/getIndexInfo", new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void delUserAddr(Context context, String cookie, String user_id, String id, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Only id goes into the body.
        param.put("id", id);
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, "http://api.service-app.example/cgi/userAddress/delUserAddress", cookie, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void shareSuccess(Context context, String cookie, String callback_url, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // The endpoint is callback_url itself, so both the target and the Volley tag come from the
        // caller. The body is built from an empty map.
        String json = JsonConvertUtils.convertMapsToJson(param);
        try {
            execCookieRequest(context, callback_url, cookie, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void cancelOrder(Context context, String cookie, int order_id, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("order_id", order_id);
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            // The URL comes from the RequestUrl.CANCEL_ORDER constant rather than a literal in
            // this class.
            execCookieRequest(context, RequestUrl.CANCEL_ORDER, cookie, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getCitys(Context context, String cookie, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Sends no fields beyond the version name, with the caller's cookie.
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execCookieRequest(context, "http://api.service-app.example/Position/getGuihuaCitys", cookie, new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getSessionId(Context context, Response.Listener<JSONObject> onSucListener, Response.ErrorListener onErrListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Sent as a plain JSON POST, so no cookie is attached to this request.
        String json = JsonConvertUtils.convertMapsToJson(param, "" + Tools.getVerName(context));
        try {
            execPostJsonRequest(context, "http://api.service-app.example/cgi/login/getSessionId", new JSONObject(json), onSucListener, onErrListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getImage(Context context, String cookie, Response.Listener<Bitmap> onSucListener, Response.ErrorListener onErrListener) {
        try {
            // Fetches a Bitmap rather than JSON: the cookie is attached by execCookieImageRequest
            // and the Bitmap reaches onSucListener. Catching Exception keeps any failure while
            // building the request from reaching the caller.
            execCookieImageRequest(context, "http://api.service-app.example/cgi/login/getPicCode", cookie, onSucListener, onErrListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static <T> void execRequest(Request<T> request, Context context,
                                        String tag) {
        // Every request built in this class is queued here through RequestManager.addRequest. Each
        // caller in this class passes the request URL as the tag, so requests to one endpoint
        // share a tag.
        RequestManager.addRequest(request, tag);
    }


    private static void execPostRequest(Context context, String url,
                                        Map<String, String> map, Response.Listener<JSONObject> onSucListener,
                                        Response.ErrorListener onErrListener) {
        // Wraps a String-to-String map in ObjectPostRequest instead of building a JSON body.
        execRequest(new ObjectPostRequest(url, onSucListener, onErrListener,
                map), context, url);
    }


    public static void execGetRequest(Context context, String url,
                                      Response.Listener<JSONObject> onSucListener,
                                      Response.ErrorListener eListener) {
        // With a null body, Volley's JsonObjectRequest issues a GET, so nothing is sent in the
        // request body.
        execRequest(new JsonObjectRequest(url, null, onSucListener, eListener),
                context, url);
    }


    public static void execPostJsonRequest(Context context, String url,
                                           JSONObject jsonString, Response.Listener<JSONObject> onSucListener,
                                           Response.ErrorListener eListener) {
        // With a non-null JSONObject, the same constructor issues a POST carrying that object as
        // the JSON body, and no cookie is set.
        execRequest(new JsonObjectRequest(url, jsonString, onSucListener,
                eListener), context, url);
    }


    /**
     * 执行带会话Cookie的图片请求
     *
     * @param context
     * @param url
     * @param onSucListener
     * @param eListener
     */
    public static void execCookieImageRequest(Context context, String url, String cookie,
                                              Response.Listener<Bitmap> onSucListener,
                                              Response.ErrorListener eListener) {
        // ImageRequest1 is built with the fixed arguments 70 and 30 and the ARGB_8888 bitmap
        // config, so every call here uses the same values.
        ImageRequest1 imageRequest = new ImageRequest1(url, onSucListener, 70, 30, Bitmap.Config.ARGB_8888, eListener);
        // The cookie is formed as PHPSESSID= followed by the raw string. A null cookie yields
        // PHPSESSID=null because of string concatenation.
        imageRequest.setCookie("PHPSESSID=" + cookie);
        execRequest(imageRequest, context, url);
    }


    public static void execCookieRequest(Context context, String url, String cookie,
                                         JSONObject jsonString, Response.Listener<JSONObject> onSucListener,
                                         Response.ErrorListener eListener) {
        // The JSON body and both listeners go straight into CookieRequest, and whatever retry
        // policy CookieRequest has is left as is, unlike execCookieRequest1.
        CookieRequest request = new CookieRequest(url, jsonString,
                onSucListener, eListener);
        // Must run before execRequest. The cookie text is fixed now, so a later change to
        // MyApplication.cookies does not alter a request already built.
        request.setCookie("PHPSESSID=" + cookie);
        execRequest(request, context, url);
    }


    public static void execCookieRequest1(Context context, String url, String cookie,
                                          JSONObject jsonString, Response.Listener<JSONObject> onSucListener,
                                          Response.ErrorListener eListener) {
        CookieRequest request = new CookieRequest(url, jsonString,
                onSucListener, eListener);

        request.setCookie("PHPSESSID=" + cookie);
        // DefaultRetryPolicy(20000, 0, 1.0f) gives a 20000 ms timeout, zero retries and a backoff
        // multiplier of 1.0. The request is therefore tried once and fails if no reply comes
        // within 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1.0f));
        execRequest(request, context, url);
    }


    /**
     * 加载网络资源图片
     *
     * @param imageUrl          图片URL
     * @param networkImageView  NetworkImageView控件
     * @param defaultImageResId 图片
     * @param errorImageResId   错误图片
     */
    public static void loadImageByNetworkImageView(String imageUrl,
                                                   NetworkImageView networkImageView, int defaultImageResId,
                                                   int errorImageResId) {
        // NetworkImageView shows the default resource while the image loads and the error resource
        // if loading fails.
        networkImageView.setDefaultImageResId(defaultImageResId);
        networkImageView.setErrorImageResId(errorImageResId);
        // Tagging the view with the URL leaves a record on the view of which image it was last
        // asked to show.
        networkImageView.setTag(imageUrl);
        // setImageUrl starts the load through RequestManager's shared ImageLoader. It comes after
        // both resource ids are set so that they apply to this load.
        networkImageView.setImageUrl(imageUrl, RequestManager.getImageLoader());
    }
    /**
     * 加载网络资源图片
     *
     * @param imageUrl          图片URL
     * @param networkImageView  NetworkImageView控件
     * @param defaultImageResId 图片
     */
    public static void loadImageByNetworkImageView(String imageUrl, NetworkImageView networkImageView, int defaultImageResId) {
        // Passes defaultImageResId as both the loading image and the error image.
        loadImageByNetworkImageView(imageUrl, networkImageView, defaultImageResId, defaultImageResId);
    }

}// end-class

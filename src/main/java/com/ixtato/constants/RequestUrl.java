package com.ixtato.constants;

/**
 * 请求网络的url地址
 */
@SuppressWarnings("all")
public class RequestUrl {
    /**
     * 获取首页广告加载
     */
    public static final String GET_INDEX_INFO = "http://app-backend.example/cgi/Sku/getIndexInfo";
    /**
     * 获取会话ID
     */
    public static final String GET_SESSION_ID = "http://app-backend.example/cgi/login/getSessionId";

    /**
     * 获取最新版本信息
     */
    public static final String CGI_VERSION_CHECKVERSION = "http://app-backend.example/cgi/version/checkVersion";
    /**
     * 获取用户基本信息
     */
    public static final String GET_USER_BASIC_INFO = "http://app-backend.example/cgi/user/getUserBaseInfo";

    /**
     * 获取我的套餐列表
     */
    public static final String PACKAGE_MY = "http://app-backend.example/cgi/package/package_my";

    /**
     * 获取图形验证码
     */
    public static final String GET_PIC_CODE = "http://app-backend.example/cgi/login/getPicCode";

    /**
     * 获取动态密码
     */
    public static final String SEND_DYNAMIC_MSG = "http://app-backend.example/cgi/login/sendMergePassword";

    /**
     * 微信登陆
     */
    public static final String WEIXIN_LOGIN = "http://app-backend.example/cgi/login/loginbyweixin";
    /**
     * 检查是否需要合并账号
     */
    public static final String CHECK_IS_MERGE = "http://app-backend.example/cgi/login/checkIsMerge";
    /**
     * 是否需要显示图形验证码
     */
    public static final String CHECK_IS_NEED_SHOW_VERIFY_IMG = "http://app-backend.example/login/isViewPicCaptch";

    /**
     * 获取账户信息
     */
    public static final String GET_ACCOUNT_URL = "http://app-backend.example/user/getUserInfo";

    /**
     * 获取优惠券列表 
     */
    public static final String COUPON_GET_LIST = "http://app-backend.example/cgi/coupon/getList";


    /**
     * 获取用户可用套餐
     */
    public static final String GET_AVAILABALE_PACKAGE = "http://app-backend.example/cgi/ordering/get_user_available_package";

    /**
     * 获取城市列表
     */
    public static final String GET_CITYS = "http://app-backend.example/Position/getGuihuaCitys";

    /**
     * 获取我的优惠券
     */
    public static final String GET_COUPON_LIST = "http://app-backend.example/cgi/coupon/getList";


    /**
     * 套餐浏览
     */
    public static final String PACKAGE_LIST = "http://app-backend.example/cgi/package/package_list";


    /**
     * 用户好评
     */
    public static final String GET_GOOG_REVIEW = "http://app-backend.example/cgi/Index/getGoodReview";

    /**
     * 获取包月和一次性服务商圈
     */
    public static final String GET_SKU_LIST = "http://app-backend.example/sku/getIndexInfo";

    /**
     * 查看一次保洁的地址是否可以进行下单
     */
    public static final String GET_IN_SERVICE = "http://app-backend.example/cgi/userAddress/isInService";
    /**
     * 用户添加地址
     */
    public static final String USER_ADD_ADDR = "http://app-backend.example/cgi/userAddress/addAddr";
    /**
     * 获取用户的地址列表
     */
    public static final String GET_ADDRESS_LIST = "http://app-backend.example/cgi/userAddress/getAddressList";
    /**
     * 用户删除地址
     */
    public static final String USER_DEL_ADDR = "http://app-backend.example/cgi/userAddress/delUserAddress";
    /**
     * 用户更新地址
     */
    public static final String USER_UPDATE_ADDR = "http://app-backend.example/userAddress/updateUserAddress";

    /**
     * 获取弹窗优惠券
     */
    public static final String GET_POPUP_COUPON = "http://app-backend.example/coupon/getPopupCoupon";

    /**
     * 绑定手机号
     */
    public static final String BIND_MOBILE = "http://app-backend.example/cgi/user/bindMobile";


    /**
     * 获取未支付订单的订单号
     */
    public static final String GET_UNPAY_ORDERID = "http://app-backend.example/userOrder/getUnpayOrderId";
    /**
     * 获取订单支付信息
     */
    public static final String GET_ORDER_PAYINFO = "http://app-backend.example/order/getPayInfo";
    /**
     * 获取支付详情
     */
    public static final String CGI_GETONCE_PAY = "http://app-backend.example/cgi/order/getOnceCleaningPayDetail";

    /**
     * 取消订单
     */
    public static String CANCEL_ORDER = "http://app-backend.example/order/once_cleaning_store_cancel_order";
    /**
     * 历史地址
     */
    public static final String GET_HISTORY_ADDR = "http://app-backend.example/userAddress/getHistoryAddress";

    /**
     * 删除套餐记录
     */
    public static final String DEL_PACKAGE_RECORD = "http://app-backend.example/package/delete_order_package";
    /**
     * 套餐消费详情路径api
     */
    public static final String MEAL_CONSUME_DETAIL_URL = "http://app-backend.example/package/get_packageorder_detail";
    /**
     * 套餐消费历史路径api
     */
    public static final String MEAL_CONSUME_HISTORY_URL = "http://app-backend.example/package/get_packageorder_log";


    /**
     * 建议地址.
     */
    public static final String GET_SUGGESTION_ADDR = "http://app-backend.example/i_base/map/get_suggestion_addr";
    /**
     * 服务详情
     */
    public static final String GET_SKU_DETAIL = "http://app-backend.example/cgi/sku/worktype_detail";

    /**
     * 判断是否显示优惠券弹框
     */
    public static final String IS_POPOP_COUPON = "http://app-backend.example/Index/isPopupCoupon";
    /**
     * 套餐下单界面的列表
     */
    public static final String GET_AVAILABLE_ORDER = "http://app-backend.example/cgi/package/get_available_package_order";

    /**
     * 兑换套餐
     */
    public static final String EXCHANGE_ORDER_PACKAGE = "http://app-backend.example/cgi/package/exchange_order_package";
    /**
     * 套餐下单界面选择和取消时调用的接口
     */
    public static final String ORDER_DETAIL_PAY = "http://app-backend.example/cgi/ordering/order_detail_pay";

    /**
     * 套餐详情
     */
    public static final String PACKAGE_DETAIL = "http://app-backend.example/cgi/package/package_detail";
    /**
     * 用户取消订单
     */
    public static final String USER_CANCEL_ORDER = "http://app-backend.example/cgi/order/user_cancel_order";
    /**
     * 修改昵称
     */
    public static final String UPDATE_USER_NAME = "http://app-backend.example/cgi/user/updateNickName";

}

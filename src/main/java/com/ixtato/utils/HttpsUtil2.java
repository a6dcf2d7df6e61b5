/*
 * Holds further string constants for the same client. These are JSON and parameter keys for
 * members, orders, coupons and payment, relative endpoint paths under cgi and orders/ordernew, and
 * int codes for business categories. No base address or URL-building method is declared here, and
 * SEPARATOR has the same value as HttpsUtil.SEPARATOR. Many keys repeat HttpsUtil's with identical
 * strings, such as code, err_msg, meta and data, so either class's constant reaches the same
 * field. Every field is static final, so the class carries no state.
 */
package com.ixtato.utils;

/**
 * 网络连接工具类
 * <p/>
 * 主要包含资源文件的连接地址，以及数据请求相关的信息，如参数map中的key值，返回结果json中的key等，主要是方便统一修改。
 */
public class HttpsUtil2 {

    /**
     * 其他通用的key
     */
    public static final String CODE = "code";  //对应错误代码
    public static final String ERR_MSG = "err_msg";  //对应错误信息
    public static final String META = "meta";//对应错误信息
    public static final String DATA = "data";  //对应数据信息
    public static final String MESSAGE = "message";  //对应消息
    public static final String FLAG = "flag";  //对应有没
    public static final String ID = "id";
    public static final String COUNT = "count";
    public static final String SOURCE = "source";

    public static final String IS_ACTIVE = "is_active";//是否需要激活
    public static final String NEED_TO_PAY = "need_to_pay"; //是否需要支付
    public static final String MEMBER_PRICE = "member_price"; //会员优惠金额
    public static final String USER_PRICE = "user_price";//用户优惠的金额
    public static final String COUPON_NO = "coupon_no";//用户选择的优惠券Id
    public static final String PAY_INFO_NO = "pay_info_no";//对应支付单号
    public static final String THIRD_PARTY_PAY_PRICE = "third_party_pay_price";//对应第三方支付金额
    public static final String NAME = "name";//对应姓名
    public static final String NICKNAME = "nickname";//对应昵称
    public static final String PASSWORD = "password";//对应密码
    public static final String MEMBER_ID = "member_id";//对应会员id
    public static final String CREATED = "created";  //对应创建日期
    public static final String CITY_ID = "city_id";//对应城市id
    public static final String DEPARTMENT_ID = "department_id";
    public static final String IS_SDK = "is_sdk";


    /**
     * PAYTYPE is the key paytype; PAYTYPE_CODE further down is a different key, paytype_code.
     */
    public static final String PAYTYPE = "paytype"; //当前正在用的支付方式

    /**
     * Named PACKAGEVALUE because package is a reserved word in Java and cannot name a field, while
     * the key string itself stays package.
     */
    public static final String PACKAGEVALUE = "package";
    public static final String LIST = "list";
    public static final String SIZE = "size";
    public static final String OFFSET = "offset";
    public static final String TRY_TIME = "try_time";// 试用的时间



    public static final String AMOUNT = "amount";// 金额
    public static final String PRICE = "price";// 价格
    public static final String PAID = "paid";
    public static final String PAY_URL = "pay_url";
    public static final String PAYTYPE_CODE = "paytype_code";
    public static final String PAY = "pay";
    public static final String PREPAYID = "prepayid";
    /**
     * prepayid on the line above and prepaid here differ by one letter and are distinct keys.
     */
    public static final String PREPAID = "prepaid";
    public static final String TIMESTAMP = "timestamp";
    public static final String NONCESTR = "noncestr";
    public static final String SIGN = "sign";
    public static final String TYPE = "type";
    public static final String SUB = "sub";
    public static final String ORDER_NUMBER = "order_number";//对应订单号
    public static final String ORDER_LIST = "order_list";//对应订单列表
    public static final String USER_INFO = "user_info";//对应用户信息

    public static final String API_CALL_SOURCE = "api_call_source";//对应调用端
    public static final String VERSION_NUMBER = "version_number";//对应版本序号

    public static final String PLATFORM_ID = "platform_id";//对应平台id
    public static final String VERSION = "version";//对应版本号
    public static final String IS_OVER = "is_over";

    public static final String CATEGORY_ID = "category_id";// 对应业务id
    /**
     * Unlike the string keys around them, these are int codes numbered 0 to 6, with 0 standing for
     * all categories; they sit next to the CATEGORY_ID key.
     */
    public static final int CATEGORY_ID_ALL = 0;// 对于所有的
    public static final int CATEGORY_ID_FAST = 1;// 钟点工快速
    public static final int CATEGORY_ID_LONG = 2;// 长期
    public static final int CATEGORY_ID_MOON = 3;// 月嫂
    public static final int CATEGORY_ID_CHILD = 4;// 育儿嫂
    public static final int CATEGORY_ID_STAY = 5;// 钟点工住家
    public static final int CATEGORY_ID_OLD = 6; //老人照护

    public static final String USERNAME = "username";//对应用户名
    public static final String PICTURE = "picture";//对应图片
    public static final String MOBILE = "mobile";//对应手机
    public static final String CATEGORY = "category";  //对应业务
    public static final String AYI = "ayi";  //阿姨的信息
    public static final String EDUCATION = "education";//对应 教育
    public static final String WORK_EXPERIENCE = "work_experience";//对应 工作经历
    public static final String AGE = "age";//对应年龄
    public static final String ADDRESS = "address";//对应地址
    public static final String HOMETOWN = "hometown";//对应家乡
    public static final String GRADE_CREDIT = "grade_credit";//对应员工诚信
    public static final String GRADE_ATTITUDE = "grade_attitude";//对应家政员工态度
    public static final String GRADE_RESPONSIBILITY = "grade_responsibility";//对应家政员责任心
    public static final String PHOTO = "photo";  //图片
    public static final String EMPLOYEE_ID = "employee_id";  //对应员工Id
    public static final String JOB_ID = "job_id";  //工种ID
    public static final String CLEAN_HOURS = "clean_hours";  //服务时长
    public static final String BIRTHDAY = "birthday";  //生日
    public static final String ORDER_ID = "order_id";  //订单ID

    public static final String LONGITUDE = "longitude";  //经度
    public static final String LATITUDE = "latitude";  //纬度
    /**
     * These constants carry the ORDERS_ORDERNEW_ prefix, while their paths sit under cgi/ayi,
     * cgi/coupon and cgi/package; the string is what reaches the server.
     */
    public static final String ORDERS_ORDERNEW_ORDERSCAN = "cgi/ayi/scan";//扫描二维码
    public static final String ORDERS_ORDERNEW_ORDERSIGNIN = "cgi/ayi/sign";//阿姨签到

    public static final String ORDERS_ORDERNEW_GETCOUPONLIST = "cgi/coupon/getList"; //请求优惠券列表
    public static final String ORDERS_ORDERNEW_GETCOUPONLIST1 = "/cgi/package/package_list"; //请求套餐列表
    public static final String ORDERS_ORDERNEW_BINDINGCOUPON = "cgi/coupon/bind";
    public static final String ORDERS_ORDERNEW_ORDERSHARE = "orders/ordernew/ordershare";

    public static final String WORKTYPE_ID = "worktype_id";  //工种ID
    public static final String WORKTYPE_DESCR = "worktype_descr";  //工种描述
    public static final String CGI_ORDERING_ONCE_CLEANING = "cgi/ordering/once_cleaning";  //提交保洁价格计算
    public static final String CGI_ORDERING_SUBMIT_ORDER = "cgi/ordering/submit_order";//提交订单


    /**
     * getpaymentmethod and payorder share the orders/ordernew root with the order detail, list,
     * appraisal and cancel paths below.
     */
    public static final String ORDERS_ORDERNEW_GETPAYMENTMETHOD = "orders/ordernew/getpaymentmethod";//获取支付方式
    public static final String TO_PAID_FEE = "to_paid_fee";
    public static final String ORDERS_ORDERNEW_PAYORDER = "orders/ordernew/payorder";//支付订单
    public static final String CGI_LOGIN_SENDDYNAMICPASSWORD = "cgi/login/sendDynamicPasswordV2";
    public static final String CGI_ORDER_GETWEIXINPAYDATA = "cgi/order/getWeixinPayData";
    public static final String PAYMENT_METHOD_ID = "payment_method_id";
    public static final String PAYMENT_METHOD_SHOW_NAME = "payment_method_show_name";
    public static final String PAYMENT_METHOD_DESCR = "payment_method_descr";
    public static final String PAYMENT_METHOD_LOGO = "payment_method_logo";
    public static final String ORDER_NO = "order_no";
    public static final String PAYMENT_NAME = "payment_name";
    public static final String PAYMENT_TYPE_NAME = "payment_type_name";




    public static final String SEPARATOR = "/";

    public static final String APPID = "appid";
    public static final String BALANCE = "balance";
    public static final String TRY =  "try";
    public static final String CONTENT = "content";  //对应内容
    public static final String UIN = "uin";

    public static final String GET_ORDER_DETAIL = "orders/ordernew/getorderdetail"; //订单详情的URL
    public static final String TASKLIST = "taskList";//对应 任务列表
    public static final String STATUS = "status";  //对应状态
    public static final String STATUS_CODE = "status_code";
    public static final String TASK_ID = "task_id";
    /**
     * task_list here and taskList on TASKLIST are distinct keys, since JSON keys must match
     * exactly.
     */
    public static final String TASK_LIST = "task_list"; //获取订单列表  中的任务列表
    public static final String LINKMAN = "linkman";//对应联系人
    public static final String LINKMOBILE = "linkmobile";//对应联系电话
    public static final String BEGIN_TIME = "begin_time";//对应 开始时间

    public static final String GET_ORDER_LIST = "orders/ordernew/getorderlist";
    public static final String ORDERS_APPRAISEAYINEW = "orders/ordernew/appraiseayinew"; //保洁订单的评价接口
    public static final String ORDERS_CANCEL_ORDER = "orders/ordernew/cancelorder";//取消订单

    public static final String CGI_VERSION_CHECKVERSION = "cgi/version/checkVersion";//版本检测
    /**
     * Login here is cgi/login/login, a different path from HttpsUtil.MEMBERS_LOGINFO_LOGIN, which
     * is members/logInfo/login.
     */
    public static final String CGI_LOGIN_LOGIN = "cgi/login/login";// 登陆
    public static final String CGI_USER_GETUSERADDR = "cgi/user/getUserAddr";// 获取家庭地址信息
    /**
     * The variant with the trailing 1 points to cgi/userAddress/getAddressList, a separate
     * endpoint from cgi/user/getUserAddr on the line above.
     */
    public static final String CGI_USER_GETUSERADDR1 = "cgi/userAddress/getAddressList";// 获取家庭保洁家庭地址信息
    public static final String HOUSE_NUMBER = "house_number";
    public static final String COUPON_LIMIT = "coupon_limit";//对应优惠券
    public static final String COUPON_LIST = "coupon_list";//对应优惠券
    /**
     * couponList and coupon_list on the line above are separate keys, as are coupon_limit and
     * coupon_start.
     */
    public static final String COUPONLIST = "couponList";  //对应优惠券列表
    public static final String COUPON_START = "coupon_start";


}

/*
 * Collects the string constants the client uses to talk to one backend. These are a base service
 * address, relative endpoint paths, and the keys for request parameters and JSON response fields.
 * Two getConnectionUrl helpers turn a relative path into a full address. Both start from
 * serviceStr and add SEPARATOR before the path, so the path constants are written without a
 * leading slash. The overload that takes parameters then appends each map entry as /key/value,
 * passing values through encodePathValue for percent-encoding. Every field is static final, so the
 * class holds no mutable state.
 */
package com.ixtato.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络连接工具类 资源地址常量池
 * <p/>
 * 主要包含资源文件的连接地址，以及与数据请求相关的信息，如参数map中的key值，返回结果json中的key等，主要是方便统一修改。
 */
public class HttpsUtil {

    /**
     * 拼接连接的分割符
     */
    public static final String SEPARATOR = "/";

    /**
     * service的URL
     */
    public static final String serviceStr = "http://app-backend-node.homeservice.example";


    /**
     * cookie的URL
     */
    public static final String COOKIE_URL = ".homeservice.example";

    /**
     * 其他通用的key
     */
    public static final String CODE = "code";//对应错误代码
    /**
     * Two keys for the current page sit side by side, curr_pag and curr_page. They are different
     * strings, so a response field is found only through the constant whose spelling it uses.
     */
    public static final String CURR_PAG = "curr_pag";//对应当前页
    public static final String CURR_PAGE = "curr_page";//对应当前页
    public static final String ERR_MSG = "err_msg";//对应错误信息
    public static final String META = "meta";//对应错误信息
    public static final String DATA = "data";//对应数据信息
    public static final String TITLE = "title";//对应Title
    public static final String CONTENT = "content";//对应内容
    public static final String URL = "url";//对应地址
    public static final String VAL = "val";//对应描述
    public static final String ITEMS = "items";//对应item
    public static final String VERSION = "version";//对应版本号
    public static final String PAGES = "pages";
    /**
     * As with CURR_PAG, page_coun and page_count on the next line are separate keys and never
     * match each other's fields.
     */
    public static final String PAGE_COUN = "page_coun";
    public static final String PAGE_COUNT = "page_count";
    public static final String PAGE_SIZE = "page_size";
    public static final String PAGE_TOTAL = "page_total";


    /**
     * 用户相关的
     */
    public static final String MEMBERS_LOGINFO_LOGIN = "members/logInfo/login";// 登录
    /**
     * Keys in this group name parameters and response fields for the account flows, alongside the
     * members/logInfo and members/profile paths declared nearby.
     */
    public static final String KEY = "key";//对应key
    public static final String PASSWORD = "password";//对应密码
    public static final String NICKNAME = "nickname";//对应昵称
    public static final String OLD_PASSWORD = "old_password";//对应原密码
    public static final String RE_PASSWORD = "re_password";//对应重复密码
    public static final String USERNAME = "username";//对应用户名
    public static final String MOBILE = "mobile";//对应手机
    public static final String LANGUAGE = "language";//对应词语
    public static final String HOMETOWN = "hometown";//对应家乡
    public static final String EDUCATION = "education";//对应 教育
    public static final String EDUCATION_DESCR = "education_descr";//对应 教育描述
    public static final String CAPTCHA = "captcha";//对应captcha
    public static final String IMAGES = "images";//对应图片
    public static final String IMG = "img";//对应图片
    public static final String EXPERIENCE = "experience";//对应 经历
    public static final String WORK_EXPERIENCE = "work_experience";//对应 工作经历
    public static final String REGISTRATION_ID = "registration_id";

    public static final String SMS_CODE = "sms_code";//对应短信验证码


    // 注册第一步
    public static final String MEMBERS_LOGINFO_APPREGFIRST = "members/logInfo/appRegFirst";
    // 获取验证码
    public static final String MEMBERS_LOGINFO_GETCAPTCHA = "members/logInfo/getCaptcha";
    // 注册第二步
    public static final String MEMBERS_LOGINFO_APPREGSECOND = "members/logInfo/appRegSecond";
    // 忘记密码第一步
    public static final String MEMBERS_LOGINFO_FINDPASSWORDFIRST = "members/logInfo/findPasswordFirst";
    // 忘记密码第二步
    public static final String MEMBERS_LOGINFO_FINDPASSWORDSECOND = "members/logInfo/findPasswordSecond";
    // 忘记密码第三步
    public static final String MEMBERS_LOGINFO_FINDPASSWORDTHIRD = "members/logInfo/findPasswordThird";
    // 发送重置密码验证码
    public static final String MEMBERS_LOGINFO_SENDFINDCODE = "members/logInfo/sendFindCode";
    // 注销
    public static final String CGI_LOGIN_LOGOUT = "cgi/login/logout";

    // 基本信息
    public static final String MEMBERS_PROFILE_GET = "members/profile/get";
    // 修改昵称
    public static final String MEMBERS_PROFILE_MODIFYNICK = "members/profile/modifyNick";
    // 修改昵称
    public static final String SERVICE_PROFILE_MODIFYNICK = "members/profile/modifyNick";
    // 修改密码
    public static final String SERVICE_PROFILE_MODIFYPASSWORD = "members/profile/modifyPassword";
    //city,对应服务城市
    public static final String CITY = "city";
    /**
     * City holds the same string as CITY, so a map keyed through either constant reaches the same
     * entry; changing one without the other would split them.
     */
    public static final String City = "city";
    // 上传头像
    public static final String CGI_USER_UPLOADIMG = "cgi/user/uploadImg";
    // 自理能力
    public static final String SELFCARE = "selfcare";

    //意见提交地址
    public static final String SUGGESTION_FEEDBACK_ADD = "suggestion/feedback/add";

    // 获取banner图片
    public static final String CGI_IMG_GETBANNER = "cgi/img/getBanner";
    // 获取城市列表
    public static final String CGI_POSITION_GETCITYS = "cgi/position/getCitys";

    //手机初始化
    public static final String COOKIES = "cookies";//对应cookies
    public static final String FLAG = "flag";//对应有没有
    public static final String APPOINTMENT = "appointment";//对应预约
    public static final String DESCR = "descr";//对应描述
    /**
     * A full address rather than a relative path, on the same host as serviceStr; it must not go
     * through getConnectionUrl, which would put the base in front a second time.
     */
    public static final String CUSTOM_SERVICE = "http://app-backend-node.homeservice.example/cgi/reviewh5/custom";//客服功能
    public static final String CREATED = "created";//对应创建日期
    public static final String CAN_APPRAISE = "can_appraise";//对应能否评价
    public static final String ADDED_TIME = "added_time";//对应添加时间
    public static final String STATUS_DESCR = "status_descr";//对应状态描述
    //查询订单的订单状态用到
    public static final String UNCONFIRMED = "unconfirmed";//对应待确认
    public static final String CONFIRMED = "confirmed";//对应已确认
    public static final String CANCELLED = "cancelled";//对应已取消
    public static final String UNPAID = "unpaid";//对应待付款
    /**
     * Task endpoints follow orders/<service segment>/<action>, and each service segment gets its
     * own constant, so adding a service means adding one constant per action it supports.
     */
    public static final String ORDERS_ZHUJIA_UNCONFIRMEDTASK = "orders/zhujia/unconfirmedTask";//获取所有待确认的任务接口
    public static final String ORDERS_YUESAO_UNCONFIRMEDTASK = "orders/yuesao/unconfirmedTask";//获取所有待确认的任务接口
    public static final String ORDERS_YUERSAO_UNCONFIRMEDTASK = "orders/yuersao/unconfirmedTask";//获取所有待确认的任务接口
    public static final String ORDERS_LAOREN_UNCONFIRMEDTASK = "orders/laoren/unconfirmedTask";//获取所有待确认的任务接口
    public static final String ORDERS_ZHONGDIAN_UNCONFIRMEDTASK = "orders/zhongdian/unconfirmedTask";//获取所有待确认的任务接口

    public static final String ORDERS_ZHUJIA_CONFIRMEDTASK = "orders/zhujia/confirmedTask";//获取所有已确认的任务接口
    public static final String ORDERS_YUESAO_CONFIRMEDTASK = "orders/yuesao/confirmedTask";//获取所有已确认的任务接口
    public static final String ORDERS_YUERSAO_CONFIRMEDTASK = "orders/yuersao/confirmedTask";//获取所有已确认的任务接口
    public static final String ORDERS_LAOREN_CONFIRMEDTASK = "orders/laoren/confirmedTask";//获取所有已确认的任务接口
    public static final String ORDERS_ZHONGDIAN_CONFIRMEDTASK = "orders/zhongdian/confirmedTask";//获取所有已确认的任务接口

    /**
     * Zhaisujie has no unconfirmed or confirmed task path; it appears here for cancelled tasks and
     * below for unpaid, paid, count and detail.
     */
    public static final String ORDERS_ZHUJIA_APPCANCELLEDTASK = "orders/zhujia/appCancelledTask";//获取所有被取消的的任务接口
    public static final String ORDERS_LAOREN_APPCANCELLEDTASK = "orders/laoren/appCancelledTask";//获取所有被取消的的任务接口
    public static final String ORDERS_ZHONGDIAN_APPCANCELLEDTASK = "orders/zhongdian/appCancelledTask";//获取所有被取消的的任务接口
    public static final String ORDERS_YUESAO_APPCANCELLEDTASK = "orders/yuesao/appCancelledTask";//获取所有被取消的的任务接口
    public static final String ORDERS_YUERSAO_APPCANCELLEDTASK = "orders/yuersao/appCancelledTask";//获取所有被取消的的任务接口
    public static final String ORDERS_ZHAISUJIE_APPCANCELLEDTASK = "orders/zhaisujie/appCancelledTask";//获取所有被取消的的任务接口

    /**
     * Unpaid and paid task lists exist only for the zhaisujie segment.
     */
    public static final String ORDERS_ZHAISUJIE_UNPAIDTASK = "orders/zhaisujie/unpaidTask";//获取所有待付款的任务接口
    public static final String ORDERS_ZHAISUJIE_APPPAIDTASK = "orders/zhaisujie/appPaidTask";//获取所有已付款的任务接口

    public static final String ORDERS_ZHUJIA_GETTASKCOUNT = "orders/zhujia/getTaskCount";//获取任务数量
    public static final String ORDERS_YUESAO_GETTASKCOUNT = "orders/yuesao/getTaskCount";//获取任务数量
    public static final String ORDERS_YUERSAO_GETTASKCOUNT = "orders/yuersao/getTaskCount";//获取任务数量
    public static final String ORDERS_LAOREN_GETTASKCOUNT = "orders/laoren/getTaskCount";//获取任务数量
    public static final String ORDERS_ZHONGDIAN_GETTASKCOUNT = "orders/zhongdian/getTaskCount";//获取任务数量
    public static final String ORDERS_ZHAISUJIE_GETTASKCOUNT = "orders/zhaisujie/getTaskCount";//获取任务数量

    public static final String ORDERS_ZHUJIA_GETTASKDETAIL = "orders/zhujia/getTaskDetail";//获取任务详情
    public static final String ORDERS_YUESAO_GETTASKDETAIL = "orders/yuesao/getTaskDetail";//获取任务详情
    public static final String ORDERS_YUERSAO_GETTASKDETAIL = "orders/yuersao/getTaskDetail";//获取任务详情
    public static final String ORDERS_LAOREN_GETTASKDETAIL = "orders/laoren/getTaskDetail";//获取任务详情
    public static final String ORDERS_ZHONGDIAN_GETTASKDETAIL = "orders/zhongdian/getTaskDetail";//获取任务详情
    public static final String ORDERS_ZHAISUJIE_GETTASKDETAIL = "orders/zhaisujie/getTaskDetail";//获取任务详情

    public static final String ORDERS_ZHAISUJIE_POST = "orders/zhaisujie/post";//提交宅速洁订单
    /**
     * Cancelling and order generation sit under the shared orders/order segment instead of a
     * service segment.
     */
    public static final String ORDERS_ORDER_CANCELTASK = "orders/order/cancelTask";//取消任务
    public static final String ORDERS_ORDER_GENERATEORDER = "orders/order/generateOrder";//生成订单

    //支付相关
    public static final String PAY_URL = "pay_url";
    public static final String STATUS = "status";//对应状态
    /**
     * Relative like the endpoints above, so these need serviceStr in front before use.
     */
    public static final String PAY_ORDER_CHECKIN = "pay/order/checkin";
    public static final String PAY_ORDER_ZHAISUJIECHECKOUT = "pay/order/zhaisujieCheckout";
    /**
     * PAY_SUCCESS and PAY_FAILED are full addresses on a host different from serviceStr, so
     * joining them to the base with getConnectionUrl would put the wrong host in front.
     */
    public static final String PAY_SUCCESS = "http://app-backend-new.homeservice.example/payment/paySuccess";//支付成功
    public static final String PAY_FAILED = "http://app-backend-new.homeservice.example/payment/payFail";//支付失败

    public static final String CHILD_AGE = "child_age";//对应宝宝年龄
    public static final String HEIGHT = "height";//对应宝宝身高
    public static final String WEIGHT = "weight";//对应宝宝体重
    public static final String CHILD_SEX = "child_sex";//对应宝宝性别
    /**
     * laoren_sex and old_sex on the next line are both elderly-person sex keys but are distinct
     * strings that match different fields.
     */
    public static final String LAOREN_SEX = "laoren_sex";//对应老人性别
    public static final String OLD_SEX = "old_sex";//对应老人性别
    public static final String PET = "pet";//对应宠物
    public static final String ESTIMATE_PRICE = "estimate_price";//对应 预估价格(相对)
    public static final String CITYS = "citys";//对应 城市集体


    public static final String FAMILYINFO = "familyInfo";//对应家庭信息
    public static final String WORKCONTENT = "workcontent";//对应工作内容
    public static final String SALARY_FROM = "salary_from";//对应薪水范围
    /**
     * hourses_area here and houses_area on HOUSES_AREA are spelled differently and so are separate
     * keys; use the one whose spelling the payload carries.
     */
    public static final String HOURSES_AREA = "hourses_area";//对应房屋面积
    public static final String NATION = "nation";//对应民族
    public static final String POPULATION = "population";//对应家庭人数
    /**
     * Work content has five spellings in this class: workcontent, work_contents, work_content,
     * workContents and workcontents. JSON keys must match exactly, so each constant reads only its
     * own field.
     */
    public static final String WORK_CONTENTS = "work_contents";//对应家政员工作内容
    public static final String GRADE_ATTITUDE = "grade_attitude";//对应家政员工态度
    public static final String GRADE_RESPONSIBILITY = "grade_responsibility";//对应家政员责任心
    public static final String SALARY_TO = "salary_to";//对应薪水范围
    public static final String HOUSES_AREA = "houses_area";//对应雇主房屋大小
    public static final String AREA = "area";//对应面积
    public static final String AGE = "age";//对应年龄
    public static final String GRADE_CREDIT = "grade_credit";//对应员工诚信
    public static final String COMPLETE_ADDRESS = "complete_address";//对应完整的服务地址
    public static final String WORK_AREA = "work_area";//对应负责的服务区域
    public static final String WORK_CONTENT = "work_content";//对应 家政员工作内容
    public static final String WORKCONTENTS_BIG = "workContents";//对应 家政员工作内容
    public static final String PAID = "paid";
    public static final String TECH = "tech";
    public static final String PRICE = "price";
    public static final String NEED_DATE = "need_date";
    public static final String LINK_MOBILE = "link_mobile";
    public static final String STATUS_STR = "status_str";
    public static final String DISTANCE = "distance";
    public static final String TASTE = "taste";//对应口味
    public static final String WEEK = "week";
    public static final String WIDTH = "width";
    public static final String TRY_TIME = "try_time";// 试用的时间


    public static final String PICTURE = "picture";
    public static final String PHOTO_URL = "photo_url";
    public static final String ID = "id";


    //任务列表与任务详情使用的
    public static final String SERVICE_TYPE = "service_type";//对应类型
    public static final String AYI_INFO = "ayi_info";//对应阿姨信息
    public static final String AYI_LIST = "ayi_list";//对应阿姨列表
    public static final String EMPLOYEE_ID = "employee_id";//对应员工Id
    public static final String WORKTYPE_ID = "worktype_id";//对应 工作Id
    public static final String EMPLOYEEJOB_ID = "employeejob_id";//对应类工作Id
    public static final String EXIST_EMPLOYEE = "exist_employee";//对应是否已有家政员
    public static final String ORDERNUMBER = "ordernumber";//对应订单号
    /**
     * LINKMAN and LINKMOBILE have no underscore, while LINK_MAN and LINK_MOBILE elsewhere do; each
     * spelling is its own key.
     */
    public static final String LINKMAN = "linkman";//对应联系人
    public static final String LINKMOBILE = "linkmobile";//对应联系电话
    public static final String ADDRESS = "address";//对应联系地址
    public static final String STARTHOUR = "starthour";//对应开始时间 小时
    public static final String ENDHOUR = "endhour";//对应结束时间 小时
    public static final String SKILL = "skill";//对应技能
    public static final String TASKLIST = "taskList";//对应 任务列表
    //服务地址选择相关的
    public static final String SERVICE_ADDRESS = "service_address";//对应 服务地址
    public static final String IS_SHARE = "is_share";//对应 是否分享
    public static final String PROVINCE = "province";
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";
    public static final String DISTRICT = "district";
    public static final String STREET = "street";
    public static final String STREET_NUMBER = "street_number";
    public static final String CURR_ADDRESS = "curr_address";
    public static final String UIN = "uin";
    //重新选择服务城市相关的
    public static final String PROVINCE_ID = "province_id";
    public static final String PROVINCE_LIST = "province_list";
    public static final String CITY_LIST = "city_list";

    //订单相关的
    public static final String START_DATE = "start_date";//对应开始日期
    public static final String AREA_ID = "area_id";//对应区id
    public static final String AREA_LIST = "area_list";//对应区数据集
    public static final String STREET_ID = "street_id";//对应街道id
    public static final String SHOWNAME = "showname";//对应显示名称
    public static final String PLANS = "plans";

    //选择服务地址时使用与重新选择服务城市定位使用的
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String LINK_MAN = "link_man";
    public static final String SERVICE_TIME = "service_time";
    public static final String SOURCE = "source";

    //任务详情选择家政人员返回的数据
    public static final String PHOTO = "photo";
    public static final String NAME = "name";//对应姓名
    public static final String TASK_ID = "task_id";
    public static final String START_TIME = "start_time";
    /**
     * begin_time and start_time above are separate keys kept side by side, so a field under one is
     * not found through the other.
     */
    public static final String BEGIN_TIME = "begin_time";
    public static final String END_TIME = "end_time";
    public static final String SHOW_NAME = "show_name";
    public static final String WORK_NAME = "work_name";
    public static final String WORK_TITLE = "work_title";

    //业务类型相关的
    public static final String ANIMAL = "animal";
    public static final String CLEAN_HOURS = "clean_hours";
    public static final String REST_DAYS = "rest_days";
    public static final String PRE_PRODUCTION_DATE = "pre_production_date";
    public static final String DEPARTMENT_ID = "department_id";
    public static final String WORKCONTENTS = "workcontents";
    public static final String SALARY = "salary";
    public static final String WORK_STATUS = "work_status";
    public static final String CATEGORY = "category";
    public static final String CATEGORY_ID = "category_id";
    public static final String SLEEP = "sleep";
    public static final String WIPING_FLOOR = "wiping_floor";
    public static final String SLEEPING = "sleeping";

    //业务服务接口
    public static final String SERVICE_ZHAISUJIE_GET = "service/zhaisujie/get";
    /**
     * Service endpoints follow service/<segment>/<action>. Zhujia, zhongdian, yuesao, yuersao and
     * laoren each have get, getFamilyInfo and select, while zhaisujie has get and changeCity
     * instead.
     */
    public static final String SERVICE_ZHAISUJIE_CHANGECITY = "service/zhaisujie/changeCity";
    public static final String SERVICE_ZHUJIA_GET = "service/zhujia/get";
    public static final String SERVICE_ZHUJIA_GETFAMILYINFO = "service/zhujia/getFamilyInfo";
    public static final String SERVICE_ZHUJIA_SELECT = "service/zhujia/select";
    public static final String SERVICE_ZHONGDIAN_GET = "service/zhongdian/get";
    public static final String SERVICE_ZHONGDIAN_GETFAMILYINFO = "service/zhongdian/getFamilyInfo";
    public static final String SERVICE_ZHONGDIAN_SELECT = "service/zhongdian/select";
    public static final String SERVICE_YUESAO_GET = "service/yuesao/get";
    public static final String SERVICE_YUESAO_GETFAMILYINFO = "service/yuesao/getFamilyInfo";
    public static final String SERVICE_YUESAO_SELECT = "service/yuesao/select";
    /**
     * The constant name spells yusersao, but the path is service/yuersao/get, the same segment as
     * the two lines below.
     */
    public static final String SERVICE_YUSERSAO_GET = "service/yuersao/get";
    public static final String SERVICE_YUERSAO_GETFAMILYINFO = "service/yuersao/getFamilyInfo";
    public static final String SERVICE_YUERSAO_SELECT = "service/yuersao/select";
    public static final String SERVICE_LAOREN_GET = "service/laoren/get";
    public static final String SERVICE_LAOREN_GETFAMILYINFO = "service/laoren/getFamilyInfo";
    public static final String SERVICE_LAOREN_SELECT = "service/laoren/select";

    //阿姨相关
    public static final String SERVICE_AYI_GET = "service/ayi/get";
    public static final String SERVICE_AYI_GETAPPRAISELIST = "service/ayi/getAppraiseList";
    public static final String SERVICE_AYI_GETAYILIST = "service/ayi/getAyiList";
    public static final String SERVICE_AYI_RECOMMENDAYILIST = "service/ayi/recommendAyiList";

    //评价相关
    public static final String AYI_APPRAISE_APPRAISEAYI = "ayi/appraise/appraiseAyi";
    /**
     * Appraisal paths sit under the ayi/appraise root, which differs from
     * service/ayi/getAppraiseList above.
     */
    public static final String AYI_APPRAISE_GETAYILIST = "ayi/appraise/getAyiList";
    public static final String AYI_APPRAISE_GETMYLIST = "ayi/appraise/getMyList";
    public static final String APPRAISES = "appraises";
    public static final String APPRAISE_LIST = "appraise_list";
    public static final String SCORE = "score";
    public static final String STAR = "star";

    //特长
    public static final String TECHANG = "techang";

    public static final String PAY_TIME = "pay_time";

    /**
     * 拼接请求地址，参数以 /key/value 的形式追加
     */
    public static String getConnectionUrl(String mothed, HashMap<String, String> params) {
        // Every result starts from serviceStr, so the returned address is always absolute; the
        // base has no trailing separator, which the next appends supply.
        StringBuffer stringBuffer = new StringBuffer(serviceStr);
        // The path goes in only when Tools.isNull reports it as not null; otherwise the key/value
        // pairs follow the base address directly.
        if (!Tools.isNull(mothed)) {
            stringBuffer.append(SEPARATOR);
            // mothed is appended without encoding or trimming; the relative path constants carry
            // no leading slash because SEPARATOR was just added.
            stringBuffer.append(mothed);
        }
        // params must not be null, because entrySet is called on it directly; an empty map leaves
        // the address as base plus path. A HashMap iterates in hash order, not insertion order, so
        // the order of the /key/value segments is not the order in which entries were put.
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            stringBuffer.append(SEPARATOR);
            // Keys are appended raw and only values are encoded, so keys must already be valid
            // path segments.
            stringBuffer.append(entry.getKey());
            stringBuffer.append(SEPARATOR);
            // A null value comes back null from encodePathValue, and StringBuffer.append writes it
            // as the text null.
            stringBuffer.append(encodePathValue(entry.getValue()));
        }
        return stringBuffer.toString();
    }

    /**
     * Percent-encodes one path value as UTF-8. URLEncoder applies form encoding, so every
     * character other than letters, digits and . - * _ becomes %XX, and a space becomes +.
     */
    private static String encodePathValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Form encoding turns a literal + into %2B before turning spaces into +, so this
            // replace rewrites only spaces: a b+c becomes a+b%2Bc and then a%20b%2Bc, which a path
            // segment decodes back to the original.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is reached only
            // if that lookup still fails, and the value is then returned unencoded.
            return value;
        }
    }

    /**
     * 拼接不带参数的请求地址
     */
    public static String getConnectionUrl(String mothed) {
        StringBuffer sb = new StringBuffer(serviceStr);
        if (!Tools.isNull(mothed)) {
            sb.append(SEPARATOR);
            sb.append(mothed);
        }
        return sb.toString();
    }
}

/*
 * Collects the app's shared constants: server hosts, relative endpoint paths grouped by feature,
 * keys for passing values between pages, small integer message codes, and three lists of endpoint
 * paths filled once by a static initializer. Two helpers turn an id into an address. getFileUrl
 * returns a relative path with no host. getImageUrl prepends the base URL it reads from
 * AppPreferences on every call. The only mutable state is the three public lists and the handful
 * of non-final String fields, which any code in the app can change; everything else is fixed at
 * compile time.
 */
package com.fenrebex.personneltreasure.util;

import com.fenrebex.personneltreasure.application.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers reach them through the class name. Each final String field
 * initialised with a literal is a compile-time constant: javac copies its text into every class
 * that reads it. Changing a value here therefore reaches a caller only after that caller is
 * recompiled as well.
 */
public class ConstantUtil {

    //接口请求相关常量
    public static final String ACCOUNT_BASE_URL = "https://account.hrcloud.example/ac/";
    /**
     * These three hosts differ only in their host name and each ends with a slash. Appending a
     * relative path that has no leading slash, for example offline/sign/do, yields the host
     * followed by offline/sign/do with a single separator between them.
     */
    public static final String QA_OFFLINE_BASEURL = "https://qa2.hrcloud.example/";
    public static final String RELEASE_OFFLINE_BASEURL = "https://offline.hrcloud.example/";
    public static final String UAT_OFFLINE_BASEURL = "https://offline-uatstable.hrcloud.example/";
    /**
     * Unlike the hosts above, the two trace URLs already carry a path (front_trace/api) and end
     * without a slash. Anything joined to them by concatenation needs its own leading slash, or
     * its first segment fuses with api.
     */
    public static final String QA_SIGN_TRACE_BASEURL = "https://qa2.hrcloud.example/front_trace/api";
    public static final String RELEASE_SIGN_TRACE_BASEURL = "https://www.hrcloud.example/front_trace/api";

    /**
     * The result codes 1 and 2 and the handler codes 3 to 6 below form one run of six distinct
     * values, so a single switch can tell all of them apart. A new code added to this family must
     * avoid 1 to 6 to keep that true.
     */
    public static final int HTTP_RESPONSE_FAILED = 2;
    public static final int HTTP_RESPONSE_SUCCESS = 1;
    //Handler相关常量
    public static final int SHOW_PROGRESS_DIALOG = 3;
    public static final int CLOSE_PROGRESS_DIALOG = 4;
    /**
     * Download failure and success are told apart only by these two integers. Swapping or merging
     * their values would make a receiver take the wrong branch without any compile error.
     */
    public static final int SERVER_FILE_DOWNLOAD_FAIL = 5;
    public static final int SERVER_FILE_DOWNLOAD_SUCCESS = 6;
    public static final String EMPLOYEE = "employee";

    /**
     * Sits far outside the range 1 to 6 used above, so it never collides with the result or
     * handler codes even when compared in the same switch.
     */
    public static final int OBTAIN_DYNAMIC_CODE = 2000;
    /**
     * CONTRACT_ID, BUNDLE_KEY and ORDER_BY are static but not final, so any code can reassign them
     * at runtime and every later reader sees the new text. Because they are not compile-time
     * constants, they are read from this class at runtime rather than inlined, and they cannot
     * serve as case labels in a switch.
     */
    public static String CONTRACT_ID = "contractRecordId";
    public static String BUNDLE_KEY = "bundle_key";
    public static String ORDER_BY = "orderBy";
    public static final String TIMEZONE_CHINA = "UTC+8";
    public static final String PICTURE_PATH_ROOT = "file:///";

    /**
     * These lists are plain ArrayLists, not unmodifiable ones, and the fields are not final. Any
     * code can add or remove entries or replace a whole list, and the change is seen app-wide. The
     * static initializer fills them the first time the class is initialised, so a reader finds
     * them non-null unless some caller assigns null.
     */
    public static List<String> pathList;
    public static List<String> secureResponseList;
    public static List<String> secureRequestList;

    /**
     * The same words appear as query names in HTTP_ATTENDANCE_SWITCH_POINT. That path, however,
     * takes its two values by position through %s placeholders and does not look these keys up.
     */
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";

    static {
        // Each entry repeats the literal text of an endpoint constant instead of referencing it.
        // pathList matches HTTP_ATTENDANCE_SIGN_DECODE. The two response entries match
        // HTTP_AUTH_ME_INFO_SAC and HTTP_SAC_HOME_MODEL_CONFIG_GET, and the request entry matches
        // HTTP_SAC_HOME_MODEL_CONFIG_UPLOAD. Editing one of those constants leaves the list
        // unchanged, so both places must be updated together.
        pathList = new ArrayList<>();
        // Equals HTTP_ATTENDANCE_SIGN followed by /decode. It has no leading slash, while every
        // entry in the two lists below starts with /sac/api/, so matching code must cope with both
        // shapes.
        pathList.add("attendance/sign/attendanceSign/doSign/decode");
        secureResponseList = new ArrayList<>();
        // ArrayList keeps insertion order, so index 0 holds /sac/api/user/me and index 1 holds the
        // cache load path. Any read by index depends on the order of these two add calls.
        secureResponseList.add("/sac/api/user/me");
        secureResponseList.add("/sac/api/home_page/cache/load");
        secureRequestList = new ArrayList<>();
        secureRequestList.add("/sac/api/home_page/cache/upload");
    }


    /**
     * @return 文件下载路径
     */
    public static String getFileUrl(String fileId) {
        // Builds a relative path with no host. For fileId abc123 it returns
        // api/file/get?fileId=abc123. The id is appended as it is, so characters that are special
        // in a query string must already be encoded. Through string concatenation, a null id
        // becomes the literal text null. The prefix has the same text as FILE_DOWNLOAD_PATH but
        // does not reference it, so the two are kept in step by hand.
        return "api/file/get?fileId=" + fileId;
    }

    /**
     * 获取图片路径
     */
    public static String getImageUrl(String id) {
        // For any id that CheckUtils.isEmpty reports as empty, the method returns the empty string
        // without reading the base URL. Callers therefore get a non-null result in that case and
        // must treat an empty string as meaning no image.
        if (CheckUtils.isEmpty(id)) {
            return "";
        }
        // Reads the base URL from the AppPreferences singleton on every call, so switching servers
        // takes effect on the next call. The parts are joined by plain concatenation: with base b/
        // and id 42, the result is b/api/image/42.jpg. A base without a trailing slash would fuse
        // its last segment with api. The .jpg extension is added whatever form the stored image
        // has.
        return AppPreferences.getInstance().getBaseUrl() + "api/image/" + id + ".jpg";
    }

    /**
     * Like the keys above, PAGE_NUMBER and PAGE_SIZE are non-final and are read at runtime, so an
     * assignment anywhere changes the parameter name used by every later reader.
     */
    public static String PAGE_NUMBER = "pageNumber";
    public static String PAGE_SIZE = "pageSize";

    /**
     * This group mixes absolute and relative addresses. H5_RECOMMEND_FRIEND, H5_APP_DOWNLOAD and
     * H5_HELP_FEEDBACK carry a scheme and host and can be loaded as they stand. H5_ROSTER_MANAGER
     * is a relative path that needs a base URL in front.
     */
    public static final String H5_RECOMMEND_FRIEND = "https://h5.hrcloud.example/intro/";
    public static final String H5_ROSTER_MANAGER = "api/roster/departmentManagerSet/v1";
    public static final String H5_APP_DOWNLOAD = "https://www.hrcloud.example/api/html/app-download.html";
    public static final String H5_HELP_FEEDBACK = "http://faq.hrcloud.example/faq/faq-app/faq-app-login";
    /**
     * The two home-model paths share the authority/ service prefix but differ after it: one goes
     * through api/ with a DEFAULT segment, the other through aggregate/. Neither can be derived
     * from the other by changing a suffix.
     */
    public static final String HOME_MODEL_GRID_LIST = "authority/api/appModelConfig/client/v1/application/DEFAULT/app/showType";
    public static final String HOME_MODEL_CONFIG_URL = "authority/aggregate/appModelConfig/company/v1/application/app/module";
    /**
     * Already carries a query string, so any extra parameter must be joined with & rather than ?.
     * The same holds for HTTP_ATTENDANCE_SIGN_CONDITION further down, which ends in ?isApp=true.
     */
    public static final String HOME_FUNCTION_DISABLE = "authority/api/company/vi/config/disabled?sideType=APP";
    /**
     * These two paths start with a slash, unlike the authority paths just above them. Their text
     * is also repeated in secureResponseList and secureRequestList.
     */
    public static final String HTTP_SAC_HOME_MODEL_CONFIG_GET = "/sac/api/home_page/cache/load";
    public static final String HTTP_SAC_HOME_MODEL_CONFIG_UPLOAD = "/sac/api/home_page/cache/upload";

    /**
     * Ends with userId=, so the id is appended directly without a separator. For example, u1 gives
     * api/roster/detail/v1?userId=u1.
     */
    public static final String H5_ROSTER_DETAIL = "api/roster/detail/v1?userId=";
    //人事宝常量
    public static final String FILE_DOWNLOAD_PATH = "api/file/get?fileId=";
    public static final String IS_COULD_REWARD = "is_could_reward";

    public static final String GOODS_INFO = "goods_information";

    public static final String LISTVIEW_POSITION = "list_view_position";

    //页面传值
    public static final String HAS_APPROVED = "has_approved";
    public static final String INTENT_H5_NOBACK = "h5_noback";
    /**
     * FENREBEX_NAME and FENREBEX_VALUE differ only by the _label suffix. A reader that asks for
     * one key gets nothing stored under the other.
     */
    public static final String FENREBEX_NAME = "fenrebex_value_label";
    public static final String FENREBEX_VALUE = "fenrebex_value";
    public static final String JUMP_ACTIVITY_LIST = "jumpActivityList";
    public static final String PUSH_DETAIL_ID = "push_detail_id";
    public static final String REQUESTJSON = "requestJson";

    //通讯录业务
    public static final String HTTP_CONTACT_DETAIL = "api/account/contactDetail/v3";
    public static final String HTTP_CONTACT_TREE = "roster/api/app/addressBook/getAddressBook/scopeType";
    public static final String HTTP_CONTACT_SEARCH_TREE = "api/account/searchContactDetail/scopeType";

    //API域名
    public static final String HTTP_ACCOUNT_BASE_URL = "noauth/login/meta";
    /**
     * Under standard relative-reference resolution, a leading slash replaces the base URL's whole
     * path, while a path without one is added after the base's last slash. A _SAC path resolved
     * against a base ending in ac/ therefore drops the ac segment; one joined by concatenation
     * keeps it and gains a double slash.
     */
    public static final String HTTP_ACCOUNT_BASE_URL_SAC = "/sac/api/login/noauth/meta";
    //登陆
    public static final String HTTP_ACCOUNT_LOGIN = "applogin";
    public static final String HTTP_ACCOUNT_LOGIN_SAC = "/sac/api/login/applogin";
    /**
     * Three logout-style paths exist: logout here, oauth2_logout further down, and the longer
     * authcenter account lock path. They are separate strings, so changing one affects none of the
     * others.
     */
    public static final String HTTP_ACCOUNT_LOGIN_OUT = "logout";
    public static final String HTTP_ACCOUNT_LOGIN_FINISH = "api/account/login/finish";
    public static final String HTTP_ACCOUNT_CHECK_LOGIN = "check_login";
    public static final String HTTP_ACCOUNT_CHECK_LOGIN_SAC = "/sac/api/login/checkLogin";
    /**
     * This authcenter check and the SAC ifNeed path below share no text. Moving between them means
     * picking a different constant, not editing a common prefix.
     */
    public static final String HTTP_ACCOUNT_NEED_SECOND_VALIDATE = "authcenter/delegate/passwordStrength/needSecondValidate";
    //二次验证
    public static final String HTTP_SAC_ACCOUNT_NEED_SECOND_VALIDATE = "/sac/api/verifyCode/secondValidate/ifNeed";
    /**
     * The SAC send and validate paths share the /sac/api/verifyCode/secondValidate/ prefix and
     * differ only in their last segment.
     */
    public static final String HTTP_SAC_SECOND_VERIFY_SEND = "/sac/api/verifyCode/secondValidate/sendVerifyCode";
    public static final String HTTP_SAC_SECOND_VERIFY_VALIDATE = "/sac/api/verifyCode/secondValidate/validateVerifyCode";
    public static final String HTTP_ACCOUNT_SEND_LOGIN_VERIFY_CODE = "noauth/user/sendLoginVerifyCode";
    public static final String HTTP_ACCOUNT_SEND_LOGIN_VERIFY_CODE_SAC = "/sac/api/verifyCode/noauth/sendLoginVerifyCode";
    public static final String HTTP_ACCOUNT_VERIFY_CODE_LOGIN = "noauth/verifyCode/get";
    public static final String HTTP_ACCOUNT_VERIFY_CODE_LOGIN_SAC = "/sac/api/verifyCode/noauth/generate";
    public static final String HTTP_ACCOUNT_CHECK_COMPANY_CODE = "noauth/company/checkCompanyExistAndCanLoginByIdentifier";
    public static final String HTTP_ACCOUNT_CHECK_COMPANY_CODE_SAC = "/sac/api/company/noauth/checkCompanyExistAndCanLoginByIdentifier";

    //忘记密码
    public static final String HTTP_ACCOUNT_SEND_PASSWORD_VERIFY_CODE = "noauth/user/sendMobileMessageToFindPassword"; //发送验证码
    public static final String HTTP_ACCOUNT_FIND_PASSWORD_VERIFY_CODE = "noauth/user/findPasswordValidateByMobile"; //验证格式验证码
    public static final String HTTP_ACCOUNT_RESET_PASSWORD_BY_MOBILE = "noauth/user/resetPassword"; //重置密码

    public static final String HTTP_ACCOUNT_CHECK_ADDRESS = "noauth/serverAddress/validate";
    //发送短信或者忘记密码
    public static final String HTTP_ACCOUNT_VERIFY_CODE_GENERATE = "noauth/verifyCode/generate";
    public static final String HTTP_ACCOUNT_CHECK_MOBILE_VALID = "noauth/user/checkMobileValid";

    /**
     * The _NEW variant shares its passwordStrength/secondValidate prefix with
     * HTTP_ACCOUNT_CHECK_VERIFY_CODE below, while the older path sits under message/verifyCode.
     * Only the _NEW form lines up with that validate path.
     */
    public static final String HTTP_ACCOUNT_GRAPH_VERIFY_CODE = "authcenter/delegate/message/verifyCode/generate/noGraphVerifyCode";
    public static final String HTTP_ACCOUNT_GRAPH_VERIFY_CODE_NEW = "authcenter/delegate/passwordStrength/secondValidate/verifyCode/send";

    public static final String HTTP_ACCOUNT_CHECK_VERIFY_CODE = "authcenter/delegate/passwordStrength/secondValidate/verifyCode/validate";

    /**
     * These are hash-based page routes. Everything after # is a URL fragment, which a browser
     * keeps on the client and never sends to the server. Text appended after the trailing slash
     * therefore reaches only the page's own router, not the server's request handling.
     */
    public static final String H5_SIGN_CONDITION = "timemanagement-h5/#/clock-conditions/";
    public static final String H5_TIME_OUT = "timemanagement-h5/#/to-apply-go-out/";
    public static final String H5_TIME_RECORD = "timemanagement-h5/#/SignRecordPage/";

    /**
     * The email bind code path and the mobile graph code path both end in
     * generate/noGraphVerifyCode but start under different prefixes: noauth/email here,
     * authcenter/delegate/message above.
     */
    public static final String HTTP_ACCOUNT_EMAIL_BIND_CODE = "noauth/email/verifyCode/generate/noGraphVerifyCode"; //发送邮箱绑定验证码
    public static final String HTTP_ACCOUNT_CHECK_EMAIL_BIND = "noauth/user/email/isMultiBind"; //邮箱是否可以绑定

    public static final String HTTP_ACCOUNT_CHECK_EMAIL_CODE_AND_MOBILE_NO = "noauth/user/validateEmailCodeAndMobileNo"; //邮箱绑定,验证校验码

    public static final String HTTP_ACCOUNT_IS_MOBILE_REGISTERED = "noauth/user/isMobileRegistered"; //检查手机号是否被注册
    public static final String HTT_GET_PAYEE_SELF = "api/finance/staffSelf/bankInfo/v1";

    //取消申请
    public static final String HTTP_CANCEL = "api/hasten/application/cancel/v1";

    //待办
    public static final String HTTP_BACKLOG_AGREE = "workflow/batch/approvalBatch/mobile/process/approve";
    public static final String HTTP_BACKLOG_REJECT = "workflow/aggregate/mobile/process/batchDenied";
    public static final String HTTP_BACKLOG_HOTCOUNT = "api/attendance/appBacklog/hotCount/v1";
    public static final String HTTP_BACKLOG_IGNORE = "message-center/api/appBacklog/v1/h5/cancel";
    public static final String HTTP_BACKLOG_LIST = "message-center/api/appBacklog/v1/h5/baclogList";
    public static final String HTTP_BACKLOG_SEARCH = "message-center/api/appBacklog/v1/h5/searchWords/list";
    public static final String HTTP_BACKLOG_SEARCH_ADD = "message-center/api/appBacklog/v1/h5/add/word";
    public static final String HTTP_BACKLOG_SEARCH_DEL = "message-center/api/appBacklog/v1/h5/del/word";
    public static final String HTTP_BACKLOG_SEARCH_TYPE = "message-center/api/appBacklog/v1/h5/backlogType/list";
    public static final String HTTP_BACKLOG_SEARCH_TYPE2 = "message-center/api/appBacklog/v2/h5/backlogType/list";
    //  =======================应用中心=================================

    //通用
    //应用中心首页
    public static final String HTTP_ADVERTISEMENT_UPDATE = "api/common/app/advertisement/v4";
    public static final String HTTP_CHECK_USER_IS_ADMIN = "api/common/isAdmin/v1";
    public static final String HTTP_VERSION = "api/common/version/v1";
    //我的页信息
    public static final String HTTP_BASICINFO = "api/roster/basicInfo/v3";
    /**
     * Reading and writing the user settings both live under api/account/account/ (query/v2, set/v1
     * and setSignOutRemind/v1), so the versions of reading and writing can change independently.
     */
    public static final String HTTP_USER_SETTING_INFO = "api/account/account/query/v2";
    public static final String HTTP_SET_SIGN_REMIND = "api/account/account/set/v1";
    public static final String HTTP_SET_SIGN_OUT_REMIND = "api/account/account/setSignOutRemind/v1";

    /**
     * Binding and unbinding a company use different middle segments: user for bind, company for
     * unbind. The two are not mirror paths.
     */
    public static final String HTTP_AUTH_COMPANY_BIND = "authcenter/delegate/user/bindCompany";
    public static final String HTTP_AUTH_COMPANY_UN_BIND = "authcenter/delegate/company/unBindCompany";

    //公告
    public static final String HTTP_COMPANY_NOTIFY_LIST = "api/company/bulletin/list/v4";
    public static final String HTTP_COMPANY_POLICY_LIST = "api/company/policy/list/v3";
    public static final String HTTP_COMPANY_CAROUSEL = "api/company/carousel/v2";
    public static final String HTTP_COMPANY_POLICY_LIST_ALL = "api/company/policy/list-all/v3";
    public static final String HTTP_NOTIFY_CATEGORY_LIST = "api/company/bulletin/list-all/v1";
    //总体退出登录
    public static final String HTTP_ACCOUNT_LOGOUT = "authcenter/delegate/account/lock";

    //离职
    public static final String HTTP_RESIGN_APPLICATIONS = "api/roster/resign/applications/v2";
    public static final String HTTP_RESIGN_APPROVE_HISTORY = "api/roster/resign/applications/history/v1";
    public static final String HTTP_RESIGN_APPLY = "api/roster/resign/apply/v6";
    public static final String HTTP_RESIGN_APPROVE = "api/roster/resign/application/approve/v4";
    public static final String HTTP_RESIGN_DETAIL = "api/roster/resign/application/detail/v7";
    public static final String HTTP_RESIGN_TYPE = "api/roster/resign/quitReasonType/v1";
    public static final String HTTP_ACCOUNT_MOBILE_TYPE_NO_EMAIL = "noauth/mobileType/noEmail";

    public static final String HTTP_AUTH_CREATE_TEMP_PASSWORD = "authcenter/delegate/user/createAndInvalidExistTempPassword";
    public static final String HTTP_AUTH_VERIFY_CODE_MOBILE = "authcenter/delegate/message/verifyCode/generate";
    public static final String HTTP_AUTH_VERIFY_CODE_GENERATE = "authcenter/delegate/verifyCode/generate";
    public static final String HTTP_AUTH_FIRST_CHANGE_PASSWORD = "authcenter/delegate/user/firstChangePassword";
    public static final String HTTP_AUTH_VERIFY_CODE_EMAIL = "authcenter/delegate/email/verifyCode/generate";
    public static final String HTTP_AUTH_CHANGE_EMAIL = "authcenter/delegate/user/email";
    /**
     * HTTP_AUTH_UPLOAD_AVATAR and HTTP_AUTH_DOWNLOAD_AVATAR hold identical text. Anything that
     * tells the two operations apart has to come from the request, not from this path.
     */
    public static final String HTTP_AUTH_UPLOAD_AVATAR = "authcenter/delegate/user/avatar";
    public static final String HTTP_AUTH_DOWNLOAD_AVATAR = "authcenter/delegate/user/avatar";
    public static final String HTTP_AUTH_CHANGE_PASSWORD = "authcenter/delegate/user/changePassword";
    public static final String HTTP_AUTH_ME_INFO = "authcenter/delegate/user/me";
    public static final String HTTP_AUTH_CHANGE_MOBILE = "authcenter/delegate/user/mobileNo";

    public static final String HTTP_AUTH_LOGIN_OUT = "oauth2_logout";
    /**
     * Starts with a slash and has the same text as the first entry of secureResponseList.
     * HTTP_AUTH_ME_INFO above is a separate authcenter path for similar data under a different
     * service.
     */
    public static final String HTTP_AUTH_ME_INFO_SAC = "/sac/api/user/me";
    /**
     * Starts with /authcenter, while every other authcenter path in this file has no leading
     * slash. Under relative resolution it therefore replaces the base URL's path instead of being
     * appended to it.
     */
    public static final String HTTP_AUTH_ME_NICKNAME = "/authcenter/delegate/user/nickname";
    public static final String HTTP_AUTH_COMPANY_TO_BIND = "authcenter/delegate/company/companyToBind"; //只选一个公司跳过选择公司
    public static final String HTTP_AUTH_COMPANY_UPDATE = "authcenter/delegate/user/updateBindCompanyId"; //修改绑定公司
    /**
     * The %s placeholder is filled with one argument by String.format: formatting with abc gives
     * authcenter/delegate/appscanlogin/confirm/abc. Sending the constant without formatting would
     * put the literal %s in the path.
     */
    public static final String HTTP_APP_SCAN_LOGIN = "authcenter/delegate/appscanlogin/confirm/%s";      //app扫码登录
    /**
     * Company creation spans two services. The distributable, determine and distribute paths sit
     * under trial-data/api/trialStore, while createCompany sits under authcenter.
     */
    public static final String HTTP_AUTH_COMPANY_CREATE_DISTRIBUTABLE = "trial-data/api/trialStore/distributable";
    public static final String HTTP_AUTH_COMPANY_CREATE_DETERMINE = "trial-data/api/trialStore/determine";
    public static final String HTTP_AUTH_COMPANY_CREATE = "authcenter/delegate/company/createCompany";
    public static final String HTTP_AUTH_COMPANY_CREATE_DISTRIBUTE = "trial-data/api/trialStore/distribute";

    public static final String HTTP_AUTH_CHECK_OLD_PASSWORD = "authcenter/delegate/user/validateOldPassword";
    public static final String HTTP_AUTH_CHECK_CHANGE_PASSWORD = "authcenter/delegate/passwordStrength/validatePasswordAndExpireDays";
    public static final String HTTP_PASSWORD_STRENGTH = "authcenter/delegate/passwordStrength/validate";


    //系统消息
    public static final String HTTP_SYSTEM_MESSAGE = "message-center/api/message/app/system/list";
    public static final String HTTP_SYSTEM_MESSAGE_CLOSE = "message-center/api/message/system/close"; //关闭系统消息
    public static final String HTTP_LOG_STAFFS = "operationlogs/api/app/api/v1/monitored/staff";

    /**
     * Two server-time paths with no shared prefix: a heartbeat path under api/ and a per-user time
     * path under attendance/sign/systemTime.
     */
    public static final String HTTP_SERVER_TIME = "api/heartbeat/alive";
    public static final String HTTP_SERVER_TIME_V2 = "attendance/sign/systemTime/getTimeByUser";

    //考勤打卡
    public static final String HTTP_SIGN_REMIND = "/api/attendance/sign/periodSignTime/v2"; //获取打卡时间
    public static final String HTTP_SIGN = "attendance/sign/attendanceSign/hourly/sign"; //小时制打卡
    /**
     * HTTP_ATTENDANCE_SIGN is the stem of HTTP_ATTENDANCE_SIGN_DECODE, which adds /decode.
     * pathList in the static initializer lists only the decode form.
     */
    public static final String HTTP_ATTENDANCE_SIGN = "attendance/sign/attendanceSign/doSign"; //大B
    public static final String HTTP_ATTENDANCE_SIGN_CONDITION = "attendance/sign/attendanceSign/getCondition?isApp=true";
    public static final String HTTP_ATTENDANCE_SIGN_DECODE = "attendance/sign/attendanceSign/doSign/decode";
    /**
     * Ends with signDate=, so the date text is appended directly. HTTP_ATTENDANCE_SIGN_MONTH below
     * has the same shape, but sits under attendance/aggregate rather than attendance/sign.
     */
    public static final String HTTP_ATTENDANCE_SIGN_TIME = "attendance/sign/attendanceSign/getSignTime?signDate=";
    public static final String HTTP_ATTENDANCE_SIGN_GETLOCATION = "attendance/sign/attendanceSign/getLocation";
    public static final String HTTP_ATTENDANCE_CHEAT_SIGN = "attendance/sign/attendanceSign/cheat/sign";
    public static final String HTTP_ATTENDANCE_SIGN_MONTH = "attendance/aggregate/attendance/api/sign/getMonthlyInfo?signDate=";
    public static final String HTTP_ATTENDANCE_SIGN_SHIFT = "attendance/api/schedule/app/getShiftSelect";
    public static final String HTTP_ATTENDANCE_SIGN_SUPDATE_SCHEDULE = "attendance/api/schedule/app/scheduleActualSingle";
    /**
     * Two %s placeholders are filled in order, longitude first, while from stays fixed. Formatting
     * with 116.4 and 39.9 gives
     * attendance/api/attendance/sign/geoconv?longitude=116.4&latitude=39.9&from=5. Swapping the
     * arguments swaps the coordinates silently.
     */
    public static final String HTTP_ATTENDANCE_SWITCH_POINT = "attendance/api/attendance/sign/geoconv?longitude=%s&latitude=%s&from=5";
    public static final String HTTP_STAFF_IMAGE_ID = "attendance/aggregate/attendance/api/sign/getStaffImageId";
    //离线打卡
    public static final String HTTP_ATTENDANCE_OFFLINE_SIGN = "attendance/sign/attendanceSign/offLineSign";
    public static final String HTTP_ATTENDANCE_OFFLINE_SIGN_CHECK = "attendance/sign/attendanceSign/offLineSignCheck";
    public static final String HTTP_ATTENDANCE_OFFLINE_SIGN_DATA = "offline/sign/userData";
    public static final String HTTP_ATTENDANCE_OFFLINE_SIGN_DO = "offline/sign/do";
    public static final String HTTP_ATTENDANCE_OFFLINE_SIGN_MODE = "offline/sign/mode";

    //打卡记录
    public static final String HTTP_SIGN_HISTORY = "attendance/api/app/api/v5/getSignHistory";
    /**
     * Distinct from HTTP_ATTENDANCE_SIGN_CONDITION, which uses the attendance/sign/attendanceSign
     * prefix and a fixed isApp=true query. The two strings are not interchangeable.
     */
    public static final String HTTP_SIGN_CONDITION = "api/attendance/signin/condition/v7"; //检查打卡条件
    public static final String HTTP_SIGN_DETAIL = "api/attendance/signin/detail/v9"; //打卡详情
    public static final String HTTP_SIGN_APPEAL = "api/attendance/signin/appeal/v6"; //提交申诉
    public static final String HTTP_SIGN_TIME_DETAIL = "api/attendance/signin/time/detail/v3"; //申诉轨迹首页
    public static final String HTTP_SIGN_APPEAL_HISTORY_APPROVELIST = "api/attendance/signin/appeal/applications/history/v2"; //申诉审批历史列表
    public static final String HTTP_SIGN_APPEAL_APPROVELIST = "api/attendance/signin/appeal/applications/v2"; //申诉审批列表
    public static final String HTTP_SIGN_APPEAL_DETAIL = "api/attendance/signin/appeal/detail/v8"; //申诉详情
    public static final String HTTP_SIGN_APPROVE = "api/attendance/signin/appeal/approve/v4"; //申诉审批
    public static final String HTTP_AIGN_APPEAL_IMAGE_UPLOAD = "api/attendance/appeal/application/image/upload/v1"; //申诉上传图片

    //支持脸部识别模块
    public static final String HTTP_FACE_REGIST_INFO_UPLOAD = "iclock/api/hongRuan/updateActivationRecord";
    public static final String HTTP_FACE_DOWNLOAD = "attendance/api/attendanceSignRecord/app/getFaceImage";
    public static final String HTTP_FACE_DELETE = "attendance/api/attendanceSerialNo/deleteFace";
    public static final String HTTP_ATTENDANCE_SIGN_HAVE_FACE = "attendance/api/attendance/sign/haveFace";
    public static final String HTTP_ATTENDANCE_SIGN_TOKEN = "attendance/sign/attendanceSign/freshToken";
    public static final String HTTP_ATTENDANCE_FACE_SIGN = "attendance/api/attendance/sign/faceSign";
    public static final String HTTP_ATTENDANCE_FACE_REGISTER = "attendance/api/attendance/sign/faceRegister";
    //项目管理
    public static final String HTTP_WORK_REPLY_COMMENT = "api/workReportAppController/saveReportFeedbackReplyToReply/v1"; //发表评论到汇报反馈
    public static final String HTTP_WORK_PUBLISH_COMMENT = "api/workReportAppController/saveReportFeedbackReply/v1"; //发表评论到汇报反馈
    public static final String HTTP_PROJECT_TASK_IMAGE_UPLOAD = "api/pms/upload/taskImage/v1"; //任务上传图片
    public static final String HTTP_CREATE_PROJECT = "api/pms/createProject/v1";
    public static final String HTTP_MODIFY_PROJECT = "api/pms/updateProject/v1";
    public static final String HTTP_DELETE_PROJECT = "api/pms/deleteProject/v1";
    public static final String HTTP_ADD_PROJECFT_TASK = "api/pms/addTask/v2";
    public static final String HTTP_DELETE_WORK_FEEDBACK = "api/workReportAppController/deleteWorkReportFeedback/v1";
    public static final String HTTP_DELETE_WORK_COMMENT = "api/workReportAppController/deleteWorkReportFeedbackReply/v1"; //删除评论
    public static final String HTTP_MODIFY_PROJECT_TASK = "api/pms/updatePmsTask/v2";
    public static final String HTTP_GET_PROJECT_TASK_DETAIL = "api/pms/queryPmsTaskDetail/v2";
    public static final String HTTP_DELETE_TASK = "api/pms/deletePmsTask/v1";
    public static final String HTTP_WORK_PERSON_COMMENT_DETAIL = "api/workReportAppController/queryPersonalCommentDetail/v1";
    public static final String HTTP_COMMIT_PROJECT_TASK_DAILY_SUMMARY = "api/pms/addPmsTaskProgress/v1";
    public static final String HTTP_PROJECT_TASK_DAILY_SUMMARY_LIST = "api/pms/queryPmsTaskProgressDetail/v1";
    public static final String HTTP_SIGNLE_SUMMARY_DETAIL = "api/pms/queryPmsTaskProgressOneDetail/v1";
    public static final String HTTP_SEND_PROJECT_TASK_REWARD = "api/honour/senderPmsHonour/v1";
    public static final String HTTP_SEND_COMMENT_TO_SERVER = "api/pms/addPmsTaskProgressComment/v1";  //新增工作日志评论内容
    public static final String HTTP_CREATE_DRAFT_REPORT = "api/workReportAppController/saveWorkReportDraft/v2"; //创建汇报草稿

    /**
     * Ends with functionCode=, so a function code is appended directly. For example, F1 gives
     * authority/api/auth/function/user/hasAuthority?functionCode=F1.
     */
    public static final String WEB_AUTHORITY = "authority/api/auth/function/user/hasAuthority?functionCode=";
    public static final String HTTP_CHECK_NATIVE_H5 = "api/roster/staffViewParam"; //获取员工管理各种跳转
    public static final String HTTP_NATIVE_SETTING = "api/roster/isManager";

    public static final String HTTP_ROBOT_SHOW = "digital/robot/digital/intelligent/assistant/need/show";
    //异常月汇总
    public static final String HTTP_TEAM_SIGN_MONTH = "api/attendance/monthly/abnormal/search/v1";
    public static final String HTTP_TEAM_SIGN_MONTH_DETAIL = "api/attendance/monthly/abnormal/staffByType/v1";
    //团队打卡
    public static final String HTTP_EMPLOYEE_DAILY_SIGN_DETAIL = "api/attendance/dayAttendanceDetail/v3";
    public static final String HTTP_SEARCH_SIGN_PEOPLE_LIST = "api/attendance/signin/employee/search/v1";
    public static final String HTTP_QUERY_TEAM_SIGN_DETAIL_WITH_FILTER = "api/attendance/signin/employee/searchByStatus/v1";
    public static final String HTTP_QUERY_TEAM_SIGN_DETAIL_WITH_KEY_WORD = "api/attendance/signin/employee/search/v2";
    public static final String HTTP_TEAM_SIGN_DETAIL_FILTER_TYPE = "api/attendance/attendanceType/v1";
    // 签到统计
    public static final String HTTP_SIGN_STATISTIC = "api/signMonthlyReport/signMonthlyReport/v1";
    /**
     * The general process-list path carries a v1 segment, while the overtime one next to it has no
     * version segment at all.
     */
    public static final String HTTP_FIXED_APPROVAL_PROCESS = "api/common-application/getProcessList/v1"; //获取审批模版
    public static final String HTTP_FIXED_APPROVAL_PROCESS_OVERTIME = "api/common-application/getProcessListForOverTime";

    public static final String HTTP_COMMON_MEETING_PARTICIPANT = "api/meeting/recent/participant/v1"; //常用参会人

    public static final String HTTP_CREATE_PAYEE = "api/finance/create/payee/v1";
    public static final String HTTP_DELETE_PAYEE = "api/finance/delete/payee/v1";
    public static final String HTTP_PAYEE_LIST = "api/finance/payeeList/v1";
    public static final String HTTP_GET_BANK_INFO_BY_NAME = "api/finance/payee/bankInfo/v1";
    public static final String HTTP_MODIFY_PAYEE = "api/finance/update/payee/v1";
    //消费
    public static final String HTTP_CREATE_CONSUMPTION = "api/finance/create/consume/record/v1";
    public static final String HTTP_DELETE_CONSUMPTION = "api/finance/delete/consume/record/v1";
    public static final String HTTP_CONSUMPTION_APPLY_LIST = "api/finance/consume/record/list/v1";
    public static final String HTTP_CONSUMPTION_DETAIL = "api/finance/consume/record/detail/v1";
    public static final String HTTP_GET_CONSUMPTION_TYPE = "api/finance/consumptionType/v1";
    public static final String FINANCE_PROJECT_URL = "api/finance/getReimbursementProjectList/v1";
    //报销
    public static final String HTTP_REIMBURSEMENT_APPLY_LIST = "api/finance/reimbursement/list/v1";
    public static final String HTTP_CREATE_REIMBURSEMENT = "api/finance/create/reimbursement/v6";
    public static final String HTTP_REIMBURSEMENT_APPROVE = "api/finance/approve/v3";
    public static final String HTTP_REIMBURSEMENT_TOGETHER_APPROVE = "api/finance/approve/batch/v1"; //报销批量审批
    public static final String HTTP_REIMBURSEMENT_DETAIL = "api/finance/reimbursement/detail/v4";
    public static final String HTTP_REIMBURSEMENT_APPROVE_HISTORY = "api/finance/reimbursement/approve/history/list/v1";
    public static final String HTTP_REIMBURSEMENT_APPROVE_LIST = "api/finance/reimbursement/approve/list/v1";
    /**
     * Reimbursement cancel and hasten sit under api/finance/application/, not under the
     * api/hasten/application/ prefix used by HTTP_CANCEL and the other *_HASTEND constants.
     */
    public static final String HTTP_REIMBURSEMENT_CANCEL = "api/finance/application/cancel/v1"; //撤销
    public static final String HTTP_REIMBURSEMENT_HASTEND = "api/finance/application/hasten/v1"; //催办
    //知会我
    public static final String HTTP_REIMBURSEMENT_OBSERVER_LIST = "api/finance/reimbursement/approve/carbon/list/v1";
    public static final String HTTP_ADJUSTMENT_OBSEREVR_LIST = "api/roster/adjustment/query-other-list/v1";
    public static final String HTTP_POSITIVE_CONTRACT_OBSEREVR_LIST = "api/contract/regularization/query-other-list/v1";
    public static final String HTTP_RENEW_CONTRACT_OBSEREVR_LIST = "api/contract/renew/query-other-list/v2";
    //借款
    public static final String HTTP_GET_NO_PAIED_BORROW_LIST = "api/finance/unpaid/advancePayment/list/v1";
    public static final String HTTP_BORROW_MONEY_APPLY = "api/finance/advancePayment/apply/v3";
    /**
     * These borrow constants are declared final static rather than static final. Modifier order
     * has no effect in Java, so they behave exactly like the other constants and are inlined the
     * same way.
     */
    public final static String HTTP_BORROW_MONEY_DETAIL = "api/finance/advancePayment/detail/v1";
    public final static String HTTP_BORROW_APPLY_LIST = "api/finance/advancePayment/list/v1";
    public final static String HTTP_BORROW_MONEY_APPROVE_LIST = "api/finance/advancePayment/approve/list/v1";
    public final static String HTTP_BORROW_MONEY_APPROVE_HISTORY = "api/finance/advancePayment/approve/history/list/v1";
    public final static String HTTP_BORROW_MONEY_APPROVE = "api/finance/advancePayment/approve/v3";

    public static final String HTTP_BORROW_IMAGE_UPLOAD = "api/borrow/application/image/upload/v1";   //借款上传图片

    //借款知会我
    public static final String HTTP_BORROW_MONEY_OBSERVER_LIST = "api/finance/advancePayment/approve/carbon/list/v1";
    //是否有薪资通知
    public static final String HTTP_SALARY_PASSWORD_INFO = "api/salary/password/info/v2";
    //通用申请
    public static final String HTTP_COMMON_LEAVE_APPLY_RESPONSE = "api/common-application/getLeaveApplyResponse/v1";
    public static final String HTTP_COMMON_DELETE = "api/common-application/cancel/delete/v1";
    public static final String HTTP_COMMON_RECENT_PROJECT_MANAGER_LIST = "api/pms/queryPmsProjectFrequentLeader/v1";
    public static final String HTTP_COMMON_RECENT_PROJECT_WATCHER_LIST = "api/pms/queryPmsProjectFrequentWatcher/v1";
    public static final String HTTP_COMMON_RECENT_PROJECT_WORKER_LIST = "api/pms/queryPmsProjectFrequentAssignee/v1";
    public static final String HTTP_COMMON_CALCULATION_VACATION_DURATION = "api/common-application/calculationVacationDuration/v1";
    public static final String HTTP_COMMON_REPORTED_PERSON = "api/workReportAppController/queryWorkReportRecentManagerList/v1"; //汇报日报给谁
    public static final String HTTP_OTHER_SIGNED_PEOPLE = "api/attendance/signin/employee/v1";
    //薪资
    public static final String HTTP_SALARY_PASSWORD_DYNAMIC_CODE = "api/salary/password/dynamic-code/v3"; //获取动态码
    public static final String HTTP_SALARY_PASSWORD_RESET = "api/salary/password/reset/v3"; //重置口令
    public static final String HTTP_SALARY_PASSWORD_CHECK = "api/salary/password/check/v2"; //校验口令
    public static final String HTTP_SALARY_LIST = "api/salary/list/v3"; //薪资查询
    public static final String HTTP_SALARY_PASSWORD_MODIFY = "api/salary/password/update/v2"; //修改口令
    //部门列表
    public static final String HTTP_RECRUITMENT_DEPARTMENT_LIST = "organization/aggregate/v1/organizations/children"; //部门列表
    //招聘助手
    public static final String HTTP_RECRUITMENT_SEARCH_DEPARTMENT = "organization/aggregate/v1/organizations/vagueSearch"; //模糊搜索
    public static final String HTTP_DIGITAL_CONTRACTS = "roster/aggregate/staffapp/v1/staffs/contract";
    public static final String HTTP_ENTRY_CHECK = "roster/aggregate/app/v1/entryRegistration/template/list";
    public static final String HTTP_RECRUIT_ENTRY_CHECK = "recruit/api/resume/template/list";
    public static final String HTTP_SCAN_ENTRY_QRCODE = "roster/aggregate/staffapp/v1/entryRegisters/scanEntryQrCode";
    public static final String HTTP_RECRUITMENT_CHECK = "recruit/api/app/main/check/recruit/auth"; //权限检查
    public static final String HTTP_RECRUITMENT_APPLY_INIT_VALUE = "api/resume/initializeRecruitApplication/v1"; //初始化默认值
    public static final String HTTP_RECRUITMENT_APPLY = "api/resume/applyRecruitApplication/v2"; //申请招聘
    public static final String HTTP_RECRUITMENT_APPLICATIONS = "api/resume/recruitApproval/v1";
    public static final String HTTP_RECRUITMENT_APPROVE = "api/resume/recruitApplication/approve/v2";
    public static final String HTTP_RECRUITMENT_DETAIL = "api/resume/queryRecruitApplicationDetail/v2";
    public static final String HTTP_RECRUITMENT_OBSERVER_LIST = "api/resume/queryBelongCarbonCopyRecruitApplicationHistoryList/v1";
    public static final String HTTP_RECRUITMENT_HISTORY = "api/resume/queryRecruitApplicationHistory/v1";
    public static final String HTTP_RECRUITMENT_APPROVE_HISTORY = "api/resume/recruitApplicationApprovalHistory/v1";
    //远程面试
    public static final String HTTP_RECRUIT_IVVA = "recruit/api/ivva/auth";
    //出差
    public static final String HTTP_EVECTION_APPLY = "api/attendance/evection/apply/v7";
    public static final String HTTP_EVECTION_SIGN = "api/attendance/evection/sign/v2"; //出差签到
    public static final String HTTP_EVECTION_APPLICATIONS = "api/attendance/evection/applications/v2";
    public static final String HTTP_EVECTION_APPROVE_HISTORY = "api/attendance/evection/applications/history/v2";
    public static final String HTTP_EVECTION_APPROVE = "api/attendance/evection/application/approve/v5";
    public static final String HTTP_EVECTION_HISTORY = "api/attendance/evection/history/v4";
    public static final String HTTP_EVECTION_DETAIL = "api/attendance/evection/application/detail/v6";
    public static final String HTTP_PAST_SELECTABLE_EVECTIONLIST = "api/attendance/evection/relationable-application/v1";
    /**
     * Holds the same text as the *_HASTEND constants for badge, go-out, general, overtime,
     * vacation and purchase, so all seven name one hasten path. Each is a separate field, so
     * editing one leaves the others on the old path.
     */
    public static final String HTTP_EVECTION_HASTEND = "api/hasten/application/hasten/v1";
    public static final String HTTP_EVECTION_OBSEREVR_LIST = "api/attendance/evection/query-other-list/v2";
    //颁发证书
    public static final String HTTP_BADGE_APPLY = "api/badge/apply/v5";
    public static final String HTTP_BADGE_HASTEND = "api/hasten/application/hasten/v1";
    public static final String HTTP_BADGE_HISTORY = "api/badge/apply/history/v2";
    public static final String HTTP_BADGE_APPLICATIONS = "api/badge/approve/list/v1";
    public static final String HTTP_BADGE_APPROVE = "api/badge/application/approve/v5";
    public static final String HTTP_BADGE_DETAIL = "api/badge/detail/v4";
    public static final String HTTP_BADGE_OBSEVER = "api/badge/query-other-list/v2";
    public static final String HTTP_BADGE_APPROVE_HISTORY = "api/badge/approve/history-list/v2";

    public static final String HTTP_BADGE_IMAGE_UPLOAD = "api/badge/application/image/upload/v1";   //颁发证书上传图片
    //外出
    public static final String HTTP_GOOUT_APPLY = "api/attendance/fieldwork/apply/v6";
    public static final String HTTP_GOOUT_SIGN = "api/attendance/fieldwork/sign/v2"; //外出签到
    public static final String HTTP_GOOUT_APPLICATIONS = "api/attendance/fieldwork/applications/v2";
    public static final String HTTP_GOOUT_APPROVE_HISTORY = "api/attendance/fieldwork/applications/history/v2";
    public static final String HTTP_GOOUT_APPROVE = "api/attendance/fieldwork/application/approve/v5";
    public static final String HTTP_GOOUT_HISTORY = "api/attendance/fieldwork/history/v4";
    public static final String HTTP_GOOUT_DETAIL = "api/attendance/fieldwork/application/detail/v6";
    public static final String HTTP_PAST_SELECTABLE_GOOUT_LIST = "api/attendance/fieldwork/relationable-application/v1";
    public static final String HTTP_GOOUT_HASTEND = "api/hasten/application/hasten/v1";
    public static final String HTTP_GOOUT_OBSEREVR_LIST = "api/attendance/fieldwork/query-other-list/v2";

    //通用
    public static final String HTTP_GENERAL_APPLY = "api/administrative/common/apply/v5";
    public static final String HTTP_GENERAL_APPLICATIONS = "api/administrative/common/approve/list/v1";
    public static final String HTTP_GENERAL_APPROVE_HISTORY = "api/administrative/common/approve/history-list/v2";
    public static final String HTTP_GENERAL_APPROVE = "api/administrative/common/application/approve/v5";
    public static final String HTTP_GENERAL_HISTORY = "api/administrative/common/apply/history/v2";
    public static final String HTTP_GENERAL_DETAIL = "api/administrative/common/detail/v4";
    public static final String HTTP_PASSED_GENERAL_SELECTABLE = "api/administrative/common/relationable-application/v1";
    public static final String HTTP_GENERAL_HASTEND = "api/hasten/application/hasten/v1";
    public static final String HTTP_GENERAL_OBSERVER = "api/administrative/common/query-other-list/v2";

    public static final String HTTP_GENERAL_IMAGE_UPLOAD = "api/administrative/common/application/image/upload/v1";   //通用申请审核上传图片
    //加班
    public static final String HTTP_OVERTIME_APPLY = "api/attendance/overtime/apply/v6";
    public static final String HTTP_OVERTIME_APPROVE = "api/attendance/overtime/application/approve/v5";
    public static final String HTTP_OVERTIME_APPROVE_HISTORY = "api/attendance/overtime/applications/history/v2";
    public static final String HTTP_OVERTIME_HISTORY = "api/attendance/overtime/history/v3";
    public static final String HTTP_OVERTIME_APPLICATIONS = "api/attendance/overtime/applications/v2";
    public static final String HTTP_OVERTIME_DETAIL = "api/attendance/overtime/application/detail/v6";
    public static final String HTTP_OVERTIME_PASSED_HISTORY = "api/attendance/overtime/relationable-application/v1";
    public static final String HTTP_OVERTIME_HASTEND = "api/hasten/application/hasten/v1";
    public static final String HTTP_OVERTIME_OBSERVER = "api/attendance/overtime/query-other-list/v2";

    /**
     * Overtime approval paths sit under api/attendance/overtime/ with version segments, while this
     * history query and the type setting below use an attendance/api/ prefix with no version
     * segment.
     */
    public static final String HTTP_QUERY_OVERTIME_HISTORY = "attendance/api/overtimeMonthlyAccount/queryOvertimeHistory";
    public static final String HTTP_OVERTIME_TYPE = "attendance/api/overtimeSetting/getAppOvertimeSetting";

    //请假
    public static final String HTTP_VACATION_APPLY = "api/vacation/apply/v10";
    public static final String HTTP_VACATION_APPLY_PROCESS = "api/vacation/getLeaveProcess/v1";
    public static final String HTTP_VACATION_APPLICATIONS = "api/vacation/applications/v3";
    public static final String HTTP_VACATION_APPROVE_HISTORY = "api/vacation/applications/history/v3";
    public static final String HTTP_VACATION_APPROVE = "api/vacation/application/approve/v6";
    public static final String HTTP_VACATION_HISTORY = "api/vacation/history/v4";
    public static final String HTTP_VACATION_HASTEND = "api/hasten/application/hasten/v1";
    public static final String HTTP_VACATION_DETAIL = "api/vacation/application/detail/v7";
    public static final String HTTP_VACATION_INFO = "api/vacation/getAllVacationInfo/v2"; //获取假期信息
    public static final String HTTP_VACATION_OBSERVER = "api/vacation/query-other-list/v3";

    public static final String HTTP_VACATION_IMAGE_UPLOAD = "api/vacation/application/image/upload/v1";   //请假上传图片

    public static final String HTTP_BANKCARD_UPDATE = "roster/aggregate/staffInfomationUpdate/bankInfoUpdate"; //银行卡更新
    public static final String HTTP_BANKCARD_NAME_LIST = "shared/api/bank/app/search/list"; //银行名称列表

    //转正
    public static final String HTTP_POSITIVE_CONTRACT_SELDF_APPROVE = "api/contract/regularization/application/selfAssessment/v1";

    public static final String HTTP_OUT_SIGN = "api/attendance/out/signin/v7";
    //外出签到审批
    public static final String HTTP_OUT_SIGN_APPROVE = "api/attendance/outSign/approve/h5";
    public static final String HTTP_OUT_SIGN_APPROVE_HISTORY_LIST = "api/attendance/outSign/approve/history/v1";
    public static final String HTTP_OUT_SIGN_DETAIL = "api/attendance/outSign/detail/h5";
    //调休
    public static final String HTTP_ADJUSTMENT_APPLICATIONS = "api/roster/adjustment/applications/v2";
    public static final String HTTP_ADJUST_APPROVE_HISTORY = "api/roster/adjustment/applications/history/v1";
    public static final String HTTP_ADJUSTMENT_APPROVE = "api/roster/adjustment/application/approve/v4";
    public static final String HTTP_ADJUSTMENT_DETAIL = "api/roster/adjustment/application/detail/v7";
    //消息中心
    public static final String HTTP_MESSAGE_LIST = "api/message/list/v3";
    public static final String HTTP_MESSAGE_TYPE_LIST = "api/message/typeList/v1";
    public static final String HTTP_MESSAGE_HAS_READ = "api/message/hasRead/v1";
    public static final String HTTP_UNREAD_MESSAGE = "api/message/unread/v8";
    public static final String HTTP_REMOVE_UNREAD_COUNT_BY_TYPE = "api/message/clearAll/unread/v1";
    public static final String HTTP_MESSAGE_READ_ALL = "api/message/readAll/v1";
    public static final String HTTP_MESSAGE_UNREAD_COUNT = "message-center/api/message/v1/unreadCount";

    //忘记手机密码,重新绑定手机,获取设置密码验
    public static final String HTTP_ACCOUNT_FIND_PASSWORD_VERIFY_CODE_EMAIL = "noauth/user/findPasswordValidateByEmaml";
    public static final String HTTP_ACCOUNT_SEND_PASSWORD_VERIFY_CODE_EMAIL = "noauth/user/sendEmailToFindPassword";

    //密码强度验证
    public static final String HTTP_MIXED_PASSWORD_STRENGTH = "noauth/user/getMixedPasswordStrength";
    //员工分布
    public static final String HTTP_COMPANY_SCALES = "noauth/companyscales";
    /**
     * Lives under attendance/aggregate, apart from the other offline-sign paths grouped above,
     * which use attendance/sign or offline/sign.
     */
    public final static String HTTP_ATTENDANCE_OFFLINE_SIGN_TOKEN = "attendance/aggregate/attendance/offline/sign/token";
    //奖励
    public static final String HTTP_REWARD_RANK_LIST_INFO = "api/honour/honourLeaderBoards/v2"; //排行榜
    public static final String HTTP_SEND_REWARD = "api/honour/send/v2"; //发放奖励
    public static final String HTTP_CAN_RECEIVE_REWARD = "api/honour/staffHonourInfo/v1";
    public static final String HTTP_REWARD_DETAIL = "api/honour/honourDetail/v1";
    public static final String HTTP_REWARD_STAR_VALUE_INFO = "api/honour/honourRule/v1";
    public static final String HTTP_SEND_REWARD_HISTORY = "api/honour/send/list/v1";
    public static final String HTTP_BE_SENDED_PERSON = "api/honour/recent/target/staff/v1";
    public static final String HTTP_OVER_TIME_REWARD = "api/honour/senderOverTimeHonour/v1";
    //仪表盘
    public static final String HTTP_INFO_FLOW_SHOW = "info_flow/api/config/user";
    public static final String HTTP_INFO_FLOW_TRENDS = "info_flow/api/dynamic/user_stat";
    //会议
    public static final String HTTP_CREATE_MEETING = "api/meeting/start/v2";
    public static final String HTTP_COMMON_MEETING_CATERER = "api/meeting/recent/caterer/v1";
    public static final String HTTP_CHECKOUT_MEETING_TIME = "api/meeting/check/time/v1";
    public static final String HTTP_ATTENDANCE_MEETING = "api/meeting/confirm/attend/meeting/v1";
    public static final String HTTP_CANCEL_ATTENDANCE_MEETING = "api/meeting/cancel/attend/meeting/v1";
    public static final String HTTP_MEETING_LIST = "api/meeting/list/v2";
    public static final String HTTP_MEETING_CANCEL = "api/meeting/cancel/v1";
    public static final String HTTP_MEETING_DETAIL = "api/meeting/detail/v3";
    public static final String HTTP_COMMIT_MEETING_SUMMARY = "api/meeting/summary/v1";
    public static final String HTTP_MEETING_ROOM_GROUP = "api/meeting/group/v1";
    public static final String HTTP_MEETING_ROOM_INFORMATION = "api/meeting/meetingRoom/detail/v1"; //查询会议室信息
    //图片 头像上传
    public static final String HTTP_PIC_UPLOAD = "file-api/file/private/upload";
    //文件
    public static final String HTTP_GET_FILE_LIST_FROM_SERVER = "api/cloudFile/list/v1";
    public static final String HTTP_DELETE_FILE_FROM_SERVER = "api/cloudFile/delete/v1";
    //人事宝
    public static final String HTTP_FAVORITE_IMAGE = "api/honour/queryFavoriteImageList/v1";
    public static final String HTTP_UPLOAD_IMAGE_TO_SERVER = "api/common/uploadImage/v1";
    public static final String HTTP_UPLOAD_ASSESSORY_TO_SERVER = "api/common/upload/attachment/v1";
    public static final String HTTP_HIRE_RECRUITMENT_TOGETHER_APPROVE = "api/resume/approve/batch/v1"; //招聘批量审批
    /**
     * HTTP_SEARCH_DEAL_CLIENT_LIST and HTTP_ALL_CLIENT_LIST hold the same path, as do
     * HTTP_SALE_RECORD_LIST and HTTP_MONTH_SALE_RECORD_LIST. Any difference between the paired
     * requests must come from what is sent with them.
     */
    public static final String HTTP_SEARCH_DEAL_CLIENT_LIST = "api/crm/client/dealAndChanceList/v1";
    public static final String HTTP_ALL_CLIENT_LIST = "api/crm/client/dealAndChanceList/v1";
    //客户管理
    public static final String HTTP_COMMIT_SALE_RECORD_TO_SERVER = "api/crm/sell/save/v1";
    public static final String HTTP_SAVE_SALE_RECORD_TO_SERVER = "api/crm/sell/saveDraft/v1";
    public static final String HTTP_SALE_RECORD_LIST = "api/crm/sell/clientList/v1";
    public static final String HTTP_MONTH_SALE_RECORD_LIST = "api/crm/sell/clientList/v1";
    public static final String HTTP_SALE_RECORD_DETAIL = "api/crm/sell/detail/v1";
    public static final String HTTP_CRM_DELETE_RECORD_DRAFT = "api/crm/sell/deleteDraft/v1";
    //客户编号
    public static final String HTTP_CLIENT_SELECTED_LIST = "api/crm/client/list/v1";
    public static final String HTTP_CLIENT_NUM = "api/crm/client/clientNum/v1";
    public static final String HTTP_CLIENT_DETAIL_INFO = "api/crm/client/detail/v1";
    public static final String HTTP_MODIFY_CLIENT_DETAIL_INFO = "api/crm/client/save/v1";
    public static final String HTTP_HAS_OPPORTUNITY_DEAL_CLIENT_LIST = "api/crm/client/chanceList/v1";
    public static final String HTTP_HAS_DEAL_CLIENT_LIST = "api/crm/client/dealList/v1";
    public static final String HTTP_CLIENT_TRADE_INFO = "api/crm/trade/list/v1";
    /**
     * HTTP_CLIENT_ATTRIBUTES, HTTP_ESTIMATE_ATTRIBUTE and HTTP_DEAL_INCOME_TYPE are the enum,
     * enum2 and enum3 paths under api/crm/common/. They differ only in that one segment.
     */
    public static final String HTTP_CLIENT_ATTRIBUTES = "api/crm/common/enum/v1";
    public static final String HTTP_MONTH_NEW_CLIENT_LIST = "api/crm/client/addedMonthlyList/v1";
    public static final String HTTP_MONTH_STAGE_CHANGED_CLIENT_LIST = "api/crm/process/changeMonthlyList/v1";
    public static final String HTTP_CLIENT_SUMMARY_INFO = "api/crm/client/clientDealInfo/v1";
    public static final String HTTP_MONTH_PAY_LIST = "api/crm/deal/monthlyPaymentList/v1";
    public static final String HTTP_CRM_SEARCH_CLIENT_LIST = "api/crm/client/search/v1";
    //拜访签到
    public static final String HTTP_VISIT_CLIENT_SIGN = "api/crm/signin/signin/v1";
    public static final String HTTP_VISIT_CLIENT_SIGN_INFO = "api/crm/signin/detail/v1";
    public static final String HTTP_VISIT_SIGN_LIST = "api/crm/signin/list/v1";
    //编辑方案
    public static final String HTTP_MODIFY_SALE_PROCESS = "api/crm/process/save/v1";
    public static final String HTTP_SALE_PROCESS_LIST = "api/crm/process/list/v1";

    //机会管理
    public static final String HTTP_COMMIT_DEAL_TO_SERVER = "api/crm/deal/save/v1";
    public static final String HTTP_ESTIMATE_DEAL_LIST = "api/crm/estimate/list/v1";
    public static final String HTTP_ESTIMATE_ATTRIBUTE = "api/crm/common/enum2/v1";
    public static final String HTTP_ESTIMATE_DEAL_DETAIL_INFO = "api/crm/estimate/detail/v1";
    public static final String HTTP_KPI_SCHEME_ASSESS_DETAIL = "api/kpi/queryKpiTemplateContentDetail/v1";
    public static final String HTTP_MODIFY_ESTIMATE_DEAL = "api/crm/estimate/save/v1";
    /**
     * HTTP_MONTH_NEW_OPPORTUNITY_LIST equals HTTP_MONTH_ESTIMATE_LIST, and HTTP_MONTH_DEAL_LIST
     * equals HTTP_DEAL_LIST further down. Each name is a separate field holding one shared path.
     */
    public static final String HTTP_MONTH_NEW_OPPORTUNITY_LIST = "api/crm/estimate/monthlyList/v1";
    public static final String HTTP_MONTH_ESTIMATE_LIST = "api/crm/estimate/monthlyList/v1";
    public static final String HTTP_CRM_DELETE_ESTIMATE = "api/crm/estimate/delete/v1";
    public static final String HTTP_MONTH_DEAL_LIST = "api/crm/deal/list/v1";//新增成交
    public static final String HTTP_DEAL_INCOME_TYPE = "api/crm/common/enum3/v1";
    public static final String HTTP_CRM_ADD_WATCHER_LIST = "api/crm/watcher/save/v1";
    public static final String HTTP_CRM_DELETE_WATCHER_LIST = "api/crm/watcher/delete/v1";
    public static final String HTTP_CRM_WATCHER_LIST = "api/crm/watcher/list/v1";
    public static final String HTTP_MONTH_REFUND_LIST = "api/crm/deal/monthlyRefundList/v1";
    public static final String HTTP_OTHER_SALE_PEOPLE_LIST = "api/crm/watcher/othersList/v1";
    // 个人销售档案
    public static final String HTTP_PERSONAL_MONTH_SALE_PROFILE = "api/crm/deal/reportMonthly/v1";
    public static final String HTTP_EMPLOYEE_SALE_YEARLY_QUOTA = "api/crm/annual/list/v1";
    public static final String HTTP_MODIFY_YEARLY_SALE_QUOTA = "api/crm/annual/save/v1";
    //成交管理
    public static final String HTTP_DEAL_LIST = "api/crm/deal/list/v1";
    public static final String HTTP_DEAL_DETAIL = "api/crm/deal/detail/v1";
    public static final String HTTP_CRM_DEAL_CANCEL = "api/crm/deal/revoke/v1";
    //成交审批
    public static final String HTTP_DEAL_APPROVE = "api/crm/approval/approval/v1";
    public static final String HTTP_DEAL_APPROVE_LIST = "api/crm/approval/processingList/v1";
    public static final String HTTP_DEAL_APPROVE_HISTORY_LIST = "api/crm/approval/approvedList/v1";

    //考勤审批
    public static final String HTTP_APPEAL_APPLY_LIST = "api/attendance/appeal/staff/detailList/v1";
    public static final String HTTP_CHECK_APPEAL_COULD_APPLY = "api/attendance/appeal/attendanceAppeal/checkAppeal/v1";
    //人脸打卡位置
    public static final String HTTP_ATTENDANCE_PHOTO_OR_FACE = "attendance/sign/attendanceSign/getFaceSignLocation";

    //运营
    public static final String HTTP_LANGUAGE_UPDATE = "authcenter/delegate/user/locale";
    public static final String HTTP_APP_THEME = "component/manage/api/user/theme";
    public static final String HTTP_SHORTCUT_CONFIGS = "component/api/app/v1/shortcut/configs";
    /**
     * HTTP_MOXUEYUAN and HTTP_SHOUKEXUETANG differ only in their second segment.
     * HTTP_APP_LANGUAGE_RESOURCE and its _NOAUTH twin differ only by the noauth segment before
     * resource.
     */
    public static final String HTTP_MOXUEYUAN = "moxueyuan/mxy/message/redirectUrl";
    public static final String HTTP_SHOUKEXUETANG = "moxueyuan/soke/message/redirectUrl";
    public static final String HTTP_LANGUAGE_GET = "authcenter/delegate/company/locale/app";
    public static final String HTTP_APP_LANGUAGE_RESOURCE = "i18n/api/company/message/resource/app";
    public static final String HTTP_APP_LANGUAGE_RESOURCE_NOAUTH = "i18n/api/company/message/noauth/resource/app";
    public static final String HTTP_CONSULT_INFO = "authcenter/commonconfig/CUSTOMER_SERVICE_CONSULTATION_PAGE_CONFIG";
    public static final String HTTP_FENREBEX_FEEDBACK = "api/feedback/submit/v1";
    public static final String HTTP_FEEDBACK_IMAGE = "api/feedback/image/upload/v1";
    public static final String HTTP_FENREBEX_MESSAGE_LIST = "api/appSystemMessage/queryAppSystemMessageList/v1";
    public static final String HTTP_OPERATE_RECORD = "bee/api/logs/app";
    public static final String HTTP_H5_PACKAGE = "noauth/appPackageConfig/provider/appPackage/configInfo/queryH5";
    public static final String HTTP_SAVE_LOG = "operationlogs/api/app/api/v1/operation/logs"; //日志留存
    public static final String HTTP_SURVEY_LIST = "api/survey/list/v3";
    public static final String HTTP_SAMART_APP_LIST = "smartapp/integration/api/dataset/app/v1/module/applicationwithdatasets";
    public static final String HTTP_SAMART_APP_TOKEN = "user/sessionToToken";
    //入职审批
    public static final String HTTP_HIRE_APPLICATIONS = "api/resume/candidateApproval/v1"; //待审批
    public static final String HTTP_HIRE_OBSERVER_LIST = "api/resume/queryCarbonCopyList/v1";
    public static final String HTTP_HIRE_APPROVE_HISTORY = "api/resume/queryCarbonCopyHistoryList/v1";
    //绩效与培训
    public static final String HTTP_UNASSESS_KPI_LIST = "api/kpi/appraiserList/v1"; //待考评列表
    public static final String HTTP_SELF_UNASSESS_KPI_LIST = "api/kpi/kpiSelfList/v1"; //待自评列表
    public static final String HTTP_ASSESSED_KPI_LIST = "api/kpi/hasBeenAppraiserList/v1"; //已评列表
    public static final String HTTP_SELF_ASSESSED_KPI_LIST = "api/kpi/kpiHistoryList/v1"; //已自评列表
    public static final String HTTP_KPI_ASSESS_DETAIL = "api/kpi/queryKpiContentDetail/v2"; //评价详情列表
    public static final String HTTP_KPI_CATEGORY_DETAIL = "api/kpi/queryKpiCategoryDetail/v4"; //已评价详情
    public static final String HTTP_COMMIT_KPI = "api/kpi/saveKpiStaffResult/v2"; //提交下级绩效
    public static final String HTTP_KPI_REWARD_TO_SERVER = "api/honour/senderKpiHonour/v1"; //发放绩效奖励
    public static final String HTTP_KPI_REJECT = "api/kpi/deniedKpiResult/v1"; //拒绝
    public static final String HTTP_KPI_RECENT_NEXT_APPRAISER = "api/kpi/kpiRecentStaffList/v1"; //最近的下一考评人
    public static final String HTTP_LAUNCH_KPI_VALUE_COMMIR = "api/kpi/saveKpiSelfStaffResult/v1";
    public static final String HTTP_CREATE_KPI = "api/kpi/applyKpiTemplate/v1";
    public static final String HTTP_DELETE_KPI_SCHEME = "api/kpi/deleteKpiTemplate/v1";
    public static final String HTTP_MODIFY_KPI = "api/kpi/updateKpiTemplate/v1";
    public static final String HTTP_KPI_SCHEME_APPLY = "api/kpi/selfKpiTemplateList/v1";
    public static final String HTTP_KPI_SCHEME_KPI_DETAIL = "api/kpi/templateCategoryDetail/v1";
    public static final String HTTP_TEACHER_APPLY = "api/trainingApp/trainer/apply/v1";
    public static final String HTTP_COURSE_APPLY = "api/trainingApp/training/apply/v2";
    public static final String HTTP_KPI_SCHEME_COMMIT_SELF_ASSESSED_RESULT = "api/kpi/kpiTemplateSelfAppraiserResult/v1";
    public static final String HTTP_KPI_SCHEME_APPROVE = "api/kpi/approve/v1";
    public static final String HTTP_KPI_SCHEME_UN_APPROVE_LIST = "api/kpi/kpiApproveList/v1";
    public static final String HTTP_KPI_SCHEME_APPROVED_HISTORY_LIST = "api/kpi/kpiApproveHistoryList/v1";
    /**
     * The six course-list paths pair up: each required, elective and other list path has a twin
     * whose method name ends in History.
     */
    public static final String HTTP_UNTRAINED_OBLIGATORY_COURSE_LIST = "api/trainingApp/getTrainingRequiredCourse/v1";
    public static final String HTTP_UNTRAINED_ELECTIVE_COURSE_LIST = "api/trainingApp/getTrainingElectiveCourse/v1";
    public static final String HTTP_TRAINED_OBLIGATORY_COURSE_LIST = "api/trainingApp/getTrainingRequiredCourseHistory/v1";
    public static final String HTTP_TRAINED_ELECTIVE_COURSE_LIST = "api/trainingApp/getTrainingElectiveCourseHistory/v1";
    public static final String HTTP_UNTRAINED_OTHER_COURSE_LIST = "api/trainingApp/getTrainingOtherCourses/v1";
    public static final String HTTP_TRAINED_OTHER_COURSE_LIST = "api/trainingApp/getTrainingOtherCoursesHistory/v1";
    public static final String HTTP_TEACHER_APPLY_LIST = "api/trainingApp/trainer/history/v1";
    public static final String HTTP_COURSE_APPLY_LIST = "api/trainingApp/training/history/v1";
    public static final String HTTP_TEACHER_APPLY_DETAIL = "api/trainingApp/trainer/detail/v1";
    public static final String HTTP_COURSE_APPLY_DETAIL = "api/trainingApp/training/detail/v2";
    public static final String HTTP_COURSE_APPLY_APPROVE = "api/trainingApp/training/approve/v1";
    public static final String HTTP_COURSE_APPLY_APPROVE_LIST = "api/trainingApp/training/approveList/v2";
    public static final String HTTP_NEW_COURSE = "api/trainingApp/getLatestTrainingCourses/v1";
    public static final String HTTP_NOTIFY_COURSE_LIST = "api/trainingApp/training/notifications/v1";
    public static final String HTTP_NOTIFY_COURSE_DETAIL = "api/trainingApp/training/notificationDetail/v1";
    public static final String HTTP_NOTIFY_COURSE_REGISTER = "api/trainingApp/training/replyNotification/v1";
    //公司信息
    public static final String HTTP_OBTAIN_COMPANY_INFORMATION = "api/company/information/v3";
    //发布汇报
    public static final String HTTP_CREATE_REPORT = "api/workReportAppController/saveWorkReport/v3";
    public static final String HTTP_DELETE_REPORT_FROM_SERVER = "api/workReportAppController/deleteWorkReport/v2";
    //汇报
    public static final String HTTP_MY_WORK_REPORT_DETAIL = "api/workReportAppController/queryWorkReportDetail/v3";
    public static final String HTTP_BE_REPORTED_LIST = "api/workReportAppController/queryAllWorkReportList/v1";
    public static final String HTTP_WORK_FEEDBACK = "api/workReportAppController/saveReportFeedback/v1";
    //采购草稿
    public static final String HTTP_SAVE_PURCHASE = "api/purchase/draft/v3";
    //公用用品
    public static final String HTTP_OFFICE_SUPPLIES_APPLICATIONS = "api/office-equipment/approve/list/v1";
    public static final String HTTP_OFFICE_SUPPLIES_APPROVE_HISTORY = "api/office-equipment/approve/history-list/v2";
    public static final String HTTP_OFFICE_SUPPLIES_APPLY = "api/office-equipment/apply/v8";
    public static final String HTTP_PASSED_OFFICE_SUPPLIES_SELECTABLE = "api/office-equipment/relationable-application/v1";
    public static final String HTTP_OFFICE_SUPPLIES_APPROVE = "api/office-equipment/application/approve/v5";
    public static final String HTTP_OFFICE_SUPPLIES_DETAIL = "api/office-equipment/detail/v6";
    public static final String HTTP_OFFICE_SUPPLIES_HISTORY = "api/office-equipment/apply/history/v2";
    public static final String HTTP_OFFICE_SUPPLIES_OBSERVER = "api/office-equipment/query-other-list/v2";

    /**
     * These two sit under api/attendance with version segments, separate from both the
     * attendance/sign and the offline/sign families of offline paths above.
     */
    public static final String HTTP_OFFLINE_SIGN = "api/attendance/recovery/sign/v1"; //离线补签
    public static final String HTTP_OFFLINE_SIGN_INFO = "api/attendance/offLine/attendanceInfoList/v1";

    public static final String HTTP_PURCHASE_APPLICATIONS = "api/purchase/approve/list/v1";
    public static final String HTTP_PURCHASE_APPROVE_HISTORY = "api/purchase/approve/history-list/v2";
    public static final String HTTP_PURCHASE_APPLY = "api/purchase/apply/v7";
    public static final String HTTP_PASSED_PURCHASE_SELECTABLE = "api/purchase/relationable-application/v1";
    /**
     * The goods search and goods show paths both sit under api/administrative-goods/, but differ
     * in method and in version (search at v2, show at v4).
     */
    public static final String HTTP_SEARCH_GOODS_LIST = "api/administrative-goods/search/v2";

    public static final String HTTP_PURCHASE_APPROVE = "api/purchase/application/approve/v5";
    public static final String HTTP_PURCHASE_HISTORY = "api/purchase/apply/history/v3";
    public static final String HTTP_PURCHASE_DETAIL = "api/purchase/detail/v6";
    public static final String HTTP_SELECTED_GOODS_LIST = "api/administrative-goods/show/v4";

    public static final String HTTP_PURCHASE_HASTEND = "api/hasten/application/hasten/v1";
    public static final String HTTP_SIGN_SHARE = "api/attendance/signin/image/v1";
    public static final String HTTP_PURCHASE_OBSERVER = "api/purchase/query-other-list/v2";

    public static final String HTTP_JOIN_PROJECT_LIST = "api/pms/queryProjectParticipantList/v1"; //加入参与项目
    public static final String HTTP_TASK_WORKER_LIST = "api/pms/queryTaskParticipantList/v1"; //任务工作人员列表
    public static final String HTTP_WATCH_PROJECT_LIST = "api/pms/queryProjectWatcherList/v1"; //关注项目列表
    public static final String HTTP_GET_PROJECT_DETAIL = "api/pms/queryPmsProjectDetail/v1"; //查询项目详情
    public static final String HTTP_COMMIT_APPRAISAL_RESULT = "api/kpi/saveKpiResult/v1"; //提交下级人员
    /**
     * HTTP_SELECTED_PRODUCT_LIST and HTTP_SEARCH_PRODUCT_LIST hold the same path, so editing one
     * name's value leaves the other unchanged.
     */
    public static final String HTTP_SELECTED_PRODUCT_LIST = "api/crm/product/list/v1";
    public static final String HTTP_SEARCH_PRODUCT_LIST = "api/crm/product/list/v1";
    /**
     * The regularization and renewal groups match segment for segment after api/contract/ and
     * share version numbers: v3 for applications, v2 for history, v4 for approve and v7 for
     * detail.
     */
    public static final String HTTP_CONTRACT_REGULARIZATION_APPLICATIONS = "api/contract/regularization/applications/v3";
    public static final String HTTP_CONTRACT_REGULARIZATION_APPLICATIONS_HISTORY = "api/contract/regularization/applications/history/v2";
    public static final String HTTP_CONTRACT_REGULARIZATION_APPLICATION_APPROVE = "api/contract/regularization/application/approve/v4";
    public static final String HTTP_CONTRACT_REGULARIZATION_APPLICATION_DETAIL = "api/contract/regularization/application/detail/v7";
    public static final String HTTP_CONTRACT_RENEW_APPLICATIONS = "api/contract/renew/applications/v3";
    public static final String HTTP_CONTRACT_RENEW_APPLICATIONS_HISTORY = "api/contract/renew/applications/history/v2";
    public static final String HTTP_CONTRACT_RENEW_APPLICATION_APPROVE = "api/contract/renew/application/approve/v4";
    public static final String HTTP_CONTRACT_RENEW_APPLICATION_DETAIL = "api/contract/renew/application/detail/v7";
    /**
     * One of three batch-approve paths under api/common-application/approve/batch/. This one adds
     * a contract segment, while HTTP_COMMON_TOGETHER_APPROVE at the end of the file is the plain
     * form.
     */
    public static final String HTTP_CONTRACT_TOGETHER_APPROVE = "api/common-application/approve/batch/contract/v1"; //转正续签批量审批
    public static final String HTTP_SIGN_RANK = "api/signMonthlyReport/signMonthlyReportRank/v1";

    public static final String HTTP_YEAR_REPORT = "workflow/aggregate/workflow/common/getIsAnnualSummarySupported";

    public static final String HTTP_FIND_OUT_SIGN_MODELS = "workflow/aggregate/workflow/v1/approval/findOutSignModels";

    public static final String HTTP_CHECK_RED_STATUS = "roster/aggregate/v1/staffs/check/redList";

    /**
     * The recent approver and recent cc paths differ only in their approve and cc segment and
     * share the v1 version.
     */
    public static final String HTTP_COMMON_RECENT_APPROVER_LIST = "api/common-application/recent-approve-list/v1"; //获取审批人列表
    public static final String HTTP_COMMON_RECENT_CC_LIST = "api/common-application/recent-cc-list/v1"; //获取抄送人列表
    public static final String HTTP_COMMON_TOGETHER_APPROVE = "api/common-application/approve/batch/v1"; //通用批量审批


}

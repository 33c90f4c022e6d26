/*
 * Static helpers shared across the app, many of them reading state from AppPreferences and the
 * application instance instead of taking it as arguments. They derive server URLs from the stored
 * base URLs, correct the clock by the stored server offset, build face image paths under
 * FaceServer's register directory, search the cached home configuration, resolve theme colors and
 * their brightness, and show permission dialogs. setSelectItem and checkItemEnable share the
 * static selectItem, which holds a value for only two seconds after it is set, so a check must
 * follow soon after an item is marked.
 */
package com.fenrebex.personneltreasure.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.aventrix.jnanoid.jnanoid.NanoIdUtils;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.account.bean.SimpleEnableEntity;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceServer;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceUtil;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.sign.AttendanceSignPresenter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Description : 通用公共方法
 */
public class CommonUtil {
    /**
     * Module id last passed to setSelectItem; the timer started there clears it back to "" two
     * seconds later, and checkItemEnable treats "" as no selection.
     */
    private static String selectItem = "";
    /**
     * Pending two-second reset from setSelectItem, kept so the next call can cancel the old timer
     * before starting its own.
     */
    private static Disposable sacDubscribe;

    /**
     * Place-value suffixes indexed by a digit's position counted from the right, index 0 being the
     * ones place; the 13 entries cover the at most 10 digits an int has.
     */
    private static String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};

    /**
     * Chinese numerals indexed by digit value 0 to 9.
     */
    private static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * Local part of letters, digits, underscore, hyphen or dot, then either a bracketed
     * three-group numeric prefix or one or more dotted labels, then a 2 to 4 letter or 1 to 3
     * digit ending and an optional closing bracket.
     */
    private static String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\." +
            "[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))" +
            "([a-zA-Z]{2,4}" + "|[0-9]{1,3})(\\]?)$";

    /**
     * Reads data.newBaseUrl and data.baseUrl from the response. The active base URL is newBaseUrl
     * unless that is empty, in which case baseUrl replaces it; baseUrl is always stored separately
     * as the normal base URL.
     */
    public static void initBaseUrl(String response) {
        String httpBaseUrl = HttpParseUtil.parseString(HttpParseUtil.parseString(response, "data"), "newBaseUrl");
        AppPreferences.getInstance().setBaseUrl(httpBaseUrl);
        String normalBaseUrl = HttpParseUtil.parseString(HttpParseUtil.parseString(response, "data"), "baseUrl");
        // Overwrites the value written just above, so an empty newBaseUrl never stays active while
        // baseUrl has a value.
        if (CheckUtils.isEmpty(httpBaseUrl)) {
            AppPreferences.getInstance().setBaseUrl(normalBaseUrl);
        }
        AppPreferences.getInstance().setNormalBaseUrl(normalBaseUrl);
    }

    /**
     * Same fallback as initBaseUrl for the simple URLs: newSimpleBaseUrl wins unless it is empty,
     * and simpleBaseUrl is always kept as the normal sac URL.
     */
    public static void initSimpleBaseUrl(String response) {
        String sacBaseUrl = HttpParseUtil.parseString(HttpParseUtil.parseString(response, "data"), "newSimpleBaseUrl");
        AppPreferences.getInstance().setSacBaseUrl(sacBaseUrl);

        String normalSacBaseUrl = HttpParseUtil.parseString(HttpParseUtil.parseString(response, "data"), "simpleBaseUrl");
        if (CheckUtils.isEmpty(sacBaseUrl)) {
            AppPreferences.getInstance().setSacBaseUrl(normalSacBaseUrl);
        }
        AppPreferences.getInstance().setSacNormalBaseUrl(normalSacBaseUrl);
    }

    /**
     * Device clock plus the stored server offset, giving server time; a device time of 1000 ms
     * with an offset of 250 gives 1250.
     */
    public static long getCurrentMillisTime() {
        return System.currentTimeMillis() + AppPreferences.getInstance().getServerTimeOffset();
    }

    /**
     * For a staff zone of exactly "UTC+8" the corrected server time is returned directly. Any
     * other value, including empty, goes through TimeUtil: the time becomes a UTC text with second
     * precision and is parsed back, so milliseconds are dropped and the result follows how
     * TimeUtil handles both steps.
     */
    public static long getCurrentTimeZoneMillisTime() {
        String timeZone = AppPreferences.getInstance().getStaffTimeZone();
        if (TextUtils.equals(timeZone, "UTC+8")) {
            return System.currentTimeMillis() + AppPreferences.getInstance().getServerTimeOffset();
        } else {
            return TimeUtil.parseTime(TimeUtil.switchUTCTimeLongToStr(getCurrentMillisTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        }

    }

    /**
     * Writes every digit followed by its place suffix, with no grouping and no zero folding: 23
     * gives 二十三 and 105 gives 一百零十五. The input must be non-negative, since each character is
     * parsed as a single digit.
     */
    public static String formatIntegerToChinese(int i) {
        // 1-将传入的整数的每个位数转成数组
        char[] ch = String.valueOf(i).toCharArray();
        int len = ch.length;
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            int r = Integer.valueOf("" + ch[j]);
            // len - 1 - j is the digit's position from the right, so the last digit gets the empty
            // suffix.
            String rUnit = units[len - 1 - j];

            sb.append(numArray[r]);
            sb.append(rUnit);
        }
        return sb.toString();
    }


    /**
     * 获取当前用户ID
     */
    public static String getUid() {
        // Any exception while reading the stored user yields "" instead of propagating.
        try {
            return AppPreferences.getInstance().getUserInfo().getUid();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Account name, or the stored mobile number when the account name is empty; the result can
     * still be empty if both are.
     */
    public static String getAccountName() {
        String accountName = AppPreferences.getInstance().getUserInfo().getAccountName();
        if (!CheckUtils.isNotEmpty(accountName)) {
            accountName = AppPreferences.getInstance().getUserInfo().getMobileNo();
        }
        return accountName;
    }

    /**
     * Resolved against the application context, so it works from any caller but does not use an
     * activity's own theme.
     */
    public static int getColor(int id) {
        return ContextCompat.getColor(PersonnelTreasureApplication.getInstance(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(PersonnelTreasureApplication.getInstance(), id);
    }

    /**
     * Prefixes "/api/" unless the value already starts with "/api" or "api": "user/info" becomes
     * "/api/user/info", while "api/user" passes through without a leading slash. Null or empty
     * gives "".
     */
    public static String getH5ApiUri(String uri) {
        if (CheckUtils.isEmpty(uri)) {
            return "";
        }
        if (uri.startsWith("/api") || uri.startsWith("api")) {
            return uri;
        }
        return "/api/" + uri;
    }

    public static String getUserName() {
        return AppPreferences.getInstance().getUserInfo().getUsername();
    }

    /**
     * Only type "host" is handled and returns the parsed host; any other type, or an exception
     * while parsing, returns the input unchanged.
     */
    public static String stringUrlFun(String url, String type) {
        try {
            Uri uri = Uri.parse(url);
            switch (type) {
                case "host":
                    return uri.getHost();

                default:
                    return url;
            }

        } catch (Exception e) {
            return url;
        }
    }

    /**
     * String.replace swaps every "gateway" occurrence for "web/gateway", so ".../gateway/" becomes
     * ".../web/gateway/".
     */
    public static String getWebApi() {
        String url = AppPreferences.getInstance().getBaseUrl();
        return url.replace("gateway", "web/gateway");
    }

    /**
     * Drops each "gateway/" segment from the stored base URL, giving the root that the agreement
     * and privacy document paths are appended to.
     */
    public static String getH5BaseHost() {
        String url = AppPreferences.getInstance().getBaseUrl();
        return url.replace("gateway/", "");
    }

    /**
     * 16 characters drawn from the 36 lowercase letters and digits with SecureRandom; any
     * exception yields "" instead of an id.
     */
    public static String getRid() {
        try {
            char[] characters = "1234567890abcdefghijklmnopqrstuvwxyz".toCharArray();
            return NanoIdUtils.randomNanoId(new SecureRandom(), characters, 16);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Appends "api/" straight onto the stored base URL, adding no separator.
     */
    public static String getH5BaseUrl() {
        return AppPreferences.getInstance().getBaseUrl() + "api/";
    }

    /**
     * With a face token in the stored photo-sign condition, the path is
     * registerDir/<account>_<shortened token>.jpg, so token "abcdefgh" gives <account>_abcfgh.jpg.
     * Without one, it returns a file already in the register directory whose name contains the
     * account name, and otherwise registerDir/<account>.jpg.
     */
    public static String getFaceFilePath() {
        PhotoFaceEntity entity = AppPreferences.getInstance().getPhotoSignCondition();
        if (entity != null && CheckUtils.isNotEmpty(entity.getFaceToken())) {
            return FaceServer.getInstance().registerDir() + File.separator + getAccountName()
                    + "_" + getSubString(entity.getFaceToken(), 3) + ".jpg";
        } else {
            File file = new File(FaceServer.getInstance().registerDir());
            if (file.exists()) {
                File[] files = file.listFiles();
                if (CheckUtils.isNotEmpty(files)) {
                    // Arrays.asList is backed by the array, so reversing it walks the listing back
                    // to front and the first name containing the account name wins.
                    List<File> list = Arrays.asList(files);
                    Collections.reverse(list);
                    for (File file2 : list) {
                        if (file2.getName().contains(getAccountName())) {
                            return file2.getAbsolutePath();
                        }
                    }
                }
            }
        }
        // Default path for when no token and no matching file exist; the file need not exist.
        return FaceServer.getInstance().registerDir() + File.separator + getAccountName() + ".jpg";
    }

    /**
     * Same lookup as the no-argument version, but the token comes from the caller instead of the
     * stored photo-sign condition.
     */
    public static String getFaceFilePath(String faceToken) {
        if (CheckUtils.isNotEmpty(faceToken)) {
            return FaceServer.getInstance().registerDir() + File.separator + getAccountName()
                    + "_" + getSubString(faceToken, 3) + ".jpg";
        } else {
            File file = new File(FaceServer.getInstance().registerDir());
            if (file.exists()) {
                File[] files = file.listFiles();
                if (CheckUtils.isNotEmpty(files)) {
                    List<File> list = Arrays.asList(files);
                    Collections.reverse(list);
                    for (File file2 : list) {
                        if (file2.getName().contains(getAccountName())) {
                            return file2.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return FaceServer.getInstance().registerDir() + File.separator + getAccountName() + ".jpg";
    }

    /**
     * 截取范围内的字符串，如果string的长度大于keepLength的两倍即截取成前后各keepLength位拼接的字符串
     *
     * @param string string
     * @param keepLength int
     * @return String
     */
    public static String getSubString(String string, int keepLength) {
        // Only strings longer than twice keepLength are shortened. "abcdefgh" with 3 gives
        // "abcfgh", while a 6-character string comes back whole. Null or empty gives "".
        if (CheckUtils.isEmpty(string)) {
            return "";
        }
        if (string.length() > keepLength * 2) {
            return string.substring(0, keepLength) + string.substring(string.length() - keepLength);
        } else {
            return string;
        }
    }

    public static String getString(int id) {
        return PersonnelTreasureApplication.getInstance().getString(id);
    }

    /**
     * Concatenates the text form of every signing certificate in order, then hashes it with
     * MD5Util.toMD5; any exception returns "".
     */
    public static String getSignature() {
        PackageManager pm = PersonnelTreasureApplication.getInstance().getPackageManager();
        StringBuilder builder = new StringBuilder();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(PersonnelTreasureApplication.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // signature就是得到的签名
                builder.append(signature.toCharsString());
            }
            return MD5Util.toMD5(builder.toString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the installed package as a zip, takes the stored CRC of its classes.dex entry and
     * returns MD5Util.toMD5 of its decimal text; an IOException returns null, unlike
     * getSignature's empty string.
     */
    public static String getCRC() {
        try {
            String path = PersonnelTreasureApplication.getInstance().getPackageCodePath();
            // 将apk作为zip文件，得到classes.dex这个文件，然后读取它的Crc即可
            ZipFile zf = new ZipFile(path);
            ZipEntry ze = zf.getEntry("classes.dex");
            long crcValue = ze.getCrc();
            String content = String.valueOf(crcValue);
            content = MD5Util.toMD5(content);
            // The hash is also logged at error level under the tag checkcrc.
            Log.e("checkcrc", content);
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getIdentifier returns 0 when no string resource has this name, and that case yields null
     * rather than an exception.
     */
    public static String getString(String name) {
        int id = PersonnelTreasureApplication.getInstance().getResources().getIdentifier(name, "string", PersonnelTreasureApplication.getInstance().getPackageName());
        return id != 0 ? PersonnelTreasureApplication.getInstance().getString(id) : null;
    }


    /**
     * Parses configList from the cached config on every call and searches entities whose type
     * equals type exactly for an item whose id equals key ignoring case. Returns null when nothing
     * matches or the config is empty.
     */
    public static HomeItemConfigEntity.GroupItemEntity.ClickItemEntity getListItemByType(String type, String key) {
        String configBody = AppPreferences.getInstance().getApplyApproval();
        HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickItem = null;
        if (CheckUtils.isNotEmpty(configBody)) {
            List<HomeItemConfigEntity> applyList = HttpParseUtil.
                    parseArray(configBody, "configList", HomeItemConfigEntity.class);

            for (HomeItemConfigEntity entity : applyList) {
                if (entity.getType().equals(type)) {
                    for (HomeItemConfigEntity.GroupItemEntity groupItemEntity : entity.getGroupDetailList()) {
                        for (HomeItemConfigEntity.GroupItemEntity.ClickItemEntity itemEntity : groupItemEntity
                                .getConfigDetailList()) {
                            if (key.equalsIgnoreCase(itemEntity.getItemId())) {
                                clickItem = itemEntity;
                                // break only leaves the innermost item loop, so the search
                                // continues through later groups and entities and the last match
                                // found is returned, not the first.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return clickItem;
    }

    /**
     * Collects items from entities of type "APPLY" whose id equals one of types exactly. Results
     * follow config order, not the order of types, and an id listed twice in types adds its item
     * twice; an empty config gives an empty list.
     */
    public static ArrayList<HomeItemConfigEntity.GroupItemEntity.ClickItemEntity> getApplyList(List<String> types) {
        ArrayList<HomeItemConfigEntity.GroupItemEntity.ClickItemEntity> applyListEntity = new ArrayList<>();
        String configBody = AppPreferences.getInstance().getApplyApproval();
        if (CheckUtils.isNotEmpty(configBody)) {
            List<HomeItemConfigEntity> applyList = HttpParseUtil.
                    parseArray(configBody, "configList", HomeItemConfigEntity.class);
            for (HomeItemConfigEntity entity : applyList) {
                if (entity.getType().equals("APPLY")) {
                    for (HomeItemConfigEntity.GroupItemEntity groupItemEntity : entity.getGroupDetailList()) {
                        for (HomeItemConfigEntity.GroupItemEntity.ClickItemEntity itemEntity : groupItemEntity
                                .getConfigDetailList()) {
                            for (String s : types) {
                                if (s.equals(itemEntity.getItemId())) {
                                    applyListEntity.add(itemEntity);
                                }
                            }
                        }
                    }
                }
            }
        }
        return applyListEntity;
    }

    /**
     * Parses the stored theme hex string, falling back to the ihr360_primary color when it is
     * empty; Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    public static int getAppThemeColor() {
        String themeColor = AppPreferences.getInstance().getThemeColor();
        return CheckUtils.isNotEmpty(themeColor) ? Color.parseColor(themeColor) : getColor(R.color.ihr360_primary);
    }

    /**
     * Inserts A0 after the hash as the alpha byte, so "#1E88E5" becomes "#A01E88E5", about 63%
     * opaque. It reads the stored value directly without getAppThemeColor's default and expects
     * the six-digit #RRGGBB form.
     */
    public static int getGradientColor() {
        String touchColor = AppPreferences.getInstance().getThemeColor();
        String gradientColorStr = touchColor.replace("#", "#A0");
        LogUtil.i("Gradient color", gradientColorStr);
        return Color.parseColor(gradientColorStr);
    }

    /**
     * Same parsing as getAppThemeColor, with ihr360_primary_light as the default.
     */
    public static int getHomeHeaderColor() {
        String themeColor = AppPreferences.getInstance().getHomeHeaderColor();
        return CheckUtils.isNotEmpty(themeColor) ? Color.parseColor(themeColor) : getColor(R.color.ihr360_primary_light);
    }

    /**
     * The listed codes get specific messages and are always forwarded; any other code keeps the
     * generic retry text and is forwarded only when FaceUtil.switchPhotoSign returns true.
     */
    public static void faceInitStatus(FragmentActivity activity, int faceCode) {
        String faceCodeMsg = getString(R.string.ihr360_dingding_exception_retry);
        boolean isSwitch = false;
        switch (faceCode) {
            case 94209:
            case 94210:
            case 94211:
            case 94212:
                faceCodeMsg = getString(R.string.ihr360_common_sdk_initial_exception);
                isSwitch = true;
                break;
            case 135169:
                faceCodeMsg = getString(R.string.ihr360_sdk_register_dispose_failure);
                isSwitch = true;
                break;
            case 143362:
                faceCodeMsg = getString(R.string.ihr360_faceid_sdk_init_failure);
                isSwitch = true;
                break;
            default:
        }
        //活体切换普通
        if (isSwitch || FaceUtil.switchPhotoSign(activity, faceCode)) {
            // The code is appended as "\n(<code>%s)", leaving a literal %s in the text passed on.
            AttendanceSignPresenter.checkIpAddress(faceCodeMsg + "\n(" + faceCode + "%s)");
        }
    }

    /**
     * Same message mapping as the overload above, but the message is always forwarded and no
     * photo-sign switch is tried.
     */
    public static void faceInitStatus(int faceCode) {
        String faceCodeMsg = getString(R.string.ihr360_dingding_exception_retry);
        switch (faceCode) {
            case 94209:
            case 94210:
            case 94211:
            case 94212:
                faceCodeMsg = getString(R.string.ihr360_common_sdk_initial_exception);
                break;
            case 135169:
                faceCodeMsg = getString(R.string.ihr360_sdk_register_dispose_failure);
                break;
            case 143362:
                faceCodeMsg = getString(R.string.ihr360_faceid_sdk_init_failure);
                break;
            default:
        }
        AttendanceSignPresenter.checkIpAddress(faceCodeMsg + "\n(" + faceCode + "%s)");
    }


    /**
     * Relative luminance runs from 0 for black to 1 for white; 0.5 or more returns true.
     */
    public static boolean isHomeLightStatusBar() {
        double luminance = ColorUtils.calculateLuminance(getHomeHeaderColor());
        LogUtil.i("Home color", luminance >= 0.5 ? "light" : "dark");
        return luminance >= 0.5;
    }

    public static boolean isAppLightTheme() {
        double luminance = ColorUtils.calculateLuminance(getAppThemeColor());
        LogUtil.i("App color", luminance >= 0.5 ? "light" : "dark");
        return luminance >= 0.5;
    }

    /**
     * True when the resolved app theme and home header colors are the same int, whether they come
     * from stored values or from the two resource defaults.
     */
    public static boolean isNotIhrTheme() {
        return getAppThemeColor() == getHomeHeaderColor();
    }

    /**
     * Without simple login this always reports finished; with it, the stored user's login flag
     * decides.
     */
    public static boolean loginFinish() {
        if (!LoginHelper.canLoginSimply()) {
            return true;
        } else {
            return AppPreferences.getInstance().getUserInfo().isLogin();
        }
    }

    /**
     * Without simple login every item is enabled. With it, a logged-in user sees everything;
     * otherwise the item is enabled only if the stored enabled list and selectItem are both
     * non-empty and the list matches, and with either one empty only while LoginActivity is
     * active.
     */
    public static boolean checkItemEnable() {
        boolean canEntity = true;
        if (LoginHelper.canLoginSimply()) {
            List<SimpleEnableEntity> itemList = AppPreferences.getInstance().getUserInfo().getEnabledItems();

            //判断是否登操作了模块选择，登录之前和还未落地pc则显示全部
            if (loginFinish()) {
                return true;
            }

            //itemList包含当前操作的item则可见，否则必定不可见
            if (CheckUtils.isNotEmpty(itemList) && CheckUtils.isNotEmpty(selectItem)) {
                // Case-insensitive substring search over the list's toString text, so the result
                // depends on how SimpleEnableEntity renders itself and a shorter id can match
                // inside a longer one.
                canEntity = itemList.toString().toLowerCase().contains(selectItem.toLowerCase());
            } else {
                //已登录但是没找到对应的enable和selectItem，则为登录过渡页
                if (LoginActivity.isActive) {
                    return true;
                }
                return false;
            }
        }
        return canEntity;
    }

    /**
     * Only acts when simple login is available. Each call replaces selectItem and restarts a
     * two-second timer that clears it, so checkItemEnable sees the item only within two seconds of
     * the most recent call.
     */
    public static void setSelectItem(String checkItem) {
        if (LoginHelper.canLoginSimply()) {
            //取消上次的定时
            if (sacDubscribe != null) {
                // Disposing the earlier timer keeps it from clearing the newly set item early.
                sacDubscribe.dispose();
            }

            //记录当前操作
            selectItem = checkItem;

            //无其他事件置空操作
            sacDubscribe = Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    selectItem = "";
                }
            });
        }
    }


    /**
     * Replaces every "ac/" in the stored account base URL with "simple/".
     */
    public static String getSimpleHostUrl() {
        String simReload = AppPreferences.getInstance().getAccountBaseUrl();
        return simReload.replace("ac/", "simple/");
    }


    /**
     * 邮箱匹配
     */
    public static boolean isEmail(String source) {
        // Compiles the pattern on each call and needs the whole string to match; a null source
        // throws from Pattern.matcher.
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(source);
        return matcher.matches();
    }

    /**
     * 功能描述 培训url解析
     */
    public static String smartTrainingUrl(String url) {
        // Wraps training links that do not already contain "login" in the base URL's
        // smart-training login route, with the original URL encoded as redirectUrl. The wrapped
        // result contains "login", so a second call leaves it unchanged.
        if (CheckUtils.isNotEmpty(url) && url.contains("training.hrportal.example")
                && !url.contains("login")) {
            String startAddress = AppPreferences.getInstance().getBaseUrl();
            url = startAddress + "moxueyuan/smartTraining/account/app/login" + "?redirectUrl=" + URLEncoder.encode(url);
        }
        return url;
    }


    /**
     * Only the exact locale "zh_CN" gets the Chinese page; every other value, including empty,
     * gets the English one.
     */
    public static String getAgreementUrl() {
        return TextUtils.equals(AppPreferences.getInstance().getLocale(), "zh_CN") ?
                getH5BaseHost() + "document/user/agreement/Agreement.html" :
                getH5BaseHost() + "document/user/agreement/EnAgreement.html";
    }

    /**
     * Same locale rule as getAgreementUrl.
     */
    public static String getPrivacyUrl() {
        return TextUtils.equals(AppPreferences.getInstance().getLocale(), "zh_CN") ?
                getH5BaseHost() + "document/user/agreement/Privacy.html" :
                getH5BaseHost() + "document/user/agreement/EnPrivacy.html";
    }


    //跳转系统应用设置界面
    public static void requestPermissionNotify(final Activity activity, final Intent intent, int notifyString) {
        // Both buttons first close PermissionUtil's explanation dialog. The negative button,
        // labelled settings, then opens the supplied intent, and the positive button does nothing
        // more.
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle(CommonUtil.getString(notifyString));
        confirmDialog.setDismissable(false);

        confirmDialog.setNegativeText(CommonUtil.getString(R.string.ihr360_commom_settings));
        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭权限说明。
                PermissionUtil.closeExplainDialog();
                Intent permissionIntent = intent;
                // A null intent falls back to the system app-details screen for this package.
                if (permissionIntent == null) {
                    permissionIntent = new Intent();
                    permissionIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + activity.getPackageName());//此处的getPackageName()是你当前activity所属应用的包名
                    permissionIntent.setData(uri);
                }
                activity.startActivity(permissionIntent);
            }
        });

        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭权限说明。
                PermissionUtil.closeExplainDialog();
            }
        });
        confirmDialog.setOutsideTouchable(false);
        confirmDialog.show();
    }



    //跳转系统应用设置界面
    public static void requestPermissionNotify(final Activity activity, final Intent intent, String notifyString) {
        // Same dialog as the overload above, but the title and button text come from
        // DynamicLanguageManager translation keys instead of resource ids.
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle(DynamicLanguageManager.getInstance().translate(notifyString));
        confirmDialog.setDismissable(false);
        confirmDialog.setNegativeText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00030"));
        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭权限说明。
                PermissionUtil.closeExplainDialog();
                Intent permissionsIntent = intent;
                if (permissionsIntent == null) {
                    permissionsIntent = new Intent();
                    permissionsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + activity.getPackageName());//此处的getPackageName()是你当前activity所属应用的包名
                    permissionsIntent.setData(uri);
                }
                activity.startActivity(permissionsIntent);
            }
        });

        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭权限说明。
                PermissionUtil.closeExplainDialog();
            }
        });
        confirmDialog.setOutsideTouchable(false);
        confirmDialog.show();
    }

    /**
     * Top-to-bottom gradient from the opaque theme color to its 0xA0-alpha copy. It uses the
     * same theme color as getAppThemeColor, including its default.
     */
    public static Drawable getMeTopBg() {
        int meTopColor = getAppThemeColor();
        // 0xA0 is 160 of 255, the same alpha that getGradientColor inserts.
        int alphaColor = ColorUtils.setAlphaComponent(meTopColor, 0xA0);
        int[] colors = new int[2];
        colors[0] = meTopColor;
        colors[1] = alphaColor;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColors(colors);
        return gradientDrawable;
    }
}

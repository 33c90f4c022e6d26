/*
 * Static helpers built on AppPreferences and the application instance. They provide base and API
 * addresses, locale-dependent agreement and privacy pages, splitting of H5 addresses, time
 * corrected by a stored server offset, Chinese numerals and month names, star honour counts and a
 * permission dialog. Apart from the three lookup tables nothing is kept in fields, and
 * preference-backed values are read on each call, so a changed locale, base URL or offset shows up
 * at once. Several methods only forward to another method under a second name.
 */
package com.fenrebex.personneltreasure.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.StarEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;

import java.util.Date;
import java.util.List;

@Deprecated
public class AppHelper {
    /**
     * Indexed by digit value. Entry 0 is the zero sign that appendChineseNumber inserts for
     * skipped places and that toChineseNumber strips from the end.
     */
    private static final String[] CHINESE_DIGITS = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Place units picked by unitIndex % 4, where unitIndex 0 is the tens place.
     */
    private static final String[] CHINESE_UNITS = new String[]{"十", "百", "千", "万"};
    /**
     * English month names indexed by month - 1.
     */
    private static final String[] MONTH_NAMES = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * The name is ignored, so every caller gets the same base URL.
     */
    public static String getBaseUrlFor(String name) {
        return getBaseUrl();
    }

    public static String getUserAgreementUrl() {
        String locale = AppPreferences.getInstance().getLocale();
        // Only the exact locale "zh_CN" gets the Chinese page. "zh_TW", which isChinese counts as
        // Chinese, gets the En page here.
        if (TextUtils.equals(locale, "zh_CN")) {
            return CommonUtil.getH5BaseHost() + "document/user/agreement/Agreement.html";
        } else {
            return CommonUtil.getH5BaseHost() + "document/user/agreement/EnAgreement.html";
        }
    }

    public static Context getAppContext() {
        return PersonnelTreasureApplication.getInstance();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * Traces: 15 is built as "一十五" and loses its first character, giving "十五". 20 is built as
     * "二十零" and loses the trailing zero, giving "二十". 105 becomes "一百零五". A negative number
     * appends nothing and gives an empty string.
     */
    public static String toChineseNumber(int number) {
        if (number == 0) {
            return CHINESE_DIGITS[0];
        }
        StringBuilder sb = new StringBuilder();
        appendChineseNumber(sb, number, -1);
        // 10-19 are written without the leading "一"
        if (number >= 10 && number < 20) {
            sb.deleteCharAt(0);
        }
        // A place left empty at the end leaves one zero sign behind, which is removed here.
        if (sb.length() > 0 && CHINESE_DIGITS[0].equals(sb.substring(sb.length() - 1, sb.length()))) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * Recursive digit writer. The tens part is written first with the unit index one higher, then
     * the last digit with the current index, so the leading digit gets the highest unit. A zero
     * digit writes a zero sign only after some text and only if the last sign is not already zero,
     * so a run of zeros collapses to one sign.
     */
    private static StringBuilder appendChineseNumber(StringBuilder sb, int number, int unitIndex) {
        if (number >= 10) {
            int n10 = number / 10;
            appendChineseNumber(sb, n10, unitIndex + 1);
            int n1 = number % 10;
            appendChineseNumber(sb, n1, unitIndex);
        } else if (number > 0) {
            sb.append(CHINESE_DIGITS[number]);
            if (unitIndex >= 0) {
                sb.append(CHINESE_UNITS[unitIndex % 4]);
            }
        } else if (sb.length() > 0 && !CHINESE_DIGITS[0].equals(sb.substring(sb.length() - 1, sb.length()))) {
            sb.append(CHINESE_DIGITS[0]);
        }
        return sb;
    }

    public static Date now() {
        return new Date(getServerTime());
    }

    public static long getServerTime() {
        // The device clock corrected by the offset kept in preferences; now and getCurrentDate
        // both return this value.
        return System.currentTimeMillis() + AppPreferences.getInstance().getServerTimeOffset();
    }

    public static long getCurrentDate() {
        return getServerTime();
    }

    public static String toApiPath(String path) {
        if (CheckUtils.isEmpty(path)) {
            return "";
        }
        // A path containing "smartapp" and no '#' is returned untouched.
        if (path.contains("smartapp") && path.indexOf("#") < 0) {
            return path;
        }
        // Paths already starting with "api" or "/api" keep their form. Any other path gets "/api/"
        // in front, so "user/info" becomes "/api/user/info".
        if (path.startsWith("/api") || path.startsWith("api")) {
            //nothing to do
        } else {
            path = "/api/" + path;
        }
        return path;
    }

    public static String getApiUrl() {
        // The base URL from preferences with "api/" appended as it is, with no slash handling.
        return AppPreferences.getInstance().getBaseUrl() + "api/";
    }

    public static String getBaseUrl() {
        return AppPreferences.getInstance().getBaseUrl();
    }

    /**
     * The base that an H5 page address is relative to: none for a full address, the smart-app
     * base for a "smartapp" page, else the H5 base.
     */
    public static String getUrlPrefix(String url) {
        if (CheckUtils.isEmpty(url) || url.startsWith("http")) {
            return "";
        }
        if (url.contains("smartapp")) {
            return getServerUrl();
        }
        return CommonUtil.getH5BaseUrl();
    }

    /**
     * The page address to put after getUrlPrefix: a full address as it is, a relative one without
     * its leading '/'.
     */
    public static String getUrlPath(String url) {
        if (CheckUtils.isEmpty(url) || url.startsWith("http")) {
            // A null url gives "", and an empty one is returned as it is. For a relative address,
            // "/page/a.html" gives "page/a.html".
            return url == null ? "" : url;
        }
        return url.startsWith("/") ? url.substring(1) : url;
    }

    /**
     * Whether the user belongs to more than one company, so that another can be chosen.
     */
    public static boolean canSwitchCompany() {
        List<BoundCompanyEntity> companies = AppPreferences.getInstance().getUserInfo().getBoundCompanyList();
        return companies != null && companies.size() > 1;
    }

    public static String getImageUrl(String imageId) {
        return ConstantUtil.getImageUrl(imageId);
    }

    public static String getChineseSpace() {
        // Under Chinese locales words are joined with no space; other locales get one space.
        return isChinese() ? "" : " ";
    }

    public static String getMonthName(int month) {
        if (month > 12 || month < 1) {
            return "";
        }
        // Example: 11 under a Chinese locale gives toChineseNumber(11) + "月", which is "十一月";
        // otherwise it gives MONTH_NAMES[10], "Nov". Months outside 1..12 give "".
        return isChinese() ? (toChineseNumber(month) + "月") : MONTH_NAMES[month - 1];
    }

    public static String getOfflineUrl() {
        String offlineUrl = AppPreferences.getInstance().getOfflineBaseUrl();
        // An empty stored offline base falls back to the release constant.
        if (CheckUtils.isEmpty(offlineUrl)) {
            offlineUrl = ConstantUtil.RELEASE_OFFLINE_BASEURL;
        }
        return offlineUrl;
    }

    public static String getPrivacyPolicyUrl() {
        String locale = AppPreferences.getInstance().getLocale();
        if (TextUtils.equals(locale, "zh_CN")) {
            return CommonUtil.getH5BaseHost() + "document/user/agreement/Privacy.html";
        } else {
            return CommonUtil.getH5BaseHost() + "document/user/agreement/EnPrivacy.html";
        }
    }

    public static String getServerUrl() {
        return AppPreferences.getInstance().getSmartBaseUrl();
    }

    public static String getStarImageId() {
        StarEntity starEntity = AppPreferences.getInstance().getStarEntity();
        // With no stored star entity the image id is empty.
        return starEntity == null ? "" : starEntity.getImageId();
    }

    public static String getRewardImageId() {
        return getStarImageId();
    }

    public static int getStarHonourNumber(int type) {
        StarEntity starEntity = AppPreferences.getInstance().getStarEntity();
        if (starEntity == null) {
            return 0;
        }
        // Type 1 reads the overtime count, 2 the pm report count and 3 the kpi count. A missing
        // entity, a null count or any other type gives 0.
        switch (type) {
            case 1:
                return starEntity.getOvertimeHonourNumber() == null ? 0 : starEntity.getOvertimeHonourNumber();
            case 2:
                return starEntity.getPmReportHonourNumber() == null ? 0 : starEntity.getPmReportHonourNumber();
            case 3:
                return starEntity.getKpiHonourNumber() == null ? 0 : starEntity.getKpiHonourNumber();
            default:
                return 0;
        }
    }

    public static String getString(int res) {
        return getAppContext().getString(res);
    }

    public static String getString2(int res) {
        return getAppContext().getString(res);
    }

    public static String getTrimmedText(TextView view) {
        return view.getText().toString().trim();
    }

    public static boolean isChinese() {
        // Both "zh_CN" and "zh_TW" count as Chinese; every other locale does not.
        return "zh_CN".equals(AppPreferences.getInstance().getLocale())
                || "zh_TW".equals(AppPreferences.getInstance().getLocale());
    }

    public static boolean isNotChinese() {
        return !isChinese();
    }

    public static boolean isLoggedIn() {
        // When LoginHelper.canLoginSimply() is false the user counts as logged in; only otherwise
        // is the stored login flag read.
        if (!LoginHelper.canLoginSimply()) {
            return true;
        } else {
            return AppPreferences.getInstance().getUserInfo().isLogin();
        }
    }

    public static void showPermissionDialog(final FragmentActivity activity, final Intent intent, int resId) {
        // The dialog is set not dismissable and not outside-touchable. Each of its two buttons
        // first closes the permission explanation through PermissionUtil.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(AppHelper.getString(resId));
        dialog.setDismissable(false);
        dialog.setNegativeText(AppHelper.getString(R.string.app_setting_and_run));
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.closeExplainDialog();
                Intent finalIntent = intent;
                // Without a caller intent, the negative button opens this app's system details
                // settings page, addressed as "package:" plus the package name.
                if (finalIntent == null) {
                    finalIntent = new Intent();
                    finalIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    finalIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                }
                activity.startActivity(finalIntent);
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.closeExplainDialog();
            }
        });
        dialog.setOutsideTouchable(false);
        dialog.show();
    }

    public static String getFrontTraceUrl() {
        return CommonUtil.getH5BaseHost() + "front_trace/api";
    }
}

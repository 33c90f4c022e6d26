/*
 * Keeps the user's permitted function codes in a process-wide singleton and answers whether a
 * feature should be shown. updateFunctionCode fills the open flag and the code list from a JSON
 * payload. isFunctionCodeEnable and checkVisibility read that state, while checkFunctionCode asks
 * the server about a single code directly. Until open is true, every code counts as enabled; the
 * list only restricts features once authorization is switched on.
 */
package com.fenrebex.personneltreasure.util;

import android.view.View;

import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class FunctionCodeUtil {

    /*我的-档案*/
    public static final String ME_PROFILE = "app.my.archives";
    /*我的-信息*/
    public static final String ME_INFO = "app.my.workInfo";
    /*我的-帮助与反馈*/
    public static final String ME_HELP = "app.my.helpAndFeedback";
    /*我的-推荐给朋友*/
    public static final String ME_RECOMMEND = "app.my.recommendToFriends";

    /*我的-下载管理*/
    public static final String ME_DOWNLOAD = "app.my.download";

    /*AI会议*/
    public static final String AI_METTING = "app.application.aiMeeting";

    /*智能应用*/
    public static final String SMART_APP = "app.application.smartApp";
    
    /*考勤签到*/
    public static final String ATTENDANCE_SIGN = "app.application.attendanceSign.sign";

    public static final String ME_PROBATIONARY = "app.application.probationaryPeriodManagement";

    private List<String> mFunctionCodeList = new ArrayList<>();
    private static FunctionCodeUtil mInstance;
    /**
     * Three states: null before any update, false meaning no restriction, and true meaning only
     * listed codes are enabled. The field is public, so callers may also write it directly.
     */
    public Boolean open = null;

    /**
     * Created on the first call; later calls return that same instance.
     */
    public static FunctionCodeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FunctionCodeUtil();
        }
        return mInstance;
    }

    private FunctionCodeUtil() {
    }

    public void checkFunctionCode(String functionCode, ResultCallback<Boolean> callBack) {
        // The code is appended to the query string exactly as given.
        String url = CommonUtil.getWebApi() + "authority/api/auth/function/user/hasAuthority?functionCode=" + functionCode;
        ApiClient.getInstance().get(url, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                // A failed request reports false.
                callBack.onResponse(false);
            }

            @Override
            public void onResponse(String response) {
                // The result is the boolean in the response's "data" field, parsed by
                // HttpParseUtil.
                boolean isEnable = HttpParseUtil.parseBooleanValue(response, "data");

                if(callBack != null) {
                    callBack.onResponse(isEnable);
                }
            }
        });
    }


    public void checkVisibility(String functionCode, View view) {
        if (isFunctionCodeEnable(functionCode)) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE means a hidden view also gives up its layout space.
            view.setVisibility(View.GONE);
        }
    }

    public List<String> getFunctionCodeList() {
        return mFunctionCodeList;
    }

    public boolean isFunctionCodeEnable(String functionCode) {
        // With no data loaded, or a null list, every code is treated as enabled.
        if (open == null || mFunctionCodeList == null) {
            return true;
        }

        if (!open) {
            return true;
        }

        // Reached only when open is true, so the result is plain list membership. For example,
        // with the list ["app.my.download"], ME_DOWNLOAD is enabled and ME_HELP is not.
        return mFunctionCodeList.contains(functionCode) && open;
    }

    public void setFunctionCodeList(List<String> list) {
        mFunctionCodeList = list;
    }

    public void setOpen(boolean isOpen) {
        open = isOpen;
    }

    public void updateFunctionCode(String json) {
        // Reads "isNewStaffAuth" into open and "functionCodes" into the list. If parsing yields
        // null for either, isFunctionCodeEnable treats every code as enabled.
        open = HttpParseUtil.parseObject(json, "isNewStaffAuth", Boolean.class);
        mFunctionCodeList = HttpParseUtil.parseObject(json, "functionCodes", ArrayList.class);
    }
}

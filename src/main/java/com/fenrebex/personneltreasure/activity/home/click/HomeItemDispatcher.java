/*
 * Entry point for a tap on a configurable home-screen item. openItem marks the item as selected,
 * then either opens an H5 item's URL in a web view or hands the item to four routing steps in
 * turn: the native cases here, then MainItemDispatcher, ApplyItemDispatcher and
 * TaskItemDispatcher, each switching on the same item id. Their id sets do not overlap, so at most
 * one step opens a screen. Two native cases call the network first: sign-in fetches the offline
 * sign mode and stores it in AppPreferences before choosing a sign page, and Ivva recruitment
 * requests a redirect URL, with a progress dialog shown meanwhile when the context is a
 * BaseActivity.
 */
package com.fenrebex.personneltreasure.activity.home.click;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fenrebex.personneltreasure.activity.AuthResultActivity;
import com.fenrebex.personneltreasure.activity.backlog.BacklogActivity;
import com.fenrebex.personneltreasure.activity.contact.ContactActivity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.message.MessageActivity;
import com.fenrebex.personneltreasure.activity.reward.RewardRankBoardActivity;
import com.fenrebex.personneltreasure.activity.sign.AttendanceSignPresenter;
import com.fenrebex.personneltreasure.activity.sign.SignActivity;
import com.fenrebex.personneltreasure.activity.sign.SignWebActivity;
import com.fenrebex.personneltreasure.activity.team.TeamSignActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;

public class HomeItemDispatcher {

    /**
     * 按首页条目类型分发点击跳转。
     */
    public static void openItem(Context mContext, HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickEntity) {

        // A null entity, or an id rejected by CheckUtils.isEmpty, ends here with nothing selected
        // or logged; the string switches below would throw NullPointerException on a null id.
        if (clickEntity == null || CheckUtils.isEmpty(clickEntity.getItemId())) return;

        CommonUtil.setSelectItem(clickEntity.getItemId());

        // Only the exact string H5 takes the web path, and any other page type, including null,
        // goes to native routing. The URL is rebuilt from AppHelper's prefix and path of the
        // item's uri.
        if ("H5".equals(clickEntity.getAppPageType())) {
            final String url = clickEntity.getUri();
            WebViewActivity.startWithTitle(mContext, AppHelper.getUrlPrefix(url) + AppHelper.getUrlPath(url), "");
        } else {
            // All four steps run for every non-H5 item. An early return inside one step leaves
            // only that step, so Task ids are still routed when the enable check in the Main and
            // Apply steps fails.
            dispatchNativeItem(mContext, clickEntity);
            MainItemDispatcher.dispatchMainItem(mContext, clickEntity);
            ApplyItemDispatcher.dispatchApplyItem(mContext, clickEntity);
            TaskItemDispatcher.dispatchTaskItem(mContext, clickEntity);
        }

        // The click is logged once routing has started, whether or not any step matched, and
        // before any asynchronously opened page appears.
        AnalyticsLogger.recordItemClick(clickEntity.getItemId());
    }

    private static void dispatchNativeItem(Context mContext, HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickEntity) {
        switch (clickEntity.getItemId()) {
            case "My_Message"://消息
                mContext.startActivity(new Intent(mContext, MessageActivity.class));
                break;
            case "Team_Sign"://团队考勤
                TeamSignActivity.startActivity(mContext);
                break;
            case "Reward_Rank"://排行榜
                mContext.startActivity(new Intent(mContext, RewardRankBoardActivity.class));
                break;

            case "Sign":
                // Sign has its own enable check, so the network call in loadSignConfig is skipped
                // when the check fails.
                if (!CommonUtil.checkItemEnable()) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
                    return;
                }
                loadSignConfig(mContext);
                break;

            case "Backlog":
                BacklogActivity.startActivity(mContext);
                break;

            case "Contact"://通讯录
                Intent intent = new Intent(mContext, ContactActivity.class);
                // The Roster route in MainItemDispatcher passes staff under this same key to the
                // same activity.
                intent.putExtra("queryType", "addressBook");
                mContext.startActivity(intent);
                break;

            case "Ivva_Recruit"://Ivva 招聘
                openIvvaAuth(mContext, clickEntity.getItemName());
                break;
        }

    }

    /**
     * Posts authType 8; on success it opens data.redirectUrl in a web view, and any failure opens
     * AuthResultActivity with the given title.
     */
    public static void openIvvaAuth(final Context mContext, final String title) {
        final BaseActivity baseActivity;
        // The progress dialog is shown, and later closed, only when the context is a BaseActivity;
        // for any other context both callbacks skip it through the null reference.
        if (mContext instanceof BaseActivity) {
            baseActivity = (BaseActivity) mContext;
            baseActivity.showProgressDialog();
        } else {
            baseActivity = null;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("authType", 8);
        H5ApiClient.createInstance().postJsonMap("recruit/api/ivva/auth", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (baseActivity != null) {
                    baseActivity.closeProgressDialog();
                }

                // redirectUrl is read from inside the data object, and a missing field or an empty
                // string counts as failure.
                String redirectUrl = HttpParseUtil.parseString(HttpParseUtil.parseString(response, "data"), "redirectUrl");
                if (CheckUtils.isNotEmpty(redirectUrl)) {
                    WebViewActivity.startWithTitle(mContext, redirectUrl, "");
                } else {
                    // An empty redirect goes through onError with a message-less Throwable, so
                    // AuthResultActivity gets a null message, and onError runs its dialog close a
                    // second time.
                    onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable t) {
                if (baseActivity != null) {
                    baseActivity.closeProgressDialog();
                }

                // The original context is passed to startAuthResult, whether or not it is a
                // BaseActivity.
                AuthResultActivity.startAuthResult(mContext, title, t.getMessage());
            }
        });
    }

    /**
     * Fetches the offline sign configuration, stores it, and then opens a sign page whichever way
     * the request ends.
     */
    private static void loadSignConfig(final Context mContext) {
        BaseActivity temp = null;
        if (mContext instanceof BaseActivity) {
            temp = (BaseActivity) mContext;
            temp.showProgressDialog();
        }
        final BaseActivity activityRef = temp;
        AttendanceSignPresenter.fetchOfflineSignMode(new ResultCallback<String>() {

            @Override
            public void onError(Throwable t) {
                if (activityRef != null) {
                    activityRef.closeProgressDialog();
                }
                // A failed fetch clears both stored flags, the same state as a response with
                // enable false, and still opens the sign page.
                AppPreferences.getInstance().setOfflineSignStatus(false);
                AppPreferences.getInstance().setOfflineSignEnabled(false);
                openSignPage(mContext);
            }


            @Override
            public void onResponse(String response) {
                if (activityRef != null) {
                    activityRef.closeProgressDialog();
                }
                String data = HttpParseUtil.parseString(response, "data");
                int signMode = HttpParseUtil.parseIntValue(data, "signMode");
                // enable defaults to false when absent and is stored as-is. The offline status
                // needs both enable and a signMode of 2 or 3: for example, enable true with
                // signMode 1 stores enabled true but status false.
                boolean enable = HttpParseUtil.parseBooleanValue(data, "enable", false);
                AppPreferences.getInstance().setOfflineSignEnabled(enable);
                if (enable && (signMode == 2 || signMode == 3)) {
                    //离线
                    AppPreferences.getInstance().setOfflineSignStatus(true);
                } else {
                    //在线
                    AppPreferences.getInstance().setOfflineSignStatus(false);
                }
                openSignPage(mContext);
            }

        });
    }

    private static void openSignPage(Context mContext) {
        // The hourly-worker flag on the stored offline token picks the native SignActivity.
        // Otherwise the web sign page opens, through openSignPage for a FragmentActivity and the
        // plain starter for any other context.
        if (AppPreferences.getInstance().getOfflineToken().getHourlyWorker()) {
            SignActivity.startActivity(mContext);
        } else {
            if (mContext instanceof FragmentActivity) {
                SignWebActivity.openSignPage((FragmentActivity) mContext);
            } else {
                SignWebActivity.startActivity(mContext);
            }
        }
    }


}

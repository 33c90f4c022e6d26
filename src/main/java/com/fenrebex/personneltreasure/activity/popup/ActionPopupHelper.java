/*
 * Shows a small drop-down action menu under a given view and routes each choice to a scanner, a QR
 * code dialog or a web page. The flags array decides what appears: the first two flags control the
 * resume item and its QR type, and an optional third flag reveals the e-signature item. Each item
 * dismisses the menu before acting. The resume and entry items can fetch template lists from the
 * server; a non-empty list is passed to the dialog, and a failed request or an empty list shows
 * the same dialog without templates.
 */
package com.fenrebex.personneltreasure.activity.popup;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.scancode.ScanCodeActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.EntryCodeEntity;
import com.fenrebex.personneltreasure.dialog.QrCodeDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.List;

public class ActionPopupHelper {

    /**
     * flags must hold at least two elements, because flags[0] and flags[1] are read
     * unconditionally; flags[2] is optional and guarded by the length check.
     */
    public static void showMenu(FragmentActivity activity, View popupView, final boolean[] flags) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_action_small, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        TextView scanCodeTV = view.findViewById(R.id.tv_scan_code);
        DynamicLanguageManager.getInstance().setTranslatedText(scanCodeTV, "ihr360_app_setting_company1_00001");
        TextView qrResume = view.findViewById(R.id.tv_qr_resume);
        //新模版  或者  老模版需要显示
        DynamicLanguageManager.getInstance().setTranslatedText(qrResume, "ihr360_app_home_00011");
        // The resume item appears when either of the first two flags is true, so its click handler
        // never runs with an empty resumeType.
        qrResume.setVisibility(flags[0] || flags[1] ? View.VISIBLE : View.GONE);
        TextView qrEntry = view.findViewById(R.id.tv_qr_entry);
        DynamicLanguageManager.getInstance().setTranslatedText(qrEntry, "ihr360_app_home_00012");
        TextView eSignField = view.findViewById(R.id.tv_create_eSign);
        DynamicLanguageManager.getInstance().setTranslatedText(eSignField, "ihr360_app_home_00047");

        // Only the visible state is set here; when flags[2] is false or absent, the item keeps
        // whatever visibility the layout gives it.
        if (flags.length > 2 && flags[2]) {
            eSignField.setVisibility(View.VISIBLE);
        }

        //扫描二维码
        scanCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ScanCodeActivity.startScan(activity);
            }
        });

        String resumeType;
        // Mapping: both flags give "all", only the first gives "recruit", only the second gives
        // "recruitV2", and neither gives "" with the item hidden.
        if (flags[0] && flags[1]) {
            resumeType = "all";
        } else if (flags[0]) {
            resumeType = "recruit";
        } else if (flags[1]) {
            resumeType = "recruitV2";
        } else {
            resumeType = "";
        }
        //招聘简历
        qrResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // "all" and "recruitV2" first fetch resume templates, while "recruit" goes
                // straight to a dialog with no template list.
                if (resumeType == "all" || resumeType == "recruitV2") {
                    loadResumeTemplates(activity, resumeType);
                } else {
                    QrCodeDialog qrCodeDialog = new QrCodeDialog(activity);
                    qrCodeDialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00011"));
                    qrCodeDialog.setQrType(resumeType);
                    qrCodeDialog.setIconRes(R.drawable.icon_qr_resume);
                    qrCodeDialog.show();
                }
            }
        });

        //入职登记
        qrEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                loadEntryTemplates(activity);
            }
        });

        //创建电子签名
        eSignField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String url = CommonUtil.getH5BaseUrl() + "third-h5/#/create-esign";
                WebViewActivity.startWithTitle(activity, url, "");
            }
        });
        // Offsets are given in dp and converted to pixels, shifting the menu 85 dp left and 5 dp
        // down from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(popupView, DeviceUtil.dp2px(activity, -85), DeviceUtil.dp2px(activity, 5));
    }

    /**
     * The dialog built on failure and the one built for an empty list are identical; they differ
     * from the success dialog only in having no entry codes set.
     */
    private static void loadEntryTemplates(final Context context) {
        H5ApiClient.createInstance().get("roster/aggregate/app/v1/entryRegistration/template/list", new ResultCallback<String>() {

            @Override
            public void onError(Throwable e) {
                QrCodeDialog qrCodeDialog = new QrCodeDialog(context);
                qrCodeDialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00012"));
                qrCodeDialog.setQrType("entry");
                qrCodeDialog.setIconRes(R.drawable.icon_qr_entryment);
                qrCodeDialog.show();
            }

            @Override
            public void onResponse(String response) {
                // The list is read from the "data" field of the response and then parsed into
                // EntryCodeEntity objects.
                String dataJson = HttpParseUtil.parseString(response, "data");
                List<EntryCodeEntity> entryCodeEntities = HttpParseUtil.parseArray(dataJson, EntryCodeEntity.class);
                if (entryCodeEntities != null && entryCodeEntities.size() > 0) {
                    QrCodeDialog qrCodeDialog = new QrCodeDialog(context);
                    qrCodeDialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00012"));
                    qrCodeDialog.setQrType("entry");
                    qrCodeDialog.setIconRes(R.drawable.icon_qr_entryment);
                    qrCodeDialog.setEntryCodes(entryCodeEntities);
                    qrCodeDialog.show();
                } else {
                    // Reuses onError with a null throwable to show the fallback dialog; onError
                    // here does not read its argument.
                    onError(null);
                }
            }
        });

    }

    /**
     * Follows the same fetch-then-dialog pattern as loadEntryTemplates, but against the resume
     * template endpoint, and passes qrType to every dialog it builds; results are parsed into the
     * same EntryCodeEntity type.
     */
    private static void loadResumeTemplates(final Context context, final String qrType) {
        H5ApiClient.createInstance().get("recruit/api/resume/template/list", new ResultCallback<String>() {

            @Override
            public void onError(Throwable e) {
                QrCodeDialog qrCodeDialog = new QrCodeDialog(context);
                qrCodeDialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00011"));
                qrCodeDialog.setQrType(qrType);
                qrCodeDialog.setIconRes(R.drawable.icon_qr_resume);
                qrCodeDialog.show();
            }

            @Override
            public void onResponse(String response) {
                String dataJson = HttpParseUtil.parseString(response, "data");
                List<EntryCodeEntity> entryCodeEntities = HttpParseUtil.parseArray(dataJson, EntryCodeEntity.class);
                if (entryCodeEntities != null && entryCodeEntities.size() > 0) {
                    QrCodeDialog qrCodeDialog = new QrCodeDialog(context);
                    qrCodeDialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00011"));
                    qrCodeDialog.setQrType(qrType);
                    qrCodeDialog.setIconRes(R.drawable.icon_qr_resume);
                    qrCodeDialog.setEntryCodes(entryCodeEntities);
                    qrCodeDialog.show();
                } else {
                    onError(null);
                }
            }
        });

    }
}

package com.fenrebex.personneltreasure.util;

import android.content.Intent;
import android.text.TextUtils;

import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.ShareEntity;

/**
 * Shares a page through the system's share sheet: its title, text and link as plain text.
 */
public class ShareUtil {

    public static void showShare(ShareEntity entity) {
        if (entity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Empty parts are skipped and the rest joined by newlines: title "T", content "", link "u"
        // gives "T\nu".
        append(text, entity.getShareTitle());
        append(text, entity.getShareContent());
        append(text, entity.getShareUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, entity.getShareTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, entity.getShareTitle());
        // NEW_TASK is needed because the chooser is started from the application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PersonnelTreasureApplication.getInstance().startActivity(chooser);
    }

    private static void append(StringBuilder sb, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(part);
        }
    }
}

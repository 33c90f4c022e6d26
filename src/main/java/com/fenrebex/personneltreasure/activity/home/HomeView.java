/*
 * Callback contract a home screen implements so a presenter can drive version and forced-update
 * prompts, download progress, APK installation, system messages and the unread count, on top of
 * ProgressView's dialog methods.
 */
package com.fenrebex.personneltreasure.activity.home;

import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.bean.SystemMessageEntity;
import com.fenrebex.personneltreasure.bean.VersionEntity;

import java.io.File;

interface HomeView extends ProgressView {

    void showVersionUpdate(VersionEntity updateInfo);

    void hideUpdateDialog();

    void installApk(File apkFile);

    void updateProgress(long progress, long total);

    void showSystemMessage(SystemMessageEntity messageEntity);

    void showUnreadCount(int unreadCount);

    void showForceUpdate(VersionEntity updateInfo);

    void hideLoading();
}

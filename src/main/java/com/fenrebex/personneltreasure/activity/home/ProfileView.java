package com.fenrebex.personneltreasure.activity.home;

import com.fenrebex.personneltreasure.base.BaseView;

/**
 * Callbacks for the profile screen after avatar or nickname requests succeed.
 */
interface ProfileView extends BaseView {

    void onAvatarUploaded(String avatarUrl);

    void onNicknameUpdated(String nickname);
}

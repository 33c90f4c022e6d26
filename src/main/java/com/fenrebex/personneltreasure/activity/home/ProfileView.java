/*
 * Receives profile results: the new avatar value and accepted nickname.
 */
package com.fenrebex.personneltreasure.activity.home;

import com.fenrebex.personneltreasure.base.ProgressView;

interface ProfileView extends ProgressView {

    void onAvatarUploaded(String avatarUrl);

    void onNicknameUpdated(String nickname);
}

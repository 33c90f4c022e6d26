/*
 * Roles for which recently picked people are remembered, each with a notice-text resource and a
 * key string for storing that role's list locally. fromName turns a constant name into its value,
 * getLocalSharedKey gives the storage key and getNoticeText the localized label.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;

public enum SharedRecentlyType {

    PROJECT_MANAGER(R.string.project_manager, "shared_recently_project_manager"),

    MEETING_PARTICIPANT(R.string.factant, "shared_recently_meeting_participant"),

    MEETING_CATERER(R.string.meeting_lb_hosters, "shared_recently_meeting_caterer"),

    PROJECT_WORKER(R.string.project_staff, "shared_recently_project_worker"),

    PROJECT_WATCHER(R.string.project_watcher, "shared_recently_project_watcher"),

    APPROVER(R.string.team_approve, "shared_recently_approver"),

    REPORTED_PERSON(R.string.approve_etc_person, "shared_recently_reported_person"),

    APPRAISER(R.string.check_approve_etc_person, "shared_recently_appraiser"),

    REWARD_RECEIVER(R.string.reward_etc_person, "shared_recently_reward_receiver"),

    CARBON_COPY(R.string.approve_etc_copy_to, "shared_recently_carbon_copy"),

    CRM_WATCHER(R.string.crm_etc_watcher, "shared_recently_crm_watcher_copy"),

    /**
     * Shares the key "shared_recently_approver" with APPROVER, so both roles resolve to the same
     * stored entry.
     */
    CONFIRMED_PERSON(R.string.approve_etc_confirm, "shared_recently_approver"),

    EXECUTOR(R.string.mine_team_executor, "shared_recently_executor");

    private int noticeId;

    private String localSharedKey;


    SharedRecentlyType(int noticeId, String localSharedKey) {
        this.noticeId = noticeId;
        this.localSharedKey = localSharedKey;
    }

    /**
     * Matches the constant name, not the key string; Enum.valueOf throws IllegalArgumentException
     * for an unknown name and NullPointerException for null.
     */
    public static SharedRecentlyType fromName(String name) {
        return SharedRecentlyType.valueOf(name);
    }

    public String getLocalSharedKey() {
        return localSharedKey;
    }

    /**
     * Resolved through AppHelper.getString2 on each call rather than cached.
     */
    public String getNoticeText() {
        return AppHelper.getString2(noticeId);
    }
}

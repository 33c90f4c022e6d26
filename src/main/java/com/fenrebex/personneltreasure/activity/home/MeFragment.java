/*
 * Shows the signed-in user's photo, name and company, read from AppPreferences, and routes four
 * menu rows to their screens. onViewCreated binds the views, makes this fragment the listener for
 * the rows and creates a ProfilePresenter with this fragment as its ProfileView. It then asks the
 * presenter to load the avatar. onAvatarUploaded and onNicknameUpdated are the ProfileView
 * callbacks that update the views. Whenever the tab becomes visible again, the stored user is
 * shown again.
 */
package com.fenrebex.personneltreasure.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.FeedbackActivity;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.setting.AccountSafeActivity;
import com.fenrebex.personneltreasure.activity.setting.SettingActivity;
import com.fenrebex.personneltreasure.activity.setting.UserIntroduceActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The "me" tab: the user's photo, name and company, and the way to the user's own information,
 * account security, settings and feedback.
 */
public class MeFragment extends BaseFragment implements ProfileView, View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private TextView companyView;
    /**
     * Created in onViewCreated with this fragment as its view, so it exists only once the view
     * does.
     */
    private ProfilePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = (ImageView) view.findViewById(R.id.iv_me_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_me_name);
        companyView = (TextView) view.findViewById(R.id.tv_me_company);
        ((TextView) view.findViewById(R.id.tv_me_info)).setText(AppHelper.getString2(R.string.me_info));
        ((TextView) view.findViewById(R.id.tv_me_safe)).setText(AppHelper.getString2(R.string.me_account_safe));
        ((TextView) view.findViewById(R.id.tv_me_setting)).setText(AppHelper.getString2(R.string.setting));
        ((TextView) view.findViewById(R.id.tv_me_feedback)).setText(AppHelper.getString2(R.string.me_feedback));
        // All four rows share one listener; onClick tells them apart by view id.
        for (int id : new int[]{R.id.ll_me_info, R.id.ll_me_safe, R.id.ll_me_setting, R.id.ll_me_feedback}) {
            view.findViewById(id).setOnClickListener(this);
        }
        presenter = new ProfilePresenter(this);
        // The cached photo and name show before loadAvatar is asked for the avatar.
        showUser();
        presenter.loadAvatar();
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // nameView is null before onViewCreated, so a visibility change that arrives earlier is
        // skipped rather than failing in showUser.
        if (isVisible && nameView != null) {
            showUser();
        }
    }

    private void showUser() {
        // The stored user is used without a null check, so one must be saved before this view is
        // shown.
        UserInfoEntity user = AppPreferences.getInstance().getUserInfo();
        nameView.setText(user.getUsername());
        // A user with no current company gets an empty company line rather than a null.
        companyView.setText(user.getCurrentCompany() == null ? "" : user.getCurrentCompany().getCompanyName());
        String photo = AppPreferences.getInstance().getUserPhotoUrl();
        // With no stored photo URL, the image view keeps what it already shows.
        if (CheckUtils.isNotEmpty(photo)) {
            ImageLoader.getInstance().displayImage(photo, avatarView, ImageLoaderOptionsUtil.getUserPhotoOptions());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_me_info) {
            startActivity(new Intent(getActivity(), UserIntroduceActivity.class));
        } else if (id == R.id.ll_me_safe) {
            AccountSafeActivity.startActivity(getActivity());
        } else if (id == R.id.ll_me_setting) {
            SettingActivity.startActivity(getActivity());
        } else if (id == R.id.ll_me_feedback) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        }
    }

    @Override
    public void onAvatarUploaded(String avatarUrl) {
        // Stored first, so the next showUser loads the new photo too; the store also happens when
        // the view is gone.
        AppPreferences.getInstance().setUserPhotoUrl(avatarUrl);
        if (avatarView != null) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, ImageLoaderOptionsUtil.getUserPhotoOptions());
        }
    }

    @Override
    public void onNicknameUpdated(String nickname) {
        if (nameView != null) {
            // Only the label is set here; this method leaves AppPreferences as it is.
            nameView.setText(nickname);
        }
    }
}

/*
 * Supplies shared behaviour for the app's activities: each one joins the application's activity
 * list and the event bus in onCreate and leaves both in onDestroy. It applies the saved locale
 * twice, once when the base context is attached and again in onCreate. Analytics pause and resume
 * calls, push start-up and launcher badge updates run only after AppPreferences reports the
 * announcement as read. Both setContentView overrides draw the watermark, tint the status bar and
 * make the first content child fit system windows, so subclasses get all of this just by setting
 * their layout. One loading dialog is reused through the ProgressView methods, and fragments reach
 * it through their host activity.
 */
package com.fenrebex.personneltreasure.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.githang.statusbar.StatusBarCompat;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.account.bean.WatermarkEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.dialog.LoadingDialog;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HonorShortcutBadger;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.fenrebex.personneltreasure.widget.WatermarkBuilder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements ProgressView {

	/**
	 * The single loading dialog for this activity; it is kept while showing so later calls only
	 * change its message, and set to null once closed.
	 */
	private LoadingDialog loadingProgressDialog;

	/**
	 * Decor view flags saved by hideNavigationBar so that showNavigationBar can restore exactly
	 * what was there before; stays 0 if hideNavigationBar was never called.
	 */
	private int systemUiVisibility;

	/**
	 * True until a watermark has been drawn; addWatermark clears it after success so later
	 * setContentView calls do not add another. It is public, so callers can set it false to skip
	 * the watermark.
	 */
	public boolean mAddWatermark = true;
	/**
	 * ButterKnife binding made only by setContentView(int), so it may stay null and onDestroy
	 * checks it before unbinding.
	 */
	private Unbinder mBind;

	/**
	 * Switches the application-wide resources to the saved language when the current locale's
	 * language code is not contained in the saved value. Only "en" and "ja" are mapped; any other
	 * value falls back to Locale.CHINA. Example: saved "ja" with a current locale of "en" sets
	 * Locale.JAPANESE as the default, updates the resource configuration and passes it to
	 * TimeUtil.
	 */
	private void initLanguage(String language) {
		Resources resources = PersonnelTreasureApplication.getInstance().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		if (!language.contains(config.locale.getLanguage())) {
			LogUtil.i("initLanguage : local = " + config.locale.getLanguage() + " ; app = " + language);
			Locale local = Locale.CHINA;
			switch (language) {
				case "en":
					local = Locale.ENGLISH;
					break;
				case "ja":
					local = Locale.JAPANESE;
					break;
			}
			// Default locale, resource configuration and TimeUtil are updated together so that
			// formatted times and looked-up strings use the same language.
			Locale.setDefault(local);
			config.locale = local;
			resources.updateConfiguration(config, dm);

			TimeUtil.switchLocal(local);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("Activity - ", this.getClass().getSimpleName());
		PersonnelTreasureApplication.getInstance().addActivity(this);
		PersonnelTreasureApplication.getInstance().doNothing();

		// Push start-up waits until the announcement is read; the same flag gates analytics in
		// onPause and onResume and the badge update in onStop.
		if (AppPreferences.getInstance().isAnnouncementRead()) {
			PushAgent.getInstance(this).onAppStart();
		}
		EventBusUtil.register(this);
		// Reads the preference on every creation, so a language changed in preferences takes
		// effect for the next activity opened.
		initLanguage(AppPreferences.getInstance().getLocale());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventCallback(Event event) {
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate and setContentView set up: leaves the activity list, closes any
		// loading dialog, releases the ButterKnife binding and unregisters from the event bus
		// before the framework teardown.
		PersonnelTreasureApplication.getInstance().removeActivity(this);
		closeProgressDialog();
		if (null != mBind){
			mBind.unbind();
		}
		EventBusUtil.unregister(this);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (AppPreferences.getInstance().isAnnouncementRead()) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppPreferences.getInstance().isAnnouncementRead()) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the announcement is read and the app process still reports foreground importance,
		// writes the total unread count to the launcher badge through both ShortcutBadger and
		// HonorShortcutBadger.
		if (AppPreferences.getInstance().isAnnouncementRead() && isAppOnForeground()) {
			ShortcutBadger.applyCount(this, UnReadCountReceiver.getTotalUnreadCount());
			HonorShortcutBadger.setBadgeNum(this, UnReadCountReceiver.getTotalUnreadCount());
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the loading dialog and hides the keyboard of the focused view before the default
		// back handling runs.
		closeProgressDialog();
		KeyBoardUtil.hideKeyBoard(getCurrentFocus());
		super.onBackPressed();
	}

	@Override
	public void showProgressDialog() {
		// Non-cancelable dialog whose default message is looked up through DynamicLanguageManager
		// by translation key.
		showProgressDialog(false, DynamicLanguageManager.getInstance().translate("ihr360_app_public_00044"));
	}

	@Override
	public void showProgressDialog(String message) {
		showProgressDialog(false, message);
	}

	@Override
	public void showProgressDialog(boolean cancelable, String message) {
		// Does nothing once the activity is finishing. If a dialog is already visible, only its
		// message is replaced, so repeated calls never stack dialogs; the cancelable flag then
		// keeps its earlier value.
		if (isFinishing()) {
			return;
		}
		if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
			loadingProgressDialog.setMessage(message);
		} else {
			loadingProgressDialog = new LoadingDialog(this, cancelable, message);
			loadingProgressDialog.show();
		}
	}

	@Override
	public void closeProgressDialog() {
		// Skipped while finishing; otherwise dismisses a visible dialog and drops the reference so
		// that the next show builds a new one.
		if (isFinishing()) {
			return;
		}
		if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
			loadingProgressDialog.dismiss();
		}
		loadingProgressDialog = null;
	}

	/**
	 * Clears the full-screen flag in the window attributes and also removes FLAG_LAYOUT_NO_LIMITS,
	 * undoing setFullScreen.
	 */
	public void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public void setFullScreen() {
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Saves the current decor flags first, then hides the navigation bar; from KitKat on it also
	 * hides the status bar, with IMMERSIVE_STICKY so the bars show only briefly after a swipe.
	 */
	public void hideNavigationBar() {
		systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public void showNavigationBar() {
		getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Passes the base context through LocaleContextWrapper.wrapLocale with the saved locale
		// before the framework uses it to build this activity's resources.
		super.attachBaseContext(LocaleContextWrapper.wrapLocale(newBase, AppPreferences.getInstance().getLocale()));
	}

	/**
	 * Asks ActivityManager for the running processes and returns true only if the one named after
	 * the package has IMPORTANCE_FOREGROUND; a null manager, a null process list or any exception
	 * yields false.
	 */
	public boolean isAppOnForeground() {
		try {
			ActivityManager activityManager = (ActivityManager) PersonnelTreasureApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = PersonnelTreasureApplication.getInstance().getPackageName();
			List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
			if (activityManager != null) {
				appProcesses = activityManager.getRunningAppProcesses();
			}
			if (appProcesses == null) {
				return false;
			}
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout has to be set first, because the watermark, the ButterKnife binding and the
		// fits-system-windows step all work on the views just inflated.
		super.setContentView(layoutResID);
		addWatermark(false);
		mBind = ButterKnife.bind(this);
		StatusBarCompat.setStatusBarColor(this, CommonUtil.getColor(R.color.app_title_color), true);
		setBaseFitsSystemWindows();
	}

	@Override
	public void setContentView(View view) {
		// Same steps as the layout-id overload but without a ButterKnife binding, so mBind stays
		// null for activities that use this overload.
		super.setContentView(view);
		addWatermark(false);
		StatusBarCompat.setStatusBarColor(
				this, CommonUtil.getColor(R.color.app_title_color), true);
		setBaseFitsSystemWindows();
	}

	/**
	 * Marks the root view the subclass supplied, the first child of android.R.id.content, as
	 * fitting system windows so that it is laid out clear of the tinted status bar.
	 */
	private void setBaseFitsSystemWindows() {
		View decorView = getWindow().getDecorView();
		if (null != decorView) {
			FrameLayout frameLayout = decorView.findViewById(android.R.id.content);
			if (null != frameLayout && frameLayout.getChildCount() > 0) {
				frameLayout.getChildAt(0).setFitsSystemWindows(true);
			}
		}
	}

	/**
	 * Adds the fragment to the given container and commits at once; a null fragment is ignored.
	 */
	protected void addFragment(int container, Fragment fragment) {
		if (fragment == null) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(container, fragment);
		ft.commit();
	}

	/**
	 * Draws the watermark from the logged-in user's settings. With isResume true the flag and
	 * emptiness checks are bypassed; otherwise it needs mAddWatermark, non-empty watermark info
	 * and text, and a logged-in user. The "px" suffix is stripped from the font size and the
	 * number is treated as dp: "14px" becomes 14f, and dp2px converts it for this screen. Parse
	 * errors or a null entity are caught and printed, which leaves mAddWatermark true so that a
	 * later call can retry.
	 */
	public void addWatermark(boolean isResume) {
		UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();
		WatermarkEntity watermarkInfoEntity = userInfo.getWatermarkInfo();
		if (isResume
				|| (mAddWatermark && CheckUtils.isNotEmpty(watermarkInfoEntity) &&
				CheckUtils.isNotEmpty(watermarkInfoEntity.getWatermark()) && userInfo.isLogin())) {
			try {
				int size = DeviceUtil.dp2px(this,
						Float.valueOf(watermarkInfoEntity.getFontSize().replace("px", "")));
				WatermarkBuilder.create().setText(watermarkInfoEntity.getWatermark()).setTextColor(watermarkInfoEntity.getColor())
						.setTextSize(size).setDepth(Float.valueOf(watermarkInfoEntity.getDepth())).show(this);
				mAddWatermark = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

package com.fenrebex.personneltreasure.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.OpenFileUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 父activity.
 */
public abstract class FenrebexBaseActivity extends BaseActivity {

    protected Context context;
    protected AppPreferences app;
    protected String baseUrl;
    protected Toolbar toolbar;
    protected LayoutInflater inflater;
    protected View.OnClickListener backClickListener;

    /**
     * The toolbar is set up lazily and only once; every toolbar helper calls this first, so it
     * works after setContentView in any order.
     */
    private void ensureToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_container).findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setDisplayShowTitleEnabled(false);
                bar.setHomeButtonEnabled(true);
                bar.setDisplayShowCustomEnabled(true);
            }

            // From API 21, a view of status-bar height tinted colorPrimary is added to the content
            // root, and fitsSystemWindows keeps the layout clear of the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                View statusBarTintView = new View(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FenrebexBaseActivity.getStatusBarHeight(this));
                statusBarTintView.setBackgroundResource(R.color.colorPrimary);
                contentView.addView(statusBarTintView, lp);
                contentView.setFitsSystemWindows(true);
            }

            // The listener is created only on first setup, so setupBackNavigation must run
            // ensureToolbar before reading it.
            backClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            };
        }
    }

    private void initBase() {
        // The keyboard is hidden at start and the window resizes when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        app = AppPreferences.getInstance();
        inflater = LayoutInflater.from(context);
        baseUrl = AppHelper.getBaseUrl();
        hideKeyboard();
    }

    public static int getStatusBarHeight(Context activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimen is not found, so callers get a zero-height tint rather
        // than an error.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    protected void startActivityOptionallyFinish(boolean finishSelf, Class<? extends Activity> targetActivityClass) {
        Intent intent = new Intent(context, targetActivityClass);
        super.startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }

    public boolean checkAndRequestPermission(String permission, int requestCode, boolean isSynchronousCheck) {
        // Runtime checks apply only from API 23 up to but not including API 30. Outside that range
        // this always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && getPackageManager().checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            // When isSynchronousCheck is false, a missing permission only returns false, with no
            // dialog and no request.
            if (isSynchronousCheck) {
                PermissionUtil.showExplainDialog(this, permission);
                super.requestPermissions(new String[]{permission}, requestCode);
            }
            return false;
        }
        return true;
    }

    public void hideKeyboard() {
        KeyBoardUtil.hideKeyBoard(getCurrentFocus());
    }

    /**
     * List是否为空.
     *
     * @param data list
     * @param <T> any type
     * @return true if empty
     */
    public <T> boolean isListEmpty(List<T> data) {
        return data == null || data.size() == 0;
    }

    public <K, V> boolean isMapEmpty(Map<K, V> data) {
        return null == data || data.size() == 0;
    }

    protected boolean isTrue(Boolean bool) {
        return bool != null && bool;
    }

    /**
     * 指定的位置在list中是否合法，即在list范围内.
     *
     * @param data list
     * @param position 位置
     * @param <T> list内元素
     * @return true if valid
     */
    public <T> boolean isValidListPosition(List<T> data, int position) {
        return CheckUtils.isValidListPosition(data, position);
    }

    /**
     * 打开指定路径的文件.
     *
     * @param path path
     */
    protected void openFile(String path) {
        OpenFileUtil.openFile(context, path);
    }

    protected void hideRightMenu() {
        ensureToolbar();
        final Menu menu = toolbar.getMenu();
        menu.setGroupVisible(R.id.right_menu, false);
    }

    protected void requestUnreadCount() {
        Intent unreadCountRequest = new Intent("com.fenrebex.action.request_unread_count_from_server");
        // The package restriction keeps this broadcast inside the app.
        unreadCountRequest.setPackage(getPackageName());
        context.getApplicationContext().sendBroadcast(unreadCountRequest);
    }

    protected void setupBackNavigation() {
        ensureToolbar();
        toolbar.setNavigationIcon(R.mipmap.btn_titlebar_back);
        toolbar.setNavigationOnClickListener(backClickListener);
    }

    protected void setToolbarMiddleText(CharSequence title) {
        ensureToolbar();
        TextView titleView = (TextView) toolbar.findViewById(R.id.tool_bar_center_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    protected void setToolbarRightText(CharSequence title, View.OnClickListener clickListener) {
        ensureToolbar();
        TextView titleView = (TextView) toolbar.findViewById(R.id.info_center_save);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setOnClickListener(clickListener);
    }

    /**
     * 设置一系列view的可见性.
     *
     * @param visibility one of View.INVISIBLE, View.GONE, View.VISIBLE
     * @param views views in varargs
     */
    public void setViewsVisibility(int visibility, View... views) {
        // Values other than the three visibility constants are ignored, and null views are
        // skipped.
        if (View.INVISIBLE == visibility || View.VISIBLE == visibility || View.GONE == visibility) {
            for (View view : views) {
                if (null != view) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * 子类可以直接调用该函数，统一处理错误.
     *
     * @param error error
     */
    protected void showError(ErrorEntity error) {
        // The progress dialog is closed even when the error is null.
        closeProgressDialog();
        if (null == error) {
            return;
        }

        showToast(error.getMessage());
    }

    public void showToast(String tip) {
        ToastUtil.showToast(tip);
    }

    public void showProgress(String message) {
        super.showProgressDialog(message);
    }

    @Override
    public void closeProgressDialog() {
        super.closeProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the explanation dialog is closed; grant results are not inspected here.
        PermissionUtil.closeExplainDialog();
    }

    protected int getUnreadCount(String type) {
        // A null type yields 0.
        if (type != null) {
            return UnReadCountReceiver.getNameCount(type);
        }
        return 0;
    }

    public <T> T getMapValue(String key, Map<String, T> data) {
        // A blank key or an empty or null map returns null without a lookup.
        return StringMoneyUtils.isBlank(key) || isMapEmpty(data) ? null : data.get(key);
    }
}

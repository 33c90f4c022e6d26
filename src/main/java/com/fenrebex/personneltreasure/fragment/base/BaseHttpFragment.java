package com.fenrebex.personneltreasure.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.dialog.ListDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.net.RequestRunnable;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.ResultHandler;
import com.fenrebex.personneltreasure.net.ThreadPoolManager;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that sends API requests. The host activity runs them when it implements
 * {@link HttpCallback}; otherwise the fragment runs them itself on the request pool.
 */
public abstract class BaseHttpFragment extends BaseFragment {

    protected Context context;
    protected AppPreferences app;
    protected String baseUrl;
    /**
     * Base URL that API paths ("api/...") are appended to.
     */
    protected String apiBaseUrl;
    protected LayoutInflater inflater;

    private HttpCallback httpCallback;

    /**
     * What a host activity does for its fragments' requests.
     */
    public interface HttpCallback {
        void sendRequest(ApiRequest apiRequest, boolean showProgress, ResultCallback<?> callback);

        void hideProgress();

        void onRequestError(BaseHttpFragment fragment, ErrorEntity error);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof HttpCallback) {
            httpCallback = (HttpCallback) context;
        }
        app = AppPreferences.getInstance();
        baseUrl = AppHelper.getBaseUrl();
        apiBaseUrl = baseUrl;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        httpCallback = null;
    }

    protected String getBaseUrl() {
        return baseUrl != null ? baseUrl : AppHelper.getBaseUrl();
    }

    /**
     * Sends a request; the callback runs on the main thread.
     */
    protected void sendRequest(ApiRequest apiRequest, boolean showProgress, ResultCallback<?> callback) {
        if (apiRequest == null) {
            return;
        }
        if (httpCallback != null) {
            httpCallback.sendRequest(apiRequest, showProgress, callback);
            return;
        }
        if (showProgress) {
            showProgressDialog();
        }
        ThreadPoolManager.getInstance().execute(new RequestRunnable(apiRequest, new ResultHandler(callback, apiRequest)));
    }

    protected void dismissProgress() {
        if (httpCallback != null) {
            httpCallback.hideProgress();
        } else {
            closeProgressDialog();
        }
    }

    /**
     * Reports a failed request to the host activity, or shows its message.
     */
    protected void notifyError(BaseHttpFragment fragment, ErrorEntity error) {
        if (httpCallback != null) {
            httpCallback.onRequestError(fragment, error);
        } else {
            closeProgressDialog();
            if (error != null) {
                showToast(error.getMessage());
            }
        }
    }

    protected HashMap<String, Object> buildParamMap(String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /**
     * A view of this fragment's view, or null before it exists.
     */
    protected View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * True when the fragment has no activity or its activity is finishing.
     */
    protected boolean isActivityFinished() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public <T> boolean isListEmpty(List<T> data) {
        return data == null || data.isEmpty();
    }

    public <K, V> boolean isMapEmpty(Map<K, V> data) {
        return data == null || data.isEmpty();
    }

    public <T> boolean isValidIndex(List<T> data, int index) {
        return data != null && index >= 0 && index < data.size();
    }

    /**
     * The value under a key, or null for a null key or an empty map.
     */
    public <T> T getMapValue(String key, Map<String, T> data) {
        return key == null || isMapEmpty(data) ? null : data.get(key);
    }

    protected boolean isTrue(Boolean bool) {
        return bool != null && bool;
    }

    public void showToast(String tip) {
        ToastUtil.showToast(tip);
    }

    /**
     * Sets the visibility of each view given; null views are skipped.
     */
    public void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Sets the activity that hosts this fragment, for use before the fragment is attached.
     */
    public void setHostActivity(Activity activity) {
        this.context = activity;
    }

    /**
     * Lowers the unread count of one kind of item by one, after an item has left its list.
     */
    protected void decreaseUnreadCount(String name) {
        UnReadCountReceiver.decreaseNameCount(name);
    }

    /**
     * Shows a list of options for the row at position; the chosen option comes back to
     * onDialogItemSelected with the same position and request code. With no options the list
     * offers cancel and confirm, so option 1 confirms the row's action.
     */
    protected void showListDialog(final int position, final int requestCode, List<String> options) {
        if (options == null) {
            options = Arrays.asList(getString(R.string.cancel), getString(R.string.confirm));
        }
        new ListDialog(getActivity()).setItems(options).setItemSelectListener(new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int which) {
                onDialogItemSelected(which, position, requestCode);
            }
        }).show();
    }

    /**
     * Called with the option chosen in a list dialog opened by showListDialog.
     */
    protected void onDialogItemSelected(int which, int position, int requestCode) {
    }
}

/*
 * Pairs a detail fragment with a loading fragment and picks which one to show. getCurrentFragment
 * returns the loading fragment while the detail fragment reports itself empty. The constructor
 * wires the two both ways. A retry on the loading screen reloads the detail fragment. The detail
 * fragment's refresh, cancel and showError calls are forwarded to the loading fragment. Both
 * fragments are required, and a null one makes the constructor throw NullPointerException before
 * any wiring happens.
 */
package com.fenrebex.personneltreasure.fragment;

import android.support.v4.app.Fragment;

import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.loading.BaseLoadingFragment;
import com.fenrebex.personneltreasure.fragment.loading.CustomLoadingFragment;
import com.fenrebex.personneltreasure.fragment.loading.state.LoadingAction;
import com.fenrebex.personneltreasure.d.LoadingListener;

import java.util.Objects;

public class DetailLoadingController {

    private final LoadingListener detailListener;

    private final BaseDetailFragment detailFragment;


    public BaseDetailFragment getDetailFragment() {
        return detailFragment;
    }

    public BaseLoadingFragment getLoadingFragment() {
        return loadingFragment;
    }

    private final BaseLoadingFragment loadingFragment;

    /**
     * Handed to the detail fragment as its LoadingAction. Each call is forwarded to
     * loadingFragment, which the constructor has already checked is non-null.
     */
    private final LoadingAction loadingStateListener = new LoadingAction() {

        @Override
        public void refresh() {
            if (loadingFragment != null) {
                loadingFragment.refresh();
            }
        }

        @Override
        public void cancel() {
            if (loadingFragment != null) {
                loadingFragment.cancel();
            }
        }

        @Override
        public void showError() {
            if (loadingFragment != null) {
                loadingFragment.showError();
            }
        }
    };

    public DetailLoadingController(BaseDetailFragment detailFragment, RetryListener listener) {
        // Uses a new CustomLoadingFragment as the loading screen, so callers only supply the
        // detail fragment and the retry listener.
        this(detailFragment, new CustomLoadingFragment(), listener);
    }

    public Fragment getCurrentFragment() {
        // For example, while the detail fragment's isEmpty is true, the loading fragment is shown
        // in its place.
        return detailFragment.isEmpty() ? loadingFragment : detailFragment;
    }


    public DetailLoadingController(BaseDetailFragment detailFragment
            , BaseLoadingFragment loadingFragment, RetryListener listener) throws NullPointerException {
        // Created before the null checks. It captures the detailFragment parameter, so a retry
        // from the loading screen calls reload on that same detail fragment.
        detailListener = new LoadingListener() {
            @Override
            public void onAction() {
                if (detailFragment != null) {
                    detailFragment.reload();
                }
            }
        };

        this.detailFragment = detailFragment;
        this.loadingFragment = loadingFragment;

        // The fields are already assigned here, but a null argument still aborts construction
        // before any listener is set.
        Objects.requireNonNull(
                loadingFragment,
                "'s has an null loadingFragment");
        if (detailFragment == null) {
            throw new NullPointerException(
                    DetailLoadingController.class.getName()
                            + "'s has an null detailFragment");
        }
        loadingFragment.setRetryListener(detailListener);
        // The loading fragment receives the detail fragment's class name through showErrorMessage.
        loadingFragment.showErrorMessage(detailFragment.getClass().getName());
        detailFragment.setLoadingAction(loadingStateListener);
        // The caller's RetryListener goes to the detail fragment, not to the loading fragment,
        // which gets the internal reload listener above instead.
        detailFragment.setRetryListener(listener);
    }

    public interface RetryListener {
        public void onRetry();
    }

    public interface EmptyChecker {
        boolean isEmpty();
    }


}

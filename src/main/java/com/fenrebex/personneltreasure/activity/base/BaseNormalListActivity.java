package com.fenrebex.personneltreasure.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;

/**
 * A screen that shows one list fragment under the toolbar. Subclasses create the fragment in
 * initDetailFragment (and set the toolbar there); this class puts it into the layout.
 */
public abstract class BaseNormalListActivity extends NativeBaseFenrebexActivity {

    /**
     * The list shown by this screen; set by initDetailFragment.
     */
    protected Fragment detailFragment;

    /**
     * Guards against putting the fragment in twice. It is set before the commit, so a call made
     * during the transaction also returns early.
     */
    private boolean fragmentAdded = false;

    /**
     * The layout must hold a toolbar and a container with the id normal_list_container.
     */
    protected int getLayoutResId() {
        return R.layout.activity_base_normal_list;
    }

    /**
     * Runs after setContentView: sets the toolbar and assigns detailFragment.
     */
    protected abstract void initDetailFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Must follow setContentView, because the toolbar lives in the layout. It must also
        // precede initFragments, which does nothing while detailFragment is null.
        initDetailFragment();
        initFragments();
    }

    /**
     * Puts detailFragment into the layout, once; onCreate calls it, and a later call does nothing.
     */
    protected void initFragments() {
        if (detailFragment == null || fragmentAdded) {
            return;
        }
        fragmentAdded = true;
        // Unlike commit(), this does not throw once the state is saved. If the activity is
        // restored, the change can then be missing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.normal_list_container, detailFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started by the activity itself (for example a create form) go to the
        // list, so that it can reload.
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

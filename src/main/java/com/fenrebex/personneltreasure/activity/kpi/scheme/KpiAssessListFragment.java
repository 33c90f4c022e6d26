/*
 * Hosts two child history lists in one container and lets a two-entry spinner switch between them
 * by showing one and hiding the other. Once the view exists, the spinner gets its adapter and
 * selection listener. Then each child is either recovered by tag or newly added, and the assessed
 * list is added hidden. The listener uses the two child fields that initFragments sets, so both
 * need to be assigned before a selection event is handled.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.common.StringArrayAdapter;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiAssessedHistoryListFragment;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiSelfAssessedHistoryListFragment;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class KpiAssessListFragment extends BaseFragment {

    /**
     * Selection drives which child is visible: position 0 is the self-assessed list and position 1
     * is the assessed list.
     */
    public Spinner            typeSpinner;

    private KpiSelfAssessedHistoryListFragment mSelfHistoryFragment;
    private KpiAssessedHistoryListFragment     mAssessedHistoryFragment;

    /**
     * Stable tags let findFragmentByTag return children that the child fragment manager restored
     * after recreation, instead of adding a second copy of each.
     */
    private static final String TAG_SELF_HISTORY     = "kpi_self_history";
    private static final String TAG_ASSESSED_HISTORY = "kpi_assessed_history";

    /**
     * Children already held by the child fragment manager are reused, so calling this again does
     * not stack duplicate fragments in the container.
     */
    private void initFragments() {
        mSelfHistoryFragment = (KpiSelfAssessedHistoryListFragment) getChildFragmentManager().findFragmentByTag(TAG_SELF_HISTORY);
        mAssessedHistoryFragment = (KpiAssessedHistoryListFragment) getChildFragmentManager().findFragmentByTag(TAG_ASSESSED_HISTORY);
        FragmentTransaction transaction;
        if (mSelfHistoryFragment == null) {
            mSelfHistoryFragment = new KpiSelfAssessedHistoryListFragment();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.content, mSelfHistoryFragment, TAG_SELF_HISTORY);
            transaction.commit();
        }

        // the assessed history starts out hidden
        if (mAssessedHistoryFragment == null) {
            mAssessedHistoryFragment = new KpiAssessedHistoryListFragment();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.content, mAssessedHistoryFragment, TAG_ASSESSED_HISTORY);
            transaction.hide(mAssessedHistoryFragment);
            transaction.commit();
        }
    }


    private void initSpinner() {
        // Array order fixes the positions that onItemSelected branches on: index 0 is self, index
        // 1 is assessed.
        String[] typeArray = {CommonUtil.getString(R.string.kpi_self), CommonUtil.getString(R.string.kpi_assessed)};
        StringArrayAdapter adapter = new StringArrayAdapter(getActivity(), typeArray);
        typeSpinner.setAdapter(adapter);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows the self list and hides the assessed one. Every other position,
                // which here can only be 1, does the reverse. Each show and each hide is committed
                // in its own transaction.
                if(position==0){
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.show( mSelfHistoryFragment);
                    transaction.commit();

                    transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(mAssessedHistoryFragment);
                    transaction.commit();

                }else{
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.show(mAssessedHistoryFragment);
                    transaction.commit();

                    transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(mSelfHistoryFragment);
                    transaction.commit();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void bindViews(View view) {
        typeSpinner = (Spinner) view.findViewById(R.id.spinner_access_type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containar, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_kpi_scheme_list, containar, false);
        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initSpinner();

        // Runs after the listener is installed. The listener reads mSelfHistoryFragment and
        // mAssessedHistoryFragment only when it is called, and by then this call has assigned
        // them.
        initFragments();
    }
}

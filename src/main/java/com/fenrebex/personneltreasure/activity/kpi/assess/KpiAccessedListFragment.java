/*
 * Uses a spinner to switch between two history lists: items the user assessed and items the user
 * self-assessed. initFragmentSelectors registers one DetailLoadingController per list. The
 * spinner's choice is kept in selectedType, which getCurrentPage returns so the base class's
 * switchFragment can pick which list to show. The spinner is looked up in onViewCreated, once the
 * inflated view exists, and only then wired by initTypeSpinner.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.common.StringArrayAdapter;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseParentDetailFragment;
import com.fenrebex.personneltreasure.util.CommonUtil;

import java.util.List;

public class KpiAccessedListFragment extends BaseParentDetailFragment {
    /**
     * Assigned in onViewCreated and null before that.
     */
    public Spinner typeSpinner;
    /**
     * Stays 0 until the spinner reports a selection, and then holds 1 or 2.
     */
    private int selectedType;

    private void initTypeSpinner() {
        // Entry order matters: position 0 is the assessed label and position 1 the self-assessed
        // label, matching the type mapping in the listener below.
        String[] types = new String[] {
            CommonUtil.getString(R.string.accessed),
            CommonUtil.getString(R.string.have_selfAssess)
        };

        StringArrayAdapter adapter = new StringArrayAdapter(getActivity(), types);
        typeSpinner.setAdapter(adapter);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position 0 maps to selectedType 1 and any other position to 2; the base
                // class picks the tab by this type, so its numbering must match initFragmentSelectors.
                if (position == 0) {
                    selectedType = 1;
                    KpiAccessedListFragment.this.switchFragment();
                } else {
                    selectedType = 2;
                    KpiAccessedListFragment.this.switchFragment();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public static KpiAccessedListFragment newInstance() {
        return new KpiAccessedListFragment();
    }

    @Override
    protected int getCurrentPage() {
        return selectedType;
    }

    @Override
    protected void initFragmentSelectors() {
        DetailLoadingController selfAssess = new DetailLoadingController(
            new KpiSelfAssessedHistoryListFragment(),
            new DetailLoadingController.RetryListener() {
                @Override
                public void onRetry() {
                    switchFragment();
                }
            }
        );

        DetailLoadingController assessed = new DetailLoadingController(
            new KpiAssessedHistoryListFragment(),
            new DetailLoadingController.RetryListener() {
                @Override
                public void onRetry() {
                    switchFragment();
                }
            }
        );


        // The add order fixes list positions: the assessed controller sits at index 0 and the
        // self-assessed one at index 1.
        List<DetailLoadingController> container = getFragmentSelectors();
        container.add(assessed);
        container.add(selfAssess);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kpi_accessed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first, and then the spinner from the inflated layout is wired.
        super.onViewCreated(view, savedInstanceState);
        typeSpinner = (Spinner) view.findViewById(R.id.type_spinner);
        initTypeSpinner();
    }
}

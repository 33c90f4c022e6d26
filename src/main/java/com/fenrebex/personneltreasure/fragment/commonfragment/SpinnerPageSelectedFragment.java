/*
 * Shows a title above a spinner and treats the spinner's selected position as the current page,
 * reporting changes to the page listener kept by the base class. The title and adapter setters may
 * be called before the view exists: they store the value, and setupViews, run from onViewCreated,
 * applies both once the views are found. Picking the position that is already the current page is
 * ignored, so the listener hears only real changes.
 */
package com.fenrebex.personneltreasure.fragment.commonfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;

public class SpinnerPageSelectedFragment extends BasePageSelectedFragment {

    private TextView     titleView;
    private Spinner      spinner;
    private SpinnerStringAdapter adapter;

    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain select_title and select_list, because setupViews casts them
        // without checks.
        return inflater.inflate(R.layout.view_selected_spinner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupViews(view);
    }

    private void setupViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.select_title);
        this.spinner = (Spinner) view.findViewById(R.id.select_list);

        // Applies values that were stored by setters called before the view existed.
        setTitle(title);
        setSpinnerAdapter(adapter);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions count from zero and are used directly as page numbers, unlike
                // the one-based tab fragments.
                if(position == getPage()) {
                    return;
                }

                setPage(position);
                if(getPageListener() != null) {
                    getPageListener().onPageSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public SpinnerPageSelectedFragment setTitle(String title) {
        this.title = title;
        // A null title is stored but leaves the text already shown.
        if(this.titleView != null && title != null) {
            this.titleView.setText(title);
        }

        return this;
    }

    public Object getSelectedValue() {
        // Returns null before the view exists or before an adapter has been given.
        if(this.spinner == null || this.adapter == null) {
            return null;
        }

        return this.spinner.getSelectedItem();
    }

    public SpinnerPageSelectedFragment setSpinnerAdapter(SpinnerStringAdapter adapter) {
        this.adapter = adapter;
        // A null adapter is stored but does not clear the adapter the spinner already has.
        if(this.spinner != null && adapter != null) {
            this.spinner.setAdapter(adapter);
        }

        return this;
    }

}

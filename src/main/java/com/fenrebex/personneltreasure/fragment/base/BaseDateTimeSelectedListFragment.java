/*
 * Base for lists with a date picker at the top. onViewCreated adds a DateTimeSelectedFragment into
 * the date_fl container, using the format from getDateType, and forwards each picked time to the
 * subclass's onDateSelected. The same step hides the status_box_ll view of the
 * fragment_date_time_selected layout.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.fragment.commonfragment.DateTimeSelectedFragment;

public abstract class BaseDateTimeSelectedListFragment extends BaseParentDetailFragment {

    private DateTimeSelectedFragment dateFragment;

    protected abstract void onDateSelected(Long time);

    private void initDateFragment(View rootView) {
        dateFragment = new DateTimeSelectedFragment();
        dateFragment.setDateType(getDateType());
        dateFragment.setListener(new DateTimeSelectedFragment.OnDateTimeSelectedListener() {
            @Override
            public void onDateSelected(Long time) {
                // Qualified with the outer class, because the listener method has the same name
                // and signature and would otherwise call itself.
                BaseDateTimeSelectedListFragment.this.onDateSelected(time);
            }
        });
        rootView.findViewById(R.id.date_fl).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.date_fl, dateFragment);
        transaction.commit();
    }

    /**
     * Subclasses override this to change the picker format; it is read once, when the picker
     * fragment is created.
     */
    protected DateFormatType getDateType() {
        return DateFormatType.DATE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_time_selected, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDateFragment(view);
        view.findViewById(R.id.status_box_ll).setVisibility(View.GONE);
    }

}

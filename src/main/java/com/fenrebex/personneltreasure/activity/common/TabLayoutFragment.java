/*
 * Builds a TabLayout from the string list in the arguments, with one tab per title in the given
 * order, and reports the position of each newly selected tab to the listener. Reselecting the
 * current tab is not reported.
 */
package com.fenrebex.personneltreasure.activity.common;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.BaseFragment;

import java.util.ArrayList;

/**
 * A row of fixed tabs with the given titles; the host hears which tab was chosen.
 */
public class TabLayoutFragment extends BaseFragment {

    /**
     * Argument key for the titles, written by newInstance and read in onCreateView.
     */
    private static final String ARG_TABS = "tabs";

    private TabSelectListener tabSelectListener;

    public static TabLayoutFragment newInstance(ArrayList<String> tabs) {
        TabLayoutFragment fragment = new TabLayoutFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_TABS, tabs);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_layout, container, false);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // A missing argument or list gives an empty tab row.
        ArrayList<String> tabs = getArguments() == null ? null : getArguments().getStringArrayList(ARG_TABS);
        if (tabs != null) {
            for (String title : tabs) {
                tabLayout.addTab(tabLayout.newTab().setText(title));
            }
        }
        // The listener is attached only after the tabs are added, so the first tab, which the
        // TabLayout selects as it is added, is never reported; a host starts on position 0 without
        // a call.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabSelectListener != null) {
                    // Positions count from 0 in the order of the titles; for example, the second
                    // title gives 1.
                    tabSelectListener.onTabPositionSelected(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    public interface TabSelectListener {
        void onTabPositionSelected(int position);
    }
}

package com.fenrebex.personneltreasure.activity.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments from a list that the owner may change; after a change the owner calls
 * notifyDataSetChanged and pages whose fragment left the list are rebuilt.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public HomePagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the fragment object itself. A different fragment at the same position is
        // therefore created anew rather than taken for the old one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // A fragment that has left the list reports POSITION_NONE, so notifyDataSetChanged drops
        // its page.
        return index >= 0 ? index : POSITION_NONE;
    }
}

/*
 * Lets a `TabLayout` listener react only to selection by forwarding `onTabSelected` to the
 * abstract `handleTabSelected`. Unselect and reselect events are ignored.
 */
package com.fenrebex.personneltreasure.d.p;

import android.support.design.widget.TabLayout;

public abstract class TabSelectedAdapter implements TabLayout.OnTabSelectedListener {


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        handleTabSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public abstract void handleTabSelected(TabLayout.Tab tab);
}

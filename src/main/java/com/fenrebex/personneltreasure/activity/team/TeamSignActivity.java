/*
 * Hosts the team sign screen: a tab strip in the app bar with a day tab and a month tab, and the
 * day and month fragments stacked in one holder. Tab selections arrive through
 * onTabPositionSelected, which shows one fragment and hides the other in a single transaction
 * instead of replacing it, so each keeps its loaded state. On a fresh start onCreate builds and
 * adds all three fragments. After recreation it only reattaches the listener and picks up the
 * restored fragments.
 */
package com.fenrebex.personneltreasure.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.common.TabLayoutFragment;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CommonUtil;

import java.util.ArrayList;

public class TeamSignActivity extends ToolbarActivity implements TabLayoutFragment.TabSelectListener {

    /**
     * Opens the screen with no extras; what it shows is loaded by its fragments.
     */
    public static void startActivity(Context context){
        Intent i = new Intent(context, TeamSignActivity.class);
        context.startActivity(i);
    }

    private TeamSignDayFragment dayFragment;
    private TeamSignMonthFragment monthFragment;

    @Override
    public void onTabPositionSelected(int position) {
        // Until both fragments are known there is nothing to switch between, and show or hide
        // would be given null.
        if (dayFragment == null || monthFragment == null) {
            return;
        }

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        // Position 0 is the day tab and 1 is the month tab, matching the order the tab titles are
        // added in onCreate; any other position commits an empty transaction.
        switch (position) {
            case 0:
                trans.show(dayFragment);
                trans.hide(monthFragment);
                break;
            case 1:
                trans.show(monthFragment);
                trans.hide(dayFragment);
                break;
            default:
                break;
        }

        trans.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_sign);

        setToolbarMiddleText(CommonUtil.getString(R.string.module_team_sign_name));

        if (savedInstanceState != null) {
            // the fragment manager has restored the tab, day and month fragments with their visibility
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof TabLayoutFragment) {
                    ((TabLayoutFragment) f).setTabSelectListener(this);
                } else if (f instanceof TeamSignDayFragment) {
                    dayFragment = (TeamSignDayFragment) f;
                } else if (f instanceof TeamSignMonthFragment) {
                    monthFragment = (TeamSignMonthFragment) f;
                }
            }
            // Returning here keeps the code below from adding a second tab strip and a second pair
            // of fragments on top of the restored ones.
            return;
        }

        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.team_sign_tab_day));
        tabs.add(getString(R.string.team_sign_tab_month));
        TabLayoutFragment tabLayoutFragment = TabLayoutFragment.newInstance(tabs);
        tabLayoutFragment.setTabSelectListener(this);
        addFragment(R.id.app_bar, tabLayoutFragment);

        dayFragment = TeamSignDayFragment.newInstance();
        monthFragment = TeamSignMonthFragment.newInstance();

        // both fragments share the holder; the month tab starts hidden
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.fragment_holder, dayFragment);
        trans.show(dayFragment);
        trans.add(R.id.fragment_holder, monthFragment);
        trans.hide(monthFragment);
        trans.commit();
    }
}

package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiAccessedListFragment;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiSchemeApplyApproveListActivity;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.widget.IhrTable;

/**
 * Hosts two tabs, the user's own assessments and the ones they took part in. Both fragments are
 * added once and stay in the container, and switching tabs runs a transaction on both.
 */
public class KpiAssessListActivity extends ToolbarActivity implements View.OnClickListener{

    private KpiAssessListMeFragment meFragment;
    private KpiAccessedListFragment accessedFragment;

    /**
     * Opens on the first tab.
     */
    public static void startActivity(Context context) {
        startActivity(context, 0);
    }
    /**
     * index selects the starting tab: 0 for the own list, 1 for the participated list.
     */
    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, KpiAssessListActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_menu_1:
                startActivity(new Intent(this, KpiSchemeApplyApproveListActivity.class));
                break;
            case R.id.tv_menu_2:
                KpiSchemeSelectActivity.startActivity(KpiAssessListActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kpi_assess_list);
        int selectedIndex = getIntent().getIntExtra("index", 0);
        setToolbarMiddleText(CommonUtil.getString(R.string.kpi_assess_title));
        IhrTable ihrTable = (IhrTable) findViewById(R.id.sas_kpi_assess_list_status);
        ihrTable.setLeftTitle(CommonUtil.getString(R.string.tab_me));
        ihrTable.setRightTitle(CommonUtil.getString(R.string.participated));
        // The participated tab's badge is the sum of four unread counters.
        int kpiAssessBadgeSize = UnReadCountReceiver.getNameCount("kpiSelfAppraisalHistory") + UnReadCountReceiver.getNameCount("kpiSelfAppraisal")
                + UnReadCountReceiver.getNameCount("kpiAppraisalHistory") + UnReadCountReceiver.getNameCount("kpiAppraisal");
        ihrTable.setRightBadgeCount(kpiAssessBadgeSize);

        // Both fragments are created and committed in onCreate, before the tab listener is set.
        // This way setSelectedIndex below already has both to work with.
        meFragment = KpiAssessListMeFragment.newInstance();
        accessedFragment = KpiAccessedListFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.sas_kpi_assess_list_content, meFragment);
        ft.show(meFragment);
        ft.commit();
        FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
        ft1.add(R.id.sas_kpi_assess_list_content, accessedFragment);
        ft1.hide(accessedFragment);
        ft1.commit();
        ihrTable.setIhrTableChangeListener(new IhrTable.TabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                switch (position) {
                    case 0:
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.show(meFragment);
                        ft.hide(accessedFragment);
                        ft.commit();
                        break;
                    case 1:
                        FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                        ft2.show(accessedFragment);
                        ft2.hide(meFragment);
                        ft2.commit();
                        break;
                    default:
                        break;
                }
            }
        });
        // This is called after the listener is registered so the requested starting tab is
        // applied. It uses the index from the intent.
        ihrTable.setSelectedIndex(selectedIndex);


        TextView appliedButton = (TextView) findViewById(R.id.tv_menu_1);
        TextView launchButton = (TextView) findViewById(R.id.tv_menu_2);
        appliedButton.setText(CommonUtil.getString(R.string.my_apply));
        launchButton.setText(CommonUtil.getString(R.string.initiated_appraisal));
        appliedButton.setOnClickListener(this);
        launchButton.setOnClickListener(this);
    }
}

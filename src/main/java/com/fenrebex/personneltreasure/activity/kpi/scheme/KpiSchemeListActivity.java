/*
 * Sets up the scheme list screen: inflates its layout, titles the toolbar for scheme creation, and
 * labels the IhrTable's left and right columns with the scheme name and execution value strings.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.widget.IhrTable;

public class KpiSchemeListActivity extends ToolbarActivity {


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kpi_scheme_list);
        setToolbarMiddleText(CommonUtil.getString(R.string.kpi_create_scheme));

        // The table is looked up by id and cast, so the layout needs an IhrTable with id ihrTable.
        IhrTable table = (IhrTable) findViewById(R.id.ihrTable);
        table.setLeftTitle(CommonUtil.getString(R.string.kpi_scheme_name));
        table.setRightTitle(CommonUtil.getString(R.string.kpi_scheme_exec_val));

    }
}

/*
 * Lists the staff who had one attendance type in a given month. It is opened from a month summary
 * with the staff ids, the type entity and the date. onCreate reads those extras, initView sets the
 * icon and title from the type, and loadAbnormalStaff posts the ids, the type value, the date and
 * the trimmed search text; its reply fills the count and the list. Each change of the search text
 * reloads the list, and cancel empties the text, which reloads without a name filter. Tapping a
 * row builds an employee from it and opens that employee's sign record for the same date.
 */
package com.fenrebex.personneltreasure.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.SignRecordActivity;
import com.fenrebex.personneltreasure.activity.team.adapter.TeamSignMonthDetailAdapter;
import com.fenrebex.personneltreasure.activity.team.bean.TeamSignMonthDetailEntity;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.SignMonthEntity;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamSignMonthDetailActivity extends ToolbarActivity {

    private TextView countText;
    private TeamSignMonthDetailAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<String> staffIds;
    private long searchDate;
    /**
     * The attendance type being shown: its value is both the request's type and the key for the
     * icon, and its name is the toolbar and title text.
     */
    private SignMonthEntity.AttendanceAbnormalEntityListBean.EntityBean entity;
    private ClearEditText searchEdit;

    /**
     * recyclerView must already be found by initView, which onCreate calls first.
     */
    private void initRecyclerView() {
        adapter = new TeamSignMonthDetailAdapter();
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only TeamSignMonthDetailEntity rows,
                // which is what loadAbnormalStaff gives it.
                TeamSignMonthDetailEntity monthDetailEntity = (TeamSignMonthDetailEntity) adapter.getItem(position);
                // SignRecordActivity.launch takes an employee object, so one is assembled from the
                // four fields the row carries.
                EmployeeEntity employee = new EmployeeEntity();
                employee.setStaffId(monthDetailEntity.getStaffId());
                employee.setStaffName(monthDetailEntity.getStaffName());
                employee.setStaffImgUrl(monthDetailEntity.getStaffImage());
                employee.setDepartmentName(monthDetailEntity.getDepartmentName());
                SignRecordActivity.launch(TeamSignMonthDetailActivity.this, searchDate, employee);
            }
        });
    }

    /**
     * The extra keys must match those read in onCreate: "staffIds", "entity" and "searchDate".
     */
    public static void start(Context context, ArrayList<String> staffIds,
                             SignMonthEntity.AttendanceAbnormalEntityListBean.EntityBean entity, long selectedDate) {
        Intent callIntent = new Intent(context, TeamSignMonthDetailActivity.class);
        callIntent.putExtra("staffIds", staffIds);
        callIntent.putExtra("entity", entity);
        callIntent.putExtra("searchDate", selectedDate);
        context.startActivity(callIntent);
    }

    private void initView() {
        searchEdit = (ClearEditText) findViewById(R.id.search_edit);
        TextView cancelButton = (TextView) findViewById(R.id.cancel_button);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ImageView iconImage = (ImageView) findViewById(R.id.im_icon);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        countText = (TextView) findViewById(R.id.tv_count);

        // Each text change posts a new request; cancel's setText("") also comes through here, so
        // cancel reloads with an empty search name.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                loadAbnormalStaff();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        // A switch on a string compares with equals and needs a non-null value; a value matching
        // no case leaves the icon as the layout defines it.
        String value = entity.getValue();
        switch (value) {
            case "EVECTION":
                iconImage.setImageResource(R.mipmap.ic_outward);
                break;
            case "VACATION":
                iconImage.setImageResource(R.mipmap.ic_absence);
                break;
            case "FIELD_WORK":
                iconImage.setImageResource(R.mipmap.ic_fieldwork);
                break;
            case "OVER_TIME":
                iconImage.setImageResource(R.mipmap.ic_overtime);
                break;
            case "LATE":
                iconImage.setImageResource(R.mipmap.ic_late);
                break;
            case "EARLY":
                iconImage.setImageResource(R.mipmap.ic_leave_early);
                break;
            case "ABSENCE":
                iconImage.setImageResource(R.mipmap.ic_missing);
                break;
            case "MISSING":
                iconImage.setImageResource(R.mipmap.ic_missing_sign);
                break;
            case "NORMAL":
                iconImage.setImageResource(R.mipmap.ic_normal);
                break;
        }
        // The title is the month of searchDate followed directly by the type name, with no
        // separator.
        titleText.setText(String.format("%s%s", TimeUtil.longToYearMonth(searchDate), entity.getName()));
    }

    /**
     * Runs once from onCreate and again on each search text change, sending all four parameters
     * every time; the search name may be empty.
     */
    public void loadAbnormalStaff() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("staffIds", staffIds);
        params.put("type", entity.getValue());
        params.put("searchDate", searchDate);
        params.put("searchName", searchEdit.getText().toString().trim());

        H5ApiClient.createInstance()
                .postJsonMap(
                        "api/attendance/monthly/abnormal/staffByType/v1",
                        params,
                        new ResultCallback<String>() {
                            @Override
                            public void onResponse(String response) {
                                List<TeamSignMonthDetailEntity> entities =
                                        HttpParseUtil.parseArray(response, "attendanceAbnormalEntityList", TeamSignMonthDetailEntity.class);
                                // An empty result clears the rows and shows a count of zero.
                                if (CheckUtils.isNotEmpty(entities)) {
                                    // The count is the number of returned rows followed by the
                                    // person unit string; for example, 3 rows show "3" followed by
                                    // that string.
                                    countText.setText(String.format("%s%s", entities.size(), getString(R.string.common_person)));
                                    adapter.setNewData(entities);
                                } else {
                                    countText.setText(String.format("%s%s", 0, getString(R.string.common_person)));
                                    adapter.setNewData(new ArrayList<TeamSignMonthDetailEntity>());
                                }
                            }
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_sign_month_detail);

        // Becomes 0 if the extra is missing. entity must be read before setToolbarMiddleText and
        // initView, which both use it.
        searchDate = getIntent().getLongExtra("searchDate", 0);
        entity = getIntent().getParcelableExtra("entity");
        staffIds = getIntent().getStringArrayListExtra("staffIds");

        setToolbarMiddleText(entity.getName());

        // Order matters: initView finds recyclerView and searchEdit, initRecyclerView needs
        // recyclerView, and loadAbnormalStaff needs both the adapter and searchEdit.
        initView();
        initRecyclerView();
        loadAbnormalStaff();

    }
}

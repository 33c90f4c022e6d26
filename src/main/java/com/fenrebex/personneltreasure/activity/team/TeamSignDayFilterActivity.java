/*
 * Lets the user pick attendance types to filter the day list and returns them to the calling
 * fragment. launch passes in the current selection, and onCreate reads it back, builds the views
 * and then requests the full type list from the server. When that list arrives, its first type
 * becomes the default and is selected if nothing else is. Clicks on the flow layout and the reset
 * button keep the default type on its own: picking it clears the rest, and picking another type
 * drops it. Confirm returns the flow layout's selection under typesExtraKey with filterResultCode.
 */
package com.fenrebex.personneltreasure.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TeamSignDayFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that launch passes to startActivityForResult; the result code below is set by
     * the confirm button.
     */
    public static int filterRequestCode = 101;
    public static int filterResultCode = 102;
    private MapEntity defaultEntity;
    private List<MapEntity> allEntities;
    private ArrayList<MapEntity> selectedEntities;

    private FlowLayout flowLayout;

    /**
     * Extra key used both for the selection passed in by launch and for the one returned on
     * confirm.
     */
    public static String typesExtraKey = "types";

    /**
     * Must run after initView, because the reply writes into flowLayout; until the reply arrives
     * defaultEntity is not set.
     */
    private void loadAttendanceTypes() {
        H5ApiClient.createInstance()
                .post(
                        "api/attendance/attendanceType/v1",
                        new ResultCallback<String>() {
                            @Override
                            public void onResponse(String response) {
                                allEntities =
                                        HttpParseUtil.parseArray(
                                                response, "attendanceTypes", MapEntity.class);
                                // A null or empty type list leaves the layout unfilled and no
                                // default chosen.
                                if (CheckUtils.isEmpty(allEntities)) {
                                    return;
                                }
                                // 首位作为默认选项
                                defaultEntity = allEntities.get(0);

                                // An empty incoming selection means no filter, shown as the
                                // default type selected; for example, the fragment's initial empty
                                // list becomes a one-item selection holding the first type.
                                if (selectedEntities.size() == 0) {
                                    selectedEntities.add(defaultEntity);
                                }

                                flowLayout.setAllFlowTab(allEntities);
                                flowLayout.setSelectFlowTab(selectedEntities);
                            }
                        });
    }

    /**
     * Does nothing if either argument is null. The result comes back to this fragment's
     * onActivityResult, not to its host activity.
     */
    public static void launch(Fragment fragment, ArrayList<MapEntity> selectedEntities) {
        if (fragment == null) {
            return;
        }
        if (selectedEntities == null) {
            return;
        }
        Intent i = new Intent(fragment.getActivity(), TeamSignDayFilterActivity.class);
        i.putExtra(typesExtraKey, selectedEntities);

        fragment.startActivityForResult(i, filterRequestCode);
        // Called right after starting so this custom enter animation is used for the transition.
        fragment.getActivity().overridePendingTransition(R.anim.window_open_enter, R.anim.do_nothing);
    }

    private void initView() {
        View backButton = findViewById(R.id.back_button);
        flowLayout = (FlowLayout) findViewById(R.id.ct_flow_layout);
        TextView resetButton = (TextView) findViewById(R.id.reset_button);
        TextView sureButton = (TextView) findViewById(R.id.sure_button);

        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // After each click, selectedEntities is passed back to the flow layout so the selection it
        // shows follows this list.
        flowLayout.setItemClickListener(
                new FlowLayout.ItemClickListener() {
                    @Override
                    public void onItemClick(MapEntity mapEntity) {
                        // 选中默认项时清空其他选项
                        if (defaultEntity.equals(mapEntity)) {
                            selectedEntities.clear();
                            selectedEntities.add(defaultEntity);
                            flowLayout.setSelectFlowTab(selectedEntities);
                        } else {
                            // Any type other than the default drops the default from the list; the
                            // contains check only guards the remove call.
                            if (selectedEntities.contains(defaultEntity)) {
                                selectedEntities.remove(defaultEntity);
                            }
                            flowLayout.setSelectFlowTab(selectedEntities);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.reset_button:
                // Reset restores the default-only selection, the same state as after picking the
                // default item.
                selectedEntities.clear();
                selectedEntities.add(defaultEntity);
                flowLayout.setSelectFlowTab(selectedEntities);
                break;
            case R.id.sure_button:
                Intent intent = new Intent();
                // The returned list is read from the flow layout, not from selectedEntities; the
                // cast to ArrayList is what putExtra needs for a parcelable list.
                ArrayList<MapEntity> entities = (ArrayList<MapEntity>) flowLayout.getSelectedList();
                intent.putExtra(typesExtraKey, entities);
                setResult(filterResultCode, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_sign_day_filter);

        // The selection that launch placed under typesExtraKey; the click handlers edit this list
        // in place.
        selectedEntities = getIntent().getParcelableArrayListExtra(typesExtraKey);

        initView();
        loadAttendanceTypes();
    }
}

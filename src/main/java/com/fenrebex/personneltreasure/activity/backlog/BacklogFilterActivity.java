/*
 * Lets the user narrow the backlog by type, status and date range, then returns the choice to the
 * calling fragment. startFilterActivity packs the current selection into the launch intent.
 * onCreate first runs initView, which reads that selection and wires the type adapter, the status
 * FlowLayout and the date picker. It then runs loadFilterData, which fills the status tabs and
 * fetches the type groups from the server. Clear resets all three inputs, and Confirm writes the
 * dates, a readable date label, the chosen types and the chosen status into a result intent under
 * the static keys before finishing.
 */
package com.fenrebex.personneltreasure.activity.backlog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BacklogFilterAdapter;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.BackLogFliterEntity;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.widget.DateSelectView;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;
import com.fenrebex.personneltreasure.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class BacklogFilterActivity extends ToolbarActivity {
    /**
     * Request and result codes shared with the caller; the result is set with 102 instead of
     * RESULT_OK, so onActivityResult must compare against resultCode.
     */
    public static int requestCode = 101;
    public static int resultCode = 102;
    /**
     * Extra keys used for both the launch intent and the result intent.
     */
    public static String startTimeKey = "start_time";
    public static String endTimeKey = "end_time";
    public static String selectKey = "select";
    public static String timeKey = "time";
    public static String statusKey = "status";
    private RecyclerView recyclerView;
    private BacklogFilterAdapter adapter;
    private FlowLayout flowLayout;
    private DateSelectView dateSelectView;
    /**
     * Catch-all type entry with empty fields that stands for no type filter; Confirm recognizes it
     * by its translated name, not by identity.
     */
    private MapEntity allItem = new MapEntity(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00005"),
            null, "", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog_filter);
        initView();
        loadFilterData();
    }

    /**
     * The first status tab carries empty strings where the other two carry 1/false and 2/true.
     */
    private void loadFilterData() {
        ArrayList<MapEntity> mapEntities = new ArrayList<>();
        mapEntities.add(new MapEntity(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00006"), null, "", ""));
        mapEntities.add(new MapEntity(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00007"), null, "1", "false"));
        mapEntities.add(new MapEntity(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00008"), null, "2", "true"));
        flowLayout.setAllFlowTab(mapEntities);
        // A status passed in by startFilterActivity is restored; otherwise an entity with the
        // second tab's label is preselected.
        ArrayList<MapEntity> entities = getIntent().getParcelableArrayListExtra(statusKey);
        if (CheckUtils.isNotEmpty(entities)) {
            flowLayout.setSelectFlowTab(entities);
        } else {
            flowLayout.setSelectOne(new MapEntity(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00007"), null, "", "false"));
        }
        // The type groups arrive later, but the adapter already exists from initView and shows the
        // incoming selection, which is why onCreate runs initView before this method.
        H5ApiClient.createInstance().post("message-center/api/appBacklog/v2/h5/backlogType/list", new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                // Prepends a synthetic group holding only allItem, so the all option sits above
                // the server groups.
                List<BackLogFliterEntity> list = HttpParseUtil.parseArray(response, "data", BackLogFliterEntity.class);
                BackLogFliterEntity itemEntity = new BackLogFliterEntity();
                List<MapEntity> allGroupItems = new ArrayList<>();
                allGroupItems.add(allItem);
                itemEntity.setH5BackLogVos(allGroupItems);
                list.add(0, itemEntity);
                adapter.setNewData(list);
            }
        });
    }

    /**
     * selectByMine is wrapped in a one-item list under statusKey only when it is present; the
     * result returns to the fragment's onActivityResult with requestCode 101.
     */
    public static void startFilterActivity(Fragment fragment, long startTime, long endTime, ArrayList<MapEntity> selected, MapEntity selectByMine) {
        Intent intent = new Intent(fragment.getActivity(), BacklogFilterActivity.class);
        intent.putParcelableArrayListExtra(selectKey, selected);
        if (CheckUtils.isNotEmpty(selectByMine)) {
            ArrayList<MapEntity> mapEntities = new ArrayList<>();
            mapEntities.add(selectByMine);
            intent.putParcelableArrayListExtra(statusKey, mapEntities);
        }
        intent.putExtra(startTimeKey, startTime);
        intent.putExtra(endTimeKey, endTime);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00004"));
        TextView tvTry = findViewById(R.id.tv_try);
        TextView tv_status = findViewById(R.id.tv_status);
        TextView tv_time = findViewById(R.id.tv_time);
        DynamicLanguageManager.getInstance().setTranslatedText(tvTry, "ihr360_app_todo_00010");
        DynamicLanguageManager.getInstance().setTranslatedText(tv_status, "ihr360_app_todo_00009");
        DynamicLanguageManager.getInstance().setTranslatedText(tv_time, "ihr360_app_todo_00011");
        flowLayout = findViewById(R.id.tab_layout);
        // Status tabs allow a single choice, laid out three per row.
        flowLayout.setSingleSelect(true);
        flowLayout.setThreeColumns(true);
        // A missing or empty type selection falls back to allItem, so the adapter always starts
        // with one selected entry.
        ArrayList<MapEntity> entities = getIntent().getParcelableArrayListExtra(selectKey);
        if (CheckUtils.isEmpty(entities)) {
            entities = new ArrayList<>();
            entities.add(allItem);
        }
        recyclerView = findViewById(R.id.rv_status);
        // Clicking a type replaces the whole selection with that one entry, so the type filter is
        // single choice as well.
        adapter = new BacklogFilterAdapter(entities, new FlowLayout.ItemClickListener() {
            @Override
            public void onItemClick(MapEntity selectByMe) {
                ArrayList<MapEntity> mapEntities = new ArrayList<>();
                mapEntities.add(selectByMe);
                adapter.setSelectedTabs(mapEntities);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        dateSelectView = findViewById(R.id.date_select);
        // Confirm's label logic depends on this format, because its first five characters are the
        // year and the dot.
        dateSelectView.setFormat("yyyy.MM.dd");
        dateSelectView.setTimeLimit(true);

        TextView tvClear = findViewById(R.id.tv_clear);
        TextView tvConfirm = findViewById(R.id.tv_confirm);

        // 0 means no date bound, which matches what Clear writes back.
        long start = getIntent().getLongExtra(startTimeKey, 0);
        long end = getIntent().getLongExtra(endTimeKey, 0);
        dateSelectView.setupStyle();
        dateSelectView.setStartTime(start);
        dateSelectView.setEndTime(end);

        // Resets the dates to 0 and the types to allItem. It empties the status selection before
        // selecting the second tab again.
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelectView.setStartTime(0);
                dateSelectView.setEndTime(0);
                ArrayList<MapEntity> mapEntities = new ArrayList<>();
                mapEntities.add(allItem);
                adapter.setSelectedTabs(mapEntities);
                adapter.notifyDataSetChanged();
                flowLayout.setSelectFlowTab(new ArrayList<>());
                flowLayout.setSelectOne(new MapEntity(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00007"), null, "1", "false"));
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                ArrayList<MapEntity> mapEntities = adapter.getSelectedTabs();
                // The selected list is cast to ArrayList, so getSelectedList must return one for
                // this click to complete.
                ArrayList<MapEntity> selectedStatuses = (ArrayList<MapEntity>) flowLayout.getSelectedList();
                intent.putExtra(startTimeKey, dateSelectView.getStartTime());
                intent.putExtra(endTimeKey, dateSelectView.getEndTime());
                StringBuilder stringBuilder = new StringBuilder();
                // Builds the label. With a start date it is start-end, using today's date when no
                // end is set. With only an end date it is that date followed by a translated
                // suffix. With neither date it stays empty.
                if (CheckUtils.isNotEmpty(dateSelectView.getStrStartTime())) {
                    stringBuilder.append(dateSelectView.getStrStartTime());
                    stringBuilder.append("-");
                    String end = dateSelectView.getStrEndTime();
                    if (CheckUtils.isEmpty(end)) {
                        end = TimeUtil.longToString(System.currentTimeMillis(), "yyyy.MM.dd");
                    }
                    // Same year: show the end date without repeating the year
                    if (TextUtils.equals(dateSelectView.getStrStartTime().substring(0, 5), end.substring(0, 5))) {
                        // Dropping the first five characters removes yyyy. and leaves MM.dd,
                        // giving a label shaped like yyyy.MM.dd-MM.dd.
                        stringBuilder.append(end.substring(5));
                    } else {
                        stringBuilder.append(end);
                    }
                } else if (CheckUtils.isNotEmpty(dateSelectView.getStrEndTime())) {
                    stringBuilder.append(dateSelectView.getStrEndTime());
                    stringBuilder.append(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00040"));
                }

                // The time extra is sent only when the label is non-empty, so clearing both dates
                // leaves it out.
                if (CheckUtils.isNotEmpty(stringBuilder.toString().trim())) {
                    intent.putExtra(BacklogFilterActivity.timeKey, (Parcelable) new MapEntity(stringBuilder.toString().trim(), BacklogFilterActivity.timeKey));
                }
                // Types are omitted when the first selected entry has the all item's translated
                // name, so a missing selectKey extra means no type filter.
                if (CheckUtils.isNotEmpty(mapEntities) && mapEntities.size() > 0) {
                    if (!mapEntities.get(0).getName().equals(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00005"))) {
                        intent.putParcelableArrayListExtra(selectKey, mapEntities);
                    }
                }
                // Only the first selected status is returned, as a single MapEntity rather than a
                // list, and nothing is sent for the all-status tab.
                if (CheckUtils.isNotEmpty(selectedStatuses) && selectedStatuses.size() > 0) {
                    if (!selectedStatuses.get(0).getName().equals(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00006"))) {
                        intent.putExtra(BacklogFilterActivity.statusKey, (Parcelable) selectedStatuses.get(0));
                    }
                }
                setResult(resultCode, intent);
                finish();
            }
        });
    }
}

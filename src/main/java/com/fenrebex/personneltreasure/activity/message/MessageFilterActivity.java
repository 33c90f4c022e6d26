/*
 * Lets the user narrow the message list by a date range, read status and category, then hands the
 * choices back to the calling fragment as an activity result. startFilter passes the current
 * selections in. onCreate sets the date view from the intent, then fetches the available options
 * from the server and marks the passed-in entries as selected. Confirm packs the current
 * selections into the result under the same extra keys, while clear resets all three filters
 * without closing the screen.
 */
package com.fenrebex.personneltreasure.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.backlog.BacklogFilterActivity;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.widget.DateSelectView;
import com.fenrebex.personneltreasure.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back and the close control finish without setResult, so the caller receives no data intent
     * and keeps its current list.
     */
    public static int requestCode = 101;
    public static int resultCode = 102;

    /**
     * The same keys serve the launch intent and the result intent, so an unedited selection makes
     * the round trip unchanged.
     */
    public static String extraStartTime = "start_time";
    public static String extraEndTime = "end_time";
    public static String extraReadTypeList = "readTypeList";
    public static String extraMessageTypeList = "messageTypeList";

    private DateSelectView dateSelectView;
    private FlowLayout readStatusLayout;
    private FlowLayout categoryLayout;

    /**
     * Starting from the fragment delivers the result to that fragment's onActivityResult. The
     * slide-up animation is applied right after the start.
     */
    public static void startFilter(Fragment fragment, long startTime, long endTime, ArrayList<MapEntity> readTypes, ArrayList<MapEntity> messageTypes) {
        Intent intent = new Intent(fragment.getActivity(), MessageFilterActivity.class);
        intent.putExtra(extraStartTime, startTime);
        intent.putExtra(extraEndTime, endTime);
        intent.putParcelableArrayListExtra(extraReadTypeList, readTypes);
        intent.putParcelableArrayListExtra(extraMessageTypeList, messageTypes);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    private void initView() {
        View backLayout = findViewById(R.id.back_layout);
        dateSelectView = (DateSelectView) findViewById(R.id.filter_date_picker);
        readStatusLayout = (FlowLayout) findViewById(R.id.read_status_layout);
        categoryLayout = (FlowLayout) findViewById(R.id.category_layout);
        TextView tvClear = (TextView) findViewById(R.id.bottom_clear_tv);
        TextView tvConfirm = (TextView) findViewById(R.id.bottom_confirm_tv);

        // Zero is both the default when no time is present and the value clear writes, and the
        // fragment treats zero as no bound.
        long startTime = getIntent().getLongExtra(BacklogFilterActivity.startTimeKey, 0);
        long endTime = getIntent().getLongExtra(BacklogFilterActivity.endTimeKey, 0);

        dateSelectView.setupStyle();
        dateSelectView.setStartTime(startTime);
        dateSelectView.setEndTime(endTime);

        backLayout.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * The options arrive asynchronously. Until the response comes, confirm returns whatever the
     * layouts report as selected at that moment.
     */
    private void loadOptions() {
        H5ApiClient.createInstance().post("api/message/typeList/v1", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Each response replaces the whole option list, then the entries chosen earlier
                // are reselected from the intent. A null extra is passed through as it is.
                List<MapEntity> messageReadStatus = HttpParseUtil.parseArray(response, "messageReadStatusList", MapEntity.class);
                ArrayList<MapEntity> selectReadStatus = getIntent().getParcelableArrayListExtra(extraReadTypeList);
                readStatusLayout.setAllFlowTab(messageReadStatus);
                readStatusLayout.setSelectFlowTab(selectReadStatus);

                List<MapEntity> messageCategory = HttpParseUtil.parseArray(response, "messageCategoryList", MapEntity.class);
                ArrayList<MapEntity> selectCategory = getIntent().getParcelableArrayListExtra(extraMessageTypeList);
                categoryLayout.setAllFlowTab(messageCategory);
                categoryLayout.setSelectFlowTab(selectCategory);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_clear_tv:
                // Clearing does not finish the screen, so the user still has to confirm to send
                // the empty filter back.
                dateSelectView.setStartTime(0);
                dateSelectView.setEndTime(0);
                // Empty lists deselect every tab in both layouts.
                readStatusLayout.setSelectFlowTab(new ArrayList());
                categoryLayout.setSelectFlowTab(new ArrayList());
                break;
            case R.id.bottom_confirm_tv:
                Intent intent = new Intent();
                // The selections are cast to ArrayList because putParcelableArrayListExtra
                // requires one.
                ArrayList<MapEntity> readStatusList = (ArrayList<MapEntity>) readStatusLayout.getSelectedList();
                ArrayList<MapEntity> categoryList = (ArrayList<MapEntity>) categoryLayout.getSelectedList();
                intent.putExtra(extraStartTime, dateSelectView.getStartTime());
                intent.putExtra(extraEndTime, dateSelectView.getEndTime());
                intent.putParcelableArrayListExtra(extraReadTypeList, readStatusList);
                intent.putParcelableArrayListExtra(extraMessageTypeList, categoryList);
                // Once this result arrives, the fragment reloads from page 1 with these values.
                setResult(resultCode, intent);
                finish();
                break;
            case R.id.back_layout:
                // Leaves the screen the same way the system back key does, without setting a
                // result.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_filter);
        // initView runs first, so the tab layouts are bound before the options callback can touch
        // them.
        initView();
        loadOptions();
    }
}

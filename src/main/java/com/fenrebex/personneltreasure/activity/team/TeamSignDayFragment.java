/*
 * Shows which team members signed in on one chosen day. selectedDate and selectedTypes are the
 * shared state. setDate changes the date, updates the header and the next-day button, then reloads
 * by keyword when the search bar is visible and by the selected attendance types otherwise. Both
 * loaders clear the list, show a loading empty view and post a request; the callback object fills
 * the adapter or shows an error view with a retry button. The filter screen is opened with the
 * current types, and its result comes back through onActivityResult to reload by status.
 */
package com.fenrebex.personneltreasure.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.SignRecordActivity;
import com.fenrebex.personneltreasure.activity.team.adapter.TeamSignDayAdapter;
import com.fenrebex.personneltreasure.activity.team.bean.TeamSignDayEntity;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.dialog.CalendarDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamSignDayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The arguments bundle is empty; all state starts from the fields' initial values.
     */
    public static TeamSignDayFragment newInstance() {
        Bundle args = new Bundle();
        TeamSignDayFragment fragment = new TeamSignDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts at the current time; the arrow buttons move it by exactly one day in milliseconds,
     * keeping the time of day.
     */
    private long selectedDate = System.currentTimeMillis();
    /**
     * Empty means no filter, which loadByStatus sends as the single type "ALL".
     */
    private ArrayList<MapEntity> selectedTypes = new ArrayList<>();

    public ImageView prevButton;
    public TextView dateText;
    public ImageView nextButton;
    public LinearLayout searchButton;
    public LinearLayout filterButton;
    public LinearLayout searchLayout;
    public TextView cancelButton;
    public ClearEditText searchEdit;
    public RecyclerView recyclerView;

    /**
     * Package-visible so the status and search callbacks can fill it or set its empty view.
     */
    TeamSignDayAdapter adapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the filter screen with back returns no data, so the previous types and list are
        // kept.
        if (data == null) {
            return;
        }

        ArrayList<MapEntity> entities =
                data.getParcelableArrayListExtra(TeamSignDayFilterActivity.typesExtraKey);
        // The returned list replaces the selection, so reopening the filter shows it again. The
        // reload goes straight to loadByStatus without consulting the search bar.
        this.selectedTypes = entities;
        loadByStatus(entities);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_button:
                // Moves back 24 hours; going back always re-enables the next button once the day
                // after the new date has begun.
                setDate(selectedDate - DateUtils.DAY_IN_MILLIS);
                break;
            case R.id.next_button:
                setDate(selectedDate + DateUtils.DAY_IN_MILLIS);
                break;
            case R.id.cancel_button:
                searchLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                // Running setDate again with the same date reloads by status now that the search
                // bar is hidden, replacing the keyword results.
                setDate(selectedDate);
                break;
            case R.id.search_button:
                searchLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.date_text:
                CalendarDialog calendarDialog = new CalendarDialog(getActivity());
                calendarDialog.setListener(
                        new CalendarDialog.OnDateSelectListener() {
                            @Override
                            public void onDateSelect(long dateInMillis) {
                                setDate(dateInMillis);
                            }
                        });
                calendarDialog.show();
                break;
            case R.id.filter_button:
                TeamSignDayFilterActivity.launch(this, selectedTypes);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_sign_day, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        initRecyclerView();

        // The first load happens here, after initRecyclerView, because both loaders call into the
        // adapter.
        setDate(selectedDate);
    }

    private void setDate(long date) {
        selectedDate = date;
        dateText.setText(TimeUtil.longToYearMonthDayWeek(selectedDate));

        // the next day can only be chosen once it has begun
        nextButton.setAlpha(
                selectedDate + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis() ? 1.0f : 0.5f);
        // Same test as the alpha above. Example: a selectedDate 30 hours ago plus 24 hours is 6
        // hours ago, so the button is enabled; a selectedDate 20 hours ago plus 24 hours is 4
        // hours ahead, so the button is dimmed and disabled.
        nextButton.setEnabled(selectedDate + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis());

        // The search bar decides the mode: while it is shown the load is a keyword search, and
        // otherwise, including the GONE state set in initViews, the load uses the selected types.
        if (searchLayout.isShown()) {
            searchEmployees(searchEdit.getText().toString().trim());
        } else {
            loadByStatus(selectedTypes);
        }
    }

    /**
     * Package-visible and final so the retry listener can call it. Each selected entity adds its
     * value to "types", so two selected types give a two-item list, and a null or empty list gives
     * ["ALL"]. selectList goes to the callback so a retry repeats the same types.
     */
    final void loadByStatus(List<MapEntity> selectList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("queryDate", selectedDate);
        if (CheckUtils.isNotEmpty(selectList)) {
            ArrayList<String> typeStr = new ArrayList<>();
            for (MapEntity mapEntity : selectList) {
                typeStr.add(mapEntity.getValue());
            }
            params.put("types", typeStr);
        } else {
            ArrayList<String> typeStr = new ArrayList<>();
            typeStr.add("ALL");
            params.put("types", typeStr);
        }
        // Clearing first keeps rows from the previous date or filter from showing while the
        // request is pending; the loading layout fills the empty list until the callback replaces
        // it.
        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(R.layout.layout_empty_but_loading);
        H5ApiClient.createInstance()
                .postJsonMap(
                        "api/attendance/signin/employee/searchByStatus/v1",
                        params,
                        new EmployeeStatusCallback(this, selectList));
    }

    /**
     * Called on every text change, from setDate while the search bar is shown, and from the retry
     * button; the key is sent as is, even when empty.
     */
    final void searchEmployees(String searchKey) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("queryDate", selectedDate);
        params.put("searchKey", searchKey);

        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(R.layout.layout_empty_but_loading);

        H5ApiClient.createInstance()
                .postJsonMap(
                        "api/attendance/signin/employee/search/v2",
                        params,
                        new EmployeeSearchCallback(this, searchKey));
    }

    private void initRecyclerView() {
        adapter = new TeamSignDayAdapter();
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getActivity()));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(
                new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads the row from the fragment's adapter field and opens that
                        // employee's sign record for the currently selected date.
                        List<TeamSignDayEntity> data = TeamSignDayFragment.this.adapter.getData();
                        SignRecordActivity.launch(
                                getActivity(), selectedDate, data.get(position).getEmployee());
                    }
                });
    }

    private void initViews(View view) {
        prevButton = (ImageView) view.findViewById(R.id.previous_button);
        dateText = (TextView) view.findViewById(R.id.date_text);
        nextButton = (ImageView) view.findViewById(R.id.next_button);
        searchButton = (LinearLayout) view.findViewById(R.id.search_button);
        filterButton = (LinearLayout) view.findViewById(R.id.filter_button);
        LinearLayout searchBar = (LinearLayout) view.findViewById(2131297038);
        searchEdit = (ClearEditText) view.findViewById(R.id.search_edit);
        cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        prevButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Starts hidden so the first load in setDate goes by status; the search button reveals it.
        searchLayout.setVisibility(View.GONE);

        // The cancel handler's setText("") also fires this watcher, which posts an empty-key
        // search just before setDate loads by status.
        searchEdit.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void onAfterTextChanged(Editable s) {
                        searchEmployees(searchEdit.getText().toString().trim());
                    }
                });
    }
}

/*
 * Shows a paged to-do list fetched from a server endpoint, narrowed by search text, type,
 * done-status and date filters, and lets the user approve or cancel items one at a time or in
 * batches. User actions reset or advance pageNo and then call loadData; these actions include the
 * filter screen's result, tapping a filter chip, searching, picking a history word and scrolling
 * to the footer. loadData builds the request from the shared filter fields and fills the adapter.
 * Item and bottom-bar actions pass through checkRedListAndHandle and doBatchAction to the
 * presenter, which is given this fragment as its BacklogRefreshCallback. currentMode and
 * switchMode decide which of the filter bar, chip row, search bar, history and batch bar are
 * visible.
 */
package com.fenrebex.personneltreasure.activity.backlog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.backlog.adapter.BacklogAdapter;
import com.fenrebex.personneltreasure.activity.backlog.bean.BackLogEntity;
import com.fenrebex.personneltreasure.activity.common.SearchHistoryFragment;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.SignatureDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;
import com.fenrebex.personneltreasure.widget.FlowLayout;
import com.fenrebex.personneltreasure.widget.LoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BacklogFragment extends BaseFragment implements BacklogRefreshCallback, View.OnClickListener {

    private boolean detailPending;

    /**
     * Type filters returned by the filter screen. Each entry's getType() is sent as searchTypes;
     * null leaves the key out of the request entirely, while an empty list sends an empty array.
     */
    public ArrayList<MapEntity> selectedTypes;
    /**
     * Done-status filter, also shown as a chip. Its getIsHandle() value is sent as hasDone, and
     * null means no hasDone key is sent. It starts as a default chip built in initFilterViews.
     */
    public MapEntity doneFilter;
    /**
     * Time-range chip returned by the filter screen; removing that chip also zeroes startDate and
     * endDate.
     */
    private MapEntity selectedFilter;
    /**
     * Date bounds for the request; 0 means unset, and an unset bound is left out of the request
     * map.
     */
    public long startDate;
    public long endDate;

    private LinearLayout searchResultLayout;
    private View contentView;
    private BacklogAdapter adapter;
    /**
     * One-based page index. Page 1 replaces the list, while higher pages append to it. It is
     * incremented on load-more and decremented again if that page fails.
     */
    private int pageNo = 1;
    private RecyclerView recyclerView;
    /**
     * Taken from the response's "last" flag; the load-more listener stops paging once it is true.
     */
    private boolean isLastPage;
    /**
     * Time of the last accepted bottom-bar click, used for the 500 ms debounce in onClick.
     */
    private long lastClickTime;
    /**
     * Follows every edit of the search box untrimmed; an IME search replaces it with the trimmed
     * text before loading.
     */
    public String searchText;

    private RelativeLayout tipLayout;
    private CheckBox selectAllCheckBox;
    private RelativeLayout batchLayout;
    private LinearLayout bottomBar;
    private TextView firstActionButton;
    private TextView secondActionButton;
    public LinearLayout searchLayout;
    public LinearLayout filterLayout;
    private ClearEditText searchEditText;
    private FrameLayout historyContainer;
    private SearchHistoryFragment searchHistoryFragment;
    private RelativeLayout filterContainer;
    private FlowLayout flowLayout;
    private LinearLayout tagLayout;
    private BacklogPresenter presenter;
    /**
     * Last non-transient mode passed to switchMode: 0 normal, 1 filtered, 2 searching.
     * switchMode(-1) never changes it.
     */
    private int currentMode = 1;

    /**
     * The "filter" flag is read in initFilterViews to show or hide the filter bar. Fragments built
     * without this factory have no arguments, and that read would then fail.
     */
    public static BacklogFragment newInstance(boolean filter) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("filter", filter);
        BacklogFragment fragment = new BacklogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 判断员工状态是否是调动或者离职，如果是，就验证是否是红名单人员
     */
    private void checkRedListAndHandle(final String type, final
    Boolean[] opinionAndSign, final List<BackLogEntity> entities, final boolean isCheckAll) {
        // Only TRANSFER and QUIT entries are checked against the red list; any other type goes
        // straight to the action.
        List<String> transferStaffIds = new ArrayList<>();
        for (BackLogEntity backLogEntity : entities) {
            if (TextUtils.equals(backLogEntity.getType(), "TRANSFER")
                    || TextUtils.equals(backLogEntity.getType(), "QUIT")) {
                transferStaffIds.add(backLogEntity.getStaffId());
            }
        }
        // With no staff to check, no request is made and the action runs immediately.
        if (CheckUtils.isNotEmpty(transferStaffIds)) {
            H5ApiClient.createInstance().postEncrypted("roster/aggregate/v1/staffs/check/redList",
                    transferStaffIds, new ResultCallback<String>() {
                        @Override
                        public void onError(Throwable e) {
                            // A failed check does not block the action; it proceeds without any
                            // warning.
                            doBatchAction(type, opinionAndSign, entities, isCheckAll);
                        }

                        @Override
                        public void onResponse(String response) {
                            // The "data" array holds the red-listed entries. The dialog title
                            // shows them through List.toString, so two entries appear as "[a, b]".
                            List<String> redList = HttpParseUtil.parseArray(response, "data", String.class);
                            if (CheckUtils.isNotEmpty(redList)) {
                                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                                confirmDialog.setTitle("请注意，" + redList.toString() + "为红名单人员，请谨慎操作");
                                // The batch action runs only from this negative listener; no other
                                // button of the dialog is wired here.
                                confirmDialog.setNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        doBatchAction(type, opinionAndSign, entities, isCheckAll);
                                    }
                                });
                                confirmDialog.show();
                            } else {
                                // An empty red list reuses onError to proceed straight to the
                                // action.
                                onError(null);
                            }
                        }
                    });
        } else {
            doBatchAction(type, opinionAndSign, entities, isCheckAll);
        }
    }

    /**
     * 单个、批量审批，取消申请
     */
    void doBatchAction(final String type, final Boolean[] opinionAndSign, final List<BackLogEntity> entities, boolean isCheckAll) {
        // A non-empty flag array means at least one item needs an opinion or a signature. A
        // SignatureDialog then collects them first, and its required fields follow the [opinion,
        // signature] order built by the callers.
        if (CheckUtils.isNotEmpty(opinionAndSign)) {
            final SignatureDialog signatureDialog = new SignatureDialog(
                    BacklogFragment.this.getActivity());
            signatureDialog.setCallback(new SignatureDialog.SubmitCallback() {
                @Override
                public void onSubmit(String comments, String[] signUrls) {
                    // type is compared with translated labels, so callers must pass the displayed
                    // text, not a key. The labels for ..._00014 and ..._00015 lead to batchApprove
                    // with the uploaded signature URLs. The labels for ..._00018 and ..._00016
                    // lead to batchCancel, and any other text does nothing.
                    if (DynamicLanguageManager.getInstance().translate(
                            "ihr360_app_todo_00014").equals(type)
                            || DynamicLanguageManager.getInstance().translate(
                            "ihr360_app_todo_00015").equals(type)) {
                        presenter.batchApprove(type, signUrls,
                                entities, true);
                    } else if (DynamicLanguageManager.getInstance().translate(
                            "ihr360_app_todo_00018").equals(type)
                            || DynamicLanguageManager.getInstance().translate(
                            "ihr360_app_todo_00016").equals(type)) {
                        presenter.batchCancel(entities, false);
                    }
                }
            });
            signatureDialog.setRequired(opinionAndSign);
            signatureDialog.show();
        } else {
            // Without a dialog, the same label matching applies, but approval is sent with no
            // signature URLs.
            if (DynamicLanguageManager.getInstance().translate(
                    "ihr360_app_todo_00014").equals(type)
                    || DynamicLanguageManager.getInstance().translate(
                    "ihr360_app_todo_00015").equals(type)) {
                presenter.batchApprove(type, null, entities, true);
            } else if (DynamicLanguageManager.getInstance().translate(
                    "ihr360_app_todo_00018").equals(type)
                    || DynamicLanguageManager.getInstance().translate(
                    "ihr360_app_todo_00016").equals(type)) {
                presenter.batchCancel(entities, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from BacklogFilterActivity that carry data are handled; a cancelled filter
        // screen leaves the current filters untouched.
        if (data != null && BacklogFilterActivity.resultCode == resultCode) {
            // A new filter always starts from page 1 with no search text.
            pageNo = 1;
            searchText = "";
            // Missing date extras default to 0, which loadData treats as no bound.
            startDate = data.getLongExtra(BacklogFilterActivity.startTimeKey, 0);
            endDate = data.getLongExtra(BacklogFilterActivity.endTimeKey, 0);
            selectedTypes = data.getParcelableArrayListExtra(BacklogFilterActivity.selectKey);
            doneFilter = data.getParcelableExtra(BacklogFilterActivity.statusKey);
            selectedFilter = data.getParcelableExtra(BacklogFilterActivity.timeKey);
            // The chip row is rebuilt from scratch. For example, types [A, B] with a time range T
            // give chips for the done filter, A and T. Only the first type gets a chip, but
            // loadData still sends both A and B.
            switchMode(1);
            flowLayout.removeAllViews();
            if (CheckUtils.isNotEmpty(selectedTypes) || CheckUtils.isNotEmpty(selectedFilter)) {
                flowLayout.addTab(doneFilter);
                if (CheckUtils.isNotEmpty(selectedTypes) && selectedTypes.size() > 0) {
                    flowLayout.addTab(selectedTypes.get(0));
                }
                flowLayout.addTab(selectedFilter);
            } else {
                // With only a done-status filter there is a single chip; with nothing selected at
                // all, the fragment returns to normal mode.
                if (CheckUtils.isNotEmpty(doneFilter)) {
                    flowLayout.addTab(doneFilter);
                } else {
                    // Mode 0 also clears the search box and every chip.
                    switchMode(0);
                }
            }
            // The list is loaded again under the new filter.
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_backlog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists before any listener can call it. The init order matters:
        // initAdapter needs recyclerView from initFilterViews, and initBatchViews registers
        // listeners on the adapter that initAdapter creates.
        presenter = new BacklogPresenter(this);
        initFilterViews(view);
        initAdapter();
        initBatchViews(view);
    }

    private void initFilterViews(View rootView) {
        TextView yiban = (TextView) rootView.findViewById(R.id.yiban);
        TextView wenben = (TextView) rootView.findViewById(R.id.wenben);
        DynamicLanguageManager.getInstance().setTranslatedText(yiban, "ihr360_app_todo_00030");
        DynamicLanguageManager.getInstance().setTranslatedText(wenben, "ihr360_app_todo_00031");
        filterContainer = (RelativeLayout) rootView.findViewById(R.id.filter_layout);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_searching);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_filter);
        // Shows the filter bar only when the fragment was created with filter set to true.
        if (getArguments().getBoolean("filter") == true) {
            filterContainer.setVisibility(View.VISIBLE);
        } else {
            filterContainer.setVisibility(View.GONE);
        }
        contentView = rootView.findViewById(R.id.rl_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        tagLayout = (LinearLayout) rootView.findViewById(R.id.ll_tags);
        flowLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);
        // The default done-status chip, so the very first load already sends a hasDone value.
        doneFilter = new MapEntity(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00007"), null, "1", "false");
        flowLayout.setSingleLine(true);
        // Tapping a chip removes both the chip and the filter it stands for, then reloads from
        // page 1. For example, removing the time chip clears selectedFilter and both dates.
        flowLayout.setItemClickListener(new FlowLayout.ItemClickListener() {
            @Override
            public void onItemClick(MapEntity mapEntity) {
                flowLayout.removeTab(mapEntity);
                if (mapEntity.equals(doneFilter)) {
                    doneFilter = null;
                }
                // Removal relies on MapEntity.equals, so the tapped chip must equal an entry in
                // selectedTypes to drop that type.
                if (CheckUtils.isNotEmpty(selectedTypes)) {
                    selectedTypes.remove(mapEntity);
                }
                if (CheckUtils.isNotEmpty(selectedTypes)) {
                    selectedTypes.remove(mapEntity);
                }
                if (mapEntity.equals(selectedFilter)) {
                    selectedFilter = null;
                    startDate = 0;
                    endDate = 0;
                }
                // When no done-status, type or time filter remains, the fragment drops back to
                // normal mode, which also clears the chip row.
                if (CheckUtils.isEmpty(doneFilter) && CheckUtils.isEmpty(selectedTypes) && CheckUtils.isEmpty(selectedFilter)) {
                    switchMode(0);
                }
                pageNo = 1;
                loadData();
            }
        });
        flowLayout.addTab(doneFilter);

        // Opening the search bar switches to mode 2 and refreshes the stored history, whose
        // listener then decides whether history or the list is shown.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(2);
                searchHistoryFragment.loadHistory();
            }
        });

        // The current filters are passed to the filter screen so it can show them. Its result
        // comes back through onActivityResult.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                detailPending = false;
                BacklogFilterActivity
                        .startFilterActivity(BacklogFragment.this, startDate, endDate, selectedTypes,
                                doneFilter);
            }
        });
        searchResultLayout = (LinearLayout) rootView.findViewById(R.id.search_result_ll);

        searchEditText = (ClearEditText) rootView.findViewById(R.id.searcher);
        searchEditText.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00019"));
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) rootView.findViewById(
                R.id.cancel_text), "ihr360_app_public_00008");
        // switchMode runs before the text is cleared. It hides the search bar first, so the
        // empty-text watcher does not reopen the history panel. The list is then reloaded from
        // page 1 without search text.
        rootView.findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtil.hideKeyBoard(searchEditText);
                if (CheckUtils.isEmpty(selectedTypes) && CheckUtils.isEmpty(doneFilter)) {
                    switchMode(0);
                } else {
                    switchMode(1);
                }

                searchEditText.setText("");
                pageNo = 1;
                loadData();
            }
        });
        historyContainer = (FrameLayout) rootView.findViewById(R.id.history_container);
        // Search history is stored under the "APP_BACKLOG" key. The fragment is added through the
        // activity's fragment manager; commitAllowingStateLoss avoids an exception if the activity
        // has already saved its state.
        searchHistoryFragment = SearchHistoryFragment.newInstance("APP_BACKLOG");
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.history_container, searchHistoryFragment);
        transaction.show(searchHistoryFragment);
        transaction.commitAllowingStateLoss();
        searchHistoryFragment.setHistoryListener(new SearchHistoryFragment.HistoryListener() {
            @Override
            public void onHistoryClick(String keyword) {
                // Setting the text fires the watcher, which updates searchText before loadData
                // reads it. The word is saved again so it stays in the history.
                searchEditText.setText(keyword);
                pageNo = 1;
                loadData();
                presenter.saveSearchWord(searchEditText.getText().toString());
                KeyBoardUtil.hideKeyBoard(searchEditText);
            }

            @Override
            public void onHistoryUpdated(boolean hasRecord) {
                // History is shown only while the search bar is open and there are stored words.
                // Otherwise the list shows with a blank empty view and no data until a search
                // runs.
                if (searchResultLayout.getVisibility() == View.VISIBLE && hasRecord) {
                    historyContainer.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                } else {
                    historyContainer.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    adapter.setEmptyView(new TextView
                            (getActivity()));
                    adapter.setNewData(null);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                searchText = s;
                // Clearing the box while the search bar is open swaps the list for the history
                // panel and hides the tip header; the list itself is not reloaded here.
                if (TextUtils.isEmpty(s)) {
                    if (searchResultLayout.getVisibility() == View.VISIBLE) {
                        historyContainer.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                        searchHistoryFragment.loadHistory();
                        tipLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-blank text loads page 1 and stores the word. The
                // keyboard is hidden for any editor action, and returning false leaves the default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        searchText = searchEditText.getText().toString().trim();
                        pageNo = 1;
                        loadData();
                        presenter.saveSearchWord(searchEditText.getText().toString());
                    }
                }
                KeyBoardUtil.hideKeyBoard(searchEditText);
                return false;
            }
        });
    }

    private void initAdapter() {
        adapter = new BacklogAdapter(getActivity());
        // The header is the tip layout built in createHeaderView; it holds the button that enters
        // batch edit mode.
        adapter.addHeaderView(createHeaderView());
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getActivity()));
        // The adapter is bound to the list before load-more is configured, so its footer paging
        // works against this RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载结束标识
                if (isLastPage) {
                    adapter.loadMoreEnd();
                } else {
                    pageNo++;
                    loadData();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Tapping a row logs the item's title and opens its detail through
                // BacklogDetailNavigator, with this fragment passed along for the navigation.
                BackLogEntity backLog = (BackLogEntity) baseQuickAdapter.getItem(position);
                detailPending = false;
                AnalyticsLogger.logBacklogEvent(backLog.getTitle());
                BacklogDetailNavigator.openDetail(BacklogFragment.this, backLog);
            }
        });
        adapter.setOnItemActionListener(new BacklogAdapter.ItemActionListener() {
            @Override
            public void onItemAction(String name, BackLogEntity entity) {
                // Per-item action buttons are ignored while batch selection is active, so only the
                // bottom bar acts in that mode.
                if (adapter.isEditMode()) {
                    return;
                }
                // For the labels ..._00014 and ..._00015, the presenter decides per item whether
                // an opinion or a signature is needed. Passing null instead of the flag array lets
                // doBatchAction skip the signature dialog.
                if (DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00014")
                        .equals(name)
                        || DynamicLanguageManager.getInstance().translate(
                        "ihr360_app_todo_00015").equals(name)) {
                    List<BackLogEntity> items = new ArrayList<>();
                    items.add(entity);
                    boolean needOpinion = presenter.needsOpinion(name, entity);
                    boolean needSignature = presenter.needsSignature(name, entity);
                    if (!needOpinion && !needSignature) {
                        checkRedListAndHandle(name, null,
                                items, true);
                    } else {
                        checkRedListAndHandle(name, new Boolean[]{needOpinion, needSignature},
                                items, true);
                    }
                } else if (DynamicLanguageManager.getInstance().translate(
                        "ihr360_app_todo_00017").equals(name)) {
                    detailPending = false;
                    AnalyticsLogger.logBacklogEvent(entity.getTitle());
                    BacklogDetailNavigator.openDetail(BacklogFragment.this, entity);
                } else if (DynamicLanguageManager.getInstance().translate(
                        "ihr360_app_todo_00018").equals(name)) {
                    List<BackLogEntity> items = new ArrayList<>();
                    items.add(entity);
                    checkRedListAndHandle(name, null, items, true);
                }
            }
        });
    }

    private void initBatchViews(View rootView) {
        batchLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_ll);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.check_box_all);
        // Ticking the box selects or clears every row through the adapter.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                adapter.checkAll(b);
            }
        });
        rootView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves batch mode while keeping the current normal, filtered or search layout,
                // because switchMode always turns edit mode off.
                switchMode(currentMode);
            }
        });
        // The adapter reports whether all rows are checked. Mirroring that onto the box fires the
        // box's own listener, so it is only done while the batch bar is visible.
        adapter.setCheckAllListener(new BacklogAdapter.CheckAllListener() {
            @Override
            public void onCheckAllChanged(boolean b) {
                LogUtil.i("onItemCheckChange = " + b);
                if (batchLayout.getVisibility() == View.VISIBLE) {
                    selectAllCheckBox.setChecked(b);
                }
            }
        });
        //加载更多视图
        adapter.setLoadMoreView(new LoadMoreView());

        //操作按钮
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        // Both buttons route to this fragment's onClick, where their current text, not their id,
        // chooses the action.
        firstActionButton = (TextView) rootView.findViewById(R.id.bottom_action_left_tv);
        secondActionButton = (TextView) rootView.findViewById(R.id.bottom_action_right_tv);
        firstActionButton.setOnClickListener(this);
        secondActionButton.setOnClickListener(this);
        // Default labels; updateActionButtons can replace them based on the first loaded item when
        // batch mode opens.
        DynamicLanguageManager.getInstance().setTranslatedText(firstActionButton,
                "ihr360_app_todo_00014");
        DynamicLanguageManager.getInstance().setTranslatedText(secondActionButton,
                "ihr360_app_todo_00015");

    }

    private View createHeaderView() {

        // Inflated without a parent because the adapter attaches it as the list header.
        tipLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.header_view_backlog_tips,
                null);
        TextView actionButton = (TextView) tipLayout.findViewById(R.id.action);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button labels are chosen from the data before the batch bar shows. The tip,
                // filter bar and search bar are then hidden, and all rows are redrawn with
                // checkboxes.
                updateActionButtons();
                batchLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
                filterContainer.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.GONE);
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
            }
        });
        return tipLayout;
    }

    /**
     * Only the first loaded item decides the labels. For example, a first item with source
     * "NEW_OA_SOURCING" and a sourceId shows both buttons with the ..._00014 and ..._00015 labels.
     * Any other first item hides the first button and labels the second ..._00016, which onClick
     * treats as cancel. With no data, the previous labels remain.
     */
    private void updateActionButtons() {
        bottomBar.setVisibility(View.VISIBLE);
        List<BackLogEntity> backLogEntities = adapter.getData();
        if (backLogEntities != null && backLogEntities.size() > 0) {
            BackLogEntity backLogEntity = backLogEntities.get(0);
            if ("NEW_OA_SOURCING".equals(backLogEntity.getSource())
                    && CheckUtils.isNotEmpty(backLogEntity.getSourceId())) {
                firstActionButton.setVisibility(View.VISIBLE);
                firstActionButton.setText(DynamicLanguageManager.getInstance().translate(
                        "ihr360_app_todo_00014"));
                secondActionButton.setText(DynamicLanguageManager.getInstance().translate(
                        "ihr360_app_todo_00015"));
            } else {
                firstActionButton.setText("");
                firstActionButton.setVisibility(View.GONE);
                secondActionButton.setText(DynamicLanguageManager.getInstance().translate(
                        "ihr360_app_todo_00016"));
            }
        }
    }

    // -1 keeps the current mode, 0 normal, 1 filtered, 2 searching
    private void switchMode(int flag) {
        switch (flag) {
            case -1:
                // currentMode is only ever 0, 1 or 2, so this branch runs only while searching.
                // There it hides the filter bar, and it also hides the chip row once no type or
                // done-status filter remains.
                if (currentMode != 0 && currentMode != 1) {
                    filterContainer.setVisibility(View.GONE);
                    if (CheckUtils.isEmpty(selectedTypes) && CheckUtils.isEmpty(doneFilter)) {
                        tagLayout.setVisibility(View.GONE);
                    }
                }
                // Outside search mode, the search bar is hidden.
                if (currentMode != 2) {
                    searchResultLayout.setVisibility(View.GONE);
                }
                break;
            case 0:
                currentMode = flag;
                // Clearing the text can fire the watcher while the search bar is still visible and
                // open the history panel; that panel is hidden again at the end of this method.
                searchEditText.setText("");
                filterContainer.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.GONE);
                // Mode 0 empties the chip row; it does not clear the filter fields themselves.
                flowLayout.setAllFlowTab(new ArrayList<MapEntity>());
                break;
            case 1:
                currentMode = flag;
                filterContainer.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.VISIBLE);
                searchResultLayout.setVisibility(View.GONE);
                break;
            case 2:
                currentMode = flag;
                filterContainer.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
                break;
        }
        // This is checked before edit mode is turned off below, so the tip stays visible when
        // leaving batch mode. Otherwise it shows only while type filters exist.
        if (adapter.isEditMode()) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            if (CheckUtils.isNotEmpty(selectedTypes)) {
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
        // Every call ends the same way: the list is shown, the history and batch bars are hidden,
        // and selection mode is reset.
        historyContainer.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        batchLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
    }

    public void loadData() {
        // Calls made before onViewCreated built the adapter are ignored.
        if (adapter == null) {
            return;
        }
        historyContainer.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // Example request for page 2 with only the default done chip and no dates: searchText,
        // pageNo 2, pageSize 10 and hasDone. searchTypes appears only when selectedTypes is
        // non-null.
        Map<String, Object> map = new HashMap<>();
        map.put("searchText", searchText);

        if (selectedTypes != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < selectedTypes.size(); i++) {
                list.add(selectedTypes.get(i).getType());
            }
            map.put("searchTypes", list);
        }
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        if (doneFilter != null) {
            map.put("hasDone", doneFilter.getIsHandle());
        }
        if (startDate != 0) {
            map.put("searchStartDate", startDate);
        }
        if (endDate != 0) {
            map.put("searchEndDate", endDate);
        }
        // A first-page load empties the list and shows a translated loading view as the empty view
        // until the response arrives.
        if (pageNo == 1) {
            adapter.setNewData(null);
            View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.backlog_loading,
                    null);
            TextView textView = (TextView) loadingView.findViewById(R.id.loading_text);
            DynamicLanguageManager.getInstance().setTranslatedText(textView, "ihr360_app_public_00044");
            adapter.setEmptyView(loadingView);
        }
        H5ApiClient.createInstance().postJsonMap("message-center/api/appBacklog/v1/h5/baclogList", map,
                new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // The footer's loading state is cleared first, so it is reset even when
                        // the fragment has been detached and the method returns early.
                        adapter.loadMoreComplete();
                        if (getActivity() == null) {
                            return;
                        }
                        // A first-page failure replaces the list with a retry view that calls
                        // loadData again for page 1. The filter bar and tip are hidden meanwhile.
                        if (pageNo == 1) {
                            adapter.setNewData(null);
                            View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.backlog_retry, null);
                            errorView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadData();
                                }
                            });
                            DynamicLanguageManager.getInstance().setTranslatedText(
                                    (TextView) errorView.findViewById(R.id.retry), "ihr360_app_public_00092");
                            DynamicLanguageManager.getInstance().setTranslatedText((TextView) errorView.findViewById(R.id.error_text),
                                    "ihr360_app_public_00033");
                            adapter.setEmptyView(errorView);
                            filterContainer.setVisibility(View.GONE);
                            tipLayout.setVisibility(View.GONE);
                        } else {
                            // The footer's retry asks for this page again.
                            pageNo--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Event 6 is sent with -1 when no filter or search is active; otherwise it
                        // carries the server's totalElements.
                        String dataString = HttpParseUtil.parseString(response, "data");
                        if (CheckUtils.isEmpty(doneFilter) && CheckUtils.isEmpty(searchText)
                                && CheckUtils.isEmpty(selectedTypes) && startDate == 0 && endDate == 0 ) {
                            EventBusUtil
                                    .sendEvent(new Event<>(6, -1));
                        } else {
                            EventBusUtil.sendEvent(new Event<>(6,
                                    HttpParseUtil.parseIntValue(dataString,
                                            "totalElements")));
                        }
                        // The footer is updated before the rows are added, so the end state is
                        // shown even when the page is empty.
                        isLastPage = HttpParseUtil.parseBooleanValue(dataString,
                                "last");
                        if (isLastPage) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        String resultString = HttpParseUtil.parseString(dataString, "content");
                        List<BackLogEntity> resultObject = HttpParseUtil.parseArray(resultString,
                                BackLogEntity.class);
                        if (resultObject != null && resultObject.size() != 0) {
                            // Page 1 replaces the list, while later pages append their rows.
                            if (pageNo == 1) {
                                adapter.setNewData(resultObject);
                            } else {
                                adapter.addData(resultObject);
                            }
                            // With type filters active, the tip shows when the done chip is the
                            // default one (its name equals the ..._00007 label) or when any row on
                            // this page has hasDone "false". The return only ends this callback
                            // early. A later page without such rows leaves the tip as it was.
                            if (CheckUtils.isNotEmpty(selectedTypes)) {
                                if (CheckUtils.isNotEmpty(doneFilter) && doneFilter.getName().equals(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00007"))) {
                                    tipLayout.setVisibility(View.VISIBLE);
                                } else {
                                    for (BackLogEntity entity : resultObject) {
                                        if ("false".equals(entity.getHasDone())) {
                                            tipLayout.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                    if (pageNo == 1) {
                                        tipLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (pageNo == 1) {
                                    tipLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // An empty later page changes nothing, since the footer already shows
                            // the end state. An empty first page shows a plain empty view, or the
                            // filtered variant when any filter, date or search text is active.
                            if (pageNo == 1) {
                                adapter.setNewData(null);
                                View emptyView = LayoutInflater.from(getActivity()).inflate(
                                R.layout.backlog_empty, null);
                                if (CheckUtils.isNotEmpty(selectedTypes) || startDate != 0 || endDate != 0 ||
                                        CheckUtils.isNotEmpty(searchText) || CheckUtils.isNotEmpty(doneFilter)) {
                                    emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.backlog_no_exist_filter, null);
                                    TextView descountTextView = (TextView) emptyView.findViewById(R.id.discount_text);
                                    DynamicLanguageManager.getInstance().setTranslatedText(descountTextView, "ihr360_app_public_00091");
                                }
                                // Keeps the current mode but tidies its views and leaves edit mode
                                // before the empty view is set.
                                switchMode(-1);
                                adapter.setEmptyView(emptyView);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_action_right_tv:
            case R.id.bottom_action_left_tv:
                //防止点击过快短时间内执行多次
                if (CommonUtil.getCurrentMillisTime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = CommonUtil.getCurrentMillisTime();
                // The selection must hold between 1 and 25 items: 25 proceeds, while 26 shows a
                // toast and stops.
                List<BackLogEntity> items = adapter.getSelectedItems();
                if (items == null || items.size() == 0) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate(
                            "ihr360_app_todo_00012"));
                    return;
                }

                if (items.size() > 25) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate(
                            "ihr360_app_todo_00013"));
                    return;
                } else {
                    LogUtil.i(" size = " + items.size());
                }

                // The button's visible text picks the action, so it must match a translated label
                // exactly after trimming.
                String text = ((TextView) v).getText().toString().trim();
                if (DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00014")
                        .equals(text)
                        || DynamicLanguageManager.getInstance().translate(
                        "ihr360_app_todo_00015").equals(text)) {
                    // Flags are combined across every selected item. One item needing an opinion
                    // and another needing a signature gives [true, true], and the loop stops early
                    // once both are set.
                    boolean opinion = false, signature = false;
                    for (BackLogEntity item : items) {
                        if (opinion && signature) {
                            break;
                        }
                        if (presenter.needsOpinion(text, item)) {
                            opinion = true;
                        }
                        if (presenter.needsSignature(text, item)) {
                            signature = true;
                        }
                    }
                    if (!opinion && !signature) {
                        checkRedListAndHandle(text, null, items, true);
                    } else {
                        checkRedListAndHandle(text, new Boolean[]{opinion, signature},
                                items, true);
                    }
                } else if (DynamicLanguageManager.getInstance().translate(
                        "ihr360_app_todo_00016").equals(text)) {
                    checkRedListAndHandle(text, null, adapter.getSelectedItems(), true);
                }
                break;
        }

    }

    @Override
    public void refreshList(boolean isRefresh) {
        // The broadcast is limited to this app's package, and its action asks for the unread count
        // to be fetched again.
        Intent intent=new Intent("com.fenrebex.action.request_unread_count_from_server");
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
        closeProgressDialog();
        // Restoring the current mode hides the batch bar and drops the selection.
        switchMode(currentMode);
        adapter.setEditMode(false);
    }
}

/*
 * Lets the user pick participants of one task and send each of them the same number of reward
 * units with a written reason. On create it builds the grid adapter over a shared item list, wires
 * the views, then reads the "taskId" extra and requests the participant list. Each participant
 * record is a map keyed by class name, holding a WorkerEntity and possibly a RewardEntity, and
 * each becomes a grid item whose tips value records an earlier reward. Taps and select-all go
 * through the adapter and then refreshSelectionState, which syncs the select-all icon and the
 * summary of names. A successful send copies the sent rewards back into the grid items and the raw
 * records, then calls refreshView.
 */
package com.fenrebex.personneltreasure.activity.project;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.project.WorkerGridAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.RewardEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.bean.WorkerGridViewItemEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.ProjectTaskRewardHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectTaskRewardActivity extends NativeBaseFenrebexActivity {

    private LinearLayout contentLayout;
    private GridView workerGrid;
    private TextView hintText;
    private TextView summaryText;
    private TextView emptyView;
    private EditText reasonInput;
    private ImageView sendButton;
    private ImageView rewardIconView;
    private ImageView toggleButton;
    private EditText numberInput;
    private ImageView increaseButton;
    private ImageView decreaseButton;

    /**
     * Mirrors the select-all icon; it is written only in updateSelectAllIcon, so the flag and the
     * icon always change together.
     */
    private boolean selectAll = false;
    /**
     * Reward units per selected worker, shown in numberInput. The plus, minus and typed-input
     * handlers keep it between 0 and AppHelper.getStarHonourNumber(2).
     */
    private int rewardCount = 0;

    /**
     * Cached after the first successful image load so later count changes reuse it; grayBitmap is
     * its gray copy, shown while the count is zero.
     */
    private Bitmap rewardBitmap;
    private Bitmap grayBitmap;

    private WorkerGridAdapter gridAdapter;
    /**
     * Raw server records, each a map keyed by WorkerEntity and RewardEntity class names;
     * attachRewardToParticipant adds entries to them after a send.
     */
    private List<Map<String, Object>> participantList;
    /**
     * The same list instance is handed to the adapter in initData, so items added here are what
     * the grid renders.
     */
    private List<WorkerGridViewItemEntity> gridItems;
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_sendee);
        // initData must run before initView, which attaches gridAdapter to the grid; readTaskId
        // comes last because its network result fills views that must already be bound.
        initData();
        initView();
        readTaskId();
    }

    private void initData() {
        this.participantList = new ArrayList();
        this.gridItems = new ArrayList();
        this.gridAdapter = new WorkerGridAdapter(this.context, this.gridItems);
    }

    private void initView() {
        setToolbarMiddleText(AppHelper.getString(R.string.task_target));
        setupBackNavigation();
        this.contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        this.toggleButton = (ImageView) findViewById(R.id.image_select);
        this.hintText = (TextView) findViewById(R.id.text_hint);
        this.summaryText = (TextView) findViewById(R.id.text_select_sendee);
        this.emptyView = (TextView) findViewById(R.id.text_empty);
        this.reasonInput = (EditText) findViewById(R.id.txt_reward_text);
        this.sendButton = (ImageView) findViewById(R.id.image_send);
        this.rewardIconView = (ImageView) findViewById(R.id.image_reward);
        this.numberInput = (EditText) findViewById(R.id.txt_number);
        this.increaseButton = (ImageView) findViewById(R.id.btn_plus);
        this.decreaseButton = (ImageView) findViewById(R.id.btn_cut);
        this.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses a step past the user's own balance: with a balance of 3 and a count of
                // 3, 3 < 4 holds, so a toast is shown and the count stays 3.
                if (AppHelper.getStarHonourNumber(2) < ProjectTaskRewardActivity.this.rewardCount + 1) {
                    ProjectTaskRewardActivity.this.showToast(String.format(AppHelper.getString(R.string.beyond_own_reward_amout), new Object[]{Integer.valueOf(AppHelper.getStarHonourNumber(2))}));
                    return;
                }
                ProjectTaskRewardActivity.this.rewardCount = ProjectTaskRewardActivity.this.rewardCount + 1;
                // The count has already changed here; the field and icon are redrawn only when the
                // permission check passes and loadRewardIcon runs.
                if (ProjectTaskRewardActivity.this.checkAndRequestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 13, true)) {
                    ProjectTaskRewardActivity.this.loadRewardIcon();
                }
            }
        });
        this.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at zero so the count never goes negative through this button.
                if (ProjectTaskRewardActivity.this.rewardCount < 1) {
                    ProjectTaskRewardActivity.this.showToast(String.format(AppHelper.getString(R.string.less_own_reward_amout), new Object[]{Integer.valueOf(0)}));
                    return;
                }
                ProjectTaskRewardActivity.this.rewardCount = ProjectTaskRewardActivity.this.rewardCount - 1;
                if (ProjectTaskRewardActivity.this.checkAndRequestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 13, true)) {
                    ProjectTaskRewardActivity.this.loadRewardIcon();
                }
            }
        });
        // Typed counts are committed only when focus leaves after being held, so the listener
        // keeps the previous focus state in hadFocus.
        this.numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // whether the input had focus before this change
            boolean hadFocus = false;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && this.hadFocus) {
                    String typedCount = AppHelper.getTrimmedText(ProjectTaskRewardActivity.this.numberInput);
                    // An empty field means zero units.
                    if (CheckUtils.isEmpty(typedCount)) {
                        ProjectTaskRewardActivity.this.rewardCount = 0;
                    } else {
                        try {
                            // Text that is not an integer, or one too large for int such as
                            // "99999999999", falls back to 0.
                            ProjectTaskRewardActivity.this.rewardCount = Integer.parseInt(typedCount);
                        } catch (Exception e) {
                            ProjectTaskRewardActivity.this.rewardCount = 0;
                        }
                        // Clamps to the balance: typing 12 with a balance of 5 leaves rewardCount
                        // at 5.
                        if (AppHelper.getStarHonourNumber(2) < ProjectTaskRewardActivity.this.rewardCount) {
                            ProjectTaskRewardActivity.this.showToast(String.format(AppHelper.getString(R.string.beyond_own_reward_amout), new Object[]{Integer.valueOf(AppHelper.getStarHonourNumber(1))}));
                            ProjectTaskRewardActivity.this.rewardCount = AppHelper.getStarHonourNumber(2);
                        }
                        // Negative input such as "-3" is reset to 0.
                        if (ProjectTaskRewardActivity.this.rewardCount < 0) {
                            ProjectTaskRewardActivity.this.showToast(String.format(AppHelper.getString(R.string.less_own_reward_amout), new Object[]{Integer.valueOf(0)}));
                            ProjectTaskRewardActivity.this.rewardCount = 0;
                        }
                    }
                    // Rewrites the normalized count into the field and picks the colored or gray
                    // icon.
                    if (ProjectTaskRewardActivity.this.checkAndRequestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 13, true)) {
                        ProjectTaskRewardActivity.this.loadRewardIcon();
                    }
                }
                // Stored for the next callback, so a later focus loss can tell it followed a held
                // focus.
                this.hadFocus = hasFocus;
            }
        });
        View workerView = findViewById(R.id.layout_involved_sendee);
        HorizontalScrollView scrollView = (HorizontalScrollView) workerView.findViewById(R.id.horScrollView);
        this.workerGrid = (GridView) workerView.findViewById(R.id.gv_reward_sendee_sendee);
        this.emptyView.setVisibility(View.GONE);
        this.workerGrid.setAdapter(this.gridAdapter);
        this.workerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position the adapter reports as having tips was rewarded earlier and cannot be
                // selected; only a toast is shown.
                if (ProjectTaskRewardActivity.this.gridAdapter.hasTips(position)) {
                    ProjectTaskRewardActivity.this.showToast(AppHelper.getString(R.string.task_participant_been_rewarded));
                    return;
                }
                ProjectTaskRewardActivity.this.gridAdapter.toggleSelection(position);
                ProjectTaskRewardActivity.this.refreshSelectionState();
            }
        });
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectTaskRewardActivity.this.submitReward();
            }
        });
        this.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectTaskRewardActivity.this.toggleSelectAll();
            }
        });
        // Draws the first icon and writes the starting count of 0 into the field.
        if (checkAndRequestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 13, true)) {
            loadRewardIcon();
        }
    }

    /**
     * The flag is flipped first so setAllSelected receives the new value; turning select-all off
     * goes through refreshView instead of only refreshing the summary.
     */
    protected void toggleSelectAll() {
        updateSelectAllIcon(!this.selectAll);
        this.gridAdapter.setAllSelected(this.selectAll);
        if (this.selectAll) {
            refreshSelectionState();
        } else {
            refreshView();
        }
    }

    private void refreshSelectionState() {
        // Cleared first so the summary stays blank when nothing is selected.
        this.summaryText.setText("");
        List<String> selectedList = this.gridAdapter.getSelectedStaffIds();
        // Rewarded workers cannot be selected, so they count as done: with 5 workers, 2 rewarded
        // and 3 selected, 3 + 2 == 5 and the icon turns on.
        updateSelectAllIcon(selectedList.size() + this.gridAdapter.countTipped() == this.gridAdapter.getCount());
        if (!isListEmpty(selectedList)) {
            showInputArea();
            this.summaryText.setText(this.gridAdapter.getSelectedNames());
        }
    }

    private void updateSelectAllIcon(boolean active) {
        this.selectAll = active;
        this.toggleButton.setImageResource(this.selectAll ? R.drawable.ic_icon_xzz_selected_43x43 : R.drawable.ic_icon_xzz_unselected_43x43);
    }

    private void refreshView() {
        // If the adapter's toggleNextUnchecked returns true, the selection state is refreshed;
        // otherwise the content area, send button, select-all button and hint are hidden.
        if (this.gridAdapter.toggleNextUnchecked()) {
            refreshSelectionState();
        } else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        setViewsVisibility(View.GONE, this.contentLayout, this.sendButton, this.toggleButton, this.hintText);
    }

    private void showInputArea() {
        this.reasonInput.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.numberInput.setEnabled(true);
        this.increaseButton.setEnabled(true);
        this.decreaseButton.setEnabled(true);
        this.sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty list leaves every list and view unchanged. Otherwise the records replace
     * participantList and one grid item per record is appended to gridItems.
     */
    protected void onParticipantsLoaded(List<Map<String, Object>> dataList) {
        if (!isListEmpty(dataList)) {
            this.participantList.clear();
            this.participantList.addAll(dataList);
            for (Map<String, Object> sourceItem : this.participantList) {
                WorkerGridViewItemEntity gridItem = new WorkerGridViewItemEntity();
                // A record without a worker entry still yields a grid item, with no staff id;
                // findRewardByStaffId returns null for a blank id, so its tips become 0.
                if (sourceItem.containsKey(WorkerEntity.class.getName())) {
                    WorkerEntity worker = (WorkerEntity) sourceItem.get(WorkerEntity.class.getName());
                    if (worker != null) {
                        gridItem.setPhotoId(worker.getStaffImgUrl());
                        gridItem.setStaffId(worker.getStaffId());
                        gridItem.setStaffName(worker.getStaffName());
                    }
                }
                RewardEntity reward = findRewardByStaffId(gridItem.getStaffId());
                // Tips hold the earlier reward count, and 0 means not yet rewarded; a reward whose
                // number is null also counts as 0.
                if (reward == null || reward.getNumber() == null) {
                    gridItem.setTips(0);
                } else {
                    gridItem.setTips(reward.getNumber().intValue());
                }
                this.gridItems.add(gridItem);
            }
            // Runs after every item is added, because the grid width and column count come from
            // participantList's size.
            configureGrid();
        }
    }

    /**
     * Called with the list just sent. Each reward's count goes into the tips of the matching grid
     * items and into the raw records, so later lookups see it; selection is then cleared and
     * refreshView moves on.
     */
    protected void onRewardsSubmitted(List<RewardEntity> rewardList) {
        if (!isListEmpty(rewardList)) {
            for (RewardEntity reward : rewardList) {
                for (WorkerGridViewItemEntity gridItem : this.gridItems) {
                    if (reward.getTargetStaffId().equals(gridItem.getStaffId())) {
                        gridItem.setTips(reward.getNumber().intValue());
                    }
                }
                attachRewardToParticipant(reward);
            }
            this.gridAdapter.setAllSelected(false);
            refreshView();
        }
    }

    /**
     * Returns the reward stored in the first record whose worker id equals staffId, or null for a
     * blank id, an empty list or no such record.
     */
    private RewardEntity findRewardByStaffId(String staffId) {
        if (!StringMoneyUtils.isBlank(staffId) && !isListEmpty(this.participantList)) {
            for (Map<String, Object> record : this.participantList) {
                if (record.containsKey(WorkerEntity.class.getName())) {
                    WorkerEntity worker = (WorkerEntity) record.get(WorkerEntity.class.getName());
                    if (!(worker == null || !staffId.equals(worker.getStaffId()) || !record.containsKey(RewardEntity.class.getName()))) {
                        return (RewardEntity) record.get(RewardEntity.class.getName());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores the reward in every record whose worker id matches its target, replacing any reward
     * already there.
     */
    private void attachRewardToParticipant(RewardEntity reward) {
        if (reward != null && !StringMoneyUtils.isBlank(reward.getTargetStaffId()) && !isListEmpty(this.participantList)) {
            for (Map<String, Object> record : this.participantList) {
                if (record.containsKey(WorkerEntity.class.getName())) {
                    WorkerEntity worker = (WorkerEntity) record.get(WorkerEntity.class.getName());
                    if (worker != null && reward.getTargetStaffId().equals(worker.getStaffId())) {
                        record.put(RewardEntity.class.getName(), reward);
                    }
                }
            }
        }
    }

    private void loadParticipants() {
        // Sends the task id as "dataId"; the parser turns the reply into the record maps that
        // onParticipantsLoaded reads.
        ApiRequest request = new ApiRequest(this.baseUrl + "api/pms/queryTaskParticipantList/v1", this.context, createParamMap("dataId", this.taskId), new ProjectTaskRewardHistoryListParser());
        executeRequest(request, false, new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean fromCache) {
                ProjectTaskRewardActivity.this.showError(errorEntity);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> dataList, boolean fromCache) {
                ProjectTaskRewardActivity.this.onParticipantsLoaded(dataList);
            }
        });
    }

    /**
     * With a cached bitmap it only redraws. Otherwise it loads the star image, caches it and its
     * gray copy, then redraws; a null load result leaves the field text as it was.
     */
    private void loadRewardIcon() {
        if (this.rewardBitmap != null) {
            updateRewardIcon();
        } else {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(AppHelper.getStarImageId()), this.rewardIconView, ImageLoaderOptionsUtil.getRewardOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedBitmap) {
                    if (loadedBitmap != null) {
                        ProjectTaskRewardActivity.this.rewardBitmap = loadedBitmap;
                        ProjectTaskRewardActivity.this.grayBitmap = BitmapUtil.getGrayBitmap(ProjectTaskRewardActivity.this.rewardBitmap);
                        ProjectTaskRewardActivity.this.updateRewardIcon();
                    }
                }
            });
        }
    }

    private void updateRewardIcon() {
        // Always rewritten, so counts changed by clamping or the buttons show in the field.
        this.numberInput.setText(Integer.toString(this.rewardCount));
        if (this.rewardCount > 0) {
            this.rewardIconView.setImageBitmap(this.rewardBitmap);
            return;
        }
        // Built here if it is still missing, for a count of zero.
        if (this.grayBitmap == null) {
            this.grayBitmap = BitmapUtil.getGrayBitmap(this.rewardBitmap);
        }
        if (this.grayBitmap != null) {
            this.rewardIconView.setImageBitmap(this.grayBitmap);
        }
    }

    private void configureGrid() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each participant gets 80dp, so the grid is one row wide enough for all of them: 4
        // participants at density 2.0 give 640px, against 140px columns with 10px spacing.
        int gridWidth = (int) (this.participantList.size() * 80 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        this.workerGrid.setLayoutParams(params);
        this.workerGrid.setColumnWidth((int) (density * 70.0f));
        this.workerGrid.setHorizontalSpacing(10);
        // 0 is GridView.NO_STRETCH, so columns keep their fixed width rather than filling the row.
        this.workerGrid.setStretchMode(0);
        this.workerGrid.setNumColumns(this.participantList.size());
        refreshView();
    }

    private void readTaskId() {
        this.taskId = getIntent().getStringExtra("taskId");
        loadParticipants();
    }

    /**
     * Checks the reason first, then a positive count; only the first failing check shows a toast.
     */
    private boolean validateInput() {
        if (StringMoneyUtils.isBlank(this.reasonInput.getText().toString().trim())) {
            showToast(AppHelper.getString(R.string.honour_reason_required));
            return false;
        } else if (this.rewardCount > 0) {
            return true;
        } else {
            showToast(AppHelper.getString(R.string.honour_number_not_zero));
            return false;
        }
    }

    private void submitReward() {
        if (validateInput()) {
            List<RewardEntity> rewardList = buildRewardList();
            if (!isListEmpty(rewardList)) {
                // Posts the list under "rewardWorkerList" and reads "responseCode" from the reply
                // as an int.
                ApiRequest request = new ApiRequest(this.baseUrl + "api/honour/senderPmsHonour/v1", this.context, createParamMap("rewardWorkerList", rewardList), new IntParser("responseCode"));
                request.setNode(createTextRequest(AppHelper.getString(R.string.button_honouring_sendee)));
                executeRequest(request, true, new ResultCallback<Integer>() {
                    @Override
                    public void onError(ErrorEntity errorEntity, boolean fromCache) {
                        ProjectTaskRewardActivity.this.showError(errorEntity);
                    }

                    @Override
                    public void onSuccess(Integer resultCode, boolean fromCache) {
                        ProjectTaskRewardActivity.this.closeProgressDialog();
                        // Only code 0 counts as success; any other code leaves the reason,
                        // selection and grid as they are.
                        if (resultCode.intValue() == 0) {
                            // The reason is cleared but rewardCount is kept for the next send.
                            ProjectTaskRewardActivity.this.reasonInput.setText("");
                            ProjectTaskRewardActivity.this.onRewardsSubmitted(rewardList);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null when nothing is selected, which makes submitReward skip the request. Selected
     * workers that already have tips are skipped, so 3 selected with 1 already rewarded yield 2
     * entries, each with the same reason, sender, the task id as event id and the current count.
     */
    private List<RewardEntity> buildRewardList() {
        String reason = this.reasonInput.getText().toString().trim();
        List<String> selectedList = this.gridAdapter.getSelectedStaffIds();
        if (isListEmpty(selectedList)) {
            return null;
        }
        List<RewardEntity> rewardList = new ArrayList();
        for (String staffId : selectedList) {
            if (!this.gridAdapter.hasTips(this.gridAdapter.getPositionByStaffId(staffId))) {
                RewardEntity reward = new RewardEntity();
                reward.setReason(reason);
                reward.setSenderId(this.app.getStaffId());
                reward.setTargetStaffId(staffId);
                reward.setEventId(this.taskId);
                reward.setNumber(Integer.valueOf(this.rewardCount));
                rewardList.add(reward);
            }
        }
        return rewardList;
    }
}

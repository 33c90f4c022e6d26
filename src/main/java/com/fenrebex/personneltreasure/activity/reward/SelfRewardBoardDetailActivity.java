/*
 * Shows a yearly reward ranking and a list of sent rewards in one pull-to-refresh list, switched
 * by two tabs. Each tab pages forward through its own endpoint. Pages are appended to one of two
 * accumulating lists, and switchTab copies the visible one into the list the adapter draws.
 * onCreate must inject views and build the adapter before the first switchTab and request. Page
 * counters and last-page sizes decide when pulling up stops asking for more.
 */
package com.fenrebex.personneltreasure.activity.reward;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.reward.RewardStatusAdapter;
import com.fenrebex.personneltreasure.approve.RankPeriod;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.RewardRankEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.RewardDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelfRewardBoardDetailActivity extends NativeBaseFenrebexActivity {
    @ViewInject(R.id.rank_indicator)
    private ImageView rankIndicator;

    @ViewInject(R.id.sent_indicator)
    private ImageView sentIndicator;

    @ViewInject(R.id.sent_rank_number)
    private TextView rankTextView;

    @ViewInject(R.id.sent_count)
    private TextView countTextView;

    @ViewInject(R.id.rank_tab)
    private TextView rankTab;

    @ViewInject(R.id.sent_tab)
    private TextView sentTab;

    @ViewInject(R.id.user_head)
    private CircleImageView avatarView;

    @ViewInject(R.id.sent_reward)
    private ImageView rewardImageView;

    @ViewInject(R.id.reward_listview)
    private PullToRefreshListView listView;

    /**
     * The ListView wrapped by the pull-to-refresh view; it receives the adapter and the
     * context-menu registration.
     */
    private ListView refreshListView;

    /**
     * Pages from the send-list endpoint accumulate here through appendSentList; shown when
     * showingRank is false.
     */
    private List<Map<String, Object>> rankRewardList;

    /**
     * Pages from the honour-detail endpoint accumulate here through appendRankList; shown when
     * showingRank is true.
     */
    private List<Map<String, Object>> allRewardList;

    /**
     * Backing list handed to the adapter; switchTab clears it and refills it from one of the two
     * lists above.
     */
    private List<Map<String, Object>> sentRewardList;

    private RewardStatusAdapter rewardAdapter;

    /**
     * Picks the visible list and also which endpoint loadMore and onCreate call.
     */
    private boolean showingRank = true;

    private int sentPageNo = 1;

    /**
     * Holds the row count of the last send-list page received, not the requested size; it becomes
     * 0 after an empty or failed page.
     */
    private int sentPageSize = 20;

    private int rankPageNo = 1;

    /**
     * Row count of the last rank page received, reset the same way as sentPageSize.
     */
    private int rankPageSize = 20;

    /**
     * Page numbers 0 and below are sent as 1. rankPageNo starts at 1 for the first load, so the
     * first pull-up raises it to 2 and asks for the next page.
     */
    private HashMap<String, Object> buildRankParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("staffId", app.getStaffId());
        params.put("rankType", RankPeriod.RANK_YEAR.getRankType());
        params.put(ConstantUtil.PAGE_NUMBER, (rankPageNo <= 0 ? 1 : rankPageNo));
        params.put(ConstantUtil.ORDER_BY, 1);
        // The request always asks for 20 rows, the same number loadMore compares against to detect
        // the last page.
        params.put(ConstantUtil.PAGE_SIZE, 20);
        return params;
    }

    private void loadRankBoard() {
        // The parser's result map is read by onRankLoaded under the keys "reward" and
        // "rewardList".
        ApiRequest request = new ApiRequest(baseUrl + "api/honour/honourDetail/v1", context, buildRankParams(), new RewardDetailParser("reward"));
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {

            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                showError(errorEntity);
                // Routing a failure through onRankLoaded(null) still ends the pull and sets
                // rankPageSize to 0, so the next pull-up reports the end.
                onRankLoaded(null);
            }

            @Override
            public void onSuccess(Map<String, Object> rankMap, boolean isCache) {
                onRankLoaded(rankMap);
            }
        });
    }

    /**
     * Advances the visible tab by one page unless its last page was short; for example, a rank
     * page of 7 rows sets rankPageSize to 7, so the next pull shows the end toast instead of
     * requesting page 3.
     */
    private void loadMore() {
        if (showingRank) {
            if (rankPageSize < 20) {
                super.showToast(AppHelper.getString2(R.string.label_has_load_end));
                finishRefresh();
                return;
            }
            // Raised before the request because buildRankParams reads the new value.
            rankPageNo++;
            loadRankBoard();
        } else {
            if (sentPageSize < 20) {
                super.showToast(AppHelper.getString2(R.string.label_has_load_end));
                finishRefresh();
                return;
            }
            sentPageNo++;
            loadSentRewards();
        }
    }

    private void loadSentRewards() {
        // Unlike the rank request, no staffId is added here; the page number is clamped to at
        // least 1 the same way.
        HashMap<String, Object> params = super.createParamMap(ConstantUtil.PAGE_NUMBER, (sentPageNo <= 0 ? 1 : sentPageNo));
        params.put(ConstantUtil.ORDER_BY, 1);
        params.put(ConstantUtil.PAGE_SIZE, 20);

        ApiRequest request = new ApiRequest(baseUrl + "api/honour/send/list/v1", context, params, new RewardDetailParser("rewardDetail"));
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {

            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                showError(errorEntity);
                // A failed page is treated as empty: sentPageSize becomes 0 and the current tab is
                // redrawn.
                showRewardList(false, null);
            }

            @Override
            public void onSuccess(Map<String, Object> map, boolean isCache) {
                // A null map leaves the lists, page size and pull state unchanged.
                if (map != null) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("rewardList");
                    showRewardList(false, list);
                }
            }
        });
    }

    private void initTitleBar() {
        super.setToolbarMiddleText(AppHelper.getString2(R.string.title_activity_reward_record_detail));
        super.setupBackNavigation();
    }

    private void initPullToRefresh() {
        listView = (PullToRefreshListView) findViewById(R.id.reward_listview);
        // Only pulling up at the bottom fires onRefresh, so the list only pages forward; there is
        // no pull-down reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMore();
            }
        });

        refreshListView = listView.getRefreshableView();
        super.registerForContextMenu(refreshListView);
        // rewardAdapter must already exist here; initViews creates it just before calling this
        // method.
        refreshListView.setAdapter(rewardAdapter);
    }

    private void initViews() {
        ImageViewAware aware = new ImageViewAware(avatarView, false);
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(super.getBaseUrl()), aware, ImageLoaderOptionsUtil.getUserPhotoOptions());
        rankRewardList = new ArrayList<>();
        allRewardList = new ArrayList<>();
        sentRewardList = new ArrayList<>();
        // The adapter is given sentRewardList, the list that switchTab refills.
        rewardAdapter = new RewardStatusAdapter(context, sentRewardList);
        initPullToRefresh();
        rankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the send list only while rankRewardList is still empty, then shows that
                // list (showingRank false).
                if (isListEmpty(rankRewardList)) {
                    loadSentRewards();
                }
                switchTab(false);
            }
        });
        sentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the honour-detail ranking only while allRewardList is empty, then shows
                // it (showingRank true).
                if (isListEmpty(allRewardList)) {
                    loadRankBoard();
                }
                switchTab(true);
            }
        });
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(AppHelper.getStarImageId()), rewardImageView, ImageLoaderOptionsUtil.getRewardOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is set only when one was decoded, so a failed load keeps whatever the
                // options placed in the view.
                if (loadedImage != null) {
                    rewardImageView.setImageBitmap(loadedImage);
                }
            }
        });
    }

    private void appendRankList(List<Map<String, Object>> rankList) {
        // Reset before counting so a null or empty page leaves 0, which stops further pull-ups on
        // the rank tab.
        rankPageSize = 0;
        if (!super.isListEmpty(rankList)) {
            rankPageSize = rankList.size();
            allRewardList.addAll(rankList);
        }
    }

    /**
     * The page goes to the tab that requested it, whichever tab is visible when it arrives.
     */
    private void showRewardList(boolean rankPage, List<Map<String, Object>> list) {
        if (rankPage) {
            appendRankList(list);
        } else {
            appendSentList(list);
        }
        // Redraws whichever tab is currently visible, which may differ from the tab that asked for
        // the page.
        switchTab(showingRank);
    }

    private void showRankInfo(RewardRankEntity rewardRankEntity) {
        // Cleared first so a null entity leaves both fields blank rather than showing stale
        // values.
        rankTextView.setText("");
        countTextView.setText("");
        if (rewardRankEntity != null) {
            rankTextView.setText("No." + rewardRankEntity.getRankNumber());
            countTextView.setText(rewardRankEntity.getTotalCount() + "");
        }
    }

    private void appendSentList(List<Map<String, Object>> sentList) {
        sentPageSize = 0;
        if (!super.isListEmpty(sentList)) {
            sentPageSize = sentList.size();
            rankRewardList.addAll(sentList);
        }
    }

    /**
     * Sets the indicators, the adapter's status column (shown only when not on the rank list) and
     * the adapter rows for the chosen list, then ends any pull in progress.
     */
    protected void switchTab(boolean showRank) {
        super.setViewsVisibility(showRank ? View.GONE : View.VISIBLE, rankIndicator);
        super.setViewsVisibility(showRank ? View.VISIBLE : View.GONE, sentIndicator);
        showingRank = showRank;
        // Cleared before the copy so repeated calls never duplicate rows.
        sentRewardList.clear();
        rewardAdapter.setShowStatus(!showRank);
        sentRewardList.addAll(showingRank ? allRewardList : rankRewardList);
        rewardAdapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    protected void onRankLoaded(Map<String, Object> rankMap) {
        listView.onRefreshComplete();
        // A null map means the request failed; it is recorded as an empty rank page.
        if (rankMap == null) {
            showRewardList(true, null);
            return;
        }
        // Each key is optional; a map without "rewardList" updates the header but leaves the list
        // and page size unchanged.
        if (rankMap.containsKey("reward")) {
            RewardRankEntity rankEntity = (RewardRankEntity) rankMap.get("reward");
            showRankInfo(rankEntity);
        }
        if (rankMap.containsKey("rewardList")) {
            List<Map<String, Object>> rankList = (List<Map<String, Object>>) rankMap.get("rewardList");
            showRewardList(true, rankList);
        }
    }

    /**
     * Ends a pull that made no request; it does nothing if the list view has not been set up yet.
     */
    protected void finishRefresh() {
        if (listView == null) {
            return;
        }
        if (rewardAdapter != null) {
            rewardAdapter.notifyDataSetChanged();
        }
        // The refresh indicator is closed one second later rather than at once.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000L);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_reward_board_detail);
        context = this;
        // Injection must follow setContentView so the views exist, and must precede initViews,
        // which uses rankTab, sentTab and avatarView.
        x.view().inject(SelfRewardBoardDetailActivity.this);
        initTitleBar();
        initViews();
        // Fills the adapter and indicators for the starting tab before the first page is
        // requested.
        switchTab(showingRank);
        super.jumpToNextActivity();
        if (showingRank) {
            loadRankBoard();
        } else {
            loadSentRewards();
        }
    }
}

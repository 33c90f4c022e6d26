/*
 * Lists the rewards of one employee, 20 at a time, with a header showing their name, all-time rank
 * and reward total. onCreate resolves the staff id, wires a scroll listener and loads page 1. The
 * listener asks for the next page when the list's end is visible, no load is running and the last
 * page was full. loadRewards and its callbacks keep pageNumber, loading and lastPageSize, which
 * the listener reads, and showPage appends each page to the list that the adapter shares.
 */
package com.fenrebex.personneltreasure.activity.reward;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.reward.RewardListAdapter;
import com.fenrebex.personneltreasure.approve.RankPeriod;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.RewardRankEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.RewardDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 荣誉详情: the rewards one employee received (the current user when no "staffId" is passed), page
 * by page as the list is scrolled to its end.
 */
public class RewardDetailBoardActivity extends NativeBaseFenrebexActivity {

    /**
     * Sent as the page size and compared with each page's size to tell whether more pages may
     * follow.
     */
    private static final int PAGE_SIZE = 20;

    private String staffId;
    /**
     * Starts at 1 and only grows, incremented just before each further request.
     */
    private int pageNumber = 1;
    /**
     * Size of the last page received; a short page means the end was reached.
     */
    private int lastPageSize = PAGE_SIZE;
    /**
     * Set for the length of a request so the scroll listener, which fires often, cannot start a
     * second one at the same time.
     */
    private boolean loading = false;

    private final List<Map<String, Object>> rewards = new ArrayList<>();
    private RewardListAdapter rewardAdapter;
    private TextView nameText;
    private TextView rankText;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail_board);
        context = this;
        setToolbarMiddleText(AppHelper.getString2(R.string.reward_detail));
        setupBackNavigation();
        staffId = getIntent().getStringExtra("staffId");
        if (StringMoneyUtils.isBlank(staffId)) {
            // Falls back to the signed-in user's id, so the screen shows the user's own rewards.
            staffId = app.getStaffId();
        }

        nameText = (TextView) findViewById(R.id.tv_employee_name);
        rankText = (TextView) findViewById(R.id.tv_rank_no);
        countText = (TextView) findViewById(R.id.tv_reward_total);
        ListView listView = (ListView) findViewById(R.id.reward_listview);
        rewardAdapter = new RewardListAdapter(context, rewards);
        listView.setAdapter(rewardAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts as reached when the last visible row is the last item; with 20
                // items, first visible 12 and 8 visible, 12 + 8 = 20 meets it. An empty list never
                // counts.
                boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                // A full page of 20 lets the next one load; a page of 13, an empty page or an
                // error stops paging for good.
                if (atEnd && !loading && lastPageSize >= PAGE_SIZE) {
                    // The number is advanced before the request, so after an error it stays
                    // advanced while lastPageSize 0 blocks any further load.
                    pageNumber++;
                    loadRewards();
                }
            }
        });
        loadRewards();
    }

    private void loadRewards() {
        loading = true;
        HashMap<String, Object> params = createParamMap("staffId", staffId);
        // The rank type is always all time here, whatever period the rank board showed.
        params.put("rankType", RankPeriod.RANK_ALL.getRankType());
        params.put(ConstantUtil.PAGE_NUMBER, pageNumber);
        params.put(ConstantUtil.PAGE_SIZE, PAGE_SIZE);
        params.put(ConstantUtil.ORDER_BY, 1);
        executeRequest(new ApiRequest(baseUrl + "api/honour/honourDetail/v1", context, params,
                new RewardDetailParser("reward")), false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                loading = false;
                // An error sets the size to 0, so scrolling no longer requests more pages.
                lastPageSize = 0;
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> data, boolean isCache) {
                loading = false;
                showPage(data);
            }
        });
    }

    private void showPage(Map<String, Object> data) {
        // Reset first so a reply that is empty or has no list stops paging.
        lastPageSize = 0;
        if (isMapEmpty(data)) {
            return;
        }
        EmployeeEntity employee = (EmployeeEntity) data.get(RewardDetailParser.EMAPLOYEE);
        if (employee != null) {
            nameText.setText(employee.getStaffName());
        }
        RewardRankEntity rank = (RewardRankEntity) data.get(RewardDetailParser.REWARD);
        if (rank != null) {
            // A missing rank shows nothing, and rank 5 shows as "No.5".
            rankText.setText(rank.getRankNumber() == null ? "" : "No." + rank.getRankNumber());
            // A missing total shows as "0".
            countText.setText(rank.getTotalCount() == null ? "0" : rank.getTotalCount());
        }
        List<Map<String, Object>> page = (List<Map<String, Object>>) data.get(RewardDetailParser.REWARD_LIST);
        if (!isListEmpty(page)) {
            lastPageSize = page.size();
            // Pages are appended, never replaced, so the list grows as the user scrolls.
            rewards.addAll(page);
        }
        rewardAdapter.notifyDataSetChanged();
    }
}

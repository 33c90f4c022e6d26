/*
 * Shows the reward leaderboard for a chosen period, month by default, with the user's own rank and
 * total. onCreate wires the views, then loadRanks requests the board for the current period, and
 * showRanks replaces the list and the user's figures. Choosing a period in the radio group sets
 * the period and loads again. Tapping a row opens that employee's reward record, tapping the
 * user's own row opens their own detail, and the send button passes the last known own reward to
 * the send screen. An OK return from sending reloads the board.
 */
package com.fenrebex.personneltreasure.activity.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.reward.RankAdapter;
import com.fenrebex.personneltreasure.approve.RankPeriod;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.RewardRankEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.RewardRankListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 荣誉排行榜: the top list of a period (week, month, year or all time) and the user's own place,
 * with the way into the user's reward record and into sending a reward.
 */
public class RewardRankBoardActivity extends NativeBaseFenrebexActivity {

    /**
     * Only an OK result under this code reloads the board.
     */
    private static final int REQUEST_SEND_REWARD = 26501;

    /**
     * The month default matches the radio group's fallback branch, so any button not matched there
     * also means month.
     */
    private RankPeriod period = RankPeriod.RANK_MONTH;
    /**
     * Holds the user's entry from the latest response, and is null when that response had none.
     */
    private RewardRankEntity selfReward;

    /**
     * The adapter is built on this same list, so showRanks refills it in place.
     */
    private final List<Map<String, Object>> ranks = new ArrayList<>();
    private RankAdapter rankAdapter;
    private TextView selfRankText;
    private TextView selfCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_rank_board);
        context = this;
        setToolbarMiddleText(AppHelper.getString2(R.string.reward_rank_board));
        setupBackNavigation();
        initViews();
        loadRanks();
    }

    private void initViews() {
        selfRankText = (TextView) findViewById(R.id.tv_self_rank_no);
        selfCountText = (TextView) findViewById(R.id.tv_self_reward_total);
        ListView rankList = (ListView) findViewById(R.id.rank_list_view);
        rankAdapter = new RankAdapter(context, ranks);
        rankList.setAdapter(rankAdapter);
        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with a blank staff id opens nothing.
                String staffId = rankAdapter.getStaffId(position);
                if (StringMoneyUtils.isNotBlank(staffId)) {
                    Intent intent = new Intent(context, RewardDetailBoardActivity.class);
                    intent.putExtra("staffId", staffId);
                    startActivity(intent);
                }
            }
        });

        RadioGroup periodGroup = (RadioGroup) findViewById(R.id.rg_rank_period);
        periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change maps the checked button to a period; any id not listed, the month
                // button included, gives RANK_MONTH.
                if (checkedId == R.id.rb_rank_week) {
                    period = RankPeriod.RANK_WEEK;
                } else if (checkedId == R.id.rb_rank_year) {
                    period = RankPeriod.RANK_YEAR;
                } else if (checkedId == R.id.rb_rank_all) {
                    period = RankPeriod.RANK_ALL;
                } else {
                    period = RankPeriod.RANK_MONTH;
                }
                // Every period change sends a fresh request.
                loadRanks();
            }
        });

        findViewById(R.id.layout_self_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SelfRewardBoardDetailActivity.class));
            }
        });
        findViewById(R.id.btn_send_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SendRewardActivity.class);
                // The extra, keyed by the entity's class name, is added only once a response has
                // supplied the user's entry.
                if (selfReward != null) {
                    intent.putExtra(RewardRankEntity.class.getName(), selfReward);
                }
                startActivityForResult(intent, REQUEST_SEND_REWARD);
            }
        });
    }

    private void loadRanks() {
        // The chosen period goes to the server as its rank type value.
        HashMap<String, Object> params = createParamMap("rankType", period.getRankType());
        executeRequest(new ApiRequest(baseUrl + "api/honour/honourLeaderBoards/v2", context, params,
                new RewardRankListParser()), true, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> data, boolean isCache) {
                closeProgressDialog();
                showRanks(data);
            }
        });
    }

    private void showRanks(Map<String, Object> data) {
        // Everything is cleared first, so an empty response leaves an empty list and blank
        // figures.
        ranks.clear();
        selfRankText.setText("");
        selfCountText.setText("");
        if (!isMapEmpty(data)) {
            List<Map<String, Object>> topList = (List<Map<String, Object>>) data.get(RewardRankListParser.RANK_LIST);
            if (!isListEmpty(topList)) {
                ranks.addAll(topList);
            }
            // Overwritten on each response, null included, so the send button always passes the
            // latest entry or none.
            selfReward = (RewardRankEntity) data.get(RewardRankListParser.SELF_REWARD);
            if (selfReward != null) {
                // A missing rank leaves the text blank, while a missing total shows as "0".
                if (selfReward.getRankNumber() != null) {
                    selfRankText.setText("No." + selfReward.getRankNumber());
                }
                selfCountText.setText(selfReward.getTotalCount() == null ? "0" : selfReward.getTotalCount());
            }
        }
        rankAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and sends that did not return OK, go to the base class without a
        // reload.
        if (REQUEST_SEND_REWARD == requestCode && Activity.RESULT_OK == resultCode) {
            loadRanks();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

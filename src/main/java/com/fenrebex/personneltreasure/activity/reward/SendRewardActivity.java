/*
 * Lets the user send a number of rewards to one chosen colleague, with a reason, and shows their
 * own rank taken from the launching intent. Choosing a receiver opens a picker for a result. The
 * receiver's honour info is then fetched to set an optional upper limit on the number. Submitting
 * posts the form once, guarded by canShowProgress, and closes with RESULT_OK on success. A nested
 * parser turns the honour-info response into a flat map read by the activity.
 */
package com.fenrebex.personneltreasure.activity.reward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableOneEmployeeWithoutSelfActivity;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.RewardRankEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SendRewardActivity extends NativeBaseFenrebexActivity {
    private TextView tipTextView;
    private TextView descriptionTextView;
    private TextView rankNumberTextView;
    private TextView countTextView;
    private TextView receiverNameTextView;
    private EditText reasonEditText;
    private RewardRankEntity rankEntity;
    private ClearEditText numberEditText;
    private EmployeeEntity selectedEmployee;
    /**
     * A value of -1 means no known limit, so any positive number passes validation; it is set from
     * the receiver's "canSend" value once that arrives.
     */
    private AtomicInteger maxSendCount = new AtomicInteger(-1);

    private void loadRankFromIntent() {
        // The rank entity is read from the extra keyed by its class name; each field is shown only
        // when present.
        Serializable serializable = super.getIntent().getSerializableExtra(RewardRankEntity.class.getName());
        if (serializable != null) {
            rankEntity = (RewardRankEntity) serializable;
            if (StringMoneyUtils.isNotBlank(rankEntity.getDescription())) {
                descriptionTextView.setText(rankEntity.getDescription());
            }
            if (StringMoneyUtils.isNotBlank(rankEntity.getTotalCount())) {
                countTextView.setText(rankEntity.getTotalCount());
            }
            if (rankEntity.getRankNumber() != null) {
                rankNumberTextView.setText("No." + rankEntity.getRankNumber());
            }
            // An empty notice hides the tip view until receiver info arrives.
            showObtainNotice("");
        }
    }

    private void selectEmployee() {
        // Clears the shared selection cache, then stores the current receiver, if any, under the
        // same key before opening the picker.
        JsonCache.remove(true, "selectedEmployeeList");
        if (selectedEmployee != null) {
            List<EmployeeEntity> collection = new ArrayList<>();
            collection.add(selectedEmployee);
            JsonCache.putList(true, "selectedEmployeeList", collection);
        }
        Intent intent = new Intent(context, SelectableOneEmployeeWithoutSelfActivity.class);
        intent.putExtra("searchEmployeeType", SharedRecentlyType.REWARD_RECEIVER.name());
        intent.putExtra("queryType", "honour");
        // The request code 26502 is matched in onActivityResult.
        super.startActivityForResult(intent, 26502);
    }

    private void initViews() {
        super.findViewById(R.id.btn_reward_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    submitReward();
                }
            }
        });
        TextView nameTextView = (TextView) super.findViewById(R.id.user_name);
        CircleImageView userHead = (CircleImageView) super.findViewById(R.id.user_head);
        nameTextView.setText(app.getUserInfo().getUsername());
        countTextView = (TextView) super.findViewById(R.id.sent_count);
        rankNumberTextView = (TextView) super.findViewById(R.id.sent_rank_number);
        super.loadImage(new ImageViewAware(userHead, false), app.getUserPhotoUrl(), true, ImageLoaderOptionsUtil.getUserPhotoOptions());

        numberEditText = (ClearEditText) findViewById(R.id.number);
        reasonEditText = (EditText) findViewById(R.id.reason);

        findViewById(R.id.rl_reward_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEmployee();
            }
        });
        tipTextView = (TextView) findViewById(R.id.obtain_tip);
        receiverNameTextView = (TextView) findViewById(R.id.obtain_name);
        descriptionTextView = (TextView) findViewById(R.id.reward_description);
        final ImageView rewardImageView = (ImageView) findViewById(R.id.sent_reward);
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(AppHelper.getStarImageId()), rewardImageView,
                ImageLoaderOptionsUtil.getRewardOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            rewardImageView.setImageBitmap(loadedImage);
                        }
                    }
                });
    }

    /**
     * Checks receiver, reason and number in that order and stops at the first failure with a
     * toast.
     */
    private boolean validateForm() {
        if (selectedEmployee == null) {
            super.showToast(AppHelper.getString2(R.string.pls_select_your_reward_person_));
            return false;
        }
        String reason = super.readText(reasonEditText);
        if (StringMoneyUtils.isBlank(reason)) {
            super.showToast(AppHelper.getString2(R.string.tip_of_reward_reason));
            return false;
        }
        String number = super.readText(numberEditText);
        if (StringMoneyUtils.isBlank(number)) {
            super.showToast(AppHelper.getString2(R.string.pls_give_number_of_reward));
            return false;
        }
        try {
            // With canSend 5, entering 6 shows the limit toast with 5; entering "abc" makes
            // parseInt throw and returns false without a toast.
            if (maxSendCount.get() < 0 || Integer.parseInt(number) <= maxSendCount.get()) {
                return true;
            } else {
                super.showToast(String.format(AppHelper.getString2(R.string.label_your_available_reward_count), maxSendCount.get()));
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    private void loadStaffHonourInfo(String staffId) {
        if (CheckUtils.isEmpty(staffId)) {
            return;
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("targetStaffId", staffId);
        ApiRequest request = new ApiRequest(baseUrl + "api/honour/staffHonourInfo/v1", context, paramMap, new StaffHonourInfoParser());
        // onSuccess calls closeProgressDialog; onError only shows the error.
        super.executeRequest(request, true, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                showError(errorEntity);
            }

            @Override
            public void onSuccess(Map<String, Object> stringObjectMap, boolean isCache) {
                closeProgressDialog();
                // The reply is applied only if its staffId still matches the current receiver, so
                // a late reply for someone chosen earlier is dropped.
                if ((selectedEmployee != null) && (selectedEmployee.getStaffId().equals(stringObjectMap.get("staffId")))) {
                    showObtainNotice((String) stringObjectMap.get("obtainNotice"));
                    // Without a "canSend" value the limit stays at -1 and the hint is left
                    // unchanged.
                    if (stringObjectMap.get("canSend") != null) {
                        maxSendCount.set((Integer) stringObjectMap.get("canSend"));
                        numberEditText.setHint(String.format(AppHelper.getString2(R.string.you_can_send_reward_number), maxSendCount.get()));
                    }
                }
            }
        });
    }

    private void submitReward() {
        // canShowProgress works as a single-submit guard: it is cleared here and set again on
        // success, on error and in onResume.
        if (!canShowProgress) {
            return;
        }
        canShowProgress = false;
        HashMap<String, Object> params = super.createParamMap("senderId", app.getStaffId());
        params.put("targetStaffId", selectedEmployee.getStaffId());
        params.put("reason", super.readText(reasonEditText));
        // The number is sent as the raw text; validateForm has already parsed it against the
        // limit.
        params.put("number", super.readText(numberEditText));

        ApiRequest request = new ApiRequest(baseUrl + "api/honour/send/v2", context, params, new StringParser("message"));
        super.executeRequest(request, true, new ResultCallback<String>() {

            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                canShowProgress = true;
                showError(errorEntity);
            }

            @Override
            public void onSuccess(String successMessage, boolean isCache) {
                canShowProgress = true;
                showToast(successMessage);
                // RESULT_OK lets the launching screen know a reward was sent before this one
                // closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * A null or empty notice hides the tip; otherwise the fixed label is set first and the notice
     * is appended after it.
     */
    private void showObtainNotice(String obtainNotice) {
        StringBuilder sb = new StringBuilder();
        if (CheckUtils.isNotEmpty(obtainNotice)) {
            sb.append(obtainNotice);
        }
        if (CheckUtils.isEmpty(sb.toString())) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(AppHelper.getString2(R.string.label_permission_tip_without));
            tipTextView.append(sb.toString());
            tipTextView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from selectEmployee is handled; the cached selection is cleared
        // afterwards in either case.
        if (requestCode == 26502 && resultCode == Activity.RESULT_OK) {
            selectedEmployee = (EmployeeEntity) data.getSerializableExtra("employee");
            if (selectedEmployee != null) {
                receiverNameTextView.setText(selectedEmployee.getStaffName());
                // The old limit is dropped before the new receiver's info is requested, so it
                // never applies to the new person.
                maxSendCount.set(-1);
                loadStaffHonourInfo(selectedEmployee.getStaffId());
            }
            JsonCache.remove(true, "selectedEmployeeList");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_reward);
        context = this;
        // Views must be found before loadRankFromIntent writes into them.
        initViews();
        super.setToolbarMiddleText(AppHelper.getString2(R.string.title_activity_send_reward));
        super.setupBackNavigation();
        loadRankFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for a redraw of the whole window 50 ms later.
        getWindow().getDecorView().postInvalidateDelayed(50L);
        canShowProgress = true;
        // Calls the base loader with the reward-receiver type, the recent-target endpoint and the
        // key "reportedPersonList".
        super.loadEmployees(SharedRecentlyType.REWARD_RECEIVER, "api/honour/recent/target/staff/v1", "reportedPersonList");
    }

    private static class StaffHonourInfoParser extends BaseParser<Map<String, Object>> {

        @Override
        public Map<String, Object> parseJSON(String bodyContent) throws JSONException {
            String body = super.checkResponse(bodyContent);
            if (body == null) {
                return null;
            }
            Map<String, Object> dataMap = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(bodyContent);
            dataMap.put("obtainNotice", super.getStringFromJson(jsonObject, "canObtainMsg"));
            dataMap.put("canObtain", super.getStringFromJson(jsonObject, "canObtain"));
            dataMap.put("staffId", super.getStringFromJson(jsonObject, "staffId"));
            dataMap.put("canSend", super.getIntFromJson(jsonObject, "canSend"));
            return dataMap;
        }
    }
}

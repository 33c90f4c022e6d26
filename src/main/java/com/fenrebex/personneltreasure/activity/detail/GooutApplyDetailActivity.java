/*
 * Shows a field-work (go-out) application from the applicant's side, lets the applicant urge it,
 * and records field sign-ins against it. onCreate creates the shared lists and the sign-in
 * adapter. initData then reads gooutId from the intent and loads the detail, and showDetail fills
 * the order rows, proposer, approvals and sign-in list. The base class calls back into
 * buildApplyRequest for the urge request, into getDetailId and refreshAfterCancel, and into
 * doSubmit with a location, text and uploaded ids when a sign-in is submitted. A successful
 * sign-in is appended locally instead of refetching the detail.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.OutSignLocationAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.OutSignLocationEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.GooutDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooutApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Comes from the intent extra "gooutId". It is used for the detail query, the urge request (as
     * applicationId) and each sign-in.
     */
    private String gooutId;
    /**
     * Recreated on every showOrderInfo call, always wrapping the same detailRows list.
     */
    private LocationFieldAdapter infoAdapter;
    /**
     * A single list reused across reloads: showOrderInfo clears it and refills it, so the adapter
     * built over it always sees the current rows.
     */
    private List<Map<String, String>> detailRows;
    private OutSignLocationAdapter signLocationAdapter;
    /**
     * Backs signLocationAdapter, which onCreate attaches to attachmentList. Only clear, addAll and
     * add are used on it, so the adapter keeps seeing the same instance.
     */
    private ArrayList<OutSignLocationEntity> signLocations;

    /**
     * 初始化数据
     */
    private void loadDetail() {
        ApiRequest request = new ApiRequest(
                this.baseUrl + "api/attendance/fieldwork/application/detail/v6",
                this.context,
                super.createParamMap("gooutId", this.gooutId),
                new GooutDetailParser());
        // On success the parsed map drives showDetail. A null map leaves the screen unchanged.
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isFromCache) {
                GooutApplyDetailActivity.this.showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isFromCache) {
                if (result != null) {
                    GooutApplyDetailActivity.this.showDetail(result);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        gooutId = this.getIntent().getStringExtra("gooutId");
        loadDetail();
    }

    private void showDetail(Map<String, Object> result) {
        // The attachment area is switched on before binding. Each section below is bound only when
        // the parser put its key in the map, so a missing key leaves that section as it was.
        super.setAttachmentVisible(true);

        if (result.containsKey("gooutDetail")) {
            GooutOrderEntity gooutOrder = (GooutOrderEntity) result.get("gooutDetail");
            String userNameStr =
                    super.joinEmployeeNames((List) result.get("carbonCopyList"));
            showOrderInfo(gooutOrder, userNameStr);
        }
        if (result.containsKey("proposer")) {
            showProposer((ProposerEntity) result.get("proposer"));
        }

        if (result.containsKey("approveList")) {
            super.showApprovalList((List) result.get("approveList"));
        }

        if (result.containsKey("signLocationList")) {
            // Clearing before addAll replaces the server's sign-ins in place. For example, 2 rows
            // shown and 3 returned gives 3 rows, not 5.
            signLocations.clear();
            signLocations.addAll((List<OutSignLocationEntity>) result.get("signLocationList"));
            signLocationAdapter.notifyDataSetChanged();
        }
    }

    private void showOrderInfo(GooutOrderEntity gooutOrder, String userNameStr) {
        if (gooutOrder == null) {
            return;
        }

        // Clearing first keeps a reload, such as the one after a cancel, from doubling the rows.
        this.detailRows.clear();

        this.showAttachments(gooutOrder.getAccessoryList());

        this.updateStatusImage(gooutOrder.getStatus());

        // 订单编号
        this.detailRows.add(buildParamMap(AppHelper.getString2(R.string.generel_all_id), gooutOrder.getApplicationSerialNo()));
        // 申请时间
        this.detailRows.add(buildParamMap(AppHelper.getString2(R.string.general_announcement_time), TimeUtil.longToYearMonthDayTime(gooutOrder.getApplyTime())));
        // 外出时段
        String goout_time = TimeUtil.longToYearMonthDayTime(gooutOrder.getStartTime())
                + " " + AppHelper.getString2(R.string.goout_at) + " " + TimeUtil.longToYearMonthDayTime(gooutOrder.getEndTime())
                + "\n" + AppHelper.getString2(R.string.goout_length) + gooutOrder.getLength();
        // The period value is two formatted times joined by the goout_at text, then a second line
        // with the goout_length text followed by getLength() as returned.
        this.detailRows.add(buildParamMap(AppHelper.getString2(R.string.goout_time), goout_time));
        // 外出地点
        this.detailRows.add(buildParamMap(AppHelper.getString2(R.string.goout_location), gooutOrder.getLocation()));
        // 申请原因
        this.detailRows.add(buildParamMap(AppHelper.getString2(R.string.group_supplies_reason), gooutOrder.getReason()));
        // 抄送人
        if (StringMoneyUtils.isNotBlank(userNameStr)) {
            this.detailRows.add((buildParamMap(AppHelper.getString2(R.string.group_supplies_send_person), userNameStr)));
        }

        // The new adapter is built over the same rows. It gets the "FIELD_WORK" type and the
        // go-out id only when the entity reports that further detail exists.
        infoAdapter = new LocationFieldAdapter(this.context, this.detailRows);
        if(gooutOrder.isHasDetail()) {
            this.infoAdapter.setApplyInfo("FIELD_WORK",
                    gooutOrder.getGooutId());
        }

        mainListView.setAdapter(infoAdapter);

        // 显示附件
        this.showImageGrid(convertPaths(gooutOrder.getImgIdList()));

        // uploadIcon is shown only when getIsCouldHastened is true. Otherwise it is set to GONE,
        // so a reload can also hide it again.
        if (gooutOrder.getIsCouldHastened()) {
            uploadIcon.setVisibility(View.VISIBLE);
        } else {
            uploadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // The urge request sends the go-out id as applicationId and reads the "message" string
        // from the reply.
        return new ApiRequest(this.baseUrl + "api/hasten/application/hasten/v1",
                this.context,
                super.createParamMap("applicationId", this.gooutId),
                new StringParser("message"));
    }

    @Override
    protected String getDetailId() {
        return this.gooutId;
    }

    @Override
    protected void refreshAfterCancel() {
        // After a cancel the whole detail is fetched again, which rebuilds the rows and the
        // sign-in list.
        loadDetail();
    }

    @Override
    protected void doSubmit(final LocationEntity location,
                            final String detail,
                            final List<String> imageIds,
                            final List<String> accessoryIds) {
        // The sign-in payload holds the go-out id, the location entity itself, the typed text, and
        // the accessory and image id lists.
        HashMap<String, Object> params = super.createParamMap("gooutId", this.gooutId);
        params.put("signLocation", location);
        params.put("reason", detail);
        params.put("accessoryIdList", accessoryIds);
        params.put("imageIdList", imageIds);

        ApiRequest request = new ApiRequest(
                this.baseUrl + "api/attendance/fieldwork/sign/v2",
                this.context,
                params,
                new IntParser("responseCode"));

        // The record is built before the request so that the success callback can copy exactly the
        // values that were submitted.
        final OutSignLocationEntity signRecord =
                new OutSignLocationEntity(location, detail, imageIds, accessoryIds);

        // Here the flag is true, whereas the detail load passes false. The success path closes the
        // progress dialog itself.
        super.executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isFromCache) {
                GooutApplyDetailActivity.this.showError(error);
            }

            @Override
            public void onSuccess(Integer result, boolean isFromCache) {
                GooutApplyDetailActivity.this.closeProgressDialog();
                // Any response code other than 0 ends here without touching the list.
                if (result != 0) {
                    return;
                }

                // 本地刷新
                OutSignLocationEntity temp = new OutSignLocationEntity(signRecord);
                // The copy is stamped with the server time and appended, so the new sign-in
                // appears without reloading the detail.
                temp.setSignTime(AppHelper.getServerTime());
                signLocations.add(temp);
                signLocationAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.goout_all_compose));

        // Both lists are created before the adapter and before initData, because the adapter holds
        // signLocations and showDetail writes into both lists.
        detailRows = new ArrayList<>();
        signLocations = new ArrayList<>();

        signLocationAdapter = new OutSignLocationAdapter(context, signLocations);
        attachmentList.setAdapter(signLocationAdapter);

        initData();
    }
}

/*
 * Approval-side detail page for one attendance appeal, looked up by the appealId passed in the
 * intent. onCreate places the appeal layout into the base detail page, wires the record, sign-out
 * and business lists, and then calls loadDetail. loadDetail posts the id and splits the JSON
 * response into the proposer, appeal, schedule, approver list, business items and fixed-process
 * flag, and passes each to its view. It also builds a summary text of the appealed times.
 * buildApproveRequest supplies the request that the base class sends when an approval action is
 * taken on this appeal.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.sign.bean.AppealTime;
import com.fenrebex.personneltreasure.adapter.BusinessItemAdapter;
import com.fenrebex.personneltreasure.adapter.sign.SignOutAdapter;
import com.fenrebex.personneltreasure.adapter.sign.SignRecordAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.BusinessItemEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.sign.SignAppealEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignAppealDetailActivity extends BaseBusinessApproveDetailActivity {
    private TextView serialNoText;
    private TextView dateText;
    private TextView descriptionText;
    private RecyclerView recordList;
    private RecyclerView signOutList;
    private TextView detailText;
    private NoScrollListView businessList;
    private String appealId;
    private SignRecordAdapter recordAdapter;
    private ArrayList<BusinessItemEntity > businessItems;
    private BusinessItemAdapter businessAdapter;
    private SignOutAdapter signOutAdapter;
    private LinearLayout statusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(CommonUtil.getString(R.string.kq_appeal_detail));

        // Read before loadDetail and buildApproveRequest, which both send this id to the server.
        appealId = getIntent().getStringExtra("appealId");
        View businessView = inflater.inflate(R.layout.layout_sign_appeal_detail,null);
        // The base attachment area is hidden; attachments and images are shown through
        // bindAppealDetail instead.
        setAttachLayoutVisible(false);
        showContentView(businessView);
        initView();
        initLists();
        loadDetail();

    }

    private void loadDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appealId", appealId);
        H5ApiClient.createInstance().postJsonMap("api/attendance/signin/appeal/detail/v8", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                ProposerEntity proposer = HttpParseUtil.parseObject(response, "proposer", ProposerEntity.class);
                SignAppealEntity appealDetail = HttpParseUtil.parseObject(response, "appealDetail", SignAppealEntity.class);
                SignSchedule signSchedule = HttpParseUtil.parseObject(response, "schedule", SignSchedule.class);
                List<ApproveEntity> approveEntities = HttpParseUtil.parseArray(response, "approveList", ApproveEntity.class);
                List<BusinessItemEntity> businessItems = HttpParseUtil.parseArray(response, "businessList", BusinessItemEntity.class);
                boolean isFixed = HttpParseUtil.parseBooleanValue(response, "isFixedApprovalProcess");

                showProposer(proposer);
                // The fixed-process flag goes to the base class together with the approver list.
                bindApprovers(approveEntities, isFixed);
                showBusinessItems(businessItems);
                bindAppealDetail(appealDetail);
                // Unlike the other parsed parts, the schedule is used without a null check here,
                // in bindSignOutList and in the summary below.
                recordAdapter.setNewDataWithTime(signSchedule.getSignDate(), signSchedule.getScheduleBlocks());
                bindSignOutList(signSchedule);

                StringBuilder timeBuilder = new StringBuilder();
                // When the schedule carries an appeal list, each entry adds its minute-formatted
                // time, its status and a "、" separator. For two entries A and B this gives
                // "AstatusA、BstatusB、", and the final trim removes the last "、".
                if (CheckUtils.isNotEmpty(signSchedule.getAppealList())) {
                    for (AppealTime time : signSchedule.getAppealList()) {
                        timeBuilder.append(TimeUtil.longToMinute(time.getAppealTime()));
                        timeBuilder.append(time.getAppealStatus());
                        timeBuilder.append("、");
                    }
                } else {
                    // Without an appeal list, the summary is built from the blocks whose sign-in
                    // or sign-out appeal has this appealId. Both labels use the block's sign-in to
                    // sign-out range in parentheses.
                    List<SignSchedule.ScheduleBlock> scheduleBlocks = signSchedule.getScheduleBlocks();
                    for (SignSchedule.ScheduleBlock block : scheduleBlocks) {
                        if (block.getSignInAppeal() != null) {
                            if (TextUtils.equals(appealId, block.getSignInAppeal().getAppealId())) {
                                String scheduleTimeStr = ("(" + TimeUtil.longToMinute(block.getSigninTime()) + "-"
                                        + TimeUtil.longToMinute(block.getSignoutTime()) + ")");
                                timeBuilder.append(CommonUtil.getString(R.string.kq_signin));
                                timeBuilder.append(scheduleTimeStr);
                                timeBuilder.append("、");
                            }
                        }
                        if (block.getSignOutAppeal() != null) {
                            if (TextUtils.equals(appealId, block.getSignOutAppeal().getAppealId())) {
                                String scheduleTimeStr = ("(" + TimeUtil.longToMinute(block.getSigninTime()) + "-"
                                        + TimeUtil.longToMinute(block.getSignoutTime()) + ")");
                                timeBuilder.append(CommonUtil.getString(R.string.kq_signout));
                                timeBuilder.append(scheduleTimeStr);
                                // A matched sign-out closes the block's line with "\n", while a
                                // matched sign-in adds only "、".
                                timeBuilder.append("\n");
                            }
                        }

                        // Once anything has been written, the block's line is ended with "\n". For
                        // example, a block with only a matched sign-in yields "label(a-b)、\n", and
                        // a following unmatched block adds nothing because the text already ends
                        // in "\n".
                        if (CheckUtils.isNotEmpty(timeBuilder)) {
                            if (!timeBuilder.toString().endsWith("\n")) {
                                timeBuilder.append("\n");
                            }
                        }
                    }
                }
                // At most one trailing "\n" and then one trailing "、" are cut. For example,
                // "label(a-b)、\n" becomes "label(a-b)".
                if (timeBuilder.toString().endsWith("\n")) {
                    timeBuilder = new StringBuilder(timeBuilder.substring(0, timeBuilder.lastIndexOf("\n")));
                }
                if (timeBuilder.toString().endsWith("、")) {
                    timeBuilder = new StringBuilder(timeBuilder.substring(0, timeBuilder.lastIndexOf("、")));
                }
                detailText.setText(timeBuilder);
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    private void initLists() {
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new SignRecordAdapter(this);
        // The record list is put in mode 2 before any data arrives, which differs from the
        // appeal-entry screen's modes.
        recordAdapter.setMode(2);
        recordList.setAdapter(recordAdapter);

        signOutList.setLayoutManager(new LinearLayoutManager(this));
        signOutAdapter = new SignOutAdapter(this);
        signOutList.setAdapter(signOutAdapter);

        businessItems = new ArrayList<>();
        businessAdapter = new BusinessItemAdapter(this, businessItems);
        businessList.setAdapter(businessAdapter);
    }

    private void bindAppealDetail(SignAppealEntity appealDetail) {
        // A null appeal leaves the serial number, date, description, attachments and images
        // untouched.
        if (appealDetail != null) {
            showAttachments(appealDetail.getAccessoryList());
            updateStatusImage(appealDetail.getStatus());
            descriptionText.setText(appealDetail.getDescription());
            serialNoText.setVisibility(View.VISIBLE);
            serialNoText.setText(appealDetail.getApplicationSerialNo());
            dateText.setText(TimeUtil.longToDay(appealDetail.getAppealDate()));

            // Image ids are turned into paths by the base class before the grid is filled.
            List<String> imagePaths = convertPaths(appealDetail.getImgIdList());
            showImageGrid(imagePaths);
        }
    }

    public void bindSignOutList(SignSchedule signSchedule) {
        // Hidden by default and shown if any block's sign-in or sign-out info has a non-null
        // status, as on the appeal-entry screen.
        statusLayout.setVisibility(View.GONE);
        List<SignSchedule.ScheduleBlock> scheduleBlocks = signSchedule.getScheduleBlocks();
        for (SignSchedule.ScheduleBlock block : scheduleBlocks) {
            if (block.getSignInInfo() != null) {
                if (block.getSignInInfo().getStatus() != null) {
                    statusLayout.setVisibility(View.VISIBLE);
                }
            }
            if (block.getSignOutInfo() != null) {
                if (block.getSignOutInfo().getStatus() != null) {
                    statusLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        signOutAdapter.setScheduleData(signSchedule.getSignDate(), signSchedule.getScheduleBlocks());
    }

    private void initView() {
        serialNoText = (TextView) findViewById(R.id.text_serial_no);
        dateText = (TextView) findViewById(R.id.text_appeal_date);
        descriptionText = (TextView) findViewById(R.id.text_description);
        detailText = (TextView) findViewById(R.id.text_detail);
        recordList = (RecyclerView) findViewById(R.id.list_sign_record);
        signOutList = (RecyclerView) findViewById(R.id.list_signout);
        businessList = (NoScrollListView) findViewById(R.id.list_business);
        statusLayout = (LinearLayout) findViewById(R.id.container_sign_status);
    }

    public void showBusinessItems(List<BusinessItemEntity> businessItems) {
        // Null or empty input hides the list and keeps the previous adapter contents. Otherwise a
        // blank entity takes position 0 before the server's items.
        if (CheckUtils.isEmpty(businessItems)) {
            businessList.setVisibility(View.GONE);
        } else {
            businessList.setVisibility(View.VISIBLE);
            this.businessItems.clear();
            BusinessItemEntity businessItemEntity = new BusinessItemEntity();
            this.businessItems.add(businessItemEntity);
            this.businessItems.addAll(businessItems);
            businessAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected ApiRequest buildApproveRequest(ApproveAction actionType) {
        // The base class builds the map with the appeal id under "id". The chosen action type and
        // the typed opinion text are added before the base approval parameters are applied.
        HashMap<String, Object> pMap = super.createParamMap("id", appealId);
        pMap.put("approveType", actionType.getType());
        pMap.put("approveResult", opinionInput.getText().toString());
        String url = baseUrl + "api/attendance/signin/appeal/approve/v4";
        // The response is read through an IntParser on the "responseCode" field.
        return new ApiRequest(url, context, super.buildApproveParams(pMap), new IntParser("responseCode"));
    }

    /**
     * Returns without starting anything for a null context or an empty id. The intent always
     * carries has_approved as true alongside the id.
     */
    public static void launch(Context context, String appealId) {
        if (context == null) {
            return;
        }
        if (CheckUtils.isEmpty(appealId)) {
            return;
        }

        Intent intent = new Intent(context, SignAppealDetailActivity.class);
        intent.putExtra("appealId", appealId);
        intent.putExtra("has_approved", true);
        context.startActivity(intent);
    }

}

/*
 * Shows a deal overview for one client, identified by the "clientId" and "employee" intent extras.
 * Each onResume sends one request with those ids, and ClientSummaryInfoParser turns the reply into
 * a map. bindSummary splits that map into four parts: client info, deal amounts, sale-record
 * summary and sell-process progress. Each part has its own bind method, which shows or hides its
 * own section, so a section with no data stays hidden after a refresh. initContent builds the
 * whole content view once, keeps the views those bind methods fill, and wires the click-throughs
 * to the list and detail screens.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.crm.StepIndexAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.SellProcessEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.ClientSummaryInfoParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientSummaryActivity extends BaseBusinessDetailActivity {

    /**
     * Set by bindClientInfo from the last successful load and handed to the sale-record screen; it
     * stays null until a response carrying a ClientEntity has been bound.
     */
    private ClientEntity client;
    /**
     * Both ids come from the launching intent and are resent with every request and every
     * click-through, so other screens see the same client and staff member.
     */
    private String clientId;
    private String employeeId;

    private LinearLayout contentLayout;
    private NoScrollListView detailList;
    private View clientDivider;

    private TextView processSummaryView;
    private LinearLayout dealSummaryLayout;
    private TextView historyPayView;
    private TextView currentMonthPayView;
    private TextView historyDealView;
    private TextView currentMonthDealView;
    private TextView estimateCashView;


    private View dealDivider;
    private LinearLayout recordEntry;
    private View recordDivider;
    private View bottomDivider;
    private LinearLayout processEntry;
    private View processDivider;
    private View processSection;
    private GridView processGrid;
    /**
     * Step labels "1".."totalNum" shared by reference with the StepIndexAdapter set up in
     * initContent; bindSellProcess refills this same list rather than replacing it, so the adapter
     * sees the new labels.
     */
    private List<String> stageLabels = new ArrayList<>();


    private TextView lastRecordTimeView;
    private TextView recordPersonView;
    private TextView recordCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setToolbarMiddleText(AppHelper.getString(R.string.deal_overview));

        // The staff id is read from the "employee" extra and sent to the server as "staffId".
        clientId = getIntent().getStringExtra("clientId");
        employeeId = getIntent().getStringExtra("employee");

        avatarView.setImageResource(R.drawable.avatar_customer);
    }

    @Override
    protected void onResume() {
        // The summary is fetched on every resume, not only in onCreate, so the figures are
        // reloaded when the user returns from a screen opened from here.
        loadClientSummary();
        super.onResume();
    }

    /**
     * Builds the request from clientId and the employee id sent as staffId; on success the parsed
     * map goes to bindSummary, and on error showError reports it and the views keep their earlier
     * state.
     */
    private void loadClientSummary() {
        HashMap<String, Object> requestParams = createParamMap("clientId", clientId);
        requestParams.put("staffId", employeeId);

        ApiRequest request = new ApiRequest(baseUrl + "api/crm/client/clientDealInfo/v1", context, requestParams, new ClientSummaryInfoParser());
        executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isApiInner) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean fromCache) {
                // A null result changes nothing on screen, while an empty map makes bindSummary
                // hide every section.
                if (result != null) {
                    bindSummary(result);
                }
            }
        });
    }


    private void bindSummary(Map<String, Object> result) {
        // With no data at all, every section is hidden at once instead of running each binder.
        if (isMapEmpty(result)) {
            setViewsVisibility(View.GONE, contentLayout, dealSummaryLayout, processDivider, processSummaryView, processSection, recordEntry);
            return;
        }
        // The parser's map keys are the entity class names for the object values and fixed strings
        // for the raw JSON text that the string binders parse themselves.
        bindClientInfo((ClientEntity) result.get(ClientEntity.class.getName()));
        bindDealSummary((String) result.get("dealSummary"));
        bindSaleRecord((String) result.get("sellRecordSummary"));
        bindSellProcess((SellProcessEntity) result.get(SellProcessEntity.class.getName()), (String) result.get("sellProcessSummary"));
    }


    /**
     * Appends rather than sets, so callers must clear or pre-label the view first. A null amount
     * shows as "￥0.00". With a Chinese locale a "元" suffix is added in grey at 80% size, so 1234.5
     * appears as the formatted amount followed by the smaller "元".
     */
    private void appendCashAmount(Double dealCash, TextView target) {
        if (target == null) {
            return;
        }
        if (dealCash == null) {
            target.append("￥0.00");
        } else {
            target.append(StringMoneyUtils.formatMoney(dealCash));
        }
        if (AppHelper.isChinese()) {
            SpannableString yuanSpan = new SpannableString("元");
            yuanSpan.setSpan(new ForegroundColorSpan(AppHelper.getAppContext().getResources().getColor(R.color.c_8c8c8c)), 0, yuanSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            yuanSpan.setSpan(new RelativeSizeSpan(0.8f), 0, yuanSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            target.append(yuanSpan);
        }
    }

    /**
     * A null client hides the top block; otherwise it fills two field lists, the inherited
     * mainListView with manager, status, level and last contact time, and detailList with get
     * time, source, industry, phone and contact name.
     */
    private void bindClientInfo(ClientEntity client) {
        if (client == null) {
            setViewsVisibility(View.GONE, contentLayout);
            return;
        }

        showAttachments(null);
        statusImage.setVisibility(View.GONE);
        nameText.setText(client.getName());

        // The client is kept so that the record-entry click can send it on to
        // ClientSaleRecordDetailActivity.
        this.client = client;
        List<Map<String, String>> topContent = new ArrayList<>();
        topContent.add(buildParamMap(AppHelper.getString(R.string.man_incharge), client.getManager()));
        topContent.add(buildParamMap(AppHelper.getString(R.string.client_status1), client.getStatus()));
        topContent.add(buildParamMap(AppHelper.getString(R.string.b_l), client.getLevel()));
        topContent.add(buildParamMap(AppHelper.getString(R.string.last_linkman_time), TimeUtil.longToYearMonthDayTime(client.getLastContactTime())));
        this.mainListView.setAdapter(new LocationFieldAdapter(context, topContent));


        List<Map<String, String>> bottomContent = new ArrayList<>();
        bottomContent.add(buildParamMap(AppHelper.getString(R.string.c_g_time), TimeUtil.longToMonthDayTime(client.getGetTime())));
        bottomContent.add(buildParamMap(AppHelper.getString(R.string.client_from), client.getSource()));
        bottomContent.add(buildParamMap(AppHelper.getString(R.string.industry), client.getTradeName()));
        bottomContent.add(buildParamMap(AppHelper.getString(R.string.phone), client.getContactTel()));
        bottomContent.add(buildParamMap(AppHelper.getString(R.string.linkman), client.getContactName()));
        this.detailList.setAdapter(new LocationFieldAdapter(context, bottomContent));


        setViewsVisibility(View.VISIBLE, contentLayout);

    }

    /**
     * dealSummary is raw JSON with five cash fields. A blank string hides the section. A string
     * that parses to null returns early and leaves the section as it was.
     */
    private void bindDealSummary(String dealSummary) {
        if (StringMoneyUtils.isBlank(dealSummary)) {
            setViewsVisibility(View.GONE, dealSummaryLayout);
            return;
        }

        JSONObject detail = JSON.parseObject(dealSummary);
        if (detail == null) {
            return;
        }
        setViewsVisibility(View.VISIBLE, dealSummaryLayout);

        // The views are reset before appendCashAmount adds to them; without this, each resume
        // would add another amount to the text. The two history views start with their label, so
        // the amount follows the label.
        estimateCashView.setText("");
        currentMonthDealView.setText("");
        historyDealView.setText(AppHelper.getString(R.string.history));
        currentMonthPayView.setText("");
        historyPayView.setText(AppHelper.getString(R.string.history_pay));


        // getDouble yields null for a missing key, which appendCashAmount shows as zero.
        appendCashAmount(detail.getDouble("currentMonthEstimateCash"), estimateCashView);
        appendCashAmount(detail.getDouble("currentMonthDealCash"), currentMonthDealView);
        appendCashAmount(detail.getDouble("historyDealCash"), historyDealView);
        appendCashAmount(detail.getDouble("currentMonthPayCash"), currentMonthPayView);
        appendCashAmount(detail.getDouble("historyPayCash"), historyPayView);
    }

    /**
     * info is JSON with totalNum and finishedNum; process supplies the date, number and
     * description of the current step for the summary text.
     */
    private void bindSellProcess(SellProcessEntity process, String info) {
        // The section is hidden first so that every early return below leaves it hidden.
        setViewsVisibility(View.GONE, processSection, processSummaryView, processDivider);

        if (StringMoneyUtils.isBlank(info)) {
            return;
        }
        JSONObject processDetail = JSON.parseObject(info);
        if (processDetail == null) {
            return;
        }
        int totalNum, finishedNum;
        // A missing key counts as 0, and a total of 0 then fails the check below.
        totalNum = processDetail.containsKey("totalNum") ? processDetail.getInteger("totalNum") : 0;
        finishedNum = processDetail.containsKey("finishedNum") ? processDetail.getInteger("finishedNum") : 0;


        // Progress is shown only when 0 < totalNum and finishedNum <= totalNum; for example
        // totalNum 4 with finishedNum 5 keeps the section hidden.
        if (finishedNum > totalNum || totalNum <= 0) {
            return;
        }

        setViewsVisibility(View.VISIBLE, processSection, processSummaryView, processDivider);

        // For totalNum 4 the labels become "1","2","3","4".
        stageLabels.clear();
        for (int i = 1; i <= totalNum; i++) {
            stageLabels.add(String.valueOf(i));
        }
        float densityFactor = DeviceUtil.getDisplayDensity(AppHelper.getAppContext());

        // The grid gets 80 dp per step as a fixed width, with 77 dp columns and no stretching, so
        // all steps sit in one row. For 4 steps at density 2.0 that is 640 px wide with 154 px
        // columns.
        LinearLayout.LayoutParams processGridParams = new LinearLayout.LayoutParams((int) (80 * totalNum * densityFactor), ViewGroup.LayoutParams.MATCH_PARENT);
        processGrid.setLayoutParams(processGridParams);
        processGrid.setColumnWidth((int) (77 * densityFactor));
        processGrid.setHorizontalSpacing(10);
        processGrid.setStretchMode(GridView.NO_STRETCH);
        processGrid.setNumColumns(totalNum);
        processGrid.setHorizontalSpacing(0);

        ((StepIndexAdapter) processGrid.getAdapter()).setSelectedIndex(finishedNum);
        ((StepIndexAdapter) processGrid.getAdapter()).notifyDataSetChanged();

        // The summary is the last-modified day, a newline, then the formatted current-process line
        // with the step number, followed by the description if it is not blank. With a null
        // process the text is empty.
        StringBuilder summary = new StringBuilder();
        if (process != null) {
            summary.append(TimeUtil.longToDay(process.getLastModifyTime()))
                    .append("\n")
                    .append(String.format(AppHelper.getString(R.string.current_process_summary), process.getNo().toString()));

            if (StringMoneyUtils.isNotBlank(process.getDescription())) {
                summary.append(process.getDescription());
            }
        }

        processSummaryView.setText(summary.toString());


    }

    /**
     * recordsSummary is JSON holding the last record time, the record count and the person who
     * made the record. A blank string hides the record entry.
     */
    private void bindSaleRecord(String recordsSummary) {
        if (StringMoneyUtils.isBlank(recordsSummary)) {
            setViewsVisibility(View.GONE, recordEntry);
            return;
        }
        // The entry is shown before parsing, so if the JSON parses to null the entry stays visible
        // with its earlier texts.
        setViewsVisibility(View.VISIBLE, recordEntry);

        JSONObject summaryDetail = JSON.parseObject(recordsSummary);

        if (summaryDetail == null) {
            return;
        }
        lastRecordTimeView.setText(TimeUtil.longToYearMonthDayTime(summaryDetail.getLong("lastRecordTime")));

        // A count of 7 is shown as "(7)"; with no recordNum key the count text is cleared.
        if (summaryDetail.containsKey("recordNum")) {
            recordCountView.setText("(" + summaryDetail.getInteger("recordNum") + ")");
        } else {
            recordCountView.setText("");
        }

        // The "recordPerson" object is mapped onto EmployeeEntity, and only its staff name is
        // shown.
        EmployeeEntity person = summaryDetail.getObject("recordPerson", EmployeeEntity.class);
        if (person == null) {
            recordPersonView.setText("");
        } else {
            recordPersonView.setText(person.getStaffName());
        }
    }

    @Override
    protected void initContent() {
        // Inflates the client detail layout and keeps the views that the bind methods fill later.
        // The finished view is added as a footer through the base class.
        View content = inflater.inflate(R.layout.lander_client_detail, null);
        this.contentLayout = (LinearLayout) content.findViewById(R.id.top_container);
        this.detailList = (NoScrollListView) content.findViewById(R.id.main_list);
        this.clientDivider = content.findViewById(R.id.divider1);


        TextView dealTitleView = (TextView) content.findViewById(R.id.text7);
        this.dealSummaryLayout = (LinearLayout) content.findViewById(R.id.center_container);


        LinearLayout processSummaryTitleLayout = (LinearLayout) content.findViewById(R.id.t_container2);
        LinearLayout processHeaderLayout = (LinearLayout) content.findViewById(2131297001);

        this.processSummaryView = (TextView) content.findViewById(R.id.text12);

        this.historyPayView = (TextView) content.findViewById(R.id.text19);
        this.currentMonthPayView = (TextView) content.findViewById(R.id.text24);



        LinearLayout dealSummaryTitleLayout = (LinearLayout) content.findViewById(R.id.t_container);
        this.historyDealView = (TextView) content.findViewById(R.id.text18);
        this.currentMonthDealView = (TextView) content.findViewById(R.id.text21);
        this.dealDivider = content.findViewById(R.id.divider6);


        LinearLayout stimateCashTitleLayout = (LinearLayout) content.findViewById(R.id.t_container1);
        this.estimateCashView = (TextView) content.findViewById(R.id.text22);
        this.recordDivider = content.findViewById(R.id.divider7);

        TextView dealSummaryTitle = (TextView) content.findViewById(R.id.n_text4);

        this.processEntry = (LinearLayout) content.findViewById(R.id.process);

        this.processDivider = content.findViewById(R.id.divider8);


        TextView recordTitle = (TextView) content.findViewById(R.id.n_text3);
        TextView estimateCashTitle = (TextView) content.findViewById(R.id.n_text1);

        this.recordEntry = (LinearLayout) content.findViewById(R.id.record);

        this.lastRecordTimeView = (TextView) content.findViewById(R.id.n_text6);
        this.recordPersonView = (TextView) content.findViewById(R.id.n_text5);

        this.bottomDivider = content.findViewById(R.id.divider9);
        this.recordCountView = (TextView) content.findViewById(R.id.text16);
        TextView lastRecordTimeTitle = (TextView) content.findViewById(R.id.n_text7);


        // The process grid gets the shared stageLabels list, so clearing and refilling that list
        // in bindSellProcess is enough to change the steps.
        this.processSection = content.findViewById(R.id.process_container);
        this.processSection.setBackgroundColor(Color.WHITE);
        this.processGrid = (GridView) this.processSection.findViewById(R.id.item_list);
        this.processGrid.setCacheColorHint(ContextCompat.getColor(context, R.color.translate));
        this.processGrid.setAdapter(new StepIndexAdapter(context, stageLabels));
        this.processGrid.setClickable(false);


        // The process summary starts hidden; bindSellProcess shows it only when the progress data
        // is valid.
        this.processSummaryView.setVisibility(View.GONE);

        // Opens the sale-record details and passes the client object that bindClientInfo last
        // stored.
        recordEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientSummaryActivity.this, ClientSaleRecordDetailActivity.class);
                intent.putExtra(ClientEntity.class.getName(), client);
                intent.putExtra("employee", employeeId);
                startActivity(intent);
            }
        });

        // The client detail screen receives the client id under the "push_detail_id" key, not
        // "clientId".
        content.findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientSummaryActivity.this, ClientDetailActivity.class);
                intent.putExtra("push_detail_id", clientId);
                intent.putExtra("employee", employeeId);
                startActivity(intent);
            }
        });

        // Opens the sell-process list for this client and employee.
        processEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientSummaryActivity.this, SaleProcessListActivity.class);
                intent.putExtra("clientId", clientId);
                intent.putExtra("employee", employeeId);

                startActivity(intent);
            }
        });

        // Opens the estimated-deal list for this client and employee.
        content.findViewById(R.id.estimate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientSummaryActivity.this, EstimateDealListActivity.class);
                intent.putExtra("clientId", clientId);
                intent.putExtra("employee", employeeId);
                startActivity(intent);
            }
        });


        super.addFooterView(content);
    }


}

/*
 * Shows one staff member's monthly sales profile: an employee card, the yearly target, a quota
 * summary held by a child fragment, and four monthly counts in a grid. After the view is created,
 * initViews hides every data section and wires the clicks, then loadMonthlyProfile queues one
 * request keyed by staffId. On success the parsed map is split by class name across the three bind
 * methods, and each one reveals its section only when its entity is present. employeeId must be
 * set through setEmployeeId first, because it is sent as staffId, passed to each list screen as
 * the "employee" extra and compared in isSelf.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.crm.MonthDealListActivity;
import com.fenrebex.personneltreasure.activity.crm.MonthNewClientListActivity;
import com.fenrebex.personneltreasure.activity.crm.MonthNewOpportunityListActivity;
import com.fenrebex.personneltreasure.activity.crm.MonthRecordListActivity;
import com.fenrebex.personneltreasure.activity.crm.MonthStageChangedClientListActivity;
import com.fenrebex.personneltreasure.activity.crm.YearlyQuotaListActivity;
import com.fenrebex.personneltreasure.adapter.crm.MonthSummaryAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.MonthClientSummary;
import com.fenrebex.personneltreasure.bean.crm.MonthDealSummaryEntity;
import com.fenrebex.personneltreasure.bean.crm.MonthQuotaSummaryEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.PersonalMonthSaleProfileParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleProfileFragment extends BaseDetailFragment {

    /**
     * Holds the four grid counts. The adapter gets this same list object, so bindClientSummary
     * refills it in place. Index order 0..3 must match the positions handled by the grid click
     * switch.
     */
    private List<Integer> monthCounts = new ArrayList<>();

    private MonthSummaryAdapter monthAdapter;

    private LinearLayout quotaLayout;

    private NoScrollGridView gridView;

    private TextView yearlyTargetView;

    private String employeeId;

    private LinearLayout employeeLayout;
    private CircleImageView avatarView;
    private TextView staffNameView;
    private TextView departmentView;
    private TextView positionView;
    private LinearLayout clientLayout;
    private LinearLayout dealLayout;
    private TextView yearlyHintView;
    /**
     * Added as a child fragment in initViews. Only bindQuotaSummary feeds it data, and it receives
     * both summary entities.
     */
    private QuotaSummaryFragment quotaSummaryFragment;

    /**
     * Must run after the view is inflated, because every lookup goes through findViewById. It also
     * creates the adapter that bindClientSummary later notifies.
     */
    private void initViews() {
        monthAdapter = new MonthSummaryAdapter(context, monthCounts);
        clientLayout = (LinearLayout) findViewById(R.id.month_client_layout);
        View dealQuotaEntry = findViewById(R.id.crm_sell_record_layout);
        gridView = (NoScrollGridView) findViewById(R.id.grid_view);
        FrameLayout quotaContainer = (FrameLayout) this.findViewById(R.id.quota_summary_fragment_container);
        yearlyTargetView = (TextView) this.findViewById(R.id.tv_account_count);

        employeeLayout = (LinearLayout) findViewById(R.id.user_info_container);
        avatarView = (CircleImageView) employeeLayout.findViewById(R.id.album_photo);
        staffNameView = (TextView) this.employeeLayout.findViewById(R.id.tv_staff_name);
        departmentView = (TextView) this.employeeLayout.findViewById(R.id.tv_department);
        positionView = (TextView) this.employeeLayout.findViewById(R.id.tv_position);

        yearlyHintView = (TextView) this.findViewById(R.id.yearly_quota_hint);

        this.quotaLayout = (LinearLayout) findViewById(R.id.year_target_layout);

        gridView.setAdapter(monthAdapter);

        dealLayout = (LinearLayout) findViewById(R.id.deal_layout);
        // Every data section starts hidden, and the bind methods make a section visible only when
        // its entity arrives. The yearly hint is revealed only for the user's own profile.
        super.setViewsVisibility(View.GONE, employeeLayout, this.quotaLayout, dealLayout, clientLayout, yearlyHintView);
        quotaSummaryFragment = new QuotaSummaryFragment();
        // The child fragment goes into quota_summary_fragment_container. The fragment object is
        // kept in quotaSummaryFragment so bindQuotaSummary can pass data to it.
        FragmentTransaction transaction = super.getChildFragmentManager().beginTransaction();
        transaction.add(R.id.quota_summary_fragment_container, quotaSummaryFragment);
        transaction.commit();

        dealQuotaEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openListActivity(MonthDealListActivity.class);
            }
        });

        // On the user's own profile the quota list opens for result with code 12626, and
        // onActivityResult reloads when that screen returns OK. Other profiles open it without
        // expecting a result.
        this.quotaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YearlyQuotaListActivity.class);
                intent.putExtra("employee", employeeId);
                if (isSelf()) {
                    startActivityForResult(intent, 12626);
                } else {
                    startActivity(intent);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position matches the index that bindClientSummary uses for the same count:
                // new clients, new opportunities, stage changes and sell records. Any other
                // position is ignored.
                switch (position) {
                    case 0:
                        openListActivity(MonthNewClientListActivity.class);
                        break;
                    case 1:
                        openListActivity(MonthNewOpportunityListActivity.class);
                        break;
                    case 2:
                        openListActivity(MonthStageChangedClientListActivity.class);
                        break;
                    case 3:
                        openListActivity(MonthRecordListActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Starts the screen from the hosting activity, with employeeId as the "employee" extra. Any
     * result therefore goes to that activity, not to this fragment.
     */
    private void openListActivity(Class activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("employee", employeeId);
        getActivity().startActivity(intent);
    }

    /**
     * A null quota summary leaves the quota and deal sections hidden and skips the child fragment,
     * even when a deal summary is present.
     */
    private void bindQuotaSummary(MonthQuotaSummaryEntity summaryEntity, MonthDealSummaryEntity dealSummaryEntity) {
        if (summaryEntity == null) {
            return;
        }
        super.setViewsVisibility(View.VISIBLE, quotaLayout, dealLayout);
        if (isSelf()) {
            super.setViewsVisibility(View.VISIBLE, yearlyHintView);
        }
        // The target is shown in units of ten thousand. For example, 250000 becomes 25.0 before
        // formatMoney runs.
        setTextOrEmpty(yearlyTargetView, StringMoneyUtils.formatMoney(summaryEntity.getYearlyTargetCash() / 10000.0));
        SpannableString unitLabel = new SpannableString(AppHelper.getString2(R.string.unit_ten_thousand));
        unitLabel.setSpan(new ForegroundColorSpan(AppHelper.getAppContext().getResources().getColor(R.color.theme_quarternary)),
                0, unitLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The unit label is tinted and set to 12dp, since the second argument, true, makes the
        // size device-independent. It is appended after the number, so it always follows the
        // value, even when the formatted number is blank.
        unitLabel.setSpan(new AbsoluteSizeSpan(12, true), 0, unitLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearlyTargetView.append(unitLabel);

        if (quotaSummaryFragment != null) {
            quotaSummaryFragment.bindSummary(summaryEntity, dealSummaryEntity);
        }
    }

    /**
     * A null summary returns before the list is cleared, so the previous counts and the section's
     * visibility stay as they were.
     */
    private void bindClientSummary(MonthClientSummary summary) {
        if (summary == null) {
            return;
        }
        monthCounts.clear();
        super.setViewsVisibility(View.VISIBLE, clientLayout);
        // Inserting at fixed indices into the just-cleared list fills positions 0 to 3 in order,
        // which the grid click handler relies on.
        monthCounts.add(0, summary.getNewClientNum());
        monthCounts.add(1, summary.getNewOpportunityNum());
        monthCounts.add(2, summary.getClientStageChangeNum());
        monthCounts.add(3, summary.getNewSellRecordNum());
        // Needed because the adapter reads monthCounts directly, and the grid would otherwise keep
        // showing the old values.
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * On the user's own profile the employee card is never shown; that check runs even before the
     * null check.
     */
    private void bindEmployeeInfo(EmployeeEntity employee) {
        if (isSelf()) {
            return;
        }
        if (employee == null) {
            return;
        }
        super.setViewsVisibility(View.VISIBLE, employeeLayout);
        setTextOrEmpty(staffNameView, employee.getStaffName());
        setTextOrEmpty(departmentView, employee.getDepartmentName());
        setTextOrEmpty(positionView, employee.getPositionName());
        ImageViewAware imageAware = new ImageViewAware(avatarView, false);
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(employee.getStaffImgUrl()), imageAware, ImageLoaderOptionsUtil.getUserPhotoOptions());
    }

    // True when the shown profile belongs to the signed-in staff member
    private boolean isSelf() {
        // Reads app.getStaffId() each time, so the result follows employeeId as it is when called.
        return app.getStaffId().equals(employeeId);
    }

    public SaleProfileFragment setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Always reports content, whatever has been loaded.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On the support library lifecycle, onViewCreated has already run by this point, so the
        // request from loadMonthlyProfile is queued before loadData is called.
        loadData();
    }

    private void loadMonthlyProfile() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new PersonalMonthSaleProfileParser());
        builder.setPath(apiBaseUrl + "api/crm/deal/reportMonthly/v1");
        RequestParams params = builder.build();
        ResultCallback<Map<String, Object>> callback = new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isUseful) {
                notifyError(SaleProfileFragment.this, errorEntity);
                showEmptyView();
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isUseful) {
                // An empty result map keeps the loading state, while a failed request shows the
                // empty view instead.
                if (isMapEmpty(result)) {
                    showLoading();
                } else {
                    // The parser's map is keyed by each entity's class name. A missing key yields
                    // null, and the matching bind method then skips its section.
                    bindEmployeeInfo((EmployeeEntity) result.get(EmployeeEntity.class.getName()));
                    bindQuotaSummary((MonthQuotaSummaryEntity) result.get(MonthQuotaSummaryEntity.class.getName()),
                            (MonthDealSummaryEntity) result.get(MonthDealSummaryEntity.class.getName()));
                    bindClientSummary((MonthClientSummary) result.get(MonthClientSummary.class.getName()));
                }
            }
        };
        params.setParamsSupplier(new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                // employeeId is read when the supplier is asked for its params, not when the
                // request is built.
                return buildParamMap("staffId", employeeId);
            }
        });

        RequestItem item = new RequestItem();
        item.setCallback(callback);
        item.setRequest(params);
        addRequest(item);
    }

    /**
     * A null view is ignored, and blank text clears the view instead of showing the blank value.
     */
    private void setTextOrEmpty(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (StringMoneyUtils.isBlank(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12626 is the request code used when the user's own yearly quota list is opened, so only
        // that screen's OK result reloads. All other results go to the base class.
        if (Activity.RESULT_OK == resultCode && requestCode == 12626) {
            reload();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_sale_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to come first, since the bind methods called by the response use the views
        // and adapter it sets up.
        initViews();
        loadMonthlyProfile();
    }
}

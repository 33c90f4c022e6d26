/*
 * Shows one recruitment application to an approver and sends the approval decision. onCreate sets
 * the title, builds the vacancy-condition header, reads the id from the intent and loads the
 * detail. showDetail spreads the parsed map over local binders and base-class helpers, with the
 * approval chain shown through bindApprovers. buildApproveRequest is called by the base class. It
 * joins the stored id, the chosen action and the typed opinion into the approve call.
 */
package com.fenrebex.personneltreasure.activity.recruitment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.VacancyCondition;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.finance.ReimbursementDetailParser;
import com.fenrebex.personneltreasure.json.parser.recruitment.RecruitmentDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the same header layout and binding steps as the applicant detail screen. What differs is
 * how approvers are shown and the approve request.
 */
public class RecruitmentApproveDetailActivity extends BaseBusinessApproveDetailActivity {
    /**
     * Application id from the "push_detail_id" intent extra, or null if the extra is absent; it is
     * used by the detail request and as "id" in the approve request.
     */
    private String detailId;

    /**
     * Row containers of the header; each holds two text views and is shown again once either child
     * has text.
     */
    private LinearLayout educationWorkYearsLayout;
    private LinearLayout sexAgeLayout;
    private TextView ageRangeView;
    private TextView sexView;
    private TextView educationView;
    private TextView workYearsView;
    /**
     * Label/value list of the application's basic fields, filled by bindVacancyDetail.
     */
    private NoScrollListView itemList;

    /**
     * Containers for the profession, description and salary rows; all are hidden first, then shown
     * per non-blank value.
     */
    private LinearLayout professionLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout salaryLayout;
    private TextView salaryView;
    private TextView professionView;
    private TextView descriptionView;

    /**
     * Fetches the detail for detailId and sends the parsed map to showDetail, or the error to
     * showError.
     */
    private void loadDetail() {
        ApiRequest request = new ApiRequest(baseUrl + "api/resume/queryRecruitApplicationDetail/v2", context, createParamMap("dataId", detailId), new RecruitmentDetailParser());
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);

            }

            @Override
            public void onSuccess(Map<String, Object> map, boolean isCache) {
                showDetail(map);
            }
        });
    }

    /**
     * Inflates the header without a parent and caches its views for the binders. Until this has
     * run, those fields are null.
     */
    private void initViews() {
        View headView = inflater.inflate(R.layout.layout_vacancy_condition_detail, null);
        educationWorkYearsLayout = (LinearLayout) headView.findViewById(R.id.education_work_years_layout);
        sexAgeLayout = (LinearLayout) headView.findViewById(R.id.sex_age_layout);
        ageRangeView = (TextView) headView.findViewById(R.id.age_range);
        sexView = (TextView) headView.findViewById(R.id.sex);
        educationView = (TextView) headView.findViewById(R.id.education);
        workYearsView = (TextView) headView.findViewById(R.id.work_years);
        itemList = (NoScrollListView) headView.findViewById(R.id.item_list);
        professionLayout = (LinearLayout) headView.findViewById(R.id.profession_layout);
        descriptionLayout = (LinearLayout) headView.findViewById(R.id.description_layout);
        salaryLayout = (LinearLayout) headView.findViewById(R.id.salary_layout);
        salaryView = (TextView) headView.findViewById(R.id.salary_detail);
        professionView = (TextView) headView.findViewById(R.id.profession_detail);
        descriptionView = (TextView) headView.findViewById(R.id.description_detail);
        showContentView(headView);
    }

    private void loadFromIntent() {
        // Read before loadDetail, because loadDetail builds its parameters from detailId.
        detailId = getIntent().getStringExtra("push_detail_id");
        loadDetail();
    }

    /**
     * Binds each section only when its key is present. The keys are bean class names, plus
     * "carbonCopyList" and the approval key constant.
     */
    private void showDetail(Map<String, Object> map) {
        // A map that isMapEmpty judges empty leaves the page untouched.
        if (isMapEmpty(map)) return;

        if (map.containsKey(VacancyDetailEntity.class.getName())) {
            VacancyDetailEntity detail = (VacancyDetailEntity) map.get(VacancyDetailEntity.class.getName());
            // Joins the carbon-copy recipients into one string for a single row. Map.get yields
            // null when the key is absent.
            String cc = joinEmployeeNames((List) map.get("carbonCopyList"));
            bindVacancyDetail(detail, cc);
        }

        if (map.containsKey(VacancyCondition.class.getName())) {
            VacancyCondition condition = (VacancyCondition) map.get(VacancyCondition.class.getName());
            bindCondition(condition);
        }

        if (map.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employee = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
            // The applicant's employee record is converted to the base class's proposer form.
            showProposer(toProposer(employee));
        }

        if (map.containsKey(ReimbursementDetailParser.APPROVE)) {
            // The approval list is looked up under the key constant defined by the reimbursement
            // parser.
            List list = (List) map.get(ReimbursementDetailParser.APPROVE);
            bindApprovers(list, Boolean.FALSE);
        }
    }

    /**
     * Fills attachments, status, label/value rows and images from one vacancy. Six rows are always
     * added; work site, position, head count and cc are added only when present. Example: no
     * position, a work location, a vacancy number of 3 and a blank cc gives 6 + 1 + 1 = 8 rows,
     * one of them reading "3".
     */
    private void bindVacancyDetail(VacancyDetailEntity vacancy, String cc) {
        if (vacancy == null) return;

        showAttachments(vacancy.getAccessoryList());

        // This screen uses the base status display unchanged; it hides nothing on a passed status.
        updateStatusImage(vacancy.getStatus());

        List<Map<String, String>> itemData = new ArrayList<>();
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_apply_time), TimeUtil.longToYearMonthDayTime(vacancy.getApplyTime())));
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_apply_department), vacancy.getApplicantDepartmentName()));
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_manager_name), vacancy.getManagerName()));
        if (StringMoneyUtils.isNotBlank(vacancy.getWorkLocation())) {
            itemData.add(buildParamMap(AppHelper.getString(R.string.text_work_site), vacancy.getWorkLocation()));
        }
        if (StringMoneyUtils.isNotBlank(vacancy.getVacancyPosition())) {
            itemData.add(buildParamMap(AppHelper.getString(R.string.text_hire_position), vacancy.getVacancyPosition()));
        }
        if (vacancy.getVacancyNumber() != null) {
            // Concatenating an empty string turns the number into text; the null check keeps
            // "null" off the screen.
            itemData.add(buildParamMap(AppHelper.getString(R.string.text_hire_target_number), vacancy.getVacancyNumber() + ""));
        }
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_post_type), vacancy.getVacancyStaffTypeStr()));
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_expect_going_duty), TimeUtil.longToDay(vacancy.getPlanDutyTime())));
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_responsive_staff), vacancy.getResponsiveStaffName()));
        if (StringMoneyUtils.isNotBlank(cc)) {
            itemData.add(buildParamMap(AppHelper.getString(R.string.text_cc), cc));
        }
        // A new adapter over a new list replaces any rows from an earlier load.
        itemList.setAdapter(new LocationFieldAdapter(context, itemData));

        showImageGrid(convertPaths(vacancy.getImgIdList()));

        itemList.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every condition view to GONE, then shows each text view and its container only when
     * its value is not blank. Each line is a resource label followed by a colored value with a
     * leading space.
     */
    private void bindCondition(VacancyCondition condition) {
        if (condition == null) return;

        setViewsVisibility(View.GONE, sexAgeLayout, educationWorkYearsLayout, descriptionLayout, professionLayout, salaryLayout, ageRangeView, workYearsView, sexView, educationView);
        if (StringMoneyUtils.isNotBlank(condition.getSexStr())) {
            sexView.setText(AppHelper.getString(R.string.text_sex_need_to_compile));
            sexView.append(createColoredText(" " + condition.getSexStr(), R.color.common_text_color_6b7b8d, false));
            setViewsVisibility(View.VISIBLE, sexAgeLayout, sexView);
        }
        if (StringMoneyUtils.isNotBlank(condition.getAgeRange())) {
            ageRangeView.setText(AppHelper.getString(R.string.text_age_range));
            ageRangeView.append(createColoredText(" " + condition.getAgeRange(), R.color.common_text_color_6b7b8d, false));
            setViewsVisibility(View.VISIBLE, sexAgeLayout, ageRangeView);
        }
        if (StringMoneyUtils.isNotBlank(condition.getEducation())) {
            educationView.setText(AppHelper.getString(R.string.text_education));
            educationView.append(createColoredText(" " + condition.getEducation(), R.color.common_text_color_6b7b8d, false));
            setViewsVisibility(View.VISIBLE, educationWorkYearsLayout, educationView);
        }
        if (StringMoneyUtils.isNotBlank(condition.getWorkYears())) {
            workYearsView.setText(AppHelper.getString(R.string.text_work_years));
            workYearsView.append(createColoredText(" " + condition.getWorkYears(), R.color.common_text_color_6b7b8d, false));
            setViewsVisibility(View.VISIBLE, educationWorkYearsLayout, workYearsView);
        }
        if (StringMoneyUtils.isNotBlank(condition.getProfession())) {
            professionView.setText(AppHelper.getString(R.string.text_professional));
            professionView.append(createColoredText(" " + condition.getProfession(), R.color.common_text_color_6b7b8d, false));
            setViewsVisibility(View.VISIBLE, professionLayout, professionView);
        }
        // Salary text from trial and regular pay. With only a regular value of 5000 it is a space,
        // the regular label, 5000 and the per-month suffix, with no newline. With both values, the
        // trial line comes first.
        String detail = "";
        if (StringMoneyUtils.isNotBlank(condition.getTrialSalary())) {
            detail = AppHelper.getString(R.string.text_trial_salary) + condition.getTrialSalary() + AppHelper.getString(R.string.text_yuan_per_month);
        }
        if (StringMoneyUtils.isNotBlank(condition.getSalary())) {
            // The newline separates the two lines only when a trial line already exists.
            if (StringMoneyUtils.isNotBlank(detail)) {
                detail += "\n";
            }
            detail += " " + AppHelper.getString(R.string.text_positive_salary) + condition.getSalary() + AppHelper.getString(R.string.text_yuan_per_month);
        }
        // Blank text means neither salary was given, so the salary row stays hidden.
        if (StringMoneyUtils.isNotBlank(detail)) {
            salaryView.setText(createColoredText(" " + detail, R.color.common_text_color_6b7b8d, false));
            setViewsVisibility(View.VISIBLE, salaryLayout, salaryView);
        }
        if (StringMoneyUtils.isNotBlank(condition.getDescription())) {
            descriptionView.setText(createColoredText(" " + condition.getDescription(), R.color.common_text_color_6b7b8d, false));
            setViewsVisibility(View.VISIBLE, descriptionLayout, descriptionView);
        }
    }


    /**
     * Builds the approval call from the id, the action's type code and the opinion text, which is
     * sent as an empty string when nothing is typed. buildApproveParams wraps this map, and the
     * reply's "responseCode" is parsed as an integer.
     */
    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("id", detailId);
        paramsMap.put("approveType", action.getType());
        paramsMap.put("approveResult", opinionInput.getText().toString());
        return new ApiRequest(baseUrl + "api/resume/recruitApplication/approve/v2", context, buildApproveParams(paramsMap), new IntParser("responseCode"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString(R.string.text_recruitment_requirement));
        initViews();
        loadFromIntent();
    }
}

/*
 * Shows one recruitment application to its own applicant. onCreate sets the title and builds the
 * vacancy-condition header in initViews, then reads the application id from the intent and fetches
 * the detail from the server. The parsed result is a map keyed mostly by bean class names.
 * showDetail takes each part that is present and passes it to a local binder that fills the header
 * views, or to a base-class display helper. The stored detailId is shared by the detail, hasten
 * and reload calls. initViews must run before loading starts, because the binders write into the
 * view fields it assigns.
 */
package com.fenrebex.personneltreasure.activity.recruitment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.VacancyCondition;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.json.parser.BooleanParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.finance.ReimbursementDetailParser;
import com.fenrebex.personneltreasure.json.parser.recruitment.RecruitmentDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Function: 招聘申请的详情页. <br/>
 *
 */
public class RecruitmentApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Application id from the "push_detail_id" intent extra, or null if the extra is absent; it is
     * sent as dataId by the detail and hasten requests.
     */
    private String detailId;

    /**
     * Row containers of the header; each holds two text views and is shown again once either child
     * gets text.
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
     * Containers for the profession, description and salary rows; bindCondition hides them and
     * shows each one only when its value is not blank.
     */
    private LinearLayout professionLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout salaryLayout;
    private TextView salaryView;
    private TextView professionView;
    private TextView descriptionView;

    /**
     * Fetches the detail for detailId and sends the parsed map to showDetail, or the error to
     * showError. It runs once on start and again from refreshAfterCancel.
     */
    private void loadDetail() {
        ApiRequest request = new ApiRequest(baseUrl + "api/resume/queryRecruitApplicationDetail/v2", context, createParamMap("dataId", detailId), new RecruitmentDetailParser());
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);

            }

            @Override
            public void onSuccess(Map<String, Object> valueEntity, boolean isCache) {
                showDetail(valueEntity);
            }
        });
    }

    /**
     * Inflates the header without a parent, caches its views into the fields the binders use, and
     * hands the header to the base class as page content. Until this has run, those fields are
     * null.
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
     * Binds each section only when its key is present, so a response without, say, the condition
     * block leaves those views as inflated. The keys are the fully qualified bean class names,
     * plus "carbonCopyList" and the approval key constant.
     */
    private void showDetail(Map<String, Object> map) {
        // A map that isMapEmpty judges empty leaves the page untouched.
        if (isMapEmpty(map)) return;

        if (map.containsKey(VacancyDetailEntity.class.getName())) {
            VacancyDetailEntity detail = (VacancyDetailEntity) map.get(VacancyDetailEntity.class.getName());
            // Carbon-copy recipients are joined into one string so they can fill a single row.
            // Map.get yields null when the "carbonCopyList" key is absent.
            String cc = joinEmployeeNames((List) map.get("carbonCopyList"));
            bindVacancyDetail(detail, cc);
        }

        if (map.containsKey(VacancyCondition.class.getName())) {
            VacancyCondition condition = (VacancyCondition) map.get(VacancyCondition.class.getName());
            bindCondition(condition);
        }

        if (map.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employee = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
            // The applicant's employee record is converted to the base class's proposer form
            // before it is shown.
            showProposer(toProposer(employee));
        }

        if (map.containsKey(ReimbursementDetailParser.APPROVE)) {
            List list = (List) map.get(ReimbursementDetailParser.APPROVE);
            // The approval chain is shown read-only through the base helper.
            showApprovalList(list);
        }
    }

    /**
     * Fills the attachments, status image, label/value rows, image grid and hasten option from one
     * vacancy. Apply time, department, manager, staff type, planned duty date and responsible
     * staff are always added. Work site, position, head count and cc are added only when present.
     * Example: a vacancy with a position, no work location, a null vacancy number and a non-blank
     * cc string gives 6 + 1 + 1 = 8 rows.
     */
    private void bindVacancyDetail(VacancyDetailEntity vacancy, String cc) {
        if (vacancy == null) return;

        showAttachments(vacancy.getAccessoryList());

        // Resolves to this class's override, so a passed status also hides the right-hand menu.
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
            // Concatenating an empty string turns the number into text; the null check above keeps
            // the literal "null" off the screen.
            itemData.add(buildParamMap(AppHelper.getString(R.string.text_hire_target_number), vacancy.getVacancyNumber() + ""));
        }
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_post_type), vacancy.getVacancyStaffTypeStr()));
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_expect_going_duty), TimeUtil.longToDay(vacancy.getPlanDutyTime())));
        itemData.add(buildParamMap(AppHelper.getString(R.string.text_responsive_staff), vacancy.getResponsiveStaffName()));
        if (StringMoneyUtils.isNotBlank(cc)) {
            itemData.add(buildParamMap(AppHelper.getString(R.string.text_cc), cc));
        }
        // A new adapter over a new list is set on every bind, so a reload replaces the rows rather
        // than adding to them.
        itemList.setAdapter(new LocationFieldAdapter(context, itemData));
        itemList.setVisibility(View.VISIBLE);

        showImageGrid(convertPaths(vacancy.getImgIdList()));

        // Whether hastening is offered follows the vacancy's getIsCouldHastened flag from the
        // server.
        super.setUploadVisible(vacancy.getIsCouldHastened());
    }

    /**
     * Each visible line is a resource label followed by the value, which gets its own color and a
     * leading space. A container stays visible if any of its children has data.
     */
    private void bindCondition(VacancyCondition condition) {
        if (condition == null) return;

        // Hiding everything first keeps a reload from leaving old rows on screen after a value has
        // become blank.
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
        // Salary text is built from the trial and regular salary. With both, e.g. trial 3000 and
        // regular 4000, it reads: trial label, 3000, per-month suffix, a newline, a space, regular
        // label, 4000, suffix. With only one value, it holds just that line.
        String detail = "";
        if (StringMoneyUtils.isNotBlank(condition.getTrialSalary())) {
            detail = AppHelper.getString(R.string.text_trial_salary) + condition.getTrialSalary() + AppHelper.getString(R.string.text_yuan_per_month);
        }
        if (StringMoneyUtils.isNotBlank(condition.getSalary())) {
            // The newline is added only after a trial line, so salary text with only a regular
            // value does not start with an empty line.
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
     * Gives the base class the id read from the intent.
     */
    @Override
    protected String getDetailId() {
        return detailId;
    }

    /**
     * Hasten request for this application; the reply's "message" field is parsed as a string.
     */
    @Override
    protected ApiRequest buildApplyRequest() {
        return new ApiRequest(baseUrl + "api/hasten/application/hasten/v1", context, createParamMap("dataId", detailId), new StringParser("message"));
    }

    /**
     * Cancel request; the reply's "booleanValue" field is parsed as a boolean.
     */
    @Override
    protected ApiRequest buildCancelRequest(String reason) {
        return new ApiRequest(baseUrl + "api/hasten/application/cancel/v1", context, createParamMap("dataId", reason), new BooleanParser("booleanValue"));
    }

    /**
     * After a cancel, the full detail is fetched again so the status image and actions show the
     * new state.
     */
    @Override
    protected void refreshAfterCancel() {
        loadDetail();
    }

    /**
     * Adds to the base status display: once the status maps to PASSED, the right-hand menu is
     * hidden.
     */
    @Override
    protected void updateStatusImage(String status) {
        super.updateStatusImage(status);
        if (PaymentStatus.fromType(status) == PaymentStatus.PASSED) {
            hideRightMenu();
        }
    }

    /**
     * The views are built before the id is read and loading starts, because the response handlers
     * write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString(R.string.text_recruitment_requirement));
        initViews();
        loadFromIntent();
    }
}

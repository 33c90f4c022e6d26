/*
 * Builds and submits a recruitment requisition form: the user names a vacant position, picks a
 * department, manager, responsible person and planned start date, and can attach photos and files.
 * onCreate builds the form, creates the option maps, then asks the server for department,
 * staff-type and site lists, which fill the spinners. On submit, validateExtra checks the required
 * fields and copies every value into submitParams. After confirmation, startSubmit uploads photos
 * and attachments and counts down pendingUploadCount in the two upload callbacks. When that count
 * reaches zero, submitApply posts submitParams together with the collected image ids.
 */
package com.fenrebex.personneltreasure.activity.recruitment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.activity.contact.ContactActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableOneEmployeeWithSelfActivity;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.d.DateSelectListener;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.DateTimeDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.recruitment.RecruitmentInitValueParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecruitmentApplyActivity extends BaseApplyActivity {

    /**
     * Department chosen in the contact screen; it arrives through eventCallback, not
     * onActivityResult. The two employee fields below are filled in onActivityResult from the
     * picker's "employee" extra.
     */
    private DepartmentEntity selectedDepartment;
    private EmployeeEntity responsiveEmployee;
    private EmployeeEntity managerEmployee;

    /**
     * Each map goes from the text shown in a spinner to the value sent to the server;
     * getSelectedValue converts back through them. The department, staff-type and site maps are
     * replaced by the server's result in applyInitValues.
     */
    private Map<String, String> departmentMap;
    private Map<String, String> staffTypeMap;
    private Map<String, String> companySiteMap;
    private Map<String, String> genderMap;
    
    private EditText vacancyPositionEdit;
    private TextView departmentText;
    private TextView managerText;
    private Spinner locationSpinner;
    private EditText vacancyNumberEdit;
    private Spinner staffTypeSpinner;
    private TextView dateText;
    private TextView responsiveText;
    private Spinner genderSpinner;
    private EditText educationEdit;
    private EditText ageRangeEdit;
    private EditText workYearsEdit;
    private EditText professionEdit;
    private EditText trialSalaryEdit;
    private EditText salaryEdit;
    private EditText descriptionEdit;
    private NoScrollGridView photoGridView;
    private NoScrollListView fileListView;
    private Spinner departmentSpinner;

    /**
     * Stays null until a date passes the check in the date dialog callback; validateExtra and
     * validateDates both refuse to submit while it is null.
     */
    private Date planDate = null;

    /**
     * Ids returned for uploaded photos, in the order their uploads finished; startSubmit clears
     * the list so a retried submission starts empty.
     */
    private List<String> uploadedImageIds;
    /**
     * Counts the photo and attachment uploads still outstanding for the current submission; both
     * upload callbacks decrement it, and whichever brings it to zero triggers submitApply.
     */
    private int pendingUploadCount;

    /**
     * Filled by validateExtra and read later by submitApply, so it carries the validated form
     * values across the asynchronous uploads.
     */
    private HashMap<String, Object> submitParams;

    /**
     * Opens this form for a result with request code 27001; the caller receives RESULT_OK only
     * after the server accepts the application.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, RecruitmentApplyActivity.class);
        activity.startActivityForResult(intent, 27001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        maxDays = Integer.MAX_VALUE;

        setToolbarMiddleText(AppHelper.getString(R.string.recruitment_title_requisition));
        setupBackNavigation();

        // Order matters: initMaps must run before loadInitValues, because applyInitValues writes
        // the gender options into genderMap and would fail on a null map. initViews also creates
        // uploadedImageIds before any upload can report back.
        initViews();
        initMaps();
        loadInitValues();
    }

    // Add a red asterisk (*) to required fields
    private void addRedStar(TextView textView) {
        SpannableString spannableString = new SpannableString("*");
        spannableString.setSpan(
                new ForegroundColorSpan(Color.RED),
                0,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // The star is appended, so callers set the label text first; a later setText would replace
        // the label and drop the star.
        textView.append(spannableString);
    }

    // Submit the recruitment apply request
    private void submitApply() {
        // By the time this runs, every photo upload has reported its id through onUploadResult, so
        // the list is complete.
        submitParams.put("imgIdList", uploadedImageIds);

        ApiRequest apiRequest = new ApiRequest(
                baseUrl + "api/resume/applyRecruitApplication/v2",
                context,
                super.buildSubmitParams(submitParams),
                new IntParser("responseCode")
        );

        executeRequest(apiRequest, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean fromCache) {
                showError(errorEntity);
            }

            @Override
            public void onSuccess(Integer result, boolean fromCache) {
                // Only a response code of 0 closes the form with RESULT_OK; any other code
                // dismisses the progress dialog and leaves the form open with its data intact.
                closeProgressDialog();
                if (result == 0) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            }
        });
    }

    /**
     * Sets up a Spinner with given options. If an initial string is provided and exists in the list,
     * it will be moved to the top of the list.
     *
     * @param spinner      The {@link Spinner} to populate.
     * @param optionList   The list of string options. Can be null.
     * @param initialValue An optional initial value to prioritize. Can be null.
     */
    private void setupSpinner(Spinner spinner, List<String> optionList, String initialValue) {
        if (optionList == null) {
            optionList = new ArrayList<>();
        }

        // Move the initialValue to the top if it exists in the list
        if (StringMoneyUtils.isNotBlank(initialValue) && optionList.remove(initialValue)) {
            // remove returns true only when the value was present, so a missing initial value
            // leaves the list unchanged. For example, ["A","B","C"] with "C" becomes
            // ["C","A","B"], and setSelection(0) below then shows "C". The list passed in is
            // modified in place.
            optionList.add(0, initialValue);
        }

        // A null spinner is tolerated: the list is still reordered, but nothing is displayed.
        if (spinner != null) {
            spinner.setAdapter(new SpinnerStringAdapter(context, R.layout.spinner_dropdown_filter, optionList));
            spinner.setSelection(0);
        }
    }

    // Load initial values from the server
    private void loadInitValues() {
        ApiRequest apiRequest = new ApiRequest(
                baseUrl + "api/resume/initializeRecruitApplication/v1",
                context,
                null,
                new RecruitmentInitValueParser()
        );

        executeRequest(apiRequest, false, new ResultCallback<Map<String, Map<String, String>>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean fromCache) {
                showError(errorEntity);
            }

            @Override
            public void onSuccess(Map<String, Map<String, String>> result, boolean fromCache) {
                // An empty result leaves the spinners without adapters; applyInitValues repeats
                // the emptiness check itself.
                if (!isMapEmpty(result)) {
                    applyInitValues(result);
                }
            }
        });
    }

    /**
     * Key order follows the map's own iteration order, so spinner options from a HashMap, such as
     * genderMap, do not keep their insertion order; setupSpinner moves the preferred entry to the
     * top afterwards.
     */
    private List<String> toKeyList(Map<String, String> entryMap) {
        List<String> keyList = new ArrayList<>();
        if (entryMap != null) {
            for (Map.Entry<String, String> entry : entryMap.entrySet()) {
                keyList.add(entry.getKey());
            }
        }
        return keyList;
    }

    private List<ActionSheetDialog.ActionItem> buildPickOptions() {
        // The photo options depend on how many photos are already chosen against the adapter's
        // maximum; the extra entry allows files up to a limit of 3 attachments.
        List<ActionSheetDialog.ActionItem> pickList = createPickOptions(photoAdapter.getPhotoCount(),
                photoAdapter.getMaxCount());
        pickList.add(createRemainingFileDialog(attachmentAdapter.getCount(), 3));
        return pickList;
    }

    /**
     * Returns "" when the spinner is null, the map is empty or the shown text is not a key. For
     * example, the headquarters entry that applyInitValues puts in front of the site list is not
     * in companySiteMap, so choosing it sends an empty workLocation.
     */
    private String getSelectedValue(Spinner spinner, Map<String, String> options) {
        if (spinner != null && !isMapEmpty(options)) {
            String displayText = spinner.getSelectedItem().toString();
            return options.containsKey(displayText) ? options.get(displayText) : "";
        }

        return "";
    }

    private void startEmployeePicker(EmployeeEntity defaultEmployee, int requestCode) {
        Intent selectIntent = new Intent(context, SelectableOneEmployeeWithSelfActivity.class);
        // The request code both selects the search type passed to the picker and tells
        // onActivityResult which field to fill: 10991 is the manager, 10911 the responsible
        // person. Any other code throws.
        if (requestCode == 10991) {
            selectIntent.putExtra(
                    "searchEmployeeType",
                    SharedRecentlyType.REPORTED_PERSON.name()
            );
        } else if (requestCode == 10911) {
            selectIntent.putExtra(
                    "searchEmployeeType",
                    SharedRecentlyType.EXECUTOR.name()
            );
        } else {
            throw new RuntimeException("Not implemented.");
        }

        List<EmployeeEntity> list = new ArrayList<>();
        if (defaultEmployee != null) {
            list.add(defaultEmployee);
        }

        // The current choice, if any, is passed through JsonCache as a list of zero or one
        // employee under "selectedEmployeeList" rather than as an intent extra.
        JsonCache.putList(true, "selectedEmployeeList", list);
        startActivityForResult(selectIntent, requestCode);
    }

    // Initialize UI components and listeners
    private void initViews() {
        // The whole form is inflated once and added to the base layout; every field below is
        // looked up inside it or its row views.
        View applyView = inflater.inflate(R.layout.form_recruitment_apply, null);
        actionLayout.addView(applyView, fullWidthParams);

        View positionRow = applyView.findViewById(R.id.edittext_vacant_position);
        TextView positionLabel = (TextView) positionRow.findViewById(R.id.tv_edittext_title);
        positionLabel.setText(AppHelper.getString(R.string.recruitment_hint_vacancy_position));
        addRedStar(positionLabel);
        vacancyPositionEdit = (ClearEditText) positionRow.findViewById(R.id.et_clear);

        // These two views are found through the activity rather than through applyView, so this
        // runs only after applyView has been added to actionLayout above.
        departmentText = (TextView) findViewById(R.id.tv_label_major_department);
        TextView departmentLabel = (TextView) findViewById(R.id.tv_apply_department);
        departmentLabel.setText(AppHelper.getString(R.string.oa_label_department));
        addRedStar(departmentLabel);
        // The contact screen is started without a result code; the chosen department comes back as
        // an event with code 3, handled in eventCallback.
        departmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactActivity.class);
                intent.putExtra("queryType", "staff");
                intent.putExtra("tag", "Department");
                context.startActivity(intent);
            }
        });

        applyView.findViewById(R.id.ll_label_executor_name)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startEmployeePicker(managerEmployee, 10991);
                    }
                });

        managerText = (TextView) applyView.findViewById(R.id.tv_label_executor_name);

        TextView managerLabel = (TextView) applyView.findViewById(R.id.tv_apply_executor);
        addRedStar(managerLabel);

        View workLocationRow = applyView.findViewById(R.id.spinner_work_location);
        TextView txtWorkLocationLabel = (TextView) workLocationRow.findViewById(R.id.tv_edittext_title);
        txtWorkLocationLabel.setText(AppHelper.getString(R.string.oa_label_work_location));
        locationSpinner = (Spinner) workLocationRow.findViewById(R.id.spinner_custom_choicesize);
        
        View vacancyNumberRow = applyView.findViewById(R.id.edittext_vacant_num);
        TextView vacancyNumberLabel = (TextView) vacancyNumberRow.findViewById(R.id.tv_edittext_title);
        vacancyNumberLabel.setText(AppHelper.getString(R.string.paybill_label_vacancy_numbers));
        addRedStar(vacancyNumberLabel);
        vacancyNumberEdit = (ClearEditText) vacancyNumberRow.findViewById(R.id.et_clear);

        View staffTypeRow = applyView.findViewById(R.id.spinner_staff_type);
        TextView staffTypeLabel = (TextView) staffTypeRow.findViewById(R.id.tv_edittext_title);
        staffTypeLabel.setText(AppHelper.getString(R.string.paybill_label_vacancy_staff_type));
        addRedStar(staffTypeLabel);
        staffTypeSpinner = (Spinner) staffTypeRow.findViewById(R.id.spinner_custom_choicesize);

        dateText = (TextView) applyView.findViewById(R.id.tv_label_plan_duty_time);
        TextView runTimeLabel = (TextView) applyView.findViewById(R.id.tv_apply_runtime);
        addRedStar(runTimeLabel);

        TextView responsiveLabel = (TextView) applyView.findViewById(R.id.tv_apply_responsive_person);
        addRedStar(responsiveLabel);

        applyView.findViewById(R.id.ll_label_responsive_staff)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startEmployeePicker(
                                responsiveEmployee,
                                10911
                        );
                    }
                });
        responsiveText = (TextView) applyView.findViewById(R.id.tv_label_responsive_staff);

        View genderRow = applyView.findViewById(R.id.spinner_gender);
        TextView genderLabel = (TextView) genderRow.findViewById(R.id.tv_edittext_title);
        genderLabel.setText(AppHelper.getString(R.string.oa_label_gender));
        genderSpinner = (Spinner) genderRow.findViewById(R.id.spinner_custom_choicesize);
        
        View educationRow = applyView.findViewById(R.id.edittext_education);
        TextView educationLabel = (TextView) educationRow.findViewById(R.id.tv_edittext_title);
        educationLabel.setText(AppHelper.getString(R.string.recruitment_hint_education));
        educationEdit = (ClearEditText) educationRow.findViewById(R.id.et_clear);

        View ageRow = applyView.findViewById(R.id.edittext_age_range);
        TextView ageLabel = (TextView) ageRow.findViewById(R.id.tv_edittext_title);
        ageLabel.setText(AppHelper.getString(R.string.paybill_label_age_range));
        ageRangeEdit = (ClearEditText) ageRow.findViewById(R.id.et_clear);

        View workYearsRow = applyView.findViewById(R.id.edittext_work_years);
        TextView workYearsLabel = (TextView) workYearsRow.findViewById(R.id.tv_edittext_title);
        workYearsLabel.setText(AppHelper.getString(R.string.oa_label_work_years));
        workYearsEdit = (ClearEditText) workYearsRow.findViewById(R.id.et_clear);

        View professionRow = applyView.findViewById(R.id.edittext_profession);
        TextView professionLabel = (TextView) professionRow.findViewById(R.id.tv_edittext_title);
        professionLabel.setText(AppHelper.getString(R.string.paybill_lable_profession_requirement));
        professionEdit = (ClearEditText) professionRow.findViewById(R.id.et_clear);

        trialSalaryEdit = (ClearEditText) applyView.findViewById(R.id.et_probation_salary);
        salaryEdit = (ClearEditText) applyView.findViewById(R.id.et_salary);

        photoGridView = (NoScrollGridView) applyView.findViewById(R.id.gv_pic_list);

        View fileGroup = applyView.findViewById(R.id.ll_file_list_group);
        View fileTipView = fileGroup.findViewById(R.id.attachment_tip_info);
        fileTipView.setVisibility(View.GONE);

        applyView.findViewById(R.id.btn_upload_file)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionsDialog(buildPickOptions());
                    }
                });

        fileListView = (NoScrollListView) fileGroup.findViewById(R.id.listview_folder);
        descriptionEdit = (EditText) applyView.findViewById(R.id.edittext_rec_apply_description);

        uploadedImageIds = new ArrayList<>();

        photoGridView.setAdapter(photoAdapter);
        // The grid's add button is hidden because new photos and files are chosen through the
        // upload button's option sheet; a long press toggles an item's checked state in the
        // adapter.
        photoAdapter.setShowAddButton(false);
        photoGridView.setNumColumns(4);
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                handleItemClick(photoAdapter, pos);
            }
        });
        photoGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                PhotoGridAdapter gridAdapter = (PhotoGridAdapter) adapterView.getAdapter();
                return gridAdapter.toggleChecked(adapterView, view, pos, l);
            }
        });

        fileListView.setAdapter(attachmentAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                openShowedFile(attachmentAdapter.getItem(pos));
            }
        });
        fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // A long press on an attachment opens the base choice dialog with request code
                // 10021 for that position.
                showChoiceDialog(pos, 10021);
                return true;
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final DateTimeDialog dateTimeDialog = new DateTimeDialog(context,
                        AppHelper.getString(R.string.oa_selected_runtime), DateFormatType.DATE,
                        planDate);
                dateTimeDialog.setDateCallback(new DateSelectListener() {

                    @Override
                    public void onTimeSelected(int year, int month, int day, int hour, int minute,
                                               String weekDay) {
                        // The dialog's fields overwrite the calendar's date, hour and minute; any
                        // other calendar fields keep the values TimeUtil.getCalendar gave them.
                        Calendar calendar = TimeUtil.getCalendar();
                        calendar.set(year, month, day, hour, minute);
                        Date selectedDate = calendar.getTime();

                        // Any time today is accepted, even one earlier than now; only days before
                        // today are rejected. For example, picking yesterday shows the toast and
                        // clears the text, while picking today at an hour already past is stored.
                        if (!DateUtils.isToday(selectedDate.getTime()) && selectedDate.before(new Date())) {
                            showToast(AppHelper.getString(R.string.oa_hint_runtime_not_before_today));
                            dateText.setText("");
                        } else {
                            planDate = selectedDate;
                            dateText.setText(TimeUtil.dateToDay(planDate));
                        }

                    }
                });

                dateTimeDialog.show();

            }
        });

        // The null watcher means the vacancy-number field only receives a numeric keyboard and no
        // text listener.
        setInputTypes(InputType.TYPE_CLASS_NUMBER, null, vacancyNumberEdit);

        vacancyNumberEdit.setHint(AppHelper.getString(R.string.oa_hint_check_label_number));
        salaryEdit.setHint(AppHelper.getString(R.string.recruitment_hint_render_salary));
        trialSalaryEdit.setHint(AppHelper.getString(R.string.recruitment_hint_probation_salary));
        descriptionEdit.setHint(AppHelper.getString(R.string.recruitment_hint_other_requirement));

        vacancyPositionEdit.setHint(AppHelper.getString(R.string.recruitment_vacancy_position_hint));
        professionEdit.setHint(AppHelper.getString(R.string.recruitment_hint_profession));
        educationEdit.setHint(AppHelper.getString(R.string.recruitment_education_hint));
        ageRangeEdit.setHint(AppHelper.getString(R.string.recruitment_age_range_hint));
        workYearsEdit.setHint(AppHelper.getString(R.string.recruitment_hint_work_years));
    }

    private void applyInitValues(Map<String, Map<String, String>> result) {
        if (isMapEmpty(result)) {
            return;
        }

        // The "choose" entry maps to "", so an untouched gender spinner sends an empty sex value;
        // setupSpinner below moves that entry to the top so it is the default selection.
        genderMap.put(AppHelper.getString(R.string.oa_label_female), "FEMALE");
        genderMap.put(AppHelper.getString(R.string.oa_label_male), "MALE");
        genderMap.put(AppHelper.getString(R.string.oa_label_choose_default), "");

        // These lookups may return null when the server omits a list; toKeyList then yields an
        // empty option list.
        departmentMap = result.get("departmentList");
        staffTypeMap = result.get("vacancyStaffTypeList");
        companySiteMap = result.get("companySiteList");

        setupSpinner(departmentSpinner, toKeyList(departmentMap), null);
        setupSpinner(genderSpinner, toKeyList(genderMap),
                AppHelper.getString(R.string.oa_label_choose_default));

        // The staff-status label is moved to the top only if the server's list contains it; if it
        // maps to an empty value, validateExtra rejects the form until a real type is chosen.
        setupSpinner(staffTypeSpinner, toKeyList(staffTypeMap),
                AppHelper.getString(R.string.oa_label_officer_status));

        // The headquarters entry is added after toKeyList, so it appears first but has no value in
        // companySiteMap.
        List<String> locationList = toKeyList(companySiteMap);
        locationList.add(0, AppHelper.getString(R.string.oa_default_headquarters));
        setupSpinner(locationSpinner, locationList, null);
    }

    // Start the submission process
    private void startSubmit() {
        // Ids from an earlier, failed attempt are discarded so they are not sent twice.
        uploadedImageIds.clear();
        attachmentIds.clear();

        // Calculate the total number of uploads required
        int total = photoAdapter.getPhotoCount() + attachmentAdapter.getCount();
        // The counter is set before any upload starts, so callbacks that arrive during the upload
        // calls below count down from the full total. For example, 2 photos and 1 file give 3, and
        // the third callback submits.
        pendingUploadCount = total;

        showProgress(AppHelper.getString(R.string.oa_progress_message_submit_apply));

        super.uploadAttachments();
        super.submitPhotos("api/badge/application/image/upload/v1");

        // If there are no pending uploads, submit the apply request
        if (total == 0) {
            // With no files or photos, no upload callback ever runs, so the request is sent
            // directly.
            submitApply();
        }
    }

    // Initialize data maps
    private void initMaps() {
        // submitParams is created here once and reused; validateExtra clears it on each
        // validation.
        departmentMap = new HashMap<>();
        staffTypeMap = new HashMap<>();
        companySiteMap = new HashMap<>();
        genderMap = new HashMap<>();
        submitParams = new HashMap<>();
    }

    // Set input types for multiple EditTexts
    private void setInputTypes(int inputType, TextWatcher textWatcher, EditText... editTexts) {
        // The same input type, and the watcher when one is given, is applied to every field passed
        // in.
        for (EditText editText : editTexts) {
            editText.setInputType(inputType);
            if (textWatcher != null) {
                editText.addTextChangedListener(textWatcher);
            }
        }
    }

    @Override
    protected boolean validateExtra() {
        // Clearing first means fields from an earlier validation never leak into this one. The
        // method stops at the first missing required field with a toast, so on failure the map may
        // hold only the fields read so far.
        submitParams.clear();
        
        String vacancyPosition = super.readText(vacancyPositionEdit);
        submitParams.put("vacancyPosition", vacancyPosition);
        if (StringMoneyUtils.isBlank(vacancyPosition)) {
            showToast(AppHelper.getString(R.string.recruitment_vacancy_position_hint));
            return false;
        }

        String applicantDeptId = CheckUtils.isNotEmpty(selectedDepartment)
                ? selectedDepartment.getDepartmentId() : "";
        submitParams.put("applicantDepartmentId", applicantDeptId);
        if (StringMoneyUtils.isBlank(applicantDeptId)) {
            showToast(AppHelper.getString(R.string.recruitment_apply_deptment_hint));
            return false;
        }

        if (managerEmployee == null) {
            showToast(AppHelper.getString(R.string.recruitment_apply_manager_hint));
            return false;
        }
        submitParams.put("managerId", managerEmployee.getStaffId());

        String workLocationKey = getSelectedValue(locationSpinner, companySiteMap);
        submitParams.put("workLocation", workLocationKey);
        
        String vacancyNumberText = super.readText(vacancyNumberEdit);
        submitParams.put("vacancyNumber", vacancyNumberText);
        // Blank and the exact text "0" are refused with different messages; other numeric text
        // passes.
        if (StringMoneyUtils.isBlank(vacancyNumberText)) {
            showToast(AppHelper.getString(R.string.oa_hint_check_label_number));
            return false;
        } else if (vacancyNumberText.equals("0")) {
            showToast(AppHelper.getString(R.string.recruitment_vacancy_numbers_hint));
            return false;
        }

        String staffTypeKey = getSelectedValue(staffTypeSpinner, staffTypeMap);
        if (StringMoneyUtils.isBlank(staffTypeKey)) {
            showToast(AppHelper.getString(R.string.oa_hint_label_staff_status));
            return false;
        }
        submitParams.put("vacancyStaffType", staffTypeKey);

        if (planDate == null) {
            showToast(AppHelper.getString(R.string.recruitment_apply_plan_date_hint));
            return false;
        }

        // The date is sent as milliseconds since the epoch; the null check just above guarantees a
        // value here.
        submitParams.put("planDutyTime", planDate == null ? null : planDate.getTime());

        if (responsiveEmployee == null) {
            showToast(AppHelper.getString(R.string.recruitment_responsive_hint));
            return false;
        }
        submitParams.put("responsiveStaffId", responsiveEmployee.getStaffId());

        // Gender, education, age range, work years, profession, both salaries and the description
        // are optional and are sent as read, even when empty.
        String sexKey = getSelectedValue(genderSpinner, genderMap);
        submitParams.put("sex", sexKey);

        String educationText = super.readText(educationEdit);
        submitParams.put("education", educationText);
        
        String ageRangeText = super.readText(ageRangeEdit);
        submitParams.put("ageRange", ageRangeText);
        
        String workYearsText = super.readText(workYearsEdit);
        submitParams.put("workYears", workYearsText);
        
        String professionText = super.readText(professionEdit);
        submitParams.put("profession", professionText);
        
        String trialSalaryText = super.readText(trialSalaryEdit);
        submitParams.put("trialSalary", trialSalaryText);
        
        String salaryText = super.readText(salaryEdit);
        submitParams.put("salary", salaryText);
        
        String descriptionText = super.readText(descriptionEdit);
        submitParams.put("description", descriptionText);

        return true;
    }

    @Override
    protected boolean validateDates() {
        // Reuses the date dialog's title as the toast when no planned date has been chosen.
        if (planDate == null) {
            showToast(AppHelper.getString(R.string.oa_selected_runtime));
            return false;
        }

        return true;
    }

    /**
     * Left empty because the only date field is handled by the callback attached to dateText in
     * initViews.
     */
    @Override
    protected void onDateSelected(Date selectedDate, DateTimeHint dateTimeHint) {
    }

    @Override
    protected void onUploadResult(String url) {
        // Photo uploads report here; their ids go to uploadedImageIds, which submitApply sends as
        // imgIdList. Submission happens only when the shared counter reaches exactly zero.
        uploadedImageIds.add(url);
        pendingUploadCount--;

        // Submit the apply request when all uploads are complete
        if (pendingUploadCount == 0) {
            submitApply();
        }
    }

    @Override
    protected void onUploadFinished(String attachmentId) {
        // Attachment uploads report here into the inherited attachmentIds, sharing
        // pendingUploadCount with the photo callback, so whichever upload finishes last triggers
        // the single submission.
        attachmentIds.add(attachmentId);
        pendingUploadCount--;

        // Submit the apply request when all uploads are complete
        if (pendingUploadCount == 0) {
            submitApply();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventCallback(Event event) {
        // Code 3 carries the department chosen in the contact screen; other event codes are
        // ignored.
        if (3 == event.getCode()) {
            selectedDepartment = (DepartmentEntity) event.getData();
            if (selectedDepartment != null) {
                // Only the last "/" segment of the name is shown: "Head Office/Sales/East"
                // displays "East", and a name without "/" is shown whole.
                String[] firstname = selectedDepartment.getDepartmentName().split("/");
                departmentText.setText(firstname[firstname.length - 1]);
                departmentText.setTextColor(CommonUtil.getColor(R.color.black));
                LogUtil.i("name = " + selectedDepartment.getDepartmentName() + " ; id = " + selectedDepartment.getDepartmentId());
            }
        }
    }

    // Update visibility of the file attachment list view
    @Override
    protected void onAttachmentsChanged() {
        if (fileListView != null) {
            // The list is hidden while no files are attached and shown again as soon as one is.
            final boolean emptyAttachment = CheckUtils.isEmpty(attachedFiles);
            fileListView.setVisibility(emptyAttachment ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onSubmit() {
        if (validateForm()) {
            // Nothing is uploaded until the user confirms; startSubmit is attached to the dialog's
            // negative-button listener.
            final ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(AppHelper.getString(R.string.oa_hint_dialog_check_recruitment));
            confirmDialog.setNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startSubmit();
                }
            });
            confirmDialog.show();
        }
    }

    // Handle the result from an activity launched for a result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two employee-picker codes are handled here, and each returns early after
        // filling its field. Cancelled results and every other code, including the base class's
        // own requests, go to super.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 10911) {
                // A null "employee" extra still clears the stored choice, but the shown name is
                // left unchanged.
                EmployeeEntity employee = (EmployeeEntity) data.getSerializableExtra("employee");
                responsiveEmployee = employee;
                if (responsiveEmployee != null) {
                    responsiveText.setText(responsiveEmployee.getStaffName());
                }

                super.hideKeyboard();
                return;
            } else if (requestCode == 10991) {
                EmployeeEntity employee = (EmployeeEntity) data.getSerializableExtra("employee");
                managerEmployee = employee;
                if (managerEmployee != null) {
                    managerText.setText(managerEmployee.getStaffName());
                }

                super.hideKeyboard();
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}

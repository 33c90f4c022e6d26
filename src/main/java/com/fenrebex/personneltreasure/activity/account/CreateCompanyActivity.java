/*
 * Collects a new company's profile on one form and registers it through a chain of HTTP calls.
 * initView wires the pickers, the validation entry point and a date-rotated list of source-channel
 * chips, and loadCompanyScales asynchronously replaces the local scale options with server names
 * and keys. On submit, onClick validates the fields in order, then optionally calls
 * distributeTrialStore for a trial company id before createCompany posts the form. The create
 * response yields a login token that loginWithToken uses before opening ConsultActivity.
 * selectedSourceIndex, sourceChannels and customSourceText are shared by the chip binding, the
 * validation and the request building, so all three must agree on the same index order.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.dialog.WheelPickerDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.RxUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.LinearFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建企业类
 */
public class CreateCompanyActivity extends ToolbarActivity implements View.OnClickListener{

    /**
     * Launches this screen with a plain explicit intent and no extras, so the form always starts
     * empty.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CreateCompanyActivity.class);
        context.startActivity(intent);
    }

    // 职能选择
    public String[] positionOptions = new String[]{
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00032"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00033"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00034"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00035"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00036"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00037")};

    // 规模选择
    public String[] scaleOptions = new String[]{
        CommonUtil.getString(R.string.ihr_inspection_navigation_solution),
        CommonUtil.getString(R.string.ihr_task_screen_state_approval_0),
        CommonUtil.getString(R.string.ihr_task_screen_state_approval_1),
        CommonUtil.getString(R.string.ihr_task_screen_state_approval_2),
        CommonUtil.getString(R.string.ihr_task_screen_state_approval_3),
        CommonUtil.getString(R.string.ihr_task_screen_state_approval_4),
        CommonUtil.getString(R.string.ihr_task_screen_state_approval_5),
        CommonUtil.getString(R.string.ihr_task_screen_state_approval_6)};

    // 行业选择
    public String[] industryOptions = new String[]{
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00038"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00039"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00040"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00041"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00042"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00043"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00044"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00045"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00046"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00047"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00048"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00049"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00050"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00051"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00052"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00053"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00054"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00055"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00056"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00057"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00093")};

    // 省份选择
    public String[] provinceOptions = new String[]{
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00058"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00059"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00060"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00061"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00062"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00063"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00064"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00065"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00066"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00067"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00068"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00069"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00070"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00071"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00072"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00073"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00074"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00075"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00076"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00077"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00078"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00079"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00080"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00081"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00082"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00083"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00084"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00085"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00086"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00087"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00088"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00089"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00090"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00091")};

    /**
     * Free-text company name; submit rejects it when blank after trimming, and the trimmed text is
     * sent as companyName.
     */
    private EditText        companyNameEdit;
    /**
     * Holds the chosen scale display name; createCompany maps this text back to a server key
     * through companyScaleMap.
     */
    private TextView        companyScaleText;
    /**
     * Filled only by the industry picker; the displayed text itself is sent as the industry value.
     */
    private TextView        industryText;
    /**
     * Filled only by the province picker; its trimmed text is sent as province.
     */
    private TextView        provinceText;
    /**
     * Contact name typed by the user; required at submit.
     */
    private EditText        hrContactNameEdit;
    /**
     * Filled by the position picker built from positionOptions; required at submit.
     */
    private TextView        hrContactPositionText;
    /**
     * Its visibility gates both demo-data checks at submit; while it is not VISIBLE, neither the
     * "pick one" check nor the trial-store branch runs.
     */
    private LinearLayout    sourceDetailLayout;
    /**
     * A and C are kept mutually exclusive by listeners set up in initView.
     */
    private CheckBox        demoDataBoxA;
    /**
     * Only this box's state is sent as needDemoData, and it decides whether distributeTrialStore
     * runs first.
     */
    private CheckBox        demoDataBoxB;
    /**
     * Cleared automatically when A is checked, and clears A when it is checked itself.
     */
    private CheckBox        demoDataBoxC;
    /**
     * Paired with B: checking either one unchecks the other, so at most one of B and D is ever
     * checked.
     */
    private CheckBox        demoDataBoxD;
    /**
     * Shown only for the last chip or for the chip whose text matches the 00097 string;
     * bindSourceItem toggles it and picks its hint.
     */
    private EditText        customSourceEdit;
    /**
     * Mirror of customSourceEdit's text, updated by a TextWatcher; bindSourceItem resets it to
     * null on every bind, so any chip click discards earlier input.
     */
    private String          customSourceText;
    private String[]        pictureUrls = new String[] {com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.app_image_visa_3)),
                                            com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.app_image_visa_4)),
                                            com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.app_image_visa_5))};

    // 获取来源渠道
    private String[] sourceOptions = new String[]{
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00100"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00103"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00102"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00101"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00106"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00107"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00104"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00099"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00098"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00097"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00108"),
            DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00105")};

    /**
     * Index into sourceChannels, not into sourceOptions; -1 means nothing is chosen, and every
     * source check at submit is skipped in that state.
     */
    private int selectedSourceIndex = -1;                                                                               // 选中的来源渠道
    /**
     * Rotated copy of sourceOptions plus one extra final entry; it stays empty when the account
     * already has bound companies.
     */
    private List<String> sourceChannels = new ArrayList<>();

    /**
     * Container that receives one inflated chip per sourceChannels entry; its child order equals
     * the list order, which the chip click handler relies on.
     */
    @BindView(R.id.fl_create_source)
    LinearFlowLayout mFlSource;

    /**
     * Wrapper of the whole source section; it is made visible only when the account has no bound
     * company.
     */
    @BindView(R.id.ll_create_source)
    LinearLayout mLlSource;

    /**
     * Shows the localized single-choice note wrapped in parentheses.
     */
    @BindView(R.id.tv_single_value)
    TextView mTvSourceSingle;

    /**
     * Maps each server scale name to its key; it stays empty if the scale request fails or returns
     * no data, and createCompany then sends the displayed text instead.
     */
    private Map<String, String> companyScaleMap = new HashMap<>();


    /**
     * Sets the layout, then fills static labels, then builds the interactive views, then starts
     * the scale request; the request is asynchronous, so the scale picker uses the local
     * scaleOptions until the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity must run first so that the toolbar and the @BindView fields used in
        // initView are ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);

        // Label texts come from DynamicLanguageManager keys rather than layout strings, so they
        // must be set after setContentView.
        bindTextHints();
        initView();
        // Fires without waiting; a scale picker opened before the reply shows the eight local
        // strings.
        loadCompanyScales();

    }

    /*
     * 初始化主要视图
     */
    private void initView(){
        // Back is handled by onClick, which delegates to onBackPressed.
        FrameLayout backLayout = findViewById(R.id.layout_back);
        companyNameEdit        = findViewById(R.id.edit_company_name);
        // The same placeholder key is reused for both free-text fields, and key 00025 is reused
        // for all four picker fields.
        companyNameEdit.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00024"));

        companyScaleText       = findViewById(R.id.text_company_scale);
        companyScaleText.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00025"));
        LinearLayout          scaleLayout         = findViewById(R.id.layout_company_scale);
        industryText           = findViewById(R.id.text_company_industry);
        industryText.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00025"));
        LinearLayout          industryLayout       = findViewById(R.id.layout_company_industry);
        provinceText           = findViewById(R.id.text_province);
        provinceText.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00025"));
        LinearLayout          provinceLayout      = findViewById(R.id.layout_company_province);
        hrContactNameEdit      = findViewById(R.id.edit_hr_name);
        hrContactNameEdit.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00024"));
        hrContactPositionText  = findViewById(R.id.text_function);
        hrContactPositionText.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00025"));
        LinearLayout          functionLayout       = findViewById(R.id.layout_function);
        EditText ediPhone = findViewById(R.id.edit_phone_number);
        TextView submitButton          = findViewById(R.id.btn_submit);
        submitButton.setText(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00023"));
        sourceDetailLayout        = findViewById(R.id.layout_source_detail);
        customSourceEdit          = findViewById(R.id.edit_custom_source);
        TextView tvNoticeCreate = findViewById(R.id.tv_demo_data);
        ((TextView) findViewById(R.id.tv_sourceItem)).setText(new SpannableString(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00092")));

        // 创建演示数据
        demoDataBoxA = findViewById(R.id.ch_demo_d);
        // A and B share one label key and C and D share another, so each pair appears to offer the
        // same choice; the listeners below pair A with C and B with D.
        demoDataBoxA.setText(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00030"));
        demoDataBoxB = findViewById(R.id.ch_demo_a);
        demoDataBoxB.setText(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00030"));
        demoDataBoxC = findViewById(R.id.ch_demo_e);
        demoDataBoxC.setText(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00031"));
        demoDataBoxD = findViewById(R.id.ch_demo_c);
        demoDataBoxD.setText(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00031"));

        // The source-channel section is built only for an account with an empty bound-company
        // list; otherwise sourceChannels stays empty and selectedSourceIndex stays -1.
        if (CheckUtils.isEmpty(AppPreferences.getInstance().getAccountInfo().getBoundCompanyList())) {
            // Arrays.asList gives a fixed-size view used only for subList copies; the results are
            // copied into sourceChannels, so the view is never modified.
            List<String> sourceLists  =  Arrays.asList(sourceOptions);
            // Zero-based day of the month, 0 to 30; combined with the modulo below it rotates the
            // chip order daily and restarts the cycle every 12 days.
            int curDay = TimeUtil.getCalendar().get(Calendar.DAY_OF_MONTH) - 1;
            //取一个（0-11）之间的数字
            int intNum = curDay % sourceOptions.length;
            // Rotates left by intNum. For example, on the 15th curDay is 14 and 14 % 12 = 2, so
            // the order becomes entries 2 through 11 and then 0 and 1. On the 1st, 13th and 25th
            // intNum is 0 and the original order is kept.
            if (intNum > 0) {
                sourceChannels.addAll(sourceLists.subList(intNum, sourceOptions.length));
                sourceChannels.addAll(sourceLists.subList(0, intNum));
            } else {
                sourceChannels.addAll(sourceLists);
            }

            // Appended after the rotation, so this entry is always last; the code elsewhere
            // identifies it by the index sourceChannels.size() - 1.
            sourceChannels.add(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00093"));

            mLlSource.setVisibility(View.VISIBLE);

            String tipsSelectSingle = DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00094");
            // Puts the localized single-choice note in parentheses next to the section title.
            mTvSourceSingle.setText("(" + tipsSelectSingle + ")");

            // One chip per entry, in list order, so the child index in mFlSource always equals the
            // index in sourceChannels.
            for (int index = 0; index < sourceChannels.size(); index ++) {
                View sourceItem = View.inflate(CreateCompanyActivity.this, R.layout.item_source_channel_create, null);

                // The first bind happens while selectedSourceIndex is -1, so every chip starts
                // unselected and the custom input starts hidden.
                bindSourceItem(sourceItem, index);
                mFlSource.addView(sourceItem);
            }
        }

        // Checking A unchecks C; unchecking A leaves C as it is, so both may be unchecked but
        // never both checked.
        demoDataBoxA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && demoDataBoxC.isChecked()) {
                    demoDataBoxC.setChecked(false);
                }
            }
        });

        // Mirror of A's listener; setChecked(false) on A triggers A's listener with isChecked
        // false, which does nothing, so there is no loop.
        demoDataBoxC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && demoDataBoxA.isChecked()) {
                    demoDataBoxA.setChecked(false);
                }
            }
        });

        // Checking B unchecks D; B is the box whose state drives needDemoData and the trial-store
        // request.
        demoDataBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && demoDataBoxD.isChecked()) {
                    demoDataBoxD.setChecked(false);
                }
            }
        });

        // Mirror of B's listener, completing the B/D exclusion.
        demoDataBoxD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && demoDataBoxB.isChecked()) {
                    demoDataBoxB.setChecked(false);
                }
            }
        });


        // mScrollView and bottomLayout are looked up here but not used anywhere else in this file.
        ScrollView mScrollView = findViewById(R.id.scrollview_create_company);
        RelativeLayout bottomLayout = findViewById(R.id.layout_bottom);
        TextView visaPictureA = findViewById(R.id.text_visa_a);
        TextView visaPictureB = findViewById(R.id.text_visa_b);
        TextView visaPictureC = findViewById(R.id.text_visa_c);
        // Sets the toolbar title from the dynamic language pack.
        setToolbarMiddleText(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00095"));

        // Every clickable row routes to this activity's onClick, which switches on the view id.
        backLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The three sample texts open the same picture list at indices 0, 1 and 2.
        visaPictureA.setOnClickListener(this);
        visaPictureB.setOnClickListener(this);
        visaPictureC.setOnClickListener(this);
    }

    /**
     * Assigns localized text to each static label by view id and language key; it changes no
     * listeners and no state.
     */
    private void bindTextHints(){
        // One TextView variable is reused for each lookup because each label is set once and not
        // needed again.
        TextView tvHint = findViewById(R.id.tv_hint_create_ten);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00015");

        tvHint = findViewById(R.id.tv_hint_create_phone_number);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00016");

        tvHint = findViewById(R.id.tv_hint_create_name);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00017");

        tvHint = findViewById(R.id.tv_hint_create_position);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00018");

        tvHint = findViewById(R.id.tv_hint_create_industry);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00019");

        tvHint = findViewById(R.id.tv_hint_create_contact);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00005");

        tvHint = findViewById(R.id.tv_hint_create_company);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00020");

        tvHint = findViewById(R.id.tv_hint_item2);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00021");

        // The sample-picture texts get their labels here, and initView later adds their click
        // listeners.
        tvHint = findViewById(R.id.text_visa_a);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00027");

        tvHint = findViewById(R.id.text_visa_b);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00028");

        tvHint = findViewById(R.id.text_visa_c);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00029");

        // Text of the bottom note beneath the form.
        tvHint = findViewById(R.id.tv_bottom_text);
        DynamicLanguageManager.getInstance().setText(tvHint, "ihr360_app_setting_company2_00096");
    }

    /**
     * Renders one chip for index position: its label, its selected or unselected icon, and, when
     * the last chip is bound, the visibility and hint of the custom input. It is called both when
     * the chips are first created and again for every chip after any click.
     */
    private void bindSourceItem(View sourceItem, final int position) {
        // Throws if position is outside sourceChannels, so callers must pass an index that was
        // used to create the chip.
        final String sourceChannel = sourceChannels.get(position);
        LinearLayout llItem = sourceItem.findViewById(R.id.ll_item_source);
        // Fixes chip height at 35dp converted to pixels and lets the width wrap the text.
        llItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtil.dp2px(this, 35)));
        // The listener captures position, so each chip always reports its own index.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the new selection before redrawing; the rebinds below read this field to
                // choose icons and input visibility.
                selectedSourceIndex = position;
                // Rebinding every child, not just the two that changed, keeps the icons in step
                // and lets the last child's bind decide the custom input.
                int count = mFlSource.getChildCount();
                if (count > 0) {
                    for (int index = 0; index < count; index ++) {
                        View sourceItem = mFlSource.getChildAt(index);
                        // Child index is passed as the position, which is valid only because
                        // children were added in sourceChannels order.
                        bindSourceItem(sourceItem, index);
                    }
                }
            }
        });

        TextView tvSourceItem = sourceItem.findViewById(R.id.tv_sourceItem);

        // An empty or null entry keeps the layout's default text instead of being set.
        if (CheckUtils.isNotEmpty(sourceChannel)) {
            tvSourceItem.setText(sourceChannel);
        }

        ImageView sourceSelected = sourceItem.findViewById(R.id.iv_sourceChannel_status);
        // Exactly one chip shows the selected icon when selectedSourceIndex is 0 or higher; with
        // -1 all show the unselected icon.
        if (selectedSourceIndex == position) {
            sourceSelected.setImageResource(R.drawable.icon_team_select);
        } else {
            sourceSelected.setImageResource(R.drawable.icon_team_no_select);
        }

        // 仅在绑定最后一项时决定自定义输入框是否显示
        if ((sourceChannels.size() - 1) == position && selectedSourceIndex > -1 && (selectedSourceIndex == position || TextUtils.equals(sourceChannels.get(selectedSourceIndex), DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00097")))) {
            // Reached only while binding the last chip, so it runs once per full rebind. It
            // applies when the last entry itself is selected or when the selected entry equals the
            // 00097 string.
            customSourceEdit.setVisibility(View.VISIBLE);
            // Hint 00109 for the appended last entry; this is the same key as the toast shown when
            // that entry's text is missing at submit.
            if ((sourceChannels.size() - 1) == selectedSourceIndex) {
                customSourceEdit.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00109"));
            }

            // Hint 00110 for the entry equal to 00097; submit uses the same key for its
            // empty-input toast, and createCompany adds a literal prefix to this text.
            if (TextUtils.equals(sourceChannels.get(selectedSourceIndex), DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00097"))) {
                customSourceEdit.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00110"));
            }


            // A fresh watcher is added on each qualifying bind; each one copies the latest text
            // into customSourceText.
            customSourceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    customSourceText = s.toString();
                }
            });

        } else {
            // Hidden for any other selection, and also when a non-last chip is bound, since only
            // the last chip reaches the branch above.
            customSourceEdit.setVisibility(View.GONE);
        }

        // Clears the stored custom source and the input on every bind, including after any chip
        // click; the setText("") call also fires the attached watchers with an empty string.
        customSourceText = null;
        customSourceEdit.setText("");

    }

    /**
     * Fetches scale options from the unauthenticated endpoint and, on a non-empty "data" array,
     * replaces scaleOptions and refills companyScaleMap. Failures and empty results keep the local
     * strings.
     */
    public void loadCompanyScales(){
        H5ApiClient.createInstance().get("noauth/companyscales", new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) { }
            @Override
            public void onResponse(String response) {
                // Parses the "data" array into MapEntity items whose name is shown and whose key
                // is sent.
                List<MapEntity> data = HttpParseUtil.parseArray(response, "data", MapEntity.class);
                if (CheckUtils.isNotEmpty(data)){
                    String[] options = new String[data.size()];
                    // Cleared before refilling so names from an earlier response do not remain; a
                    // name repeated in the response keeps the key of its last occurrence.
                    companyScaleMap.clear();
                    for (int i = 0; i < data.size(); i++) {
                        options[i] = data.get(i).getName();
                        companyScaleMap.put(data.get(i).getName(), data.get(i).getKey());
                    }
                    // Swapping the array reference affects only pickers opened later; an
                    // already-open picker holds its own list.
                    scaleOptions = options;
                }
            }
        });
    }



    /**
     * Single click handler for every row wired in initView; picker cases fill a text view, and the
     * submit case runs the checks in order and stops at the first failure.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // Lets the activity handle the back press in its usual way.
                onBackPressed();
                break;
            case R.id.layout_company_scale: // 企业规模
                // The keyboard is hidden first so it does not cover the wheel picker.
                KeyBoardUtil.hideKeyBoard(getCurrentFocus());
                // Reads scaleOptions at click time, so the server list is used once
                // loadCompanyScales has finished.
                final List<String> scaleList = Arrays.asList(scaleOptions);
                WheelPickerDialog dialogScale = new WheelPickerDialog(this);
                dialogScale.setTitle(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00016"));
                dialogScale.setItems(scaleList);
                dialogScale.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int selectIndex) {
                        // Stores the display name; the key is looked up only when the request is
                        // built.
                        companyScaleText.setText(scaleList.get(selectIndex));
                    }
                });
                dialogScale.show();
                break;
            case R.id.layout_company_industry: // 所属行业
                KeyBoardUtil.hideKeyBoard(getCurrentFocus());
                // Industry options are always the local localized list; the chosen text is sent as
                // shown.
                final List<String> industryList = Arrays.asList(industryOptions);
                WheelPickerDialog dialogIndustry = new WheelPickerDialog(this);
                dialogIndustry.setTitle(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00017"));
                dialogIndustry.setItems(industryList);
                dialogIndustry.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int selectIndex) {
                        // Overwrites any earlier choice with the newly picked item.
                        industryText.setText(industryList.get(selectIndex));
                    }
                });
                dialogIndustry.show();
                break;
            case R.id.layout_company_province: // 所在省份
                KeyBoardUtil.hideKeyBoard(getCurrentFocus());
                // Province options are fixed localized strings and are never replaced from the
                // server.
                final List<String> provinceList = Arrays.asList(provinceOptions);
                WheelPickerDialog dialogProvince = new WheelPickerDialog(this);
                dialogProvince.setTitle(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00018"));
                dialogProvince.setItems(provinceList);
                dialogProvince.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int selectIndex) {
                        // The chosen province is sent as its displayed text.
                        provinceText.setText(provinceList.get(selectIndex));
                    }
                });
                dialogProvince.show();
                break;
            case R.id.layout_function: // 您的职能
                KeyBoardUtil.hideKeyBoard(getCurrentFocus());
                // Title key 00026 is used only by this picker.
                final List<String> positionList = Arrays.asList(positionOptions);
                WheelPickerDialog dialogPosition = new WheelPickerDialog(this);
                dialogPosition.setTitle(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00026"));
                dialogPosition.setItems(positionList);
                dialogPosition.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int selectIndex) {
                        // Overwrites any earlier position choice.
                        hrContactPositionText.setText(positionList.get(selectIndex));
                    }
                });
                dialogPosition.show();
                break;

            case R.id.btn_submit:
                // The six required fields are checked in screen order; each shows its own
                // localized toast and returns on the first blank one.
                if (CheckUtils.isEmpty(companyNameEdit.getText().toString().trim())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00006"));
                    return;
                }
                if (CheckUtils.isEmpty(companyScaleText.getText().toString().trim())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00007"));
                    return;
                }
                if (CheckUtils.isEmpty(industryText.getText().toString().trim())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00008"));
                    return;
                }
                if (CheckUtils.isEmpty(provinceText.getText().toString().trim())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00009"));
                    return;
                }
                if (CheckUtils.isEmpty(hrContactNameEdit.getText().toString().trim())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00010"));
                    return;
                }
                if (CheckUtils.isEmpty(hrContactPositionText.getText().toString().trim())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00011"));
                    return;
                }

                // With the appended last chip selected, custom text is required. When nothing is
                // selected, the source is optional and this check is skipped.
                if (selectedSourceIndex > -1 && (sourceChannels.size() - 1) == selectedSourceIndex && CheckUtils.isEmpty(customSourceText)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00109"));
                    return;
                }

                // The entry equal to the 00097 string also requires custom text, with its own
                // message key.
                if (selectedSourceIndex > -1 && TextUtils.equals(sourceChannels.get(selectedSourceIndex), DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00097")) && CheckUtils.isEmpty(customSourceText)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00110"));
                    return;
                }

                // When the demo section is visible, one of B or D must be checked; A and C are not
                // considered here.
                if (sourceDetailLayout.getVisibility() == View.VISIBLE && !demoDataBoxB.isChecked() && !demoDataBoxD.isChecked()) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00014"));
                    return;
                }

                // With demo data requested, a trial company id is fetched first; every other case
                // creates the company directly with an empty id.
                if (sourceDetailLayout.getVisibility() == View.VISIBLE && demoDataBoxB.isChecked()) {
                    // 选中获取演示数据
                    distributeTrialStore();
                } else {
                    // An empty id means createCompany sends no id field and makes no determine
                    // call.
                    submitCompany("");
                }

                // Without this break, control would fall into the picture cases.
                break;

            case R.id.text_visa_a:
                // Each tap builds a fresh ArrayList from pictureUrls and opens the viewer at the
                // tapped sample's index.
                BigPictureActivity.startPictureViewer(this, new ArrayList<>(Arrays.asList(pictureUrls)), 0);
                break;
            case R.id.text_visa_b:
                BigPictureActivity.startPictureViewer(this, new ArrayList<>(Arrays.asList(pictureUrls)), 1);
                break;
            case R.id.text_visa_c:
                BigPictureActivity.startPictureViewer(this, new ArrayList<>(Arrays.asList(pictureUrls)), 2);
                break;
        }
    }

    /**
     * Asks the trial-data service for a company id for this account and always continues to
     * submitCompany: with the parsed "data" string on success, or with an empty id on error, so
     * company creation goes ahead either way.
     */
    private void distributeTrialStore() {
        H5ApiClient.createInstance().post("trial-data/api/trialStore/distribute?accountId=" + AppPreferences.getInstance().getAccountInfo().getAccountIdStr(), new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // If "data" is missing, the resulting empty value makes createCompany skip the id
                // field and the determine report.
                String companyId = HttpParseUtil.parseString(response, "data");
                submitCompany(companyId);
            }

            @Override
            public void onError(Throwable e) {
                // Falls back to a plain create without demo data from the trial store.
                submitCompany("");
            }
        });
    }

    /**
     * Defers createCompany through RxUtil.throttleFun; companyId is captured final for the
     * callback.
     */
    private void submitCompany(final String companyId) {
        RxUtil.getInstance().throttleFun(new RxUtil.RxListener() {
            @Override
            public void callback() {
                createCompany(companyId);
            }
        });
    }

    /**
     * Builds the create-company request from the current form state, posts it, reports the outcome
     * to the trial-data service when a trial id was used, and on success logs in with the returned
     * token.
     */
    private void createCompany(final String companyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyName", companyNameEdit.getText().toString().trim());
        // Looks up the untrimmed display text; if there is no mapping, as after a failed scale
        // fetch, the trimmed text itself is sent.
        String companyScaleKey = companyScaleMap.get(companyScaleText.getText().toString());
        if (!CheckUtils.isNotEmpty(companyScaleKey)){
            companyScaleKey = companyScaleText.getText().toString().trim();
        }
        params.put("companyScale", companyScaleKey);
        params.put("industry", industryText.getText().toString().trim());
        params.put("province", provinceText.getText().toString().trim());
        params.put("hrContactName", hrContactNameEdit.getText().toString().trim());
        params.put("hrContactPosition", hrContactPositionText.getText().toString().trim());
        // needDemoData follows only box B, both here and in the query string below.
        params.put("needDemoData", demoDataBoxB.isChecked());
        // id is added only for a trial company from distributeTrialStore, which ties the new
        // company to that trial data.
        if (CheckUtils.isNotEmpty(companyId)) {
            params.put("id", companyId);
        }

        // This local array hides the field of the same name; the sent channel names come from this
        // resource array, not from the localized labels shown on the chips.
        final String[] sourceOptions = getResources().getStringArray(R.array.source_channel_js);
        List<String> mSourceLists = new ArrayList<>();

        // 按当天日期轮换渠道顺序，与界面展示顺序一致
        int curDay = TimeUtil.getCalendar().get(Calendar.DAY_OF_MONTH) - 1;
        // Same rotation as initView, so index selectedSourceIndex points to the same channel in
        // both lists; this assumes the resource array has the same length and order as the field
        // sourceOptions.
        int intNum = curDay % sourceOptions.length;
        if (intNum > 0) {
            mSourceLists.addAll(Arrays.asList(sourceOptions).subList(intNum, sourceOptions.length));
            mSourceLists.addAll(Arrays.asList(sourceOptions).subList(0, intNum));
        } else {
            mSourceLists.addAll(Arrays.asList(sourceOptions));
        }

        String formatSource = null;

        // Custom text wins over the chip value whenever it is non-empty.
        if (CheckUtils.isNotEmpty(customSourceText)) {
            formatSource = customSourceText;
        }

        if (CheckUtils.isNotEmpty(formatSource)) {
            // For the entry equal to the 00097 string, the custom text is sent with the literal
            // prefix shown before it.
            if (selectedSourceIndex > -1 && TextUtils.equals(sourceChannels.get(selectedSourceIndex), DynamicLanguageManager.getInstance().getString("ihr360_app_setting_company2_00097"))) {
                formatSource = "朋友推荐-" + formatSource;
            }
            params.put("sourceChannel", formatSource);
        } else if (selectedSourceIndex > -1) {
            params.put("sourceChannel", mSourceLists.get(selectedSourceIndex));
        }

        // Logs the full parameter map before sending.
        LogUtil.i(params.toString());
        // The progress dialog is closed in both callbacks below.
        showProgressDialog();
        H5ApiClient.createInstance().postJsonMap("authcenter/delegate/company/createCompany?needDemoData=" + demoDataBoxB.isChecked(), params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                // The nested "value" field of "data" is the token passed to loginWithToken.
                String result = HttpParseUtil.parseString(response, "data");
                final String loginToken = HttpParseUtil.parseString(result, "value");

                if (CheckUtils.isNotEmpty(companyId)) {
                    // success is true when "data" was non-empty; the determine reply is ignored in
                    // both outcomes.
                    H5ApiClient.createInstance().post("trial-data/api/trialStore/determine?accountId=" + AppPreferences.getInstance().getAccountInfo().getAccountIdStr() + "&success=" + CheckUtils.isNotEmpty(result), new ResultCallback<String>() {
                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }

                // Login proceeds even when no token was parsed.
                CreateCompanyActivity.this.loginWithToken(loginToken);
            }

            @Override
            public void onError(Throwable e) {
                closeProgressDialog();

                // A failed create is still reported to the trial-data service with success=false
                // when a trial id was used.
                if (CheckUtils.isNotEmpty(companyId)) {
                    H5ApiClient.createInstance().post("trial-data/api/trialStore/determine?accountId=" + AppPreferences.getInstance().getAccountInfo().getAccountIdStr() + "&success=false", new ResultCallback<String>() {
                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }

                // Falls back to ResultCallback's own error handling after cleanup.
                super.onError(e);
            }
        });
    }

    /**
     * Logs in with the stored login account and the token from the create response, then syncs the
     * language pack and opens ConsultActivity.
     */
    private void loginWithToken(String loginToken) {
        // Only onResponse is overridden, so login failures go to ResultCallback's default onError
        // and ConsultActivity is not started.
        AccountLoginManager.login(AppPreferences.getInstance().getLoginAccount(), loginToken, "", "LOGIN_FREE", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                DynamicLanguageManager.getInstance().syncLanguage(new ResultCallback() {
                    @Override
                    public void onResponse(Object o) {
                        // Calls this callback's own onError, so both outcomes of the sync end in
                        // resetLanguage(null).
                        onError(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DynamicLanguageManager.getInstance().resetLanguage(null);
                    }
                });
                // Called right after syncLanguage is invoked, not from inside its callback.
                ConsultActivity.startActivity(CreateCompanyActivity.this);
            }
        });
    }
}

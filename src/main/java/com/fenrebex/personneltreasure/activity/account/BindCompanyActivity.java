/*
 * Lists the companies the signed-in user can bind to, lets them pick one and bind, and offers a
 * second panel for joining by phone or creating a company. onCreate builds the presenter, applies
 * translated labels, wires the views and the list adapter, and only then asks the presenter for
 * the bindable companies. Results come back through the BindCompanyView callbacks:
 * showBindCompanies picks the list panel or the empty panel, and onBindSuccess moves on to
 * fetching user info. The chosen row lives in the inner adapter, and the join button reads it from
 * there. The last delivered list is kept so that back can switch from the empty panel to the list.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.BindCompanyEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.dialog.NewStaffJoinDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.List;

/**
 * 绑定企业
 */
public class BindCompanyActivity extends ToolbarActivity implements BindCompanyView, View.OnClickListener {

    /**
     * Created in onCreate before any view is wired; the join click and the initial load both go
     * through it.
     */
    private BindCompanyPresenter presenter;

    private ImageView loadingIcon;
    private RecyclerView recyclerView;
    private BindCompanyAdapter companyAdapter;
    private TextView joinButton;
    private TextView noCompanyButton;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;

    /**
     * Last list passed to showBindCompanies, or null before any arrives; onBackPressed checks it
     * to decide whether the list panel has anything to return to.
     */
    private List<BindCompanyEntity> companyList;

    /**
     * Must run after setContentView, since every field here comes from findViewById on the
     * inflated layout.
     */
    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.company_recycler);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        joinButton = (TextView) findViewById(R.id.tv_join);
        noCompanyButton = (TextView) findViewById(R.id.tv_no_company);
        loadingIcon = (ImageView) findViewById(R.id.imgView);
        LinearLayout phoneButton = (LinearLayout) findViewById(R.id.ll_phone);
        LinearLayout createButton = (LinearLayout) findViewById(R.id.ll_create);
        TextView isFirstHintText = (TextView) findViewById(R.id.tv_is_first);

        // The "first" extra is only put by startActivity when the caller is LoginActivity, so the
        // first-time hint shows only on that path.
        if (getIntent().getBooleanExtra("first", false)) {
            isFirstHintText.setVisibility(View.VISIBLE);
        }

        setToolbarMiddleText(CommonUtil.getString(R.string.bind_company));

        phoneButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        noCompanyButton.setOnClickListener(this);
    }

    /**
     * Marks the launch as a first visit only when started from LoginActivity; any other context
     * opens the screen without the first-time hint.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BindCompanyActivity.class);
        if (context instanceof LoginActivity) {
            intent.putExtra("first", true);
        }
        context.startActivity(intent);
    }

    /**
     * Relies on initView having assigned recyclerView, and must finish before the load result
     * arrives because showBindCompanies writes into companyAdapter.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(this));

        companyAdapter = new BindCompanyAdapter();
        recyclerView.setAdapter(companyAdapter);
    }

    /**
     * Each call looks up one label by id and gives it the text stored under a translation key, so
     * labels follow the dynamic language rather than static resources.
     */
    private void setupHintTexts() {
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_not_have_company_hint), "ihr360_app_setting_company_00005"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_join_create_hint), "ihr360_app_setting_company_00006"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_join), "ihr360_app_setting_company_00007"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_no_company), "ihr360_app_setting_company_00008"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_is_first), "ihr360_app_setting_company_00009"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_no_company_hint), "ihr360_app_setting_company_00010"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_scan_to_join), "ihr360_app_setting_company_00011"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_online_to_join), "ihr360_app_setting_company_00012"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_online_to_join_hint), "ihr360_app_setting_company_00013"
        );
    }

    /**
     * Shows the image view, then picks a panel: a non-empty list fills the adapter and shows the
     * content panel, while a null or empty list shows the empty panel. In that case companyList
     * stays empty, so onBackPressed will leave the screen.
     */
    @Override
    public void showBindCompanies(List<BindCompanyEntity> companyEntityList) {
        companyList = companyEntityList;
        loadingIcon.setVisibility(View.VISIBLE);
        if (CheckUtils.isNotEmpty(companyEntityList)) {
            contentLayout.setVisibility(View.VISIBLE);
            companyAdapter.setNewData(companyEntityList);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back from the empty panel returns to the list when companies exist. For example, with 3
     * companies loaded, tapping "no company" and then back shows the list again. With none loaded,
     * back closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (emptyLayout.isShown() && CheckUtils.isNotEmpty(companyList)) {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_phone:
                new NewStaffJoinDialog(this).show();
                break;
            case R.id.ll_create:
                // Creating a company needs the allow flag on the stored user info; without it only
                // a translated toast appears.
                if (AppPreferences.getInstance().getUserInfo().isAllowCreateCompany()) {
                    CreateCompanyActivity.startActivity(this);
                } else {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company_00004"));
                }
                break;
            case R.id.tv_join:
                // Null means no row is selected, either never or after the user tapped the
                // selected row again to clear it.
                BindCompanyEntity companyEntity = companyAdapter.getSelectedCompany();
                if (null == companyEntity) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company_00003"));
                    return;
                }
                String userId = AppPreferences.getInstance().getUserInfo().getUserId();
                // Binds by the stored user id and the chosen company's id; on success the
                // presenter's path ends in onBindSuccess.
                presenter.bindCompany(userId, companyEntity.getId());
                break;
            case R.id.tv_no_company:
                // Swaps to the empty panel by hand; onBackPressed undoes this swap when companies
                // exist.
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Order matters: the layout must be inflated before labels and views are looked up, and the
     * adapter must exist before loadBindableCompanies can deliver data.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bind_company);
        presenter = new BindCompanyPresenter(this);

        setupHintTexts();
        initView();
        setupRecyclerView();

        presenter.loadBindableCompanies();
    }

    /**
     * After binding, refreshes user info and enters the app with this activity as the context.
     */
    @Override
    public void onBindSuccess() {
        AccountLoginManager.fetchUserInfoAndEnter(this);
    }

    /**
     * Single-selection adapter: at most one company is selected at a time, and its row shows the
     * select icon.
     */
    public class BindCompanyAdapter extends BaseQuickAdapter<BindCompanyEntity, BaseViewHolder> {

        /**
         * Compared with equals, so selection depends on how BindCompanyEntity defines equality
         * rather than on the row position.
         */
        private BindCompanyEntity selectedCompany;

        public BindCompanyAdapter() {
            super(R.layout.item_select_bind_company);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BindCompanyEntity entity) {
            helper.setText(R.id.tv_company_name, entity.getName());
            ImageView selectImage = (ImageView) helper.getView(R.id.iv_select);

            if (entity.equals(selectedCompany)) {
                selectImage.setImageResource(R.drawable.select);
            } else {
                selectImage.setImageResource(R.drawable.un_select);
            }

            // Tapping the selected row clears the selection, and tapping any other row moves it
            // there. notifyDataSetChanged rebinds every row, so if A was selected and B is tapped,
            // A's icon turns to un_select and B's to select.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.equals(selectedCompany)) {
                        selectedCompany = null;
                    } else {
                        selectedCompany = entity;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public BindCompanyEntity getSelectedCompany() {
            return selectedCompany;
        }
    }
}

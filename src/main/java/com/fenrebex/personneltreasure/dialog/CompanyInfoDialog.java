/*
 * Shows a top-anchored dialog with the current company name, the bound-company list, a close
 * button and a button that opens the company binding screen. onCreate inflates the layout and
 * draws a watermark over the container from the stored user's watermark info. It then calls
 * bindViews to fill text, colors, click handlers and the list, and finally stretches the window to
 * full width at the top. When useHeaderStyle is true, the header takes the home header color and
 * the name and close icon are tinted according to CommonUtil.isHomeLightStatusBar. The watermark
 * and the list both read user info from AppPreferences.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.BindCompanyActivity;
import com.fenrebex.personneltreasure.activity.account.adapter.ChangeCompanyAdapter;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;
import com.fenrebex.personneltreasure.widget.WatermarkBuilder;

/**
 * 企业信息弹窗
 */
public class CompanyInfoDialog extends android.support.v7.app.AppCompatDialog implements View.OnClickListener {
    /**
     * Needed for the adapter, the layout manager, the watermark and for starting the binding
     * screen.
     */
    private Context context;

    /**
     * Only the two-argument constructor sets this; the one-argument constructor leaves it false,
     * so the header keeps the colors from the layout.
     */
    private boolean useHeaderStyle;


    public CompanyInfoDialog(Context context, boolean useHeaderStyle) {
        super(context, 2131689655);

        this.context = context;
        this.useHeaderStyle = useHeaderStyle;
    }

    public CompanyInfoDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    private void bindViews() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        TextView companyNameView = (TextView) findViewById(R.id.companyName);
        LinearLayout closeIcon = (LinearLayout) findViewById(R.id.closeIcon);
        RecyclerView companyList = (RecyclerView) findViewById(R.id.companyList);
        TextView bindNewBtn = (TextView) findViewById(R.id.bindNewBtn);
        // The button label comes from the language manager by key, not from the layout text.
        DynamicLanguageManager.getInstance().setTranslatedText(bindNewBtn, "ihr360_app_setting_company_00019");

        ImageView closeImg = (ImageView) findViewById(R.id.closeImg);


        // The header is recolored only in header style; otherwise none of these color calls run.
        if (useHeaderStyle) {
            headerLayout.setBackgroundColor(CommonUtil.getHomeHeaderColor());
            // In the light case the name and icon get two different colors; in the other case both
            // get the same color.
            if (CommonUtil.isHomeLightStatusBar()) {
                companyNameView.setTextColor(CommonUtil.getColor(2131099697));
                closeImg.setColorFilter(CommonUtil.getColor(2131099679));
            } else {
                companyNameView.setTextColor(CommonUtil.getColor(2131099875));
                closeImg.setColorFilter(CommonUtil.getColor(2131099875));
            }
        }

        // The same user info feeds the name and the list; getCurrentCompany is dereferenced
        // directly below.
        final UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();

        // The name is replaced only when it is non-empty, so an empty company name leaves the
        // layout's text in place.
        if (companyNameView != null && CheckUtils.isNotEmpty(userInfo.getCurrentCompany().getCompanyName())) {
            companyNameView.setText(userInfo.getCurrentCompany().getCompanyName());
        }

        // 点击关闭按钮
        if (closeIcon != null) {
            closeIcon.setOnClickListener(this);
        }

        // 点击绑定按钮
        if (bindNewBtn != null) {
            bindNewBtn.setOnClickListener(this);
        }

        // 企业列表
        if (companyList != null) {
            companyList.setLayoutManager(new FixedLinearLayoutManager(context));
            BaseQuickAdapter<BoundCompanyEntity, BaseViewHolder> adapter = new ChangeCompanyAdapter(context);
            adapter.setNewData(userInfo.getBoundCompanyList());

            companyList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIcon:
                // Closing only dismisses; nothing else is reported to the caller.
                dismiss();
                break;
            case R.id.bindNewBtn:
                // Opens the binding screen but leaves this dialog showing.
                BindCompanyActivity.startActivity(context);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427540);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();
        // The watermark is added to the container before bindViews runs.
        WatermarkBuilder.getInstance().addWatermark(context, container, userInfo.getWatermarkInfo());

        bindViews();

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Zero decor padding lets the header span the full width from the top edge.
            this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setAttributes(lp);
        }
    }

}

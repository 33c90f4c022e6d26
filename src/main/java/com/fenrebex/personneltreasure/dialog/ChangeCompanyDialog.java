/*
 * Shows a bottom-anchored dialog that lists the companies bound to the stored user and hands off
 * to CompanySwitchDialog when the "more" entry is tapped. onCreate inflates the layout and calls
 * setupCompanyList, which fills a RecyclerView from AppPreferences' user info. It then makes the
 * dialog non-cancelable and stretches the window to full width at the bottom of the screen.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.adapter.ChangeCompanyAdapter;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

/**
 * 切换企业弹出框
 */
public class ChangeCompanyDialog extends android.support.v7.app.AppCompatDialog implements View.OnClickListener {

    /**
     * Used for screen metrics, the layout manager, the adapter and the follow-up switch dialog.
     */
    private Context context;

    public ChangeCompanyDialog(Context context) {
        super(context, 2131689655);
        this.context = context;
    }

    /**
     * 初始化企业列表
     */
    private void setupCompanyList() {
        // findViewById only finds views after setContentView, so this method must run from
        // onCreate after the layout is set.
        RecyclerView companyListView = (RecyclerView) findViewById(R.id.companyList);
        TextView moreCompany = (TextView) findViewById(R.id.moreCompany);

        moreCompany.setOnClickListener(this);

        // 绑定公司
        final UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();

        // 超出5家企业，该列表支持滑动
        if (userInfo.getBoundCompanyList().size() > 5) {
            // Caps the list height to a third of the screen so it scrolls. On a 1920-pixel-tall
            // screen, six or more companies give a 640-pixel list; five or fewer keep the height
            // from the layout.
            ViewGroup.LayoutParams layoutParams = companyListView.getLayoutParams();
            layoutParams.height = context.getResources().getDisplayMetrics().heightPixels / 3;
            companyListView.setLayoutParams(layoutParams);
        }

        if (companyListView != null) {
            companyListView.setLayoutManager(new FixedLinearLayoutManager(context));
            BaseQuickAdapter<BoundCompanyEntity, BaseViewHolder> adapter = new ChangeCompanyAdapter(context);
            // The adapter gets the bound-company list straight from the stored user info, with no
            // copy or filtering here.
            adapter.setNewData(userInfo.getBoundCompanyList());

            companyListView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses this dialog before showing the CompanySwitchDialog instance obtained for the
        // same context.
        if (v.getId() == R.id.moreCompany) {
            this.dismiss();

            CompanySwitchDialog.getInstance(context).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupCompanyList looks views up by id, so it has to follow setContentView.
        setContentView(2131427538);
        setupCompanyList();

        // 禁止返回直接关闭
        setCancelable(false);

        Window window = this.getWindow();
        if (window != null) {
            // Clearing this flag lets the window work with the input method. The soft input mode
            // then keeps the keyboard hidden at start and pans the window instead of resizing it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = 2131689903;
            // Full width and content height, pinned to the bottom edge, with the window animation
            // style set just above.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            this.getWindow().setAttributes(lp);
        }
    }

}

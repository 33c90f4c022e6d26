/*
 * Shows a bottom-anchored, full-width list of account types and reports the tapped one to a
 * listener. Callers configure it through chained setters that only store values, and onCreate
 * reads those values once while building the views, so they must be set before the dialog is first
 * shown. Each row shows a check mark on the entry whose value matches the account type currently
 * selected in AppPreferences. A tap dismisses the dialog and then passes the item at the tapped
 * position in the same list to the listener.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.AccountType;

import java.util.List;

public class AccountTypeDialog extends android.support.v7.app.AppCompatDialog {
    private Context context;

    private String title;

    private List<AccountType> accountTypes;
    private AccountTypeListener listener;

    public AccountTypeDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    /**
     * The list is stored by reference and handed to the adapter only in onCreate, so calling this
     * after creation does not change the rows shown.
     */
    public AccountTypeDialog setAccountTypes(List<AccountType> accountTypes) {
        this.accountTypes = accountTypes;

        return this;
    }

    public AccountTypeDialog setListener(AccountTypeListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Only the field changes here; the title view receives it in onCreate, so a later call leaves
     * the displayed title as it was.
     */
    public AccountTypeDialog setTitle(String title) {
        this.title = title;

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427536);

        RecyclerView recyclerView = findViewById(2131297309);
        TextView titleView = findViewById(2131298094);

        if (titleView != null) {
            titleView.setText(title);
        }

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            AccountTypeAdapter adapter = new AccountTypeAdapter();
            adapter.setNewData(accountTypes);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter _adapter, View view, int position) {
                    // The dialog is closed before the listener runs, so the callback sees it
                    // already dismissed.
                    dismiss();

                    if (listener != null) {
                        // The position indexes the same list given to the adapter, so the reported
                        // item is the one rendered in that row.
                        listener.onAccountTypeSelected(accountTypes.get(position));
                    }
                }
            });
        }

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM; // 设置对话框底部显示
            windowParams.windowAnimations = 2131689903; // 添加动画
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置对话框左右占满屏幕宽度
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Zeroing the decor view padding removes the window's default inset, so the
            // MATCH_PARENT width reaches both screen edges.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(windowParams);
        }
    }

    public interface AccountTypeListener {
        void onAccountTypeSelected(AccountType type);
    }

    /**
     * Binds each AccountType to a row built from the adapter's layout, filling in its country and
     * name and toggling a check image.
     */
    private class AccountTypeAdapter extends BaseQuickAdapter<AccountType, BaseViewHolder> {
        private AccountTypeAdapter() {
            super(2131427664);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountType item) {
            helper.setText(2131296497, item.getCountry());
            helper.setText(2131297139, item.getName());

            ImageView check = helper.getView(2131297453);

            // Rows are compared by value, not object identity, so a row is checked when its value
            // equals the stored selection even if the objects differ; INVISIBLE keeps the check's
            // space in the row when unchecked.
            if (item.getValue().equals(AppPreferences.getInstance().getSelectedAccountType().getValue())) {
                check.setVisibility(View.VISIBLE);
            }
            else {
                check.setVisibility(View.INVISIBLE);
            }
        }
    }
}

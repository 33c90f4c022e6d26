/*
 * Full-screen dialog that lists shifts, filters them by abbreviation and returns the chosen shift
 * ids through OnShiftSelectListener. The adapter, the search watcher and the click handlers share
 * one selectedIds list, and the adapter data swaps between allItems and a filtered copy. The
 * allowMultiShift setting from AppPreferences is read on every tap and decides whether a tap
 * toggles a selection or closes the dialog at once. In multi-select mode, the confirm button needs
 * one to five ids before it closes the dialog and reports them.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.SelectDialoAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.sign.SignShiftEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShiftSelectDialog
 * @Description: 全屏窗口列表选择框
 */
public class ShiftSelectDialog<T> extends android.support.v7.app.AppCompatDialog {

    private String titleText;
    private Context context;
    private OnShiftSelectListener callback;
    private boolean showLayout;
    private SelectDialoAdapter<T> adapter;
    /**
     * The constructor assigns the caller's list itself. The dialog reads this list but never adds
     * to it or removes from it.
     */
    private List<T> allItems = new ArrayList<>();
    private List<T> filteredItems = new ArrayList<>();
    private EditText searchInput;
    private TextView countView;
    private TextView titleView;
    /**
     * Owned by the dialog: the constructor copies the preselected ids into it, and the adapter and
     * the callback receive this same instance.
     */
    private List<String> selectedIds = new ArrayList<>();

    private RecyclerView recyclerView;

    public ShiftSelectDialog(Context context, List<T> items, List<String> selectedIds) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.allItems = items;
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
    }
    //设置结果回调
    public ShiftSelectDialog setCallback(OnShiftSelectListener callback) {
        // The callback receives the List<String> of selected ids as its result.
        this.callback = callback;
        return this;
    }

    //设置多选状态下是否显示底部布局
    public ShiftSelectDialog<T> setShowLayout(boolean showLayout) {
        // Read only in onCreate, like titleText, so both setters must be called before show().
        this.showLayout = showLayout;
        return this;
    }

    //设置主标题
    public ShiftSelectDialog<T> setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_shift);

        this.searchInput = findViewById(R.id.et_search);
        searchInput.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_apply_00003"));

        titleView = findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(titleText);
        }
        recyclerView = findViewById(R.id.rv_select);
        LinearLayout layBottom = findViewById(R.id.lay_bottom);
        if (layBottom != null) {
            layBottom.setVisibility(showLayout ? View.VISIBLE : View.GONE);
        }

        countView = findViewById(R.id.tv_count);

        DynamicLanguageManager.getInstance().setTranslatedText((TextView)findViewById(R.id.tv_selected_win), "ihr360_app_home_sign_00042");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView)findViewById(R.id.tv_selected_tips), "ihr360_app_home_sign_00043");
        TextView tvConfirm = findViewById(R.id.tv_confirm_click);

        DynamicLanguageManager.getInstance().setTranslatedText(tvConfirm, "ihr360_app_public_00004");

        // The multi-select hint is shown only when allowMultiShift is on. Otherwise it keeps the
        // visibility set in the layout.
        if (AppPreferences.getInstance().getSignWebCondition().isAllowMultiShift()) {
            findViewById(R.id.lay_select_tips).setVisibility(View.VISIBLE);
        }

        tvConfirm.setOnClickListener(new View.OnClickListener() { //确定
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyBoard(v);
                // Confirm needs 1 to 5 selected ids. An empty selection, or for example 6 ids,
                // shows a toast and keeps the dialog open.
                if (CheckUtils.isEmpty(selectedIds)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00045"));
                    return;
                }
                if (selectedIds.size() > 5) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00044"));
                    return;
                }

                dismiss();
                if (callback != null) {
                    callback.onCallback(selectedIds);
                }
            }
        });

        TextView tvQuestion = findViewById(R.id.question);
        TextView tvReadTip = findViewById(R.id.read_tip);
        DynamicLanguageManager.getInstance().setTranslatedText(tvQuestion, "ihr360_app_public_00008");
        DynamicLanguageManager.getInstance().setTranslatedText(tvReadTip, "ihr360_app_public_00006");
        // Replaces the search hint set at the start of onCreate.
        searchInput.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00069"));
        // 关闭
        if (tvQuestion != null) {
            tvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyBoardUtil.hideKeyBoard(v);
                    dismiss();
                }
            });
        }
        // Both question and read_tip only close the dialog, and neither reports a selection.
        if (tvReadTip != null) {
            tvReadTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyBoardUtil.hideKeyBoard(v);
                    dismiss();
                }
            });
        }

        //按班次简称过滤列表
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test on getAbbr(), so "am" matches
                // "AM1". Only SignShiftEntity items can match. When nothing matches, the adapter
                // keeps its current data. Clearing the box restores allItems.
                String result = s.toString();
                if (CheckUtils.isNotEmpty(result)) {
                    filteredItems = new ArrayList<>();
                    for (T item : allItems) {
                        if (item instanceof SignShiftEntity &&  ((SignShiftEntity) item).getAbbr().toUpperCase().contains(result.toUpperCase())) {
                            filteredItems.add(item);
                        }
                    }
                    if (CheckUtils.isNotEmpty(filteredItems)) {
                        adapter.setNewData(filteredItems);
                    }
                } else {
                    adapter.setNewData(allItems);
                }
            }
        });

        // ======================列表选择框
        adapter = new SelectDialoAdapter<>(context);
        adapter.setSelectedIds(selectedIds);
        // Shows the count as selected/total, for example "2/7" for two preselected ids among seven
        // shifts. The total always counts allItems, never the filtered list.
        countView.setText(selectedIds.size() + "/" + allItems.size());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        // 设置分割线的样式
        dividerItemDecoration.setDrawable(CommonUtil.getDrawable(R.drawable.divider_line_gray));
        recyclerView.setLayoutManager(new FixedGridLayoutManager(context, 1));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter.setNewData(allItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KeyBoardUtil.hideKeyBoard(searchInput);
                // position indexes the adapter's current data, which may be the filtered list, and
                // each item there is cast to SignShiftEntity.
                SignShiftEntity item = (SignShiftEntity)ShiftSelectDialog.this.adapter.getData().get(position);
                if (selectedIds == null) { // 对数组做初始化
                    selectedIds = new ArrayList<>();
                }
                // allowMultiShift: 是否允许多选班次
                if (AppPreferences.getInstance().getSignWebCondition().isAllowMultiShift()) {
                    // Each tap toggles the id: with [a] selected, a tap on b gives [a, b], and a
                    // second tap on b gives [a] again. The list is then passed back to the adapter
                    // and all rows are rebound so the marks follow.
                    if (selectedIds.contains(item.getId())) {
                        selectedIds.remove(item.getId());
                    } else {
                        selectedIds.add(item.getId());
                    }
                    ShiftSelectDialog.this.adapter.setSelectedIds(selectedIds);
                    ShiftSelectDialog.this.adapter.notifyDataSetChanged();
                    countView.setText(selectedIds.size() + "/" + allItems.size());
                } else { // 只允许单选
                    // Single-select closes the dialog and replaces any preselected ids with the
                    // clicked one, so the callback receives exactly one.
                    dismiss();
                    selectedIds.clear();
                    selectedIds.add(item.getId());
                    if (callback != null) {
                        callback.onCallback(selectedIds);
                    }
                }
            }
        });

        // 自定义dialog样式
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // Lets the search EditText raise the soft keyboard in this dialog window, while the
            // keyboard stays hidden when the dialog opens.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Full-screen size, with popwin_anim_style as the window animation for showing and
            // hiding.
            lp.windowAnimations = R.style.popwin_anim_style;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(lp);
        }
    }

    public interface OnShiftSelectListener<T> {
        /**
         * T is the result type, and onCreate always passes the List<String> of selected ids.
         */
        void onCallback(T result);
    }
}

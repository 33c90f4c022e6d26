package com.fenrebex.personneltreasure.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.adapter.HomeGridAdapter;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.dialog.ContentDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;
import com.fenrebex.personneltreasure.widget.NoScrollRecyclerView;
import com.fenrebex.personneltreasure.widget.SearchFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用审批
 */

public class ApplyFragment extends BaseFragment {
    @BindView(R.id.fragment)
    FrameLayout mFragment;
    @BindView(R.id.ll_search_title)
    LinearLayout mLlSearchTitle;
    @BindView(R.id.ll_search_content)
    LinearLayout mLlSearchContent;
    @BindView(R.id.ll_search_history)
    LinearLayout mLlSearchHistory;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;
    @BindView(R.id.view_empty)
    LinearLayout mViewEmpty;
    @BindView(R.id.btnCancel)
    TextView mBtnCancel;
    @BindView(R.id.apply_title)
    TextView mApplyTitle;
    @BindView(R.id.tv_history_search)
    TextView mTvHistorySearch;
    @BindView(R.id.tv_search_content)
    TextView mTvSearchContent;
    @BindView(R.id.tv_search_empty)
    TextView mTvSearchEmpty;
    @BindView(R.id.flowLayout)
    SearchFlowLayout mFlowLayout;
    @BindView(R.id.recycler_search)
    NoScrollRecyclerView mRecyclerView;
    @BindView(R.id.et_search)
    EditText mEtSearch;


    private HomeGridAdapter gridAdapter;
    private ApplyApprovalFragment approvalFragment;

    /**
     * Opens search with an empty box and the keyboard shown. Stored history appears as tabs, and
     * tapping one runs that search again.
     */
    private void resetSearch() {
        mEtSearch.requestFocus();
        mEtSearch.setText("");
        KeyBoardUtil.showKeyBoard(mEtSearch);
        // The cast assumes AppPreferences returns an ArrayList; another List type would throw
        // ClassCastException.
        final ArrayList<String> strings = (ArrayList<String>) AppPreferences.getInstance().getApplySearch();
        if (CheckUtils.isNotEmpty(strings)) {
            mLlSearchHistory.setVisibility(View.VISIBLE);
            mFlowLayout.setAllFlowTab(strings);
            mFlowLayout.setOnFlowClickListener(new SearchFlowLayout.OnFlowClickListener() {
                @Override
                public void onItemClick(int position) {
                    String s = strings.get(position);
                    mEtSearch.setText(s);
                    performSearch(s);
                }
            });
        } else {
            mLlSearchHistory.setVisibility(View.GONE);
        }
        // Clears earlier results so reopening search does not show a stale list.
        gridAdapter.setNewData(new ArrayList<>());
        mRecyclerView.setVisibility(View.GONE);
        mViewEmpty.setVisibility(View.GONE);
    }

    /**
     * Null or empty text leaves search mode and shows the embedded list again. Otherwise it does a
     * substring match on item names across all "APPLY" groups in the cached config.
     */
    private void performSearch(String s) {
        if (CheckUtils.isEmpty(s)) {
            KeyBoardUtil.hideKeyBoard(mEtSearch);
            mLlSearchTitle.setVisibility(View.VISIBLE);
            // Focus moves to the title bar only while the search panel is still open, taking focus
            // off the EditText before it is hidden.
            if (mLlSearchContent.getVisibility() == View.VISIBLE) {
                mLlSearchTitle.setFocusable(true);
                mLlSearchTitle.setFocusableInTouchMode(true);
                mLlSearchTitle.requestFocus();
            }
            mFragment.setVisibility(View.VISIBLE);
            mLlSearchContent.setVisibility(View.GONE);
            mRlContent.setVisibility(View.GONE);
            return;
        }
        // Search uses only the cached config, so it finds nothing until a config has been saved.
        String approvalContent = AppPreferences.getInstance().getApplyApproval();
        if (CheckUtils.isNotEmpty(approvalContent)) {
            KeyBoardUtil.hideKeyBoard(mEtSearch);
            List<HomeItemConfigEntity> homeItemConfigEntities = HttpParseUtil.parseArray(approvalContent, "configList",
                    HomeItemConfigEntity.class);
            for (HomeItemConfigEntity homeItemConfigEntity : homeItemConfigEntities) {
                if (homeItemConfigEntity.getType().equals("APPLY")) {
                    List<HomeItemConfigEntity.GroupItemEntity.ClickItemEntity> itemEntities = new ArrayList<>();
                    List<HomeItemConfigEntity.GroupItemEntity> gpList = homeItemConfigEntity.getGroupDetailList();
                    for (HomeItemConfigEntity.GroupItemEntity groupItemEntity : gpList) {
                        for (HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickItemEntity :
                                groupItemEntity.getConfigDetailList()) {
                            // Case-sensitive substring match; an item can show up once for each
                            // group that contains it.
                            if (clickItemEntity.getItemName().contains(s)) {
                                itemEntities.add(clickItemEntity);
                            }
                        }
                    }
                    if (itemEntities.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mLlSearchHistory.setVisibility(View.GONE);
                        mViewEmpty.setVisibility(View.GONE);
                        gridAdapter.setNewData(itemEntities);
                    } else {
                        mViewEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mLlSearchHistory.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onVisibleChanged(boolean b) {
        // Any visibility change leaves search mode before passing the change on to the embedded
        // list.
        performSearch(null);
        if (approvalFragment != null) {
            approvalFragment.onVisibleChanged(b);
        }
    }

    @OnClick({R.id.ll_search_title, R.id.btnCancel, R.id.more})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ll_search_title:
                mLlSearchTitle.setVisibility(View.GONE);
                mFragment.setVisibility(View.GONE);
                mLlSearchContent.setVisibility(View.VISIBLE);
                mRlContent.setVisibility(View.VISIBLE);
                resetSearch();
                break;
            case R.id.btnCancel:
                performSearch(null);
                break;
            case R.id.more:
                KeyBoardUtil.hideKeyBoard(mEtSearch);
                ContentDialog dialog = new ContentDialog(getActivity());
                // The negative button clears history; the positive one only closes the dialog.
                dialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00001"));
                dialog.setContent(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00002"));
                dialog.setPositiveText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008"));
                dialog.setNegativeText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00009"));
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreferences.getInstance().clearApplySearch();
                        resetSearch();
                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    public int getPendingCount() {
        if (approvalFragment != null) {
            return approvalFragment.getUnreadCount();
        }
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_apply, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment is found or created in onViewCreated, so getPendingCount returns 0
        // until this has run.
        approvalFragment = (ApplyApprovalFragment) getChildFragmentManager().findFragmentById(R.id.fragment);
        if (approvalFragment == null) {
            approvalFragment = ApplyApprovalFragment.newInstance("APPLY");
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment, approvalFragment);
            fragmentTransaction.commit();
        }

        gridAdapter = new HomeGridAdapter(getActivity(), R.layout.search_item_gridview);
        // One column, so results are laid out as a single list.
        mRecyclerView.setLayoutManager(new FixedGridLayoutManager(getActivity(), 1));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(CommonUtil.getDrawable(R.drawable.shape_divider_vertical_8px));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(gridAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);

        DynamicLanguageManager.getInstance().setTranslatedText(mApplyTitle, "ihr360_app_apply_00002");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvSearchContent, "ihr360_app_apply_00003");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvHistorySearch, "ihr360_app_public_00043");
        DynamicLanguageManager.getInstance().setTranslatedText(mBtnCancel, "ihr360_app_public_00008");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvSearchEmpty, "ihr360_app_todo_00020");

        mEtSearch.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_apply_00005"));

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only non-empty trimmed text is added to history, but empty text still runs
                // performSearch and leaves search mode.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = mEtSearch.getText().toString().trim();
                    if (CheckUtils.isNotEmpty(s)) {
                        AppPreferences.getInstance().addApplySearch(s);
                    }
                    performSearch(s);
                }
                KeyBoardUtil.hideKeyBoard(mEtSearch);
                // Returning false lets the IME's default handling run as well.
                return false;
            }
        });
    }
}

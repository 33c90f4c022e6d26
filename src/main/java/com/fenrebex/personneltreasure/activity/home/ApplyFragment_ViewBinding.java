package com.fenrebex.personneltreasure.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.widget.NoScrollRecyclerView;
import com.fenrebex.personneltreasure.widget.SearchFlowLayout;

/**
 * ButterKnife binding: fills ApplyFragment's fields from the inflated view and routes clicks on
 * the search title, cancel and more views to click().
 */
public class ApplyFragment_ViewBinding implements Unbinder {
  private ApplyFragment target;

  private View searchTitleView;

  private View cancelView;

  private View moreView;

  public ApplyFragment_ViewBinding(final ApplyFragment target, View source) {
    this.target = target;

    View view;
    target.mFragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'mFragment'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_search_title, "field 'mLlSearchTitle' and method 'click'");
    target.mLlSearchTitle = Utils.castView(view, R.id.ll_search_title, "field 'mLlSearchTitle'", LinearLayout.class);
    searchTitleView = view;
    // Debounced listeners ignore a second click that arrives within the same frame, so the search
    // panel is not toggled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.mLlSearchContent = Utils.findRequiredViewAsType(source, R.id.ll_search_content, "field 'mLlSearchContent'", LinearLayout.class);
    target.mLlSearchHistory = Utils.findRequiredViewAsType(source, R.id.ll_search_history, "field 'mLlSearchHistory'", LinearLayout.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
    target.mViewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'mViewEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'click'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.mApplyTitle = Utils.findRequiredViewAsType(source, R.id.apply_title, "field 'mApplyTitle'", TextView.class);
    target.mTvHistorySearch = Utils.findRequiredViewAsType(source, R.id.tv_history_search, "field 'mTvHistorySearch'", TextView.class);
    target.mTvSearchContent = Utils.findRequiredViewAsType(source, R.id.tv_search_content, "field 'mTvSearchContent'", TextView.class);
    target.mTvSearchEmpty = Utils.findRequiredViewAsType(source, R.id.tv_search_empty, "field 'mTvSearchEmpty'", TextView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'mFlowLayout'", SearchFlowLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_search, "field 'mRecyclerView'", NoScrollRecyclerView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    // "more" is bound for clicks only; no field keeps it.
    view = Utils.findRequiredView(source, R.id.more, "method 'click'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    ApplyFragment target = this.target;
    // Unbind can run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragment = null;
    target.mLlSearchTitle = null;
    target.mLlSearchContent = null;
    target.mLlSearchHistory = null;
    target.mRlContent = null;
    target.mViewEmpty = null;
    target.mBtnCancel = null;
    target.mApplyTitle = null;
    target.mTvHistorySearch = null;
    target.mTvSearchContent = null;
    target.mTvSearchEmpty = null;
    target.mFlowLayout = null;
    target.mRecyclerView = null;
    target.mEtSearch = null;

    // Clearing the listeners drops their reference to the fragment, so the views cannot keep it
    // alive.
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}

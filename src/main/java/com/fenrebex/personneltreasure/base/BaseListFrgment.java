/*
 * Base list fragment that inflates fragment_base_list, finds its RecyclerView and
 * SmartRefreshLayout in onViewCreated and registers itself for both pull-to-refresh and load-more.
 * Subclasses override the two callbacks to load their data.
 */
package com.fenrebex.personneltreasure.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public abstract class BaseListFrgment extends BaseFragment implements OnRefreshLoadMoreListener {

	protected RecyclerView recyclerView;
	protected SmartRefreshLayout refreshLayout;
	/**
	 * Page counter; starts at 0, and both the refresh and the load-more callbacks only increment
	 * it.
	 */
	protected int pageIndex;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_list, container, false);
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		pageIndex ++;
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		pageIndex ++;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// recyclerView and refreshLayout stay null until this method has run, so subclasses should
		// use them only after calling super.
		super.onViewCreated(view, savedInstanceState);

		recyclerView = view.findViewById(R.id.rv_base_list);
		refreshLayout = view.findViewById(R.id.refresh_layout);

		recyclerView.setLayoutManager(new FixedLinearLayoutManager(getActivity()));
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setOnRefreshLoadMoreListener(this);
	}
}

/*
 * Narrows the goods list with a search key. fetchData sends the base request parameters plus the
 * key to a search endpoint. It then merges the results into the inherited selected-goods list and
 * shows or hides an empty-state view. setSearchKey replaces the key, clears the list and
 * refreshes. Blank keys are ignored, and loadMore does nothing while the key is blank. The
 * empty-state text is built in onActivityCreated inside the rl_empty layout.
 */
package com.fenrebex.personneltreasure.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.GoodsListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class SearchSelectedGoodsListFragment extends SelectedGoodsListFragment {

	/**
	 * Starts as empty, so paging stays off until a non-blank key is set.
	 */
	private String searchKey = "";
	RelativeLayout emptyView;

	@Override
	protected void fetchData() {
		HashMap<String, Object> params = getRequestParams();
		// Adds the key to the map returned by getRequestParams, on top of the base paging
		// parameters.
		params.put("searchKey", searchKey);
		ApiRequest request = new ApiRequest(
				apiBaseUrl + "api/administrative-goods/search/v2",
				context, params,
				new GoodsListParser());

		sendRequest(request, false, new ResultCallback<List<GoodsEntity>>() {
			@Override
			public void onError(ErrorEntity errorEntity, boolean byCache) {
				notifyError(SearchSelectedGoodsListFragment.this, errorEntity);
				finishRefresh();
			}

			@Override
			public void onSuccess(List<GoodsEntity> result, boolean byCache) {
				mergeGoods(result);
				// Checked after the merge. For example, a first page that returns no goods shows
				// the empty view.
				if (getSelectedGoods().size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void loadMore() {
		if (!StringMoneyUtils.isBlank(searchKey)) {
			super.loadMore();
		}
	}

	public void setSearchKey(String searchKey) {
		// A blank key returns early and keeps the current key and results.
		if (StringMoneyUtils.isBlank(searchKey)) {
			return;
		}
		this.searchKey = searchKey;
		if (getSelectedGoods() != null) {
			// Cleared before refresh so results from the previous search do not mix with the new
			// ones.
			getSelectedGoods().clear();
		}
		refresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The hint is added to the existing rl_empty layout at wrap-content size. It has 32dp of
		// horizontal and 10dp of vertical padding, and setTextSize(6) is in sp.
		TextView tv = new TextView(getActivity());
		tv.setText(AppHelper.getString2(R.string.goods_empty));
		emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
		tv.setTextSize(6);
		tv.setTextColor(AppHelper.getAppContext().getResources().getColor(R.color.text_color_hint));
		tv.setPadding(
				DeviceUtil.dp2px(getActivity(), 32),
				DeviceUtil.dp2px(getActivity(), 10),
				DeviceUtil.dp2px(getActivity(), 32),
				DeviceUtil.dp2px(getActivity(), 10)
		);
		emptyView.addView(tv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		));
	}
}

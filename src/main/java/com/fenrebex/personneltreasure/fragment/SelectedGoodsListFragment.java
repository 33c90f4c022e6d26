package com.fenrebex.personneltreasure.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.adapter.GoodsAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.fragment.base.BasePullListViewFragment;
import com.fenrebex.personneltreasure.json.parser.GoodsListParser;
import com.fenrebex.personneltreasure.listener.CartListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectedGoodsListFragment extends BasePullListViewFragment {

	private List<GoodsEntity> selectedGoods;
	private HashMap<GoodsEntity, Double> goodsCounts;
	private CartListener cartListener;

	@Override
	protected void onPageLoaded(int position) {
	}

	@Override
	protected void loadData() {
		// needClearList is reset at once, so only the first load after it is set starts from an
		// empty list.
		if (needClearList) {
			selectedGoods.clear();
		}
		needClearList = false;
		ApiRequest request = new ApiRequest(
				apiBaseUrl + "api/administrative-goods/show/v4",
				context, super.getPageParams(),
				new GoodsListParser());

		sendRequest(request, false, new ResultCallback<List<GoodsEntity>>() {
			@Override
			public void onError(ErrorEntity errorEntity, boolean byCache) {
				notifyError(SelectedGoodsListFragment.this, errorEntity);
				onLoadFinished();
			}

			@Override
			public void onSuccess(List<GoodsEntity> result, boolean byCache) {
				mergeGoods(result);
			}
		});
	}

	@Override
	protected <T> int indexOfGoods(List<T> goods, T newGoods) {
		// Goods are matched by id, not by equals; a null id never matches anything.
		if (isListEmpty(goods) || (!(newGoods instanceof GoodsEntity)))
			return -1;
		String newId = ((GoodsEntity) newGoods).getId();
		if (newId == null)
			return -1;
		for (int i = 0; i < goods.size(); i++) {
			String goodsId = ((GoodsEntity) goods.get(i)).getId();
			if (newId.equals(goodsId))
				return i;
		}
		return -1;
	}

	public List<GoodsEntity> getSelectedGoods() {
		return selectedGoods;
	}

	protected void mergeGoods(List<GoodsEntity> result) {
		// The flag is true only on page 1, which is passed to mergeList.
		List<GoodsEntity> merged = super.mergeList(selectedGoods, result, currentPage == 1);
		// The list is refilled in place because the adapter holds this same list object.
		selectedGoods.clear();

		selectedGoods.addAll(merged);
		onLoadFinished();
	}

	/**
	 * 设置监听器
	 * 
	 * @param cartListener
	 *            监听器
	 */
	public void setCartListener(CartListener cartListener) {
		this.cartListener = cartListener;
		if (listAdapter != null) {
			((GoodsAdapter) listAdapter).setQuantityListener(cartListener);
		}
	}

	/**
	 * 设置事务列表
	 * 
	 * @param goodsCounts
	 *            物资列表
	 */
	public void setGoodsCounts(HashMap<GoodsEntity, Double> goodsCounts) {
		// A map set before the adapter exists is kept and applied in onActivityCreated.
		this.goodsCounts = goodsCounts;
		if (listAdapter != null) {
			((GoodsAdapter) listAdapter).setQuantities(goodsCounts);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Created before super.onActivityCreated, so it already exists if the base class starts
		// loading during that call.
		selectedGoods = new ArrayList<GoodsEntity>();
		super.onActivityCreated(savedInstanceState);
		listAdapter = new GoodsAdapter(context, selectedGoods, true);
		listView.setAdapter(listAdapter);
		listView.setDividerHeight(0);
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		((GoodsAdapter) listAdapter).setQuantityListener(cartListener);
		if (goodsCounts != null) {
			((GoodsAdapter) listAdapter).setQuantities(goodsCounts);
		}
	}
}

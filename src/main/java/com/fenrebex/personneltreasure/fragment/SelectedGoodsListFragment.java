/*
 * Shows a paged goods list with quantities. fetchData requests a page using the base class's
 * parameters, and mergeGoods folds each result into selectedGoods, the list the GoodsAdapter
 * displays. The cart listener and quantity map can be set before or after the adapter exists: they
 * are kept in fields and applied in onActivityCreated, or straight to the adapter once it exists.
 * findItemIndex gives the base class id-based matching of goods.
 */
package com.fenrebex.personneltreasure.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.adapter.GoodsAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.fragment.base.BasePullListViewFragment;
import com.fenrebex.personneltreasure.json.parser.GoodsListParser;
import com.fenrebex.personneltreasure.d.CartListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectedGoodsListFragment extends BasePullListViewFragment {

	/**
	 * Changed in place and never replaced, because the adapter holds this list.
	 */
	private List<GoodsEntity> selectedGoods;
	private HashMap<GoodsEntity, Double> goodsCounts;
	private CartListener cartListener;

	@Override
	protected void onListItemClick(int position) {
	}

	@Override
	protected void fetchData() {
		// When the base class has flagged a clear, old rows are removed before the request. The
		// flag is reset either way.
		if (needClearList) {
			selectedGoods.clear();
		}
		needClearList = false;
		ApiRequest request = new ApiRequest(
				apiBaseUrl + "api/administrative-goods/show/v4",
				context, super.getRequestParams(),
				new GoodsListParser());

		sendRequest(request, false, new ResultCallback<List<GoodsEntity>>() {
			@Override
			public void onError(ErrorEntity errorEntity, boolean byCache) {
				notifyError(SelectedGoodsListFragment.this, errorEntity);
				finishRefresh();
			}

			@Override
			public void onSuccess(List<GoodsEntity> result, boolean byCache) {
				mergeGoods(result);
			}
		});
	}

	/**
	 * Returns the index of the first item with the same non-null id. It returns -1 for an empty
	 * list, a non-GoodsEntity item or a null id. Example: ids [g1, g2] and a new g2 give 1.
	 */
	@Override
	protected <T> int findItemIndex(List<T> goods, T newGoods) {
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
		// Passes whether this is page 1 to mergeList. The result is then copied back into
		// selectedGoods in place so the adapter sees it.
		List<GoodsEntity> merged = super.mergeList(selectedGoods, result, page == 1);
		selectedGoods.clear();

		selectedGoods.addAll(merged);
		finishRefresh();
	}

	/**
	 * 设置监听器
	 * 
	 * @param cartListener
	 *            监听器
	 */
	public void setCartListener(CartListener cartListener) {
		this.cartListener = cartListener;
		if (adapter != null) {
			((GoodsAdapter) adapter).setQuantityListener(cartListener);
		}
	}

	/**
	 * 设置事务列表
	 * 
	 * @param goodsCounts
	 *            物资列表
	 */
	public void setGoodsCounts(HashMap<GoodsEntity, Double> goodsCounts) {
		// Stored even before the adapter exists so onActivityCreated can apply it. The caller's
		// map is kept, not copied.
		this.goodsCounts = goodsCounts;
		if (adapter != null) {
			((GoodsAdapter) adapter).setQuantities(goodsCounts);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Created before super.onActivityCreated runs, so the list already exists during the base
		// class setup.
		selectedGoods = new ArrayList<GoodsEntity>();
		super.onActivityCreated(savedInstanceState);
		adapter = new GoodsAdapter(context, selectedGoods, true);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		// Lets focusable views inside rows take focus before the list itself.
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		((GoodsAdapter) adapter).setQuantityListener(cartListener);
		// Quantities set before the adapter existed are applied here; without this they would be
		// lost.
		if (goodsCounts != null) {
			((GoodsAdapter) adapter).setQuantities(goodsCounts);
		}
	}
}

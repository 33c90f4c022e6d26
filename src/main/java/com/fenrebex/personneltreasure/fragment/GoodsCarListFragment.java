/*
 * Shows cart contents. A map from goods to quantity is filtered down to the entries with a
 * positive count, and each one is copied into the list that a GoodsAdapter displays. The list, the
 * map and the adapter are all created in onActivityCreated, so setGoodsCounts does nothing before
 * that point. The cart listener may be set earlier: it is kept in a field and applied when the
 * adapter is built.
 */
package com.fenrebex.personneltreasure.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.adapter.GoodsAdapter;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseCarListFragment;
import com.fenrebex.personneltreasure.d.CartListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCarListFragment extends BaseCarListFragment {

	private GoodsAdapter goodsAdapter;
	private List<GoodsEntity> selectedGoods;
	private CartListener cartListener;
	private HashMap<GoodsEntity, Double> goodsCounts;

	/**
	 * Returns a new entity carrying the quantity, leaving the map's key untouched. Only
	 * description, id, model and name are copied; a null input gives null.
	 */
	private GoodsEntity copyWithCount(GoodsEntity goods, Double count) {
		if (goods == null) {
			return null;
		}
		GoodsEntity result = new GoodsEntity();
		result.setCount(count);
		result.setDescription(goods.getDescription());
		result.setId(goods.getId());
		result.setModel(goods.getModel());
		result.setName(goods.getName());
		return result;
	}

	/**
	 * 设置监听器
	 * 
	 * @param cartListener
	 *            监听器
	 */
	public void setCartListener(CartListener cartListener) {
		this.cartListener = cartListener;
		if (goodsAdapter != null) {
			goodsAdapter.setQuantityListener(cartListener);
		}
	}

	/**
	 * 设置事务列表
	 * 
	 * @param goodsCountMap
	 *            购物车的内容
	 */
	public void setGoodsCounts(HashMap<GoodsEntity, Double> goodsCountMap) {
		// Both collections exist only after onActivityCreated, so calls made earlier are dropped,
		// not stored for later.
		if (goodsCounts == null || selectedGoods == null) {
			return;
		}
		// When the argument is the goodsCounts field itself, as in onActivityCreated, this clear
		// empties it first and putAll adds nothing.
		goodsCounts.clear();
		selectedGoods.clear();
		if (goodsCountMap != null) {
			goodsCounts.putAll(goodsCountMap);
			for (Map.Entry<GoodsEntity, Double> entry : goodsCounts.entrySet()) {
				// Example: {A=2.0, B=0.0} yields a single row, a copy of A with count 2.0.
				if (entry.getValue() > 0) {
					selectedGoods.add(copyWithCount(entry.getKey(), entry.getValue()));
				}
			}
		}
		if (goodsAdapter != null) {
			// The adapter gets the caller's original map, including zero counts, not the filtered
			// list.
			goodsAdapter.setQuantities(goodsCountMap);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		selectedGoods = new ArrayList<GoodsEntity>();
		goodsCounts = new HashMap<GoodsEntity, Double>();
		goodsAdapter = new GoodsAdapter(context, selectedGoods, false);
		goodsAdapter.setQuantityListener(cartListener);
		// Runs with the new empty map, so the cart starts with no rows.
		setGoodsCounts(goodsCounts);
		getCarListView().setAdapter(goodsAdapter);
		// Lets focusable children inside rows, such as quantity controls, receive focus before the
		// list itself.
		getCarListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}
}

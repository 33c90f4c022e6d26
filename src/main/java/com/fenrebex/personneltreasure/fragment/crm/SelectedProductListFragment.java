/*
 * Shows a pull-to-refresh list of products and overlays a selection supplied by the caller.
 * fetchData requests the product list and merges the page into products through updateProducts. It
 * then reapplies any stored selection with setSelectedPrices, which blanks the deal fields of
 * unselected products and merges the selected ones back in. The products list is shared by
 * reference with the ProductAdapter, so every update clears and refills that same instance.
 * Products are matched by id, not by object identity.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.activity.crm.ModifyProductDetailActivity;
import com.fenrebex.personneltreasure.adapter.crm.ProductAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.fragment.base.BasePullListViewFragment;
import com.fenrebex.personneltreasure.json.parser.crm.ProductListParser;
import com.fenrebex.personneltreasure.d.OnSelectListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectedProductListFragment extends BasePullListViewFragment {

    private List<ProductEntity> products;
    /**
     * Last selection given to setSelectedPrices, kept so that a later fetch can reapply it; its
     * keys are the selected products.
     */
    private HashMap<ProductEntity, Double> selectedPrices;

    @Override
    protected void fetchData() {
        if (needClearList) {
            products.clear();
        }
        needClearList = false;
        // 先拉取产品列表
        ApiRequest request = new ApiRequest(apiBaseUrl + "api/crm/product/list/v1", context,
                super.getRequestParams(), new ProductListParser());

        super.sendRequest(request, false, new ResultCallback<List<ProductEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                notifyError(SelectedProductListFragment.this, error);
                finishRefresh();
            }

            @Override
            public void onSuccess(List<ProductEntity> result, boolean isCache) {
                // Merging first means the selection below is applied to the newly loaded products.
                updateProducts(result);
                if (selectedPrices != null) {
                    // 如果有已选择的数据, 重新应用
                    setSelectedPrices(selectedPrices);
                }
            }
        });
    }

    /**
     * Returns the index of the first source element whose product id equals the target's, for
     * example target id A in source ids [B, A] gives 1. Returns -1 for an empty source, a target
     * that is not a ProductEntity, a null id or no match.
     */
    @Override
    protected <T> int findItemIndex(List<T> source, T target) {
        if (super.isListEmpty(source)) {
            return -1;
        }

        if (target instanceof ProductEntity) {
            String id = ((ProductEntity) target).getId();
            if (id == null) {
                return -1;
            }

            for (int i = 0; i < source.size(); i++) {
                if (id.equals(((ProductEntity) source.get(i)).getId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void onListItemClick(int position) {
        if (!isValidIndex(products, position)) {
            return;
        }
        // The product is passed as an extra keyed by its class name; the hosting activity starts
        // the screen, so the result goes to the activity's onActivityResult.
        Intent i = new Intent(getActivity(), ModifyProductDetailActivity.class);
        i.putExtra(ProductEntity.class.getName(), products.get(position));
        getActivity().startActivityForResult(i, 12630);
    }

    public List<ProductEntity> getProducts() {
        return products;
    }

    protected void updateProducts(List<ProductEntity> source) {
        // The merge is computed before clearing because it reads the current products.
        List<ProductEntity> ret = super.mergeList(products, source, 1 == page);
        products.clear();
        products.addAll(ret);
        finishRefresh();
    }

    public void setSelectedPrices(HashMap<ProductEntity, Double> prices) {
        this.selectedPrices = prices;

        List<ProductEntity> selected = new ArrayList<>();
        if (selectedPrices != null && selectedPrices.size() > 0) {
            selected.addAll(selectedPrices.keySet());
        }
        
        // A product whose id is not among the selected keys loses its deal cash, sell count and
        // discount: with products A, B and C and only B selected, A and C are nulled. A null or
        // empty map clears every product.
        if (!isListEmpty(products)) {
            for (ProductEntity p : products) {
                int index = findItemIndex(selected, p);
                if (index == -1) {
                    p.setDealCash(null);
                    p.setSellNum(null);
                    p.setDiscount(null);
                }
            }
        }
        
        // The adapter is null before onActivityCreated, so until then only the stored map and the
        // field resets take effect.
        if (adapter != null) {
            ((ProductAdapter) adapter).refreshWithMap(selectedPrices);
            updateProducts(selected);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This has to run before the base call and before the adapter is built, because fetchData
        // and ProductAdapter both use this list.
        products = new ArrayList<>();
        super.onActivityCreated(savedInstanceState);

        adapter = new ProductAdapter(context, products, true);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }
    
    public void onProductEvent(OnSelectListener event) {
    }
}

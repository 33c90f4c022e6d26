/*
 * Shows the products chosen for a cart with their quantities. Tapping a row opens it for editing,
 * and a long press opens a dialog. products is the list the adapter draws from. setProductCounts
 * rebuilds it from a product-to-quantity map, keeping only positive quantities, each as a copy
 * carrying that quantity in sellNum. onActivityCreated must run first: until it creates products
 * and productCounts, setProductCounts does nothing. Choosing dialog item 1 after a long press
 * passes the product to the selection listener with price 0.0.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrebex.personneltreasure.activity.crm.ModifyProductDetailActivity;
import com.fenrebex.personneltreasure.adapter.crm.ProductAdapter;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.d.OnSelectListener;
import com.fenrebex.personneltreasure.fragment.base.BaseCarListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCarListFragment extends BaseCarListFragment {

    private ProductAdapter adapter;

    /**
     * Same list instance given to ProductAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<ProductEntity> products;

    private OnSelectListener selectionListener;

    private HashMap<ProductEntity, Double> productCounts;

    /**
     * Returns null for a null product; otherwise a new entity with only sellNum, description, id,
     * discount, single price, name and deal cash set.
     */
    private ProductEntity copyWithSellNum(ProductEntity product, Double sellNum) {
        if (product == null) {
            return null;
        }
        ProductEntity p = new ProductEntity();
        p.setSellNum(sellNum);
        p.setDescription(product.getDescription());
        p.setId(product.getId());
        p.setDiscount(product.getDiscount());
        p.setSinglePrice(product.getSinglePrice());
        p.setName(product.getName());
        p.setDealCash(product.getDealCash());
        return p;
    }

    /**
     * Also pushed to an existing adapter, so it works whether called before or after
     * onActivityCreated.
     */
    public void setSelectionListener(OnSelectListener selectionListener) {
        this.selectionListener = selectionListener;
        if (adapter != null) {
            adapter.setSelectListener(selectionListener);
        }
    }

    public void setProductCounts(final HashMap<ProductEntity, Double> productCounts) {
        // Both fields are null until onActivityCreated, so earlier calls are dropped, not stored.
        if (this.productCounts != null && this.products != null) {
            // A null argument becomes an empty map for the field, while the adapter below still
            // receives the argument as passed.
            this.productCounts = productCounts != null ? productCounts
                    : new HashMap<ProductEntity, Double>();
            products.clear();

            if (productCounts != null) {
                for (Map.Entry<ProductEntity, Double> entry : productCounts
                        .entrySet()) {
                    // Only positive counts become rows: {A=2.0, B=0.0} yields one row, A with
                    // sellNum 2.0. A null count throws on unboxing.
                    if (entry.getValue() > 0) {
                        products.add(copyWithSellNum(entry.getKey(), entry.getValue()));
                    }
                }
            }
            if (adapter != null) {
                adapter.refreshWithMap(productCounts);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDialogItemSelected(int which, int position, int requestCode) {
        // Only item 1 of the long-press dialog (request 1235) is handled here; every other choice
        // goes to the base class.
        if (which == 1 && requestCode == 1235) {
            if (isValidIndex(products, position)) {
                if (selectionListener != null) {
                    selectionListener.setPrice(products.get(position), 0.0);
                }
            }
        } else {
            super.onDialogItemSelected(which, position, requestCode);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        products = new ArrayList<ProductEntity>();
        productCounts = new HashMap<ProductEntity, Double>();
        adapter = new ProductAdapter(context, products, true);
        // Both fields now exist, so this first call clears the list and refreshes the adapter with
        // the empty map.
        setProductCounts(productCounts);
        getCarListView().setAdapter(adapter);
        getCarListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isValidIndex(products, position)) {
                    return;
                }

                Intent intent = new Intent(getActivity(), ModifyProductDetailActivity.class);
                intent.putExtra(ProductEntity.class.getName(), (Serializable) products
                        .get(position));
                // Started from the activity, so the result for 12630 is delivered to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 12630);
            }
        });
        getCarListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Request code 1235 matches the check in onDialogItemSelected. Returning true
                // consumes the press, so no click follows.
                showListDialog(position, 1235, null);
                return true;
            }
        });
    }
}

/*
 * Lets the user search products in the selected product list. fetchData sends the base request
 * params plus searchKey to the product list endpoint, then passes the results to updateProducts.
 * The tip added to empty_layout is shown when no products are held. Paging waits for a non-blank
 * key, and applySearch clears the held products and refreshes for each new key.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.ProductListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class SearchSelectedProductListFragment extends SelectedProductListFragment {

    /**
     * Starts empty, so the first fetch sends an empty key and loadMore stays inactive until a key
     * is applied.
     */
    private String searchKey = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tip is added to empty_layout after the base setup, one text view per call.
        TextView textView = new TextView(getActivity());
        textView.setText(AppHelper.getString2(R.string.tip_sell_record_not_exist));
        emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
        textView.setTextSize(6);
        textView.setTextColor(AppHelper.getAppContext().getResources().getColor(R.color.light_grey));
        textView.setPadding(DeviceUtil.dp2px(getActivity(), 32), DeviceUtil.dp2px(getActivity(), 10), DeviceUtil.dp2px(getActivity(), 32), DeviceUtil.dp2px(getActivity(), 10));
        emptyView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    RelativeLayout emptyView;

    @Override
    protected void fetchData() {
        HashMap<String, Object> params = super.getRequestParams();
        // searchKey is added to the base class's request params, whatever else they hold.
        params.put("searchKey", searchKey);
        ApiRequest request = new ApiRequest(apiBaseUrl + "api/crm/product/list/v1",
                context,
                params,
                new ProductListParser());
        super.sendRequest(request, false, new ResultCallback<List<ProductEntity>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isUseful) {
                notifyError(SearchSelectedProductListFragment.this, errorEntity);
                finishRefresh();
            }

            @Override
            public void onSuccess(List<ProductEntity> list, boolean isUseful) {
                updateProducts(list);
                // The check runs after updateProducts, so it reflects every product held, not just
                // this response.
                if (getProducts().size() == 0) {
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

    /**
     * A blank key is ignored and keeps the previous search. Otherwise the held products are
     * dropped, so that refresh starts the new key with an empty list.
     */
    public void applySearch(String key) {
        if (StringMoneyUtils.isBlank(key)) {
            return;
        }
        this.searchKey = key;
        if (getProducts() != null) {
            getProducts().clear();
        }
        refresh();
    }

}

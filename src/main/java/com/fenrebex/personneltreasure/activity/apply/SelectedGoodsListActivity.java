/*
 * Keeps a map from goods to quantity that both this screen and SelectedGoodsListFragment work
 * from. onCreate seeds the map from the cached list and gives the fragment the cartListener. Every
 * add, remove or set coming from the fragment ends in setQuantity, which stores only positive
 * counts and then calls refreshCart to pass the map back to the fragment and update the summary.
 * confirm writes each count onto its goods object before saving.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.d.CartListener;
import com.fenrebex.personneltreasure.fragment.SelectedGoodsListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the office supplies of an application and their quantities. The goods chosen before come
 * in through JsonCache under "selected_goods_shared_key"; on confirm the chosen goods, each with
 * its count, go back under the same key with RESULT_OK.
 */
public class SelectedGoodsListActivity extends NativeBaseFenrebexActivity {

    /**
     * onCreate reads this key and confirm writes to it, so the saved result takes the place of the
     * list that was read in.
     */
    static final String SELECTED_GOODS_KEY = "selected_goods_shared_key";

    /**
     * Quantity per goods; goods whose quantity drops to zero leave the map.
     */
    private final HashMap<GoodsEntity, Double> goodsCounts = new HashMap<>();

    private SelectedGoodsListFragment listFragment;
    private TextView summaryText;

    private final CartListener cartListener = new CartListener() {
        @Override
        public void add(GoodsEntity goods) {
            // add and remove step from the current count, and a goods that is not in the map
            // counts as 0. A count of 2.0 becomes 1.0 on remove; at 1.0, remove gives 0 and
            // setQuantity drops the entry.
            setQuantity(goods, computeAmount(goods, goodsCounts) + 1);
        }

        @Override
        public void remove(GoodsEntity goods) {
            setQuantity(goods, computeAmount(goods, goodsCounts) - 1);
        }

        @Override
        public void setQuantity(GoodsEntity goods, double quantity) {
            if (goods == null) {
                return;
            }
            // Zero or negative quantities remove the entry instead of being stored, so the map
            // never holds a count at or below zero.
            if (quantity > 0) {
                goodsCounts.put(goods, quantity);
            } else {
                goodsCounts.remove(goods);
            }
            refreshCart();
        }

        @Override
        public double computeAmount(GoodsEntity goods, HashMap<GoodsEntity, Double> cart) {
            // Looks in the cart argument, not in goodsCounts. A null goods, a null cart or a
            // missing entry all give 0.
            Double count = goods == null || cart == null ? null : cart.get(goods);
            return count == null ? 0 : count;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_goods_list);
        setToolbarMiddleText(AppHelper.getString2(R.string.select_goods_title));
        setupBackNavigation();

        List<GoodsEntity> selected = JsonCache.getList(false, SELECTED_GOODS_KEY, GoodsEntity.class);
        if (!isListEmpty(selected)) {
            for (GoodsEntity goods : selected) {
                Double count = goods.getCount();
                // A missing, zero or negative cached count is seeded as 1.0, so every cached goods
                // starts in the map; 2.5 stays 2.5. Lookups use GoodsEntity's own equals and
                // hashCode.
                goodsCounts.put(goods, count == null || count <= 0 ? 1.0 : count);
            }
        }

        // summaryText must be set before the refreshCart call at the end of onCreate, which writes
        // to it.
        summaryText = (TextView) findViewById(R.id.tv_goods_summary);
        findViewById(R.id.btn_goods_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        listFragment = new SelectedGoodsListFragment();
        listFragment.setCartListener(cartListener);
        listFragment.setGoodsCounts(goodsCounts);
        // commitAllowingStateLoss commits even after the activity state has been saved, accepting
        // that the transaction may be lost if that state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.goods_list_container, listFragment)
                .commitAllowingStateLoss();
        refreshCart();
    }

    private void refreshCart() {
        listFragment.setGoodsCounts(goodsCounts);
        // The summary counts distinct goods in the map, not the sum of their quantities; three
        // goods at 2.0 each show 3.
        summaryText.setText(getString(R.string.select_goods_summary, goodsCounts.size()));
    }

    /**
     * Hands the chosen goods back, each carrying its quantity.
     */
    private void confirm() {
        // The result follows HashMap iteration order, not the order in which the goods were
        // cached.
        List<GoodsEntity> result = new ArrayList<>();
        for (Map.Entry<GoodsEntity, Double> entry : goodsCounts.entrySet()) {
            GoodsEntity goods = entry.getKey();
            // Each goods object carries its map count when it is returned, so an entry held at 3.0
            // is saved with a count of 3.0.
            goods.setCount(entry.getValue());
            result.add(goods);
        }
        // An empty map still saves, as an empty list under the key.
        JsonCache.putList(false, SELECTED_GOODS_KEY, result);
        setResult(RESULT_OK);
        finish();
    }
}

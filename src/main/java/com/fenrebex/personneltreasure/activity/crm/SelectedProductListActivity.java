/*
 * Keeps the chosen products of a deal in one map from product to quantity. The map is loaded from
 * JsonCache in onCreate and written back by confirm. Every change goes through putProduct or
 * clearSelectedGoods, whether it is a tap in the list, a product returned from the detail screen,
 * or a removal or clearing in the cart. Both end in refreshSelection, so the list, search and cart
 * fragments and the summary line all see the same map. The first refresh waits for onStart, after
 * the fragments are added with commitNow in onCreate.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.d.OnSelectListener;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.fragment.base.BaseCarListFragment;
import com.fenrebex.personneltreasure.fragment.crm.ProductCarListFragment;
import com.fenrebex.personneltreasure.fragment.crm.SearchSelectedProductListFragment;
import com.fenrebex.personneltreasure.fragment.crm.SelectedProductListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Picks the products of a deal. The current products come in through JsonCache under
 * "selected_product_shared_key"; a tap on a product sets its quantity, the cart below lists the
 * chosen ones, and the confirm button writes them back under the same key with RESULT_OK.
 */
public class SelectedProductListActivity extends NativeBaseFenrebexActivity
        implements BaseCarListFragment.OnClearSelectedGoodsListener, OnSelectListener {

    /**
     * onCreate reads the starting list under this key and confirm writes the result under it, so
     * the caller finds its answer where it left the input.
     */
    private static final String SELECTED_PRODUCT_KEY = "selected_product_shared_key";

    /**
     * Chosen products with their quantity. Keys are replaced by id, since a product edited on the
     * detail screen comes back as a new object.
     */
    private HashMap<ProductEntity, Double> productCounts = new HashMap<>();

    private SelectedProductListFragment listFragment;
    private SearchSelectedProductListFragment searchFragment;
    private ProductCarListFragment carFragment;
    private View listContainer;
    private View searchContainer;
    private View carContainer;
    private TextView summaryText;
    /**
     * False until the first onStart; later onStart calls, such as on coming back from the detail
     * screen, skip the refresh.
     */
    private boolean selectionShown = false;

    /**
     * Drops every key whose id equals id. A null id matches no key, and a key with a null id is
     * never removed here.
     */
    private void removeById(String id) {
        Iterator<ProductEntity> iterator = productCounts.keySet().iterator();
        while (iterator.hasNext()) {
            ProductEntity key = iterator.next();
            if (key.getId() != null && key.getId().equals(id)) {
                iterator.remove();
            }
        }
    }

    /**
     * A quantity above zero keeps the product chosen; zero or none drops it.
     */
    private void putProduct(ProductEntity product) {
        if (product == null) {
            return;
        }
        // The old entry is removed first, so the product is either replaced or, at quantity zero,
        // dropped; e.g. a map holding id "7" at 2 and a returned copy of id "7" with sellNum 0
        // ends with no entry for "7".
        removeById(product.getId());
        if (product.getSellNum() != null && product.getSellNum() > 0) {
            productCounts.put(product, product.getSellNum());
        }
        refreshSelection();
    }

    private void refreshSelection() {
        // All three fragments are handed the same map, so they show one choice.
        listFragment.setSelectedPrices(productCounts);
        searchFragment.setSelectedPrices(productCounts);
        carFragment.setProductCounts(productCounts);
        // The total adds the deal cash of each chosen product and skips products without one; e.g.
        // products at 100 and 250.5 give 350.5, shown next to the product count.
        double total = 0D;
        for (ProductEntity product : productCounts.keySet()) {
            if (product.getDealCash() != null) {
                total += product.getDealCash();
            }
        }
        summaryText.setText(String.format(AppHelper.getString2(R.string.crm_selected_product_summary),
                productCounts.size(), StringMoneyUtils.formatMoney(total)));
    }

    private void confirm() {
        // The result follows HashMap iteration order, not the order of choosing; each product
        // carries its quantity in sellNum, as set by onCreate, putProduct or setPrice.
        List<ProductEntity> selected = new ArrayList<>(productCounts.keySet());
        JsonCache.putList(false, SELECTED_PRODUCT_KEY, selected);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The list and search containers are never shown together; the cart container is toggled on
     * its own by the summary text.
     */
    private void showSearch(boolean searching) {
        listContainer.setVisibility(searching ? View.GONE : View.VISIBLE);
        searchContainer.setVisibility(searching ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearSelectedGoods() {
        // Empties the whole choice; refreshSelection then shows a count of 0 and a zero total.
        productCounts.clear();
        refreshSelection();
    }

    /**
     * Called by the cart when a product is removed there, with a quantity of 0.
     */
    @Override
    public void setPrice(ProductEntity product, double price) {
        if (product == null) {
            return;
        }
        // The quantity is stored on the product itself, because putProduct reads it back from
        // sellNum; a price of 0 therefore removes the product.
        product.setSellNum(price);
        putProduct(product);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of request 12630 with RESULT_OK and data are handled here, and all others
        // go to the base class. The product comes from the extra named after the ProductEntity
        // class; if it is null, putProduct ignores it.
        if (requestCode == 12630 && resultCode == RESULT_OK && data != null) {
            putProduct((ProductEntity) data.getSerializableExtra(ProductEntity.class.getName()));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_product_list);
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_select_product));
        setupBackNavigation();

        listContainer = findViewById(R.id.list_container);
        searchContainer = findViewById(R.id.search_container);
        carContainer = findViewById(R.id.car_container);
        summaryText = (TextView) findViewById(R.id.summary_text);

        // Only products with a quantity above zero are taken; an empty or missing list starts with
        // no choice.
        List<ProductEntity> current = JsonCache.getList(false, SELECTED_PRODUCT_KEY, ProductEntity.class);
        if (!isListEmpty(current)) {
            for (ProductEntity product : current) {
                if (product.getSellNum() != null && product.getSellNum() > 0) {
                    productCounts.put(product, product.getSellNum());
                }
            }
        }

        listFragment = new SelectedProductListFragment();
        searchFragment = new SearchSelectedProductListFragment();
        carFragment = new ProductCarListFragment();
        // The cart reports back to this activity as its OnSelectListener.
        carFragment.setSelectionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_container, listFragment);
        transaction.replace(R.id.search_container, searchFragment);
        transaction.replace(R.id.car_container, carFragment);
        // commitNow adds the three fragments before onCreate returns, so they exist when onStart
        // first calls refreshSelection.
        transaction.commitNow();

        final EditText searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key runs a search. A non-blank key switches to the
                // search results and a blank one back to the full list; the key is passed to the
                // search fragment either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = readText(searchEdit);
                    showSearch(StringMoneyUtils.isNotBlank(key));
                    searchFragment.applySearch(key);
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text returns to the full list at once; typing alone never searches
                // until the search key is pressed.
                if (StringMoneyUtils.isBlank(s.toString())) {
                    showSearch(false);
                }
            }
        });

        summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens and closes under the list.
                carContainer.setVisibility(carContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // The cart starts hidden and the full list shown, whatever the layout declares.
        carContainer.setVisibility(View.GONE);
        showSearch(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cart resets itself when its activity is created, which happens in super.onStart, so
        // the starting choice is applied after that, once.
        if (!selectionShown) {
            selectionShown = true;
            refreshSelection();
        }
    }
}

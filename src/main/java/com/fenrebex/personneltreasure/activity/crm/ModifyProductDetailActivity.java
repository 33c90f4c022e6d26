/*
 * Edits one product line of a deal and returns it to the caller. onCreate reads the product, fills
 * the three fields, then attaches one watcher to quantity and discount. On each change,
 * updateDealCash rebuilds the amount from the price. confirm checks quantity and discount with
 * parseNumber, writes all three values into the same ProductEntity and hands it back. product is
 * set in onCreate before anything else runs; a missing extra finishes the screen at once.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.Locale;

/**
 * Sets how much of one product (the ProductEntity extra) goes into a deal: quantity, discount in
 * percent and the deal amount, which follows price x quantity x discount until it is typed over.
 * The edited product goes back as the ProductEntity extra with RESULT_OK; a quantity of 0 takes
 * the product out of the deal.
 */
public class ModifyProductDetailActivity extends NativeBaseFenrebexActivity {

    /**
     * Object from the launching intent; confirm mutates it and sends it back.
     */
    private ProductEntity product;
    /**
     * The quantity and discount fields feed updateDealCash. The deal amount field is only written
     * by it and read by confirm.
     */
    private EditText quantityEdit;
    private EditText discountEdit;
    private EditText dealCashEdit;

    /**
     * Blank or unreadable text gives null.
     */
    private Double parseNumber(EditText edit) {
        // Text like "3,5" or "abc" makes Double.valueOf throw, and that is turned into null below,
        // the same as blank.
        String text = readText(edit);
        if (StringMoneyUtils.isBlank(text)) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Any change to quantity or discount overwrites whatever amount was typed. A blank or
     * unreadable quantity, or a product without price, leaves the amount as it is. Example: price
     * 12.5, quantity 4, discount 80 gives 12.5 × 4 × 0.8 = 40, shown as "40.00".
     */
    private void updateDealCash() {
        Double quantity = parseNumber(quantityEdit);
        if (quantity == null || product.getSinglePrice() == null) {
            return;
        }
        Double discount = parseNumber(discountEdit);
        // No discount means the full price.
        double rate = discount == null ? 1D : discount / 100D;
        // Locale.US keeps a dot as the decimal mark, so parseNumber can read the value back.
        dealCashEdit.setText(String.format(Locale.US, "%.2f", product.getSinglePrice() * quantity * rate));
    }

    /**
     * Quantity must be present and not negative, and 0 passes. Discount may be blank (stored as
     * null); otherwise it must be above 0 and at most 100, so 0 and 100.5 are refused and 100 is
     * accepted. The deal amount is stored as parsed, null when blank.
     */
    private void confirm() {
        Double quantity = parseNumber(quantityEdit);
        if (quantity == null || quantity < 0) {
            showToast(AppHelper.getString2(R.string.crm_toast_input_product_quantity));
            return;
        }
        Double discount = parseNumber(discountEdit);
        if (discount != null && (discount <= 0 || discount > 100)) {
            showToast(AppHelper.getString2(R.string.crm_toast_input_product_discount));
            return;
        }
        product.setSellNum(quantity);
        product.setDiscount(discount);
        product.setDealCash(parseNumber(dealCashEdit));
        Intent data = new Intent();
        // The extra key is the class name, the same key onCreate reads the product from.
        data.putExtra(ProductEntity.class.getName(), product);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_product_detail);
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_product_detail));
        setupBackNavigation();

        // Stops before any view lookup, so the other methods may assume product is non-null.
        product = (ProductEntity) getIntent().getSerializableExtra(ProductEntity.class.getName());
        if (product == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.product_name)).setText(product.getName());
        // Price and unit are joined as "<price>/<unit>"; either part is left out when missing, so
        // a unit alone shows "/<unit>".
        StringBuilder price = new StringBuilder();
        if (product.getSinglePrice() != null) {
            price.append(StringMoneyUtils.formatMoney(product.getSinglePrice()));
        }
        if (StringMoneyUtils.isNotBlank(product.getUnit())) {
            price.append("/").append(product.getUnit());
        }
        ((TextView) findViewById(R.id.product_price)).setText(price.toString());
        ((TextView) findViewById(R.id.product_detail)).setText(product.getDescription());

        quantityEdit = (EditText) findViewById(R.id.quantity_edit);
        discountEdit = (EditText) findViewById(R.id.discount_edit);
        dealCashEdit = (EditText) findViewById(R.id.deal_cash_edit);
        if (product.getSellNum() != null) {
            // Saved values are shown with two decimals in Locale.US so they parse back unchanged.
            quantityEdit.setText(String.format(Locale.US, "%.2f", product.getSellNum()));
        }
        if (product.getDiscount() != null) {
            discountEdit.setText(String.format(Locale.US, "%.2f", product.getDiscount()));
        }
        if (product.getDealCash() != null) {
            dealCashEdit.setText(String.format(Locale.US, "%.2f", product.getDealCash()));
        }

        // One watcher serves both fields. The deal amount field has none, so typing an amount does
        // not trigger a recompute.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateDealCash();
            }
        };
        // Added after the fields are filled, so a kept deal amount is not recomputed on open.
        quantityEdit.addTextChangedListener(watcher);
        discountEdit.addTextChangedListener(watcher);

        setToolbarRightText(AppHelper.getString2(R.string.crm_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }
}

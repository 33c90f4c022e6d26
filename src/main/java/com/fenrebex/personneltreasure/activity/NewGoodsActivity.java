/*
 * Form screen that adds or edits one goods item. loadGoodsFromIntent fills the fields from a
 * GoodsEntity passed in the intent, and shows the unit-price and total-price rows only for
 * purchase goods. Submitting runs validateInput, then collectInput copies the fields into the
 * entity. saveAndFinish then either returns the entity and its id as the activity result, or
 * stores it in JsonCache, and closes the screen.
 */
package com.fenrebex.personneltreasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewGoodsActivity extends NativeBaseFenrebexActivity{

    @ViewInject(R.id.count)
    private ClearEditText countEdit;

    @ViewInject(R.id.goods_name)
    private ClearEditText nameEdit;

    @ViewInject(R.id.single_price)
    private ClearEditText singlePriceEdit;

    @ViewInject(R.id.total_price)
    private ClearEditText totalPriceEdit;

    @ViewInject(R.id.unit)
    private EditText unitEdit;

    @ViewInject(R.id.description)
    private EditText descriptionEdit;

    @ViewInject(R.id.submit_btn)
    private Button submitButton;

    @ViewInject(R.id.layout_single_price)
    private LinearLayout singlePriceLayout;

    @ViewInject(R.id.layout_total_price)
    private LinearLayout totalPriceLayout;

    @ViewInject(R.id.divider_price)
    private View priceDivider;

    @ViewInject(R.id.divider_total_price)
    private View totalDivider;

    /**
     * Read from the isPurchaseGood intent extra; it switches the price fields on in layout,
     * validation and collection.
     */
    private boolean isPurchaseGood = false;

    /**
     * Read from the id intent extra, 0 when absent, and sent back with the result.
     */
    private int goodsId;

    /**
     * Null until it is loaded from the intent or created by collectInput; the same instance is
     * edited and handed back.
     */
    private GoodsEntity goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goods);
        x.view().inject(this);
        context = this;

        setToolbarMiddleText(AppHelper.getString2(R.string.add_goods));
        // The entity is changed only after every check passes, so a rejected submit leaves it
        // untouched.
        submitButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (!validateInput()){
                    return;
                }
                saveAndFinish();
            }});
        setupBackNavigation();
        loadGoodsFromIntent();
    }

    private void saveAndFinish(){
        collectInput();
        // In the result branch the caller receives the entity and id with RESULT_OK. Otherwise the
        // entity goes to JsonCache under create_new_goods_shared_key and no result is set.
        if (isPurchaseGood || goodsId!=-1){
            Intent data = new Intent();
            data.putExtra("goods_information", goods);
            data.putExtra("id", goodsId);
            setResult(RESULT_OK, data);
        }else {
            JsonCache.put(false, "create_new_goods_shared_key", goods);
        }
        finish();


    }

    private void loadGoodsFromIntent(){
        Intent intent = getIntent();
        if(intent.hasExtra("goods_information")) {
            goods = (GoodsEntity) intent.getSerializableExtra("goods_information");
            nameEdit.setText(goods.getName());
            // Numbers are shown with two decimals, e.g. a count of 3.0 becomes 3.00; the price
            // fields are filled only when a price is present.
            countEdit.setText(String.format("%.2f", goods.getCount()));
            if (goods.getSinglePrice() != null) {
                singlePriceEdit.setText(String.format("%.2f", goods.getSinglePrice()));
            }
            if (goods.getTotalPrice() != null) {
                totalPriceEdit.setText(String.format("%.2f", goods.getTotalPrice()));
            }

            unitEdit.setText(goods.getUnit());
            descriptionEdit.setText(goods.getDescription());
            // Runs each field's lost-focus handling directly, after its text has been set.
            nameEdit.onFocusChange(nameEdit, false);
            countEdit.onFocusChange(countEdit, false);
            singlePriceEdit.onFocusChange(singlePriceEdit, false);
            totalPriceEdit.onFocusChange(singlePriceEdit, false);
        }

        // Read after the prefill, so the price fields hold values even when they then stay hidden.
        isPurchaseGood = intent.getBooleanExtra("isPurchaseGood", false);

        int visibility = isPurchaseGood ? View.VISIBLE : View.GONE;
        // The four price views share one visibility: visible for purchase goods, gone otherwise.
        super.setViewsVisibility(visibility, singlePriceLayout, priceDivider, totalPriceLayout, totalDivider);
        goodsId = intent.getIntExtra("id", 0);
    }

    /**
     * Checks the trimmed name, count and unit in that order and stops with a toast at the first
     * blank one. Purchase goods also need a unit price or a total, e.g. a total alone passes. The
     * count is only checked for blankness here, not parsed.
     */
    private boolean validateInput(){
        String name = nameEdit.getEditableText().toString().trim();
        if (StringMoneyUtils.isBlank(name)){
            super.showToast(AppHelper.getString2(R.string.name_of_goods_cannot_be_blank));
            return false;
        }
        String count = countEdit.getEditableText().toString().trim();
        if(StringMoneyUtils.isBlank(count)){
            super.showToast(AppHelper.getString2(R.string.count_of_goods_cannot_be_blank));
            return false;
        }
        String unit = unitEdit.getEditableText().toString().trim();
        if(StringMoneyUtils.isBlank(unit)){
            super.showToast(AppHelper.getString2(R.string.unit_of_goods_cannot_be_blank));
            return false;
        }
        if (isPurchaseGood) {
            String price = singlePriceEdit.getEditableText().toString().trim();
            String total = totalPriceEdit.getEditableText().toString().trim();
            if (StringMoneyUtils.isBlank(price) && StringMoneyUtils.isBlank(total)) {
                super.showToast(AppHelper.getString2(R.string.fill_in_the_price_or_value));
                return false;
            }
        }

        return true;
    }

    private void collectInput() {
        if (goods == null) {
            goods = new GoodsEntity();
        }
        goods.setName(nameEdit.getEditableText().toString().trim());
        // A count that does not parse keeps the entity's previous value.
        String et = countEdit.getEditableText().toString().trim();
        try {
            goods.setCount(Double.parseDouble(et));
        } catch (Exception ex) {
        }
        goods.setUnit(unitEdit.getEditableText().toString().trim());
        // Prices are written only for purchase goods, so an edited entity keeps its prices
        // otherwise; a cleared field stores null, which is not the same as zero.
        if (isPurchaseGood) {
            et = singlePriceEdit.getEditableText().toString().trim();
            if (StringMoneyUtils.isNotBlank(et)) {
                // Like count and total, a non-numeric unit price keeps the previous value.
                try {
                    goods.setSinglePrice(Double.parseDouble(et));
                } catch (Exception ex) {}
            } else {
                goods.setSinglePrice(null);
            }
            et = totalPriceEdit.getEditableText().toString().trim();
            if (StringMoneyUtils.isNotBlank(et)) {
                try {
                    goods.setTotalPrice(Double.parseDouble(et));
                } catch (Exception ex) {}
            } else {
                goods.setTotalPrice(null);
            }
        }
        goods.setDescription(descriptionEdit.getEditableText().toString().trim());
    }

}

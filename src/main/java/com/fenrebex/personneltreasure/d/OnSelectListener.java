/*
 * Callback that receives a `ProductEntity` together with the price to set for it.
 */
package com.fenrebex.personneltreasure.d;

import com.fenrebex.personneltreasure.bean.crm.ProductEntity;

/**
 * 当选择了商品 则更新价格
 */
public interface OnSelectListener {

  void setPrice(ProductEntity product, double price);
}

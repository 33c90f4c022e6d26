/*
 * Contract for editing goods in a cart: add an item, remove it, set its quantity, and compute an
 * amount from a goods-to-quantity map.
 */
package com.fenrebex.personneltreasure.d;

import com.fenrebex.personneltreasure.bean.GoodsEntity;

import java.util.HashMap;

public interface CartListener {

  /**
   * 增加
   */
  void add(GoodsEntity goods);


  /**
   * 删除
   */
  void remove(GoodsEntity goods);


  void setQuantity(GoodsEntity goods, double quantity);

  /**
   * 总金额
   */
  double computeAmount(GoodsEntity goods, HashMap<GoodsEntity, Double> cart);

}

/*
 * Holds one product line as a fastjson-mapped bean, used inside DealContractEntity's productList.
 * Price, quantity, discount and the two cash amounts are separate Double fields, and no method
 * computes one from another. So totalCash is whatever was set and need not equal singlePrice times
 * sellNum. There is no equals or hashCode, so two products with the same id stay distinct in sets.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：产品实体类
 */

public class ProductEntity implements Serializable {

    @JSONField(name = "dealCash")
    private Double dealCash;
    @JSONField(name = "discount")
    private Double discount;
    /**
     * Double rather than Integer, so a fractional quantity such as 2.5 parses without loss; like
     * the other amounts, it is null when its key is absent.
     */
    @JSONField(name = "sellNum")
    private Double sellNum;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "unit")
    private String unit;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "singlePrice")
    private Double singlePrice;
    @JSONField(name = "totalCash")
    private Double totalCash;
    @JSONField(name = "description")
    private String description;

    public Double getDealCash() {
        return dealCash;
    }

    public String getDescription() {
        return description;
    }

    public Double getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getSellNum() {
        return sellNum;
    }

    public Double getSinglePrice() {
        return singlePrice;
    }

    public Double getTotalCash() {
        return totalCash;
    }

    public String getUnit() {
        return unit;
    }

    public void setDealCash(Double dealCash) {
        this.dealCash = dealCash;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellNum(Double sellNum) {
        this.sellNum = sellNum;
    }

    public void setSinglePrice(Double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public void setTotalCash(Double totalCash) {
        this.totalCash = totalCash;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}

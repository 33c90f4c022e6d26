/*
 * Serializable goods line item: identifying strings, a description, a unit, and unit price,
 * quantity and total as boxed Doubles. Equality and hashing take all nine value fields in the same
 * order, so any single difference, description included, makes two items distinct.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class GoodsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String model;
    private String description;
    private String unit;
    private String code;

    /**
     * Nullable Doubles; nothing here derives totalPrice, so setting singlePrice 2.5 and count 4.0
     * leaves totalPrice at whatever was last set.
     */
    private Double singlePrice;
    private Double count;
    private Double totalPrice;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoodsEntity entity = (GoodsEntity) o;

        if (id != null ? !id.equals(entity.id) : entity.id != null) return false;
        if (name != null ? !name.equals(entity.name) : entity.name != null) return false;
        // Double.equals compares bit patterns, so 0.0 and -0.0 differ, NaN equals NaN, and 0.1 +
        // 0.2 does not equal 0.3.
        if (singlePrice != null ? !singlePrice.equals(entity.singlePrice) : entity.singlePrice != null)
            return false;
        if (count != null ? !count.equals(entity.count) : entity.count != null) return false;
        if (model != null ? !model.equals(entity.model) : entity.model != null) return false;
        if (description != null ? !description.equals(entity.description) : entity.description != null)
            return false;
        if (totalPrice != null ? !totalPrice.equals(entity.totalPrice) : entity.totalPrice != null)
            return false;
        if (unit != null ? !unit.equals(entity.unit) : entity.unit != null) return false;
        return code != null ? code.equals(entity.code) : entity.code == null;

    }

    public String getCode() {
        return code;
    }

    public Double getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public Double getSinglePrice() {
        return singlePrice;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        // Folds the same nine fields with multiplier 31, null counting as 0; an item with only id
        // set hashes to id.hashCode() * 31^8, wrapping on overflow.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (singlePrice != null ? singlePrice.hashCode() : 0);
        result = 31 * result + (count != null ? count.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (totalPrice != null ? totalPrice.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    /**
     * Every field feeds hashCode, so calling any setter on an item already stored in a HashSet or
     * used as a HashMap key strands it under its old hash.
     */
    public void setCode(final String mCode) {
        this.code = mCode;
    }

    public void setCount(final Double count) {
        this.count = count;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setId(final String mId) {
        this.id = mId;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSinglePrice(final Double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public void setTotalPrice(final Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }
}

/*
 * Serializable KPI assessment category: an id, a title and its items, each an AssessContentEntity;
 * the sample in the field comment shows each item repeating the category's id.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class KpiCategoryEntity implements Serializable {
    /**
     * Explicit serial version so deserialization does not depend on a UID derived from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * categoryId : 4541494-47-02
     * categoryTitle : 四类内容呈列
     * categoryItemList : [{"categoryId":"4541494-47-02","categoryItemTitle":"分类测试带问题","categoryItemType":"0","categoryItemId":"2342-34","categoryItemIndex":"0"},{"categoryId":"4541494-47-02","categoryItemTitle":"错过他是否","categoryItemType":"1","categoryItemId":"sdf-234","categoryItemIndex":"1"},{"categoryId":"4541494-47-02","categoryItemTitle":"问题来了","categoryItemType":"2","categoryItemId":"sfd-234","categoryItemIndex":"2","selectedList":[{"selectedAnswerId":"23-EW235","selectedItemContent":"选项一"},{"selectedAnswerId":"3w-23536","selectedItemContent":"选项二"}]}]
     */

    private String categoryId;
    private String categoryTitle;
    /**
     * Items keep list order; the sample gives each an index string, but nothing here sorts by it
     * or checks that each item's categoryId matches this one.
     */
    private List<AssessContentEntity> categoryItemList;

    public String getCategoryId() {
        return categoryId;
    }

    public List<AssessContentEntity> getCategoryItemList() {
        return categoryItemList;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryItemList(
            List<AssessContentEntity> categoryItemList) {
        this.categoryItemList = categoryItemList;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

}

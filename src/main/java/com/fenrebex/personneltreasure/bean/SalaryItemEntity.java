/*
 * Groups a title with a list of MapEntity entries; the setter stores the given list reference, so
 * the caller and this object share one list.
 */
package com.fenrebex.personneltreasure.bean;

import java.util.List;

public class SalaryItemEntity {

    private String title;

    private List<MapEntity> salaryItemList;

    public List<MapEntity> getSalaryItemList() {
        return salaryItemList;
    }

    public String getTitle() {
        return title;
    }

    public void setSalaryItemList(List<MapEntity> salaryItemList) {
        this.salaryItemList = salaryItemList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

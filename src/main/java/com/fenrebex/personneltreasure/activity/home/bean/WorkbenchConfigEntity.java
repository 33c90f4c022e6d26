/*
 * Holds two workbench flags and a list of WorkbenchItem, and defines equality through the text of
 * toString. That text embeds the list's own printout, which in turn uses each item's toString. Two
 * configs are therefore equal when both flags match and their printed items agree, in list order,
 * on id, name, redirectUrl, enable and sortNumber. Item hasTitle and hideLoading are not printed,
 * so differences in those fields do not affect equality.
 */
package com.fenrebex.personneltreasure.activity.home.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 工作台配置数据
 */
public class WorkbenchConfigEntity {

    private boolean appWorkbench;

    private boolean appStaffWorkbench;

    private List<WorkbenchItem> appStaffWorkbenchSimples;

    /**
     * Any object that is not a WorkbenchConfigEntity is unequal, including null. Because strings
     * are compared, two item lists holding the same items in the same order give equal configs.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof WorkbenchConfigEntity) {
            // A null item list on either side appears as "null" in the toString output.
            return TextUtils.equals(this.toString(), o.toString());
        } else {
            return false;
        }
    }

    public List<WorkbenchItem> getAppStaffWorkbenchSimples() {
        return appStaffWorkbenchSimples;
    }

    public boolean isAppStaffWorkbench() {
        return appStaffWorkbench;
    }

    public boolean isAppWorkbench() {
        return appWorkbench;
    }

    public void setAppStaffWorkbench(boolean appStaffWorkbench) {
        this.appStaffWorkbench = appStaffWorkbench;
    }

    public void setAppStaffWorkbenchSimples(List<WorkbenchItem> appStaffWorkbenchSimples) {
        this.appStaffWorkbenchSimples = appStaffWorkbenchSimples;
    }

    public void setAppWorkbench(boolean appWorkbench) {
        this.appWorkbench = appWorkbench;
    }

    /**
     * equals compares this exact text, so adding a field here or removing one changes which
     * configs compare equal.
     */
    @Override
    public String toString() {
        return
                "WorkbenchConfigEntity" +
                        "{" +
                        "appWorkbench=" + appWorkbench +
                        ", appStaffWorkbench=" + appStaffWorkbench +
                        ", appStaffWorkbenchSimples=" + appStaffWorkbenchSimples +
                        "}";
    }
}

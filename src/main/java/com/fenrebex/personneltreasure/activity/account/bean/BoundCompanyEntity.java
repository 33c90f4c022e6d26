/*
 * Describes one company the account is bound to: ids, display name, base URL, status, a deadline
 * value, an account type, a list of authorities and a few flags. It is a plain holder whose only
 * logic is toString. The change-company list shows companyName and compares companyId with the
 * current company's id to decide which row is active.
 */
package com.fenrebex.personneltreasure.activity.account.bean;

import java.util.ArrayList;
import java.util.List;

public class BoundCompanyEntity {

    /**
     * Starts as "" rather than null, so comparisons such as the adapter's equals call do not throw
     * for an unset id, unless setCompanyId is given null.
     */
    private String companyId = "";
    private String companyName = "";
    private String userId = "";//员工账户 ID
    private String staffId = "";//员工 ID
    private String baseUrl = "";
    private String status = "";
    /**
     * Defaults to 0 when not set. No unit is fixed here.
     */
    private long deadLineTimeLong;
    /**
     * Unlike most String fields, this one has no initializer and stays null when absent, as
     * category does.
     */
    private String companyAccountType;
    /**
     * Begins as an empty list, so it can be iterated before any setter runs. setAuthorities stores
     * whatever reference it receives, null included.
     */
    private List<AuthorityEntity> authorities = new ArrayList<>();



    /**
     * Defaults to false.
     */
    private boolean locked;

    private String category;



    /**
     * Defaults to "", like the id and name fields.
     */
    private String brand ="";


    public List<AuthorityEntity> getAuthorities() {
        return authorities;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public String getCompanyAccountType() {
        return companyAccountType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public long getDeadLineTimeLong() {
        return deadLineTimeLong;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }


    public boolean isLocked() {
        return locked;
    }

    public void setAuthorities(List<AuthorityEntity> authorities) {
        this.authorities = authorities;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCompanyAccountType(String companyAccountType) {
        this.companyAccountType = companyAccountType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDeadLineTimeLong(long deadLineTimeLong) {
        this.deadLineTimeLong = deadLineTimeLong;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists nine fields, including the authorities list's own string. It leaves out locked,
        // category and brand.
        return "BoundCompanyEntity{" +
                "companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", userId='" + userId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", status='" + status + '\'' +
                ", deadLineTimeLong=" + deadLineTimeLong +
                ", companyAccountType='" + companyAccountType + '\'' +
                ", authorities=" + authorities +
                '}';
    }
}

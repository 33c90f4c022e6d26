/*
 * Holds a company's base URL, id and private cloud flag as a plain mutable bean.
 */
package com.fenrebex.personneltreasure.bean.talent;

public class Company {

    private String companyBaseUrl;

    private String companyId;

    /**
     * Starts false, and both strings start null until the setters run, since the no-argument
     * constructor sets nothing.
     */
    private boolean isPrivateCloud;

    public Company() {
    }

    public String getCompanyBaseUrl() {
        return companyBaseUrl;
    }

    public String getCompanyId() {
        return companyId;
    }

    public boolean isIsPrivateCloud() {
        return isPrivateCloud;
    }

    public void setCompanyBaseUrl(String companyBaseUrl) {
        this.companyBaseUrl = companyBaseUrl;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setIsPrivateCloud(boolean isPrivateCloud) {
        this.isPrivateCloud = isPrivateCloud;
    }
}

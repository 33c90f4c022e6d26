package com.fenrebex.personneltreasure.activity.account.bean;

/**
 * One permission granted to the user in a company.
 */
public class AuthorityEntity {

    /**
     * Held exactly as given; no format check is made here.
     */
    private String authority;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }
}

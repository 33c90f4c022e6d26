/*
 * A serializable bean for a phone number's country: its dialling prefix in value, its country code
 * and its name.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * A mobile number's country: its dialling prefix (value), country code and name.
 */
public class AccountType implements Serializable {

    private String country;
    private String name;

    public AccountType() {
    }

    /**
     * The arguments come in the order value, country, name, which differs from the order the
     * fields are declared in.
     */
    public AccountType(String value, String country, String name) {
        this.value = value;
        this.country = country;
        this.name = name;
    }
    private String value;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

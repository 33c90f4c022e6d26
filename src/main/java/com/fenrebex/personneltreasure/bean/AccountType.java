package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class AccountType implements Serializable {

    private String country;
    private String name;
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

package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Contact detail of an email follow-up: the address written to. Read from "contactEmailDetail"
 * and sent back as "contactDetail".
 */
public class EmailSaleContactEntity implements Serializable {

    /**
     * The JSON key is fixed by the annotation, so renaming the Java field keeps the key.
     */
    @JSONField(name = "email")
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

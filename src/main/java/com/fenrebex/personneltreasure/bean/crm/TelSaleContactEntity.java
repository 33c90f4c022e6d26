package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Contact detail of a telephone follow-up: the person called and the number. Read from
 * "contactTelDetail" and sent back as "contactDetail".
 */
public class TelSaleContactEntity implements Serializable {

    /**
     * The JSON keys are fixed by the annotations, so renaming the Java fields keeps the keys
     * "contactName" and "contactTel".
     */
    @JSONField(name = "contactName")
    private String contactName;

    @JSONField(name = "contactTel")
    private String contactTel;

    public String getContactName() {
        return contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }
}

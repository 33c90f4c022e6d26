/*
 * Holds one payee as strings: an id, a name, a bank name, a bank card number and an image id, all
 * null until set.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class PayeeEntity implements Serializable {

    /**
     * Kept as a String, so leading zeros and long digit runs survive; nothing here checks its
     * format.
     */
    private String bankCardNo;
    private String bankName;
    private String id;
    private String payeeImageId;
    private String payeeName;

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayeeImageId() {
        return payeeImageId;
    }

    public void setPayeeImageId(String payeeImageId) {
        this.payeeImageId = payeeImageId;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }
}

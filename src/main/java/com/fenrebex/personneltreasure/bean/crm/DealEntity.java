/*
 * Holds one deal record that fastjson maps to and from JSON, with its payment entries in the
 * nested PayListBean class and its owners as EmployeeEntity beans. equals and hashCode use id
 * alone, so deals with the same id collapse to one entry in hash collections. Most numeric fields
 * are wrappers that stay null when their key is absent, but dealCash is a primitive double that
 * defaults to 0.0.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：交易实体类
 */

public class DealEntity implements Serializable {

    @JSONField(name = "createTime")
    private Long createTime;
    @JSONField(name = "clientId")
    private String clientId;
    @JSONField(name = "status")
    private String status;
    /**
     * Primitive, unlike discount and refundCash. When the JSON lacks dealCash it stays 0.0, so an
     * absent amount cannot be told from a zero one; changing the type to Double would let
     * getDealCash return null.
     */
    @JSONField(name = "dealCash")
    private double dealCash;
    @JSONField(name = "refundTime")
    private Long refundTime;
    @JSONField(name = "dealTime")
    private Long dealTime;
    @JSONField(name = "discount")
    private Double discount;
    @JSONField(name = "incomeType")
    private String incomeType;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "refundCash")
    private Double refundCash;
    /**
     * Stores the caller's list reference, and getPayList hands back that same list, so edits made
     * through either side are shared.
     */
    @JSONField(name = "payList")
    private List<PayListBean> payList;
    @JSONField(name = "discoverTime")
    private Long discoverTime;
    @JSONField(name = "deductDetail")
    private String deductDetail;
    @JSONField(name = "description")
    private String description;
    @JSONField(name = "contractId")
    private String contractId;
    @JSONField(name = "ownerList")
    private List<EmployeeEntity> ownerList;

    /**
     * Matches only an object of exactly DealEntity's class with an equal id; two deals with null
     * ids are equal to each other. Example: two deals with id "d1" but different dealCash values
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DealEntity that = (DealEntity) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    /**
     * Hashes id alone and returns 0 for a null id, which keeps equal deals in the same bucket.
     * Changing id after inserting the deal into a HashSet hides the entry from lookups.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getClientId() {
        return clientId;
    }

    public String getContractId() {
        return contractId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public double getDealCash() {
        return dealCash;
    }

    public Long getDealTime() {
        return dealTime;
    }

    public String getDeductDetail() {
        return deductDetail;
    }

    public String getDescription() {
        return description;
    }

    public Double getDiscount() {
        return discount;
    }

    public Long getDiscoverTime() {
        return discoverTime;
    }

    public String getId() {
        return id;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public List<EmployeeEntity> getOwnerList() {
        return ownerList;
    }

    public List<PayListBean> getPayList() {
        return payList;
    }

    public Double getRefundCash() {
        return refundCash;
    }

    public Long getRefundTime() {
        return refundTime;
    }

    public String getStatus() {
        return status;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDealCash(double dealCash) {
        this.dealCash = dealCash;
    }

    public void setDealTime(Long dealTime) {
        this.dealTime = dealTime;
    }

    public void setDeductDetail(String deductDetail) {
        this.deductDetail = deductDetail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setDiscoverTime(Long discoverTime) {
        this.discoverTime = discoverTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public void setOwnerList(List<EmployeeEntity> ownerList) {
        this.ownerList = ownerList;
    }

    public void setPayList(List<PayListBean> payList) {
        this.payList = payList;
    }

    public void setRefundCash(Double refundCash) {
        this.refundCash = refundCash;
    }

    public void setRefundTime(Long refundTime) {
        this.refundTime = refundTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested bean for one element of payList, so fastjson can create it without an
     * enclosing DealEntity. It has no equals, so two entries with the same time and amount stay
     * distinct in a set.
     */
    public static class PayListBean implements Serializable {

        @JSONField(name = "payTime")
        private Long payTime;
        @JSONField(name = "payCash")
        private Double payCash;

        public Double getPayCash() {
            return payCash;
        }

        public Long getPayTime() {
            return payTime;
        }

        public void setPayCash(Double payCash) {
            this.payCash = payCash;
        }

        public void setPayTime(Long payTime) {
            this.payTime = payTime;
        }
    }
}

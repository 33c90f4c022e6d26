/*
 * Holds a contract record that fastjson parses from and writes to JSON. Its nested lists hold
 * ProductEntity items, ServerFileEntity attachments and string image ids. It defines no equals or
 * hashCode, so two instances are equal only when they are the same object, even if their ids
 * match.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：交易合同实体类
 */

public class DealContractEntity implements Serializable {

    /**
     * beginTime and endTime are boxed Long and stay null when their keys are absent; nothing here
     * checks that beginTime comes before endTime.
     */
    @JSONField(name = "beginTime")
    private Long beginTime;
    /**
     * Holds whatever list the setter was given. getImgIdList returns that same reference, so
     * changes a caller makes to the returned list show up in this entity.
     */
    @JSONField(name = "imgIdList")
    private List<String> imgIdList;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "contractNo")
    private String contractNo;
    @JSONField(name = "title")
    private String title;
    /**
     * Elements are ProductEntity beans that fastjson builds; a missing key leaves this field null
     * rather than an empty list.
     */
    @JSONField(name = "productList")
    private List<ProductEntity> productList;
    @JSONField(name = "endTime")
    private Long endTime;
    @JSONField(name = "accessoryList")
    private List<ServerFileEntity> accessoryList;

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public String getContractNo() {
        return contractNo;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public List<ProductEntity> getProductList() {
        return productList;
    }

    public String getTitle() {
        return title;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setProductList(List<ProductEntity> productList) {
        this.productList = productList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Holds one sales record read from and written to JSON through fastjson. Each field is bound by a
 * JSONField name equal to its own. The class only stores values and runs no checks, so every
 * getter returns exactly what was last set or parsed.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;

import java.io.Serializable;
import java.util.List;

public class SellRecordEntity implements Serializable {

    // 销售记录的主键ID
    @JSONField(name = "id")
    private String id;

    // 联系人类型
    @JSONField(name = "contactType")
    private String contactType;

    // 记录创建的时间
    @JSONField(name = "createTime")
    private Long createTime;

    // 描述
    @JSONField(name = "description")
    private String description;

    // 是否是草稿
    @JSONField(name = "isDraft")
    private Boolean isDraft;

    // 图片列表
    @JSONField(name = "imgIdList")
    private List<String> imgIdList;

    /**
     * Unlike imgIdList, which holds plain ID strings, this holds ServerFileEntity objects. Java
     * serialization of a record needs each element to be serializable as well.
     */
    @JSONField(name = "accessoryList")
    private List<ServerFileEntity> accessoryList;

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public String getContactType() {
        return contactType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public Boolean getIsDraft() {
        return isDraft;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setIsDraft(Boolean isDraft) {
        this.isDraft = isDraft;
    }
}

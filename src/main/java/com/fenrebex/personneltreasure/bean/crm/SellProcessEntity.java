/*
 * Holds one sales-record entry as a fastjson-mapped bean, linked to a client through clientId.
 * equals and hashCode use id alone, so two entries with the same id are treated as one in sets and
 * maps whatever their state or description.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：销售记录实体类
 */

public class SellProcessEntity implements Serializable {

    @JSONField(name = "createTime")
    private Long createTime;
    /**
     * Boxed Integer, so it reads null when absent; nothing here keeps it unique or in sequence.
     */
    @JSONField(name = "no")
    private Integer no;
    @JSONField(name = "clientId")
    private String clientId;
    @JSONField(name = "lastModifyTime")
    private Long lastModifyTime;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "state")
    private String state;
    @JSONField(name = "description")
    private String description;


    /**
     * Requires an exact class match plus an equal id. Two entries with null ids are equal, so a
     * HashSet holding several entries whose id is null keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SellProcessEntity that = (SellProcessEntity) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    /**
     * Returns 0 for a null id, matching equals; keep id unchanged while the entry is in a hash
     * collection.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getClientId() {
        return clientId;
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

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public Integer getNo() {
        return no;
    }

    public String getState() {
        return state;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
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

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setNo(Integer no) {
        this.no = no;
    }

    public void setState(String state) {
        this.state = state;
    }
}

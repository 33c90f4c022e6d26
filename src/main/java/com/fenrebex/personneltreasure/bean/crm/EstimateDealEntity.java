/*
 * Holds an estimated-deal record that fastjson maps to and from JSON by keys of the same name.
 * Every field is a wrapper or a String with no initializer, so any key absent from the JSON leaves
 * null, and callers must check for null before unboxing estimateDealCash or a time. No equals or
 * hashCode is defined, so two instances with the same id are distinct objects in sets and maps.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：预计成交实体类
 */

public class EstimateDealEntity implements Serializable {

    @JSONField(name = "createTime")
    private Long createTime;
    /**
     * Boxed Double: getEstimateDealCash returns null when unset, and assigning that straight to a
     * double throws NullPointerException.
     */
    @JSONField(name = "estimateDealCash")
    private Double estimateDealCash;
    @JSONField(name = "estimateDealTime")
    private Long estimateDealTime;
    /**
     * Kept as a free String; the class checks no set of allowed stage values.
     */
    @JSONField(name = "stage")
    private String stage;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "discoverTime")
    private Long discoverTime;
    @JSONField(name = "source")
    private String source;
    @JSONField(name = "description")
    private String description;

    public Long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public Long getDiscoverTime() {
        return discoverTime;
    }

    public Double getEstimateDealCash() {
        return estimateDealCash;
    }

    public Long getEstimateDealTime() {
        return estimateDealTime;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getStage() {
        return stage;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscoverTime(Long discoverTime) {
        this.discoverTime = discoverTime;
    }

    public void setEstimateDealCash(Double estimateDealCash) {
        this.estimateDealCash = estimateDealCash;
    }

    public void setEstimateDealTime(Long estimateDealTime) {
        this.estimateDealTime = estimateDealTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }
}

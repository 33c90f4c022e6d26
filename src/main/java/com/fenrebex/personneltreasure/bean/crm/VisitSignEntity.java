/*
 * Carries the content of a visit sign-in: a description, the IDs of attached images and a
 * LocationEntity. All three are named for JSON through fastjson and stored without checks.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrebex.personneltreasure.bean.LocationEntity;

import java.io.Serializable;
import java.util.List;

public class VisitSignEntity implements Serializable {

    @JSONField(name = "description")
    private String description;

    /**
     * Holds image IDs as strings, not image objects. It is null when the JSON has no imgIdList.
     */
    @JSONField(name = "imgIdList")
    private List<String> imgIdList;

    @JSONField(name = "location")
    private LocationEntity location;

    public String getDescription() {
        return description;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public LocationEntity getLocation() {
        return location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }
}

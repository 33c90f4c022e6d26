/*
 * Describes one node in a tree of trades parsed from JSON. Each node has a name and a type, and
 * its tradeList nests children of the same class, so only the data sets the depth.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class TradeEntity implements Serializable {

    @JSONField(name = "name")
    private String name;

    /**
     * A leaf has a null or empty list here, and code walking the tree must stop there.
     */
    @JSONField(name = "tradeList")
    private List<TradeEntity> tradeList;

    @JSONField(name = "type")
    private String type;

    public String getName() {
        return name;
    }

    public List<TradeEntity> getTradeList() {
        return tradeList;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTradeList(List<TradeEntity> tradeList) {
        this.tradeList = tradeList;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Holds a person's reward statistics for display: the total count as text, the rank, a
 * description, an explanation, whether they can send rewards and how many. Fastjson's JSONField
 * annotation on each field fixes its JSON key, here equal to the field name. Renaming a field
 * therefore keeps the same key in the JSON.
 */
package com.fenrebex.personneltreasure.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：个人奖励统计主页类.
 *
 */

public class RewardRankEntity implements Serializable {
    /**
     * 注解存在的意义：JSONField可以用于field、getter、setter三处同时是这个作用，只需要加一处即可.
     */
    @JSONField(name = "totalCount")
    private String totalCount;

    @JSONField(name = "rankNumber")
    private Integer rankNumber;

    @JSONField(name = "description")
    private String description;

    @JSONField(name = "explain")
    private String explain;

    @JSONField(name = "canSendReward")
    private Boolean canSendReward;

    @JSONField(name = "canSendNumber")
    private Integer canSendNumber;

    public Integer getCanSendNumber() {
        return canSendNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getExplain() {
        return explain;
    }

    public Integer getRankNumber() {
        return rankNumber;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the Boolean wrapper under an is-prefixed name. It returns null when the flag is
     * unset, so callers that unbox it must check first.
     */
    public Boolean isCanSendReward() {
        return canSendReward;
    }

    public void setCanSendNumber(Integer canSendNumber) {
        this.canSendNumber = canSendNumber;
    }

    public void setCanSendReward(Boolean canSendReward) {
        this.canSendReward = canSendReward;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setRankNumber(Integer rankNumber) {
        this.rankNumber = rankNumber;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}

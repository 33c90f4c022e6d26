/*
 * Four ranking periods, each holding the string code that getRankType returns; the code is the
 * constant name without the RANK_ prefix.
 */
package com.fenrebex.personneltreasure.approve;

import java.util.HashMap;
import java.util.Map;

public enum RankPeriod {

    RANK_MONTH("MONTH"),

    RANK_WEEK("WEEK"),

    RANK_YEAR("YEAR"),

    RANK_ALL("ALL");

    private String rankType;


    RankPeriod(String rankType) {
        this.rankType = rankType;
    }

    private static final Map<String, RankPeriod> typeLookup = new HashMap<>();

    static {
        RankPeriod[] statuss = RankPeriod.values();
        for (RankPeriod s : statuss) {
            typeLookup.put(s.rankType, s);
        }

    }

    /**
     * Example: RANK_WEEK returns "WEEK" and RANK_ALL returns "ALL".
     */
    public String getRankType() {
        return rankType;
    }
}

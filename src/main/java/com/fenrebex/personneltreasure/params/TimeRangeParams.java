/*
 * Adds nullable startTime and endTime entries on top of the paging entries from PageParams. When
 * both are set and a TimeRangeFilter is present, the finished map is passed through the filter,
 * and the filter's result is what gets returned.
 */
package com.fenrebex.personneltreasure.params;

import java.util.HashMap;

public class TimeRangeParams extends PageParams {

    private Long startTime = null;
    private Long endTime = null;

    private TimeRangeFilter filter;

    public TimeRangeParams(RequestParams delegate) {
        super(delegate);
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public TimeRangeParams setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public TimeRangeParams setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Receives the finished map and the unboxed bounds, and may return a different map.
     */
    public interface TimeRangeFilter {
        HashMap<String, Object> apply(HashMap<String, Object> params, long start, long end);
    }

    @Override
    protected HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = super.buildParams();
        if (params == null) {
            params = new HashMap<>();
        }
        // Both keys are always present, holding null when the bound is unset.
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        // Both bounds must be non-null because they are unboxed to long for the filter call.
        if (filter != null && startTime != null && endTime != null) {
            params = filter.apply(params, startTime, endTime);
        }
        return params;
    }
}

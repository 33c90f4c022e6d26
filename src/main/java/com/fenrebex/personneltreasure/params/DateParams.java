/*
 * Decorates another RequestParams and adds a "date" entry to the wrapped parameters.
 */
package com.fenrebex.personneltreasure.params;

import java.util.HashMap;

public class DateParams extends DelegatingParams {

    private Long date;

    public DateParams(RequestParams delegate) {
        super(delegate);
    }

    public DateParams setDate(Long date) {
        this.date = date;
        return this;
    }

    @Override
    protected HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = super.buildParams();
        if (params == null) {
            params = new HashMap<>();
        }
        // HashMap keeps null values, so the key is sent as null if setDate was never called.
        params.put("date", date);
        return params;
    }
}

/*
 * Decorates another RequestParams and adds a "count" entry, 3 unless setCount changes it, on top
 * of the wrapped parameters.
 */
package com.fenrebex.personneltreasure.params;

import java.util.HashMap;

public class CountParams extends DelegatingParams {
    private int count = 3;
    private String countKey = "count";

    public CountParams(RequestParams delegate) {
        super(delegate);
    }

    public CountParams setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    protected HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = super.buildParams();
        // The wrapped params return null when no supplier is set, so an empty map is started here.
        if (params == null) {
            params = new HashMap<>();
        }
        // Written after the delegate's entries, so it overrides any "count" they already contain.
        params.put(countKey, count);
        return params;
    }
}

/*
 * Adds one configurable key and value on top of the paging entries from PageParams. The key
 * defaults to "count", and the value is null until setValue is called.
 */
package com.fenrebex.personneltreasure.params;

import java.util.HashMap;

public class KeyValueParams extends PageParams {
    private String key = "count";
    private String value;

    public KeyValueParams(RequestParams delegate) {
        super(delegate);
    }

    public KeyValueParams setKey(String key) {
        this.key = key;
        return this;
    }

    public KeyValueParams setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    protected HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = super.buildParams();
        if (params == null) {
            params = new HashMap<>();
        }
        // Added after every lower layer, so it replaces a same-named entry; over a CountParams
        // delegate, the default key replaces its "count" of 3 with this value.
        params.put(key, value);
        return params;
    }
}

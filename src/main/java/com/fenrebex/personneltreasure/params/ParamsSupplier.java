/*
 * Source of the base parameter map that RequestParams.buildParams calls for each request built.
 */
package com.fenrebex.personneltreasure.params;

import java.util.HashMap;

public interface ParamsSupplier {
    HashMap<String, Object> getParams();
}

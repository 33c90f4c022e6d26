/*
 * Adds paging entries to the wrapped parameters: page number (default 1), page size (default 10)
 * and an order-by value fixed at 1, with key names from ConstantUtil. The getters let callers move
 * between pages, such as setPageNumber(getPageNumber() + 1) before the next createRequest.
 */
package com.fenrebex.personneltreasure.params;

import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.HashMap;

public class PageParams extends DelegatingParams {
    private int pageSize = 10;
    private int pageNumber = 1;

    /**
     * Leaves the delegate unset, unlike the wrapping constructor below.
     */
    public PageParams() {}

    public PageParams(RequestParams delegate) {
        super(delegate);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public PageParams setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public PageParams setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Override
    protected HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = super.buildParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(ConstantUtil.PAGE_NUMBER, pageNumber);
        // Order-by is always 1 and has no setter.
        params.put(ConstantUtil.ORDER_BY, 1);
        params.put(ConstantUtil.PAGE_SIZE, pageSize);
        return params;
    }
}

package com.fenrebex.personneltreasure.d;

import com.fenrebex.personneltreasure.net.wrapper.RequestNode;

public interface RequestListener {

    /**
     * Hands a request node to the owner so it can keep track of it.
     */
    void register(RequestNode node);

    /**
     * Told each time the node is marked returned (or not).
     */
    void onReturned(RequestNode node);
}

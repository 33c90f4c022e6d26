/*
 * Lets a request through only when the nearest ancestor with the same path and action has already
 * returned. When no ancestor matches, it passes.
 */
package com.fenrebex.personneltreasure.net.wrapper;

public class AllParentsRequestNode extends RequestNode {

    public AllParentsRequestNode(String message, RequestNode parent) {
        super(message, parent);
    }
    /**
     * Walks up the parent chain, and the first node whose path plus action matches decides the
     * result through its returned flag. Example: if the parent has the same key and returned
     * false, the request is refused until ResultHandler marks the parent returned.
     */
    private boolean checkParents(RequestNode parent, String path) {
        if (parent == null) {
            return true;
        }

        if (parent.matchesPath(path)) {
            return parent.returned;
        } else {
            return checkParents(parent.parent, path);
        }
    }

    @Override
    public boolean accept(ApiRequest request) {
        if (!super.accept(request)) {
            return false;
        }

        // path and action are the URL and request JSON copied in by ApiRequest.setNode, and they
        // form the key compared against each ancestor.
        return checkParents(parent, path + action);
    }
}

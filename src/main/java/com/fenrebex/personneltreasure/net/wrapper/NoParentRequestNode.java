/*
 * Refuses a request whenever any ancestor has the same path and action, whether or not that
 * ancestor has returned. This blocks the same call from being nested inside itself.
 */
package com.fenrebex.personneltreasure.net.wrapper;

public class NoParentRequestNode extends RequestNode {
    public NoParentRequestNode(String errorMessage, RequestNode parent) {
        super(errorMessage, parent);
    }

    @Override
    public boolean accept(ApiRequest request) {
        if (!super.accept(request)) {
            return false;
        }

        if (parent == null) {
            return true;
        }

        // Example: with a parent keyed "x" and this node keyed "x", checkParents is true and the
        // request is refused; with only a parent keyed "y", it passes.
        return !checkParents(parent, path + action);
    }

    /**
     * The recursion ends with false at the top of the chain, where the parent is null.
     */
    public boolean checkParents(RequestNode thisRequestParent, String path) {
        if (thisRequestParent == null) {
            return false;
        }
        if (thisRequestParent.matchesPath(path)) {
            return true;
        }
        return checkParents(thisRequestParent.parent, path);
    }
}

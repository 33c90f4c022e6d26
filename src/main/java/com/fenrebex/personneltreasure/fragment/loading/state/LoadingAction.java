/*
 * The three events that each loading state class reacts to.
 */
package com.fenrebex.personneltreasure.fragment.loading.state;

public interface LoadingAction {
    void refresh();
    void cancel();
    void showError();
}

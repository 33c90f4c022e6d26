/*
 * Callback told, by id, when a value is saved with a schedule or removed.
 */
package com.fenrebex.personneltreasure.d;

public interface FeedbackActionListener {

    void onValueSaved(String id, int schedule);

    void onValueRemoved(String id);


}

/*
 * Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview): given the inflated
 * custom layout of a picker, to wire its own views.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}

package com.fenrebex.personneltreasure.d.p;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty before/on callbacks: users override only the after-change hook they need.
 * afterTextChanged hands the text to each hook in turn.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The three hooks always run in this order and get the same Editable. Overriding one
        // leaves the others empty.
        onAfterTextChanged(s);
        onTextEdited(s);
        onTextUpdated(s);
    }

    /**
     * Empty by default, like the other two hooks.
     */
    public void onAfterTextChanged(Editable s) {
    }

    public void onTextEdited(Editable s) {
    }

    public void onTextUpdated(Editable s) {
    }
}

package com.fenrebex.personneltreasure.activity.common;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenrebex.personneltreasure.R;

/**
 * Spinner adapter over a fixed array of labels, in the app's spinner text style.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

    public StringArrayAdapter(Context context, String[] items) {
        super(context, R.layout.item_string_array_spinner, items);
        // The open dropdown uses its own row layout; the closed spinner shows
        // item_string_array_spinner.
        setDropDownViewResource(R.layout.item_string_array_dropdown);
    }
}

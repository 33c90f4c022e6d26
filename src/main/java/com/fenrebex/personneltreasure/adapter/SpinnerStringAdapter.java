/*
 * Feeds a list of strings to a Spinner, using spinner_item for the closed view and
 * spinner_dropdown_item for each dropdown row. Both views inflate a layout only when no recycled
 * view is given, then set the row text from the same items list that getItem and getPosition read.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

import java.util.List;

public class SpinnerStringAdapter extends ArrayAdapter<String> {

    List<String> items;

    Context context;


    public SpinnerStringAdapter(Context context, int textViewResourceId,
                                List<String> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public String getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getPosition(String selectedValue) {
        // An absent value gives position 0 rather than ArrayAdapter's -1, so selecting an unknown
        // string falls back to the first entry.
        if (items.contains(selectedValue)) {
            return items.indexOf(selectedValue);
        }
        return 0;
    }


    @Override
    public View getDropDownView(int position, View v, ViewGroup parent) {

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent for its layout params but not attached; the spinner
            // attaches the returned view itself.
            v = inflater.inflate(R.layout.spinner_dropdown_item, parent,
                                 false);
        }

        TextView tvRow = (TextView) v
                .findViewById(R.id.spinner_dropdown_item_text);
        tvRow.setText(items.get(position));

        return v;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.spinner_item, parent, false);

        }

        TextView tvRow = (TextView) v
                .findViewById(R.id.spinner_item_text);
        tvRow.setText(items.get(position));

        return v;

    }

}

/*
 * OK bar with the select-all behaviour plus a status text line, set through setStatusText once the
 * view exists.
 */
package com.fenrebex.personneltreasure.fragment.commonfragment;

import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

public class SelectedBorrowOKFragment extends SelectedAllItemOKFragment {

    private TextView statusText;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        statusText = (TextView) view.findViewById(R.id.text_status);
    }

    public void setStatusText(String text) {
        // Ignored before initViews binds the text view.
        if (statusText != null) {
            statusText.setText(text);
        }
    }
}

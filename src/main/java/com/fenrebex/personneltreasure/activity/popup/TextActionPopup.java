/*
 * Full-width popup showing a line of text and one tappable action view that runs a supplied
 * Runnable. The text and the action are set after construction. The background is transparent, and
 * outside touches do not close the popup.
 */
package com.fenrebex.personneltreasure.activity.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

public class TextActionPopup extends PopupWindow implements View.OnClickListener {
    private TextView textView;
    private Runnable action;

    public TextActionPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.popup_text, null);
        View actionView = view.findViewById(R.id.action);
        actionView.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.text);
        setContentView(view);
        setOutsideTouchable(false);
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public void setText(String text) {
        // The check skips the update when no text view was found in the inflated layout.
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action) {
            // action must be set before the action view is tapped; the click runs it but does not
            // dismiss the popup.
            action.run();
        }
    }
}

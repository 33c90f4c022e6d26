package com.fenrebex.personneltreasure.util;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

/**
 * Styles the whole of a SpannableStringBuilder and returns it, so calls can be chained.
 */
public class SpannableStringUtil {

    public static SpannableStringBuilder addForeColorSpan(SpannableStringBuilder builder, int color) {
        // The span covers the text as it is now; EXCLUSIVE_EXCLUSIVE keeps text later added at
        // either end unstyled. An empty builder gets an empty span.
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder addUnderLineSpan(SpannableStringBuilder builder) {
        // Covers the current text only, with the same span flags as addForeColorSpan.
        builder.setSpan(new UnderlineSpan(), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Makes the text a link that calls listener; it keeps its colour and gets no underline (the
     * TextView needs LinkMovementMethod for the click to arrive).
     */
    public static SpannableStringBuilder addOnClickSpan(SpannableStringBuilder builder, final View.OnClickListener listener) {
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // With a null listener the text still takes the click but nothing happens.
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super is not called, so the link colour is not applied and the text keeps its
                // own colour.
                ds.setUnderlineText(false);
            }
        }, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}

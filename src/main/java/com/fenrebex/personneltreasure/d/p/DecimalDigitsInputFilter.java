/*
 * Keeps a text field to an unsigned decimal with at most `decimalDigits` digits after the point.
 * `DigitsKeyListener` cleans each edit first. The edit is then checked against the current text
 * and replaced by "" to reject it.
 */
package com.fenrebex.personneltreasure.d.p;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalDigitsInputFilter extends DigitsKeyListener {

    private int decimalDigits = 2;

    public DecimalDigitsInputFilter(int decimalDigits) {
        super(false, true);
        this.decimalDigits = decimalDigits;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A non-null result is the cleaned input, and the rest of the checks use it as the whole
        // source.
        CharSequence fixText = super.filter(source, start, end, dest, dstart, dend);
        if (fixText != null) {
            source = fixText;
            start = 0;
            end = fixText.length();
        }
        int lenNow = end - start;
        if (lenNow == 0) {
            return source;
        }
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }
        // While the field holds just "0", only a point may be added, so "05" never appears.
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }
        int originalLen = dest.length();
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // With 2 allowed digits, dest "3.14" has its point at 1, and typing at 4 gives
                // 4-2+1=3, which is rejected.
                return originalLen - (i + 1) + lenNow <= decimalDigits ? new SpannableStringBuilder(source, start, end) : "";
            }
        }
        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {
                // This counts the digits that would follow the new point. For dest "12345" with 2
                // allowed digits, a point at 3 gives 5-3+0=2, which is accepted.
                if (originalLen - dend + (end - (i + 1)) > decimalDigits) {
                    return "";
                }
                break;
            }
        }
        return new SpannableStringBuilder(source, start, end);


    }
}

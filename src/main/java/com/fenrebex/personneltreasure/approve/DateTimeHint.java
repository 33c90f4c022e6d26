/*
 * Six labels for start and end pickers of a date-time, date or time, each resolving its string
 * resource through AppHelper.getString2 when getHint is called.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;

public enum DateTimeHint {

    BEGIN_DATETIME(R.string.start_time),

    END_DATETIME(R.string.end_time),

    BEGIN_DATE(R.string.start_date),

    END_DATE(R.string.end_date),

    BEGIN_TIME(R.string.approve_common_start_time),

    END_TIME(R.string.approve_common_end_time);


    /**
     * Holds a resource id, not text; the text is looked up on each getHint call.
     */
    private int hintValue;

    DateTimeHint(int identifier) {
        this.hintValue = identifier;
    }

    public String getHint() {
        return AppHelper.getString2(hintValue);
    }
}

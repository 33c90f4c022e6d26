/*
 * Names the three course categories, each storing a type string and a name id. getName passes the
 * name id to AppHelper.getString2 to produce the constant's display text.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.helper.AppHelper;

import java.io.Serializable;

public enum CourseType implements Serializable {

    OBLIGATORY_COURSE("OBLIGATORY_COURSE", 2131626479),

    ELECTIVE_COURSES("ELECTIVE_COURSES", 2131625862),

    OTHER_COURSES("OTHER_COURSES", 2131626240),;

    private final String type;

    private final int nameId;

    CourseType(String type, int nameId) {
        this.type = type;
        this.nameId = nameId;
    }

    public String getName() {
        return AppHelper.getString2(nameId);
    }

}

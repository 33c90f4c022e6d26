/*
 * Progress states for meeting to-do tasks, pairing a string code with a name resource. fromType
 * and getType convert between code and constant, and getName yields the display text.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum TaskStatus implements Serializable {

    /**
     * The constant is NO_STARTED but its code is "NOT_STARTED", so valueOf("NOT_STARTED") would
     * throw; use fromType.
     */
    NO_STARTED("NOT_STARTED", R.string.approve_meeting_todo_task_no_start),

    PROCESSING("PROCESSING", R.string.approve_meeting_todo_task_processing),

    FINISHED("FINISHED", R.string.already_completed);

    private String type;

    private int nameId;

    private TaskStatus(String type, int nameId) {
        this.type = type;
        this.nameId = nameId;
    }

    private static final Map<String, TaskStatus> typeLookup = new HashMap<String, TaskStatus>(3);

    static {
        TaskStatus[] tags = TaskStatus.values();
        for (TaskStatus tag : tags) {
            typeLookup.put(tag.type, tag);
        }
    }

    /**
     * Returns null for unknown or null codes.
     */
    public static TaskStatus fromType(String type) {
        return typeLookup.get(type);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return AppHelper.getString2(nameId);
    }

}

/*
 * Extends BaseCourseEntity with a teacher name and a training record status, both plain strings,
 * and inherits its id, cover, credit, score and Serializable behaviour.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class CourseEntity extends BaseCourseEntity {

    private String teacher;
    private String trainingRecordStatus;

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTrainingRecordStatus() {
        return trainingRecordStatus;
    }

    public void setTrainingRecordStatus(String trainingRecordStatus) {
        this.trainingRecordStatus = trainingRecordStatus;
    }
}

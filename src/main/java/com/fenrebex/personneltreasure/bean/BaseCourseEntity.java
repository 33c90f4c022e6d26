/*
 * Carries the fields shared by course records and is extended by CourseEntity, which adds a
 * teacher and a record status. It implements Serializable, so subclasses inherit serialization
 * without declaring it again.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * What every course has: its id, name, cover, credit and score.
 */
public class BaseCourseEntity implements Serializable {

    private String courseId;
    private String coverImgId;
    /**
     * Credit and score are primitive doubles, so a record with neither set reads 0.0 rather than
     * null.
     */
    private double credit;
    private String name;
    private double score;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoverImgId() {
        return coverImgId;
    }

    public void setCoverImgId(String coverImgId) {
        this.coverImgId = coverImgId;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}

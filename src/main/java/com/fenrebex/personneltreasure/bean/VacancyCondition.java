/*
 * Describes a job vacancy's requirements and pay: a description, an age range, trial and regular
 * salary, a profession, an education level, years of work and sex, all stored as display strings
 * with no logic.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class VacancyCondition implements Serializable {

    private String description;             //岗位简介
    /**
     * Kept as text rather than numbers, so ranges are not parsed or validated here.
     */
    private String ageRange;                //年龄范围
    /**
     * Salaries are strings too, so this class does no arithmetic or comparison between trial and
     * regular salary.
     */
    private String trialSalary;             //试用期薪资
    private String profession;              //工种
    private String education;               //学历
    private String workYears;               //工作年限
    /**
     * Stored as a text label rather than an enum or a numeric code.
     */
    private String sexStr;                  //性别
    private String salary;                    //薪资级别

    public String getAgeRange() {
        return ageRange;
    }

    public String getDescription() {
        return description;
    }

    public String getEducation() {
        return education;
    }

    public String getProfession() {
        return profession;
    }

    public String getSalary() {
        return salary;
    }

    public String getSexStr() {
        return sexStr;
    }

    public String getTrialSalary() {
        return trialSalary;
    }

    public String getWorkYears() {
        return workYears;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setSexStr(String sexStr) {
        this.sexStr = sexStr;
    }

    public void setTrialSalary(String trialSalary) {
        this.trialSalary = trialSalary;
    }

    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }
}

/*
 * Holds one salary entry as a serializable bean whose identity rests on id alone. Both equals and
 * hashCode read only id, so two instances with the same id count as one in sets and maps, whatever
 * their other fields hold. Wrapper-typed fields stay null until set, while payslipId starts at 0
 * and displayPart at false.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class SalaryEntity implements Serializable {

    private String id;
    private String title;
    private Long part;
    private Long date;
    private Boolean isHasRead;
    private Long time;
    private String content;
    private String imgUrl;
    /**
     * Primitive, so an unset payslip id reads as 0 rather than null.
     */
    private long payslipId;
    private String salaryTitle;

    /**
     * Primitive flag that stays false until setDisplayPart is called.
     */
    private boolean displayPart;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a plain SalaryEntity,
        // even when the ids match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SalaryEntity salaryEntity = (SalaryEntity) obj;

        // Two instances with null ids are equal to each other, and a null id never equals a set
        // one.
        return id != null ? id.equals(salaryEntity.id) : salaryEntity.id == null;


    }

    public String getContent() {
        return content;
    }

    public Long getDate() {
        return date;
    }

    /**
     * Reads the same field as getIsHasRead, so either getter sees a value written by setHasRead or
     * setIsHasRead; the value can be null.
     */
    public Boolean getHasRead() {
        return isHasRead;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Boolean getIsHasRead() {
        return isHasRead;
    }

    public Long getPart() {
        return part;
    }

    public long getPayslipId() {
        return payslipId;
    }

    public String getSalaryTitle() {
        return salaryTitle;
    }

    public Long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Hashes only id to stay consistent with equals; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public boolean isDisplayPart() {
        return displayPart;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setDisplayPart(boolean displayPart) {
        this.displayPart = displayPart;
    }

    /**
     * Writes the same field as setIsHasRead.
     */
    public void setHasRead(Boolean hasRead) {
        isHasRead = hasRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsHasRead(Boolean isHasRead) {
        this.isHasRead = isHasRead;
    }

    public void setPart(Long part) {
        this.part = part;
    }

    public void setPayslipId(long payslipId) {
        this.payslipId = payslipId;
    }

    public void setSalaryTitle(String salaryTitle) {
        this.salaryTitle = salaryTitle;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

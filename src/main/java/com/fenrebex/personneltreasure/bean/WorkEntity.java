/*
 * Holds one work-history entry, with enroll and quit dates, company and job title, and lets
 * Android pass it between components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order, since a Parcel is read back strictly in the order it was
 * written.
 */
package com.fenrebex.personneltreasure.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkEntity implements Parcelable {
    private Long enrollDate;
    private Long quitDate;
    private String companyName;
    private String jobTitle;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to make typed arrays.
     * createFromParcel defers to the Parcel constructor.
     */
    public static final Creator<WorkEntity> CREATOR = new Creator<WorkEntity>() {
        @Override
        public WorkEntity createFromParcel(Parcel in) {
            return new WorkEntity(in);
        }

        @Override
        public WorkEntity[] newArray(int size) {
            return new WorkEntity[size];
        }
    };

    public String getCompanyName() {
        return companyName;
    }

    public Long getEnrollDate() {
        return enrollDate;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public Long getQuitDate() {
        return quitDate;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEnrollDate(Long enrollDate) {
        this.enrollDate = enrollDate;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setQuitDate(Long quitDate) {
        this.quitDate = quitDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null enrollDate or quitDate as null.
        dest.writeValue(enrollDate);
        dest.writeValue(quitDate);
        // The strings go after the two values. Reordering them here without the same change in the
        // constructor would swap fields on read.
        dest.writeString(companyName);
        dest.writeString(jobTitle);
    }

    public WorkEntity() {

    }

    /**
     * Reading restores dates as written, so a parcel round trip keeps null dates null.
     */
    public WorkEntity(Parcel in) {
        this.enrollDate = (Long) in.readValue(Long.class.getClassLoader());
        this.quitDate = (Long) in.readValue(Long.class.getClassLoader());
        this.companyName = in.readString();
        this.jobTitle = in.readString();
    }
}

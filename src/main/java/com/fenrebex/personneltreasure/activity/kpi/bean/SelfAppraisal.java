/*
 * Parcelable holder for a self-assessment: a description and a score as strings, plus a time as a
 * long. writeToParcel and the protected Parcel constructor must keep the same order (string,
 * string, long), because Parcel values carry no names. CREATOR is what the framework uses to
 * rebuild instances on the receiving side.
 */
package com.fenrebex.personneltreasure.activity.kpi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 自我评分实体类
 */
public class SelfAppraisal implements Parcelable {

    private String assessDescription;
    private String assessScore;
    /**
     * A primitive, so it is 0 rather than null when never set or when the sender left it unset.
     */
    private long assessTime;

    public String getAssessDescription() {
        return assessDescription;
    }

    public String getAssessScore() {
        return assessScore;
    }

    public long getAssessTime() {
        return assessTime;
    }

    public void setAssessDescription(String assessDescription) {
        this.assessDescription = assessDescription;
    }

    public void setAssessScore(String assessScore) {
        this.assessScore = assessScore;
    }

    public void setAssessTime(long assessTime) {
        this.assessTime = assessTime;
    }

    public SelfAppraisal() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.assessDescription);
        dest.writeString(this.assessScore);
        dest.writeLong(this.assessTime);
    }

    protected SelfAppraisal(Parcel in) {
        this.assessDescription = in.readString();
        this.assessScore = in.readString();
        this.assessTime = in.readLong();
    }

    public static final Parcelable.Creator<SelfAppraisal> CREATOR = new Parcelable.Creator<SelfAppraisal>() {
        @Override
        public SelfAppraisal createFromParcel(Parcel source) {
            return new SelfAppraisal(source);
        }

        @Override
        public SelfAppraisal[] newArray(int size) {
            return new SelfAppraisal[size];
        }
    };
}

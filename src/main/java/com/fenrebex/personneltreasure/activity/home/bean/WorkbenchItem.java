package com.fenrebex.personneltreasure.activity.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作台中绑定的工作项
 */
public class WorkbenchItem implements Parcelable {

    /**
     * 工作项ID
     */
    private String workbenchId;
    /**
     * 工作项名称
     */
    private String workbenchName;
    /**
     * 对应的功能模块对应的地址
     */
    private String redirectUrl;
    /**
     * 是否可用
     */
    private Boolean enable = false;
    /**
     * 排序
     */
    private Long sortNumber;

    private Boolean hasTitle = false;

    private Boolean hideLoading = false;


    public Boolean getEnable() {
        return enable;
    }

    public Boolean getHasTitle() {
        return hasTitle;
    }

    public Boolean getHideLoading() {
        return hideLoading;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public Long getSortNumber() {
        return sortNumber;
    }

    public String getWorkbenchId() {
        return workbenchId;
    }

    public String getWorkbenchName() {
        return workbenchName;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setHasTitle(Boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public void setHideLoading(Boolean hideLoading) {
        this.hideLoading = hideLoading;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setSortNumber(Long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setWorkbenchId(String workbenchId) {
        this.workbenchId = workbenchId;
    }

    public void setWorkbenchName(String workbenchName) {
        this.workbenchName = workbenchName;
    }

    @Override
    public String toString() {
        return "WorkbenchItem{" +
                "workbenchId='" + workbenchId + '\'' +
                ", workbenchName='" + workbenchName + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", enable=" + enable +
                ", sortNumber=" + sortNumber +
                '}';
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.workbenchId);
        dest.writeString(this.workbenchName);
        dest.writeString(this.redirectUrl);
        dest.writeByte((byte) (this.enable ? 1 : 0));
        // Written as a value so that a null sortNumber is preserved.
        dest.writeValue(this.sortNumber);
        dest.writeByte((byte) (this.hasTitle ? 1 : 0));
        dest.writeByte((byte) (this.hideLoading ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WorkbenchItem() {
    }

    /**
     * Reads must follow the exact order and types used in writeToParcel: three strings, a byte,
     * a nullable long value, then two bytes.
     */
    public WorkbenchItem(Parcel in) {
        this.workbenchId = in.readString();
        this.workbenchName = in.readString();
        this.redirectUrl = in.readString();
        // A byte of 1 maps to true and any other value to false, matching the 1 or 0 written
        // above.
        this.enable = in.readByte() == 1;
        this.sortNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.hasTitle = in.readByte() == 1;
        this.hideLoading = in.readByte() == 1;
    }

    public static final Creator<WorkbenchItem> CREATOR = new Creator<WorkbenchItem>() {
        @Override
        public WorkbenchItem createFromParcel(Parcel source) {
            return new WorkbenchItem(source);
        }

        @Override
        public WorkbenchItem[] newArray(int size) {
            return new WorkbenchItem[size];
        }
    };
}

/*
 * Carries an advertisement's ID, begin and end times, image ID and link as a Parcelable, so it can
 * be passed between Android components. writeToParcel and the Parcel constructor handle the fields
 * in the same order: id, beginDate, endDate, imageId, linkUrl.
 */
package com.fenrebex.personneltreasure.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertisementEntity implements Parcelable {

  private int id;
  private long beginDate;
  private long endDate;
  private String imageId;
  private String linkUrl;

  public AdvertisementEntity() {
  }

  public long getBeginDate() {
    return beginDate;
  }

  public long getEndDate() {
    return endDate;
  }

  public int getId() {
    return id;
  }

  public String getImageId() {
    return imageId;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public void setBeginDate(long beginDate) {
    this.beginDate = beginDate;
  }

  public void setEndDate(long endDate) {
    this.endDate = endDate;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setImageId(String imageId) {
    this.imageId = imageId;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeLong(this.beginDate);
    dest.writeLong(this.endDate);
    dest.writeString(this.imageId);
    dest.writeString(this.linkUrl);
  }

  /**
   * Reads must mirror writeToParcel exactly. Swapping the two longs would silently swap the begin
   * and end times.
   */
  protected AdvertisementEntity(Parcel in) {
    this.id = in.readInt();
    this.beginDate = in.readLong();
    this.endDate = in.readLong();
    this.imageId = in.readString();
    this.linkUrl = in.readString();
  }

  /**
   * Android looks up this field by name to rebuild instances from a Parcel and to create typed
   * arrays.
   */
  public static final Parcelable.Creator<AdvertisementEntity> CREATOR = new Parcelable.Creator<AdvertisementEntity>() {
    @Override
    public AdvertisementEntity createFromParcel(Parcel source) {
      return new AdvertisementEntity(source);
    }

    @Override
    public AdvertisementEntity[] newArray(int size) {
      return new AdvertisementEntity[size];
    }
  };
}

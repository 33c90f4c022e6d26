/*
 * Parcelable filter option with a name, a type and a list of map entries, which is written as a
 * typed list.
 */
package com.fenrebex.personneltreasure.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 待办筛选条件.
 */

public class BackLogFliterEntity implements Parcelable {

  private String name;
  private String type;
  private List<MapEntity> h5BackLogVos;

  public BackLogFliterEntity() {
  }

  public List<MapEntity> getH5BackLogVos() {
    return h5BackLogVos;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public void setH5BackLogVos(List<MapEntity> h5BackLogVos) {
    this.h5BackLogVos = h5BackLogVos;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Type is written before name, the reverse of field order, and the Parcel constructor reads
    // them back in that same order.
    dest.writeString(this.type);
    dest.writeString(this.name);
    dest.writeTypedList(this.h5BackLogVos);
  }

  protected BackLogFliterEntity(Parcel in) {
    this.type = in.readString();
    this.name = in.readString();
    // Rebuilt through MapEntity.CREATOR. A null list written by writeTypedList comes back as null
    // rather than as an empty list.
    this.h5BackLogVos = in.createTypedArrayList(MapEntity.CREATOR);
  }

  /**
   * Android uses this field by name to recreate instances from a Parcel.
   */
  public static final Parcelable.Creator<BackLogFliterEntity> CREATOR = new Parcelable.Creator<BackLogFliterEntity>() {
    @Override
    public BackLogFliterEntity createFromParcel(Parcel source) {
      return new BackLogFliterEntity(source);
    }

    @Override
    public BackLogFliterEntity[] newArray(int size) {
      return new BackLogFliterEntity[size];
    }
  };
}

/*
 * Holds one filter or list choice and implements Parcelable so it can be put in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must handle the five strings in the same order,
 * name, key, value, type, isHandle; adding, removing or reordering one in only one of them shifts
 * every later field on read.
 */
package com.fenrebex.personneltreasure.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named choice in a filter or a list from the server: name shown, with its key, value, type and
 * the "handled" flag (sent as text) that the backlog filter passes on.
 */
public class MapEntity implements Parcelable {

    private String name;
    private String key;
    private String value;
    private String type;
    private String isHandle;

    public MapEntity() {
    }

    /**
     * Sets name and key only; value, type and isHandle stay null.
     */
    public MapEntity(String name, String key) {
        this.name = name;
        this.key = key;
    }

    /**
     * Sets name, type, value and isHandle, leaving key null.
     */
    public MapEntity(String name, String type, String value, String isHandle) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.isHandle = isHandle;
    }

    protected MapEntity(Parcel in) {
        name = in.readString();
        key = in.readString();
        value = in.readString();
        type = in.readString();
        isHandle = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances, delegating to the
     * Parcel constructor.
     */
    public static final Creator<MapEntity> CREATOR = new Creator<MapEntity>() {
        @Override
        public MapEntity createFromParcel(Parcel in) {
            return new MapEntity(in);
        }

        @Override
        public MapEntity[] newArray(int size) {
            return new MapEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(type);
        dest.writeString(isHandle);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsHandle() {
        return isHandle;
    }

    public void setIsHandle(String isHandle) {
        this.isHandle = isHandle;
    }
}

/*
 * Models a monthly attendance reply: a count, a response text and code, and a list of
 * abnormal-attendance entries. Each entry carries a name/value EntityBean, a number and a list of
 * staff ids. Each entry also reports a fixed item type, so a multi-item adapter from the
 * BaseRecyclerViewAdapterHelper library can render it. EntityBean implements Parcelable so it can
 * travel in Android Bundles and Intents. Its write and read steps must keep the same field order.
 */
package com.fenrebex.personneltreasure.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class SignMonthEntity {

    private String attendanceNumber;
    private String response;
    /**
     * Primitive, so it reads 0 until set.
     */
    private int responseCode;
    private List<AttendanceAbnormalEntityListBean> attendanceAbnormalEntityList;

    public List<AttendanceAbnormalEntityListBean> getAttendanceAbnormalEntityList() {
        return attendanceAbnormalEntityList;
    }

    public String getAttendanceNumber() {
        return attendanceNumber;
    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setAttendanceAbnormalEntityList(List<AttendanceAbnormalEntityListBean> attendanceAbnormalEntityList) {
        this.attendanceAbnormalEntityList = attendanceAbnormalEntityList;
    }

    public void setAttendanceNumber(String attendanceNumber) {
        this.attendanceNumber = attendanceNumber;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }


    /**
     * Implements MultiItemEntity so the library's multi-type adapters can ask each entry for its
     * view type.
     */
    public static class AttendanceAbnormalEntityListBean implements MultiItemEntity {

        private EntityBean entity;
        private int number;
        /**
         * Typed as ArrayList rather than List, so the setter accepts only that implementation.
         */
        private ArrayList<String> staffIds;

        public EntityBean getEntity() {
            return entity;
        }

        public int getNumber() {
            return number;
        }

        public ArrayList<String> getStaffIds() {
            return staffIds;
        }

        public void setEntity(EntityBean entity) {
            this.entity = entity;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setStaffIds(ArrayList<String> staffIds) {
            this.staffIds = staffIds;
        }

        @Override
        public int getItemType() {
            // Returns 1 for every entry, so a multi-type adapter maps all of them to the same view
            // type.
            return 1;
        }

        public static class EntityBean implements Parcelable{

            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }

            @Override
            public String toString() {
                return "EntityBean{" +
                        "name='" + name + '\'' +
                        ", value='" + value + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so the content flags are 0.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes name first and then value; the Parcel constructor must read them back in
                // this same order, or the two strings swap.
                dest.writeString(this.name);
                dest.writeString(this.value);
            }

            public EntityBean() {
            }

            /**
             * Reads the fields in the order writeToParcel wrote them; Parcel.writeString and
             * readString carry null, so unset strings come back as null.
             */
            protected EntityBean(Parcel in) {
                this.name = in.readString();
                this.value = in.readString();
            }

            /**
             * Android uses CREATOR to rebuild instances from a Parcel and to allocate arrays of
             * them while unparceling.
             */
            public static final Creator<EntityBean> CREATOR = new Creator<EntityBean>() {
                @Override
                public EntityBean createFromParcel(Parcel source) {
                    return new EntityBean(source);
                }

                @Override
                public EntityBean[] newArray(int size) {
                    return new EntityBean[size];
                }
            };
        }
    }
}

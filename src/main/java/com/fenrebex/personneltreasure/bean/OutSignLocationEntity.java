/*
 * Extends LocationEntity with a reason and two lists of ids. The full constructor copies six
 * location values and takes copies of the lists. The copy constructor goes through it, so a copy
 * owns its own lists, while the setters and getters share whatever list is passed in or held.
 */
package com.fenrebex.personneltreasure.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A sign-in made during field work or a business trip: the place and time (as a LocationEntity),
 * the reason given, and the pictures and files sent with it.
 */
public class OutSignLocationEntity extends LocationEntity {

    private String reason;
    private List<String> imageIdList;
    private List<String> accessoryIdList;

    public OutSignLocationEntity() {
    }

    public OutSignLocationEntity(LocationEntity location, String reason, List<String> imageIdList, List<String> accessoryIdList) {
        // A null location leaves every inherited location value at its default; reason and the
        // lists are still set.
        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setLocationName(location.getLocationName());
            setAddressName(location.getAddressName());
            setRadius(location.getRadius());
            setSignTime(location.getSignTime());
        }
        this.reason = reason;
        // New lists, so later changes to the caller's lists don't reach this object; a null list
        // stays null rather than becoming empty.
        this.imageIdList = imageIdList == null ? null : new ArrayList<>(imageIdList);
        this.accessoryIdList = accessoryIdList == null ? null : new ArrayList<>(accessoryIdList);
    }

    /**
     * A copy of another sign-in.
     */
    public OutSignLocationEntity(OutSignLocationEntity other) {
        // other itself is the LocationEntity source; a null other throws NullPointerException when
        // other.reason is read.
        this(other, other.reason, other.imageIdList, other.accessoryIdList);
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<String> getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(List<String> imageIdList) {
        this.imageIdList = imageIdList;
    }

    public List<String> getAccessoryIdList() {
        return accessoryIdList;
    }

    public void setAccessoryIdList(List<String> accessoryIdList) {
        this.accessoryIdList = accessoryIdList;
    }
}

/*
 * Holds one meeting room together with the group it belongs to: room id and name, group id and
 * name, and the room capacity.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class MeetingGroupRoomEntity implements Serializable {

    /**
     * Capacity is a boxed Integer, so it may be null and must be checked before unboxing or
     * comparing with a number.
     */
    private Integer capacity;
    private String groupId;
    private String groupName;
    private String roomId;
    private String roomName;

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}

/*
 * Holds one meeting room group as an id and a display name, both plain strings read and written
 * through accessors with no checks.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class MeetingRoomGroup implements Serializable {

    private String roomGroupId;
    private String roomGroupName;

    public String getRoomGroupId() {
        return roomGroupId;
    }

    public void setRoomGroupId(String roomGroupId) {
        this.roomGroupId = roomGroupId;
    }

    public String getRoomGroupName() {
        return roomGroupName;
    }

    public void setRoomGroupName(String roomGroupName) {
        this.roomGroupName = roomGroupName;
    }
}

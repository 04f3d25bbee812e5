/*
 * Describes one meeting room as listed in a room-info query result. It holds the channel and
 * meeting IDs, the creator, the meeting domains, start and end times, the ring duration, the
 * members-only, password and can-create-new flags, and a custom attribute.
 * LTQueryMeetRoomInfoResponse carries a list of these, and the class is otherwise plain getters
 * and setters.
 */
package com.syvatix.sdk.im.video;

import com.syvatix.sdk.im.queries.LTIQResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class LTMeetRoomInfoResponse extends LTIQResponse implements Serializable {
    String chID;

    String creator;

    int customAttr;

    /**
     * Boxed, so it stays null when the reply omits it, while the int fields such as ringDuration
     * default to 0.
     */
    Long endTime;

    /**
     * List of domain strings for the meeting; null when the reply omits it.
     */
    ArrayList<String> meetDomain;

    String meetID;

    boolean memberOnly;

    int ringDuration;

    /**
     * Boxed like endTime, so null means no start time was given.
     */
    Long startTime;

    boolean canCreateNew;

    boolean passwordProtected;

    /**
     * Prints every field, with string IDs quoted and null values printed as null.
     */
    @Override
    public String toString() {
        return "LTQueryMeetRoomInfoResponse{"
                + "chID='" + this.chID + '\''
                + ", creator='" + this.creator + '\''
                + ", endTime=" + this.endTime
                + ", meetDomain=" + this.meetDomain
                + ", meetID='" + this.meetID + '\''
                + ", memberOnly=" + this.memberOnly
                + ", ringDuration=" + this.ringDuration
                + ", startTime=" + this.startTime
                + ", canCreateNew=" + this.canCreateNew
                + ", passwordProtected=" + this.passwordProtected
                + ", customAttr=" + this.customAttr
                + '}';
    }

    public LTMeetRoomInfoResponse() {
    }

    public String getChID() {
        return this.chID;
    }

    public String getCreator() {
        return this.creator;
    }

    public int getCustomAttr() {
        return this.customAttr;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getMeetDomain() {
        return this.meetDomain;
    }

    public String getMeetID() {
        return this.meetID;
    }

    public int getRingDuration() {
        return this.ringDuration;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public boolean isCanCreateNew() {
        return this.canCreateNew;
    }

    public boolean isMemberOnly() {
        return this.memberOnly;
    }

    public boolean isPasswordProtected() {
        return this.passwordProtected;
    }

    public void setCanCreateNew(final boolean canCreateNew) {
        this.canCreateNew = canCreateNew;
    }

    public void setChID(final String chID) {
        this.chID = chID;
    }

    public void setCreator(final String creator) {
        this.creator = creator;
    }

    public void setCustomAttr(final int customAttr) {
        this.customAttr = customAttr;
    }

    public void setEndTime(final Long endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setMeetDomain(final ArrayList<String> meetDomain) {
        this.meetDomain = meetDomain;
    }

    public void setMeetID(final String meetID) {
        this.meetID = meetID;
    }

    public void setMemberOnly(final boolean memberOnly) {
        this.memberOnly = memberOnly;
    }

    public void setPasswordProtected(final boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }

    public void setRingDuration(final int ringDuration) {
        this.ringDuration = ringDuration;
    }

    public void setStartTime(final Long startTime) {
        this.startTime = startTime;
    }
}

/*
 * Holds the reply to a meeting-room query: a status code and the list of matching rooms.
 * LTMeetHelper.queryMeetRoom returns it and, on its HTTP path, rewrites a create-success status to
 * room-exists.
 */
package com.syvatix.sdk.im.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.syvatix.sdk.im.queries.LTIQResponse;

import java.util.ArrayList;

public class LTQueryMeetRoomInfoResponse extends LTIQResponse {
    /**
     * Read from the reply's returnCode key.
     */
    @JsonProperty(value = "returnCode")
    LTMeetStatus meetStatus;

    /**
     * Matching rooms, one entry per room; null if the reply carries no result list.
     */
    ArrayList<LTMeetRoomInfoResponse> result;

    public LTQueryMeetRoomInfoResponse() {
    }

    public LTMeetStatus getMeetStatus() {
        return this.meetStatus;
    }

    public ArrayList<LTMeetRoomInfoResponse> getResult() {
        return this.result;
    }

    public void setMeetStatus(final LTMeetStatus meetStatus) {
        this.meetStatus = meetStatus;
    }

    public void setResult(final ArrayList<LTMeetRoomInfoResponse> result) {
        this.result = result;
    }
}

/*
 * Holds the reply to a meeting-password check: the status code and whether the room is password
 * protected. LTMeetHelper.checkMeetRoomPassword produces it and may rewrite the status before
 * emitting it.
 */
package com.syvatix.sdk.im.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.syvatix.sdk.im.queries.LTIQResponse;

public class LTCheckMeetPasswordResponse extends LTIQResponse {
    /**
     * Filled from the reply's returnCode key, not a key named meetStatus.
     */
    @JsonProperty(value = "returnCode")
    LTMeetStatus meetStatus;

    boolean passwordProtected;

    public LTCheckMeetPasswordResponse() {
    }

    public LTMeetStatus getMeetStatus() {
        return this.meetStatus;
    }

    public boolean isPasswordProtected() {
        return this.passwordProtected;
    }

    public void setMeetStatus(final LTMeetStatus meetStatus) {
        this.meetStatus = meetStatus;
    }

    public void setPasswordProtected(final boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }
}

package com.syvatix.sdk.im.video;

import com.syvatix.sdk.im.queries.LTIQResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "start_conf_room": the room that was started for the channel.
 */
@Data
@NoArgsConstructor
public class LTCreateMeetRoomResponse extends LTIQResponse {
    String chID;
    String meetID;
    LTMeetStatus meetStatus;
}

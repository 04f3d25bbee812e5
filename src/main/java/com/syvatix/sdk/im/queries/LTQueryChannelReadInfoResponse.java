/*
 * Holds a channel ID plus its read info list; with only getters and setters, equals stays
 * identity-based.
 */
package com.syvatix.sdk.im.queries;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LTQueryChannelReadInfoResponse extends LTIQResponse {

    String chID;
    List<LTReadInfo> readInfo;

}

/*
 * Holds one user's per-channel settings: ring tone, nickname, mute flag, memo, and two integer
 * attribute fields.
 */
package com.syvatix.sdk.im.channels;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class LTChannelPreference {
    String ringToneID;
    String nickname;
    /**
     * Without this, Jackson would derive the name "mute" from Lombok's isMute() getter; the
     * annotation keeps the JSON key "isMute".
     */
    @JsonProperty("isMute")
    boolean isMute;
    String memo;
    Integer userAttr;
    Integer userSetting;
}

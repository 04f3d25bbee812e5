package com.syvatix.sdk.im.channels;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of set_channel_pref: the caller's own settings of a channel. Only the fields that are set are sent; setUserAttrBit and clrUserAttrBit set or clear one bit of userAttr.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class SetChannelPreferenceRequest extends ChannelRequest {

    private Boolean isMute;

    private String ringToneID;

    private String nickname;

    private String memo;

    private Integer setUserAttrBit;

    private Integer clrUserAttrBit;

    private Long userAttr;

    private Long userSetting;
}

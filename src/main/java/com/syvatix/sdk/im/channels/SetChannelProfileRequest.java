package com.syvatix.sdk.im.channels;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of set_channel_profile; only the fields that are set are sent.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class SetChannelProfileRequest extends ChannelRequest {

    private String profileImageID;

    private Integer customAttr;

    private String chExtProperties;
}

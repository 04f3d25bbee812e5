package com.syvatix.sdk.im.channels;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of create_channel.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class CreateChannelRequest extends ChannelRequest {
}

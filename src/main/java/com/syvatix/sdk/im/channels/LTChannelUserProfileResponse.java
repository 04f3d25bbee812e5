/*
 * Response for a channel user profile request that adds nothing to LTMessageResponse, with Lombok
 * builder and accessors.
 */
package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.message.LTMessageResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@SuperBuilder
@Data
public class LTChannelUserProfileResponse extends LTMessageResponse {
}

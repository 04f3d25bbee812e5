/*
 * Channel creation result: the inherited member-action data plus a count, set through the
 * constructor or a setter.
 */
package com.syvatix.sdk.im.channels;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTCreateChannelResponse extends LTChannelMemberActionResponse {
    int count;

    public LTCreateChannelResponse(int count) {
        this.count = count;
    }
}

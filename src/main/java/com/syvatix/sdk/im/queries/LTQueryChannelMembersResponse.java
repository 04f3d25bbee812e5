/*
 * Holds a count and a member privilege list; Lombok equality here ignores the inherited transID.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.channels.LTMemberPrivilege;

import java.util.List;

import lombok.Data;

@Data
public class LTQueryChannelMembersResponse extends LTIQResponse {
    int count;

    List<LTMemberPrivilege> members;
}

/*
 * Holds the member set returned when joining a channel. formatData fills members from the ext info
 * through the inherited formatExtInfoSetData, using key "members" and element type
 * LTMemberProfile, and then blanks the message content. setObject accepts a set only when its
 * elements are member profiles.
 */
package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.LTIMResponse;
import com.syvatix.sdk.im.message.LTMessageResponse;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@SuperBuilder
@Data
public class LTJoinChannelResponse extends LTMessageResponse {
    Set<LTMemberProfile> members;

    public LTJoinChannelResponse(Set<LTMemberProfile> members) {
        this.members = members;
    }

    @Override
    public <T extends LTIMResponse> T formatData() {

        formatMemberData();
        // Cleared after the members are extracted, so only the structured member set remains as
        // payload.
        this.setMsgContent("");

        return (T) this;
    }

    public <T extends LTIMResponse> T formatMemberData() {
        return (T) formatExtInfoSetData(this, "members", LTMemberProfile.class);
    }

    @Override
    public <T> void setObject(String key, T obj) {
        // The key is ignored. Null returns here, and an empty set or a non-HashSet value falls
        // through, so members keeps its previous value.
        if (null == obj) {
            return;
        }
        if (obj instanceof HashSet) {
            HashSet hashSet = (HashSet) obj;
            // Only the first element's type is checked, e.g. a set whose first element is an
            // LTMemberProfile replaces members as a whole.
            if (!hashSet.isEmpty() && hashSet.iterator().next() instanceof LTMemberProfile) {
                this.setMembers((Set) obj);
            }
        }
    }
}

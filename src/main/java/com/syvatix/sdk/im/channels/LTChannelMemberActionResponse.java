/*
 * Turns a member-action message into a set of member profiles in two passes. First, the
 * comma-separated user IDs in the message content become placeholder profiles keyed by ID in
 * userIDMap. Second, full profiles from the ext info are merged over those placeholders by
 * setObject. userIDMap is created only in the first pass, so formatData must run that pass before
 * the ext-info pass.
 */
package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.LTIMResponse;
import com.syvatix.sdk.im.message.LTMessageResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
class LTChannelMemberActionResponse extends LTMessageResponse {
    @Getter
    @Setter
    Set<LTMemberProfile> members;

    /**
     * Keyed by user ID, so a full profile replaces the placeholder with the same ID, and duplicate
     * IDs collapse to one entry.
     */
    Map<String , LTMemberProfile> userIDMap;

    @Override
    public <T extends LTIMResponse> T formatData() {
        formatMsgContentMember();
        formatExtInfoMember();
        return (T) this;
    }

    public <T extends LTIMResponse> T formatExtInfoMember() {
        return (T) formatExtInfoSetData(this, "members", LTMemberProfile.class);
    }

    // The message content carries the member user IDs separated by commas.
    public <T extends LTIMResponse> T formatMsgContentMember() {
        String strMsgContent = getMsgContent();

        // For example, content "u1,u2,u1" yields the keys u1 and u2, and so two placeholder
        // profiles.
        String[] arrMemberUserIds = strMsgContent.split(",");

        userIDMap = new HashMap<>();

        for (String memberUserId: arrMemberUserIds) {
            LTMemberProfile tempMember = new LTMemberProfile();
            tempMember.setUserID(memberUserId);

            userIDMap.put(memberUserId, tempMember);
        }

        setMembers(new HashSet<>(userIDMap.values()));
        // The IDs now live in members, so the raw list is cleared from the message text.
        setMsgContent("");

        return (T)this;
    }

    @Override
    public <T> void setObject(final String key, final T object) {

        if (object != null) {
            if (object instanceof HashSet) {
                HashSet tempSetMembers = (HashSet) object;

                if (!tempSetMembers.isEmpty()) {
                    Iterator iterator = tempSetMembers.iterator();

                    // Only the first element's type is checked; it decides whether the whole set
                    // is treated as member profiles.
                    if (iterator.next() instanceof LTMemberProfile) {
                        for (Object objMember : tempSetMembers) {
                            LTMemberProfile tempMember = (LTMemberProfile) objMember;
                            // A profile whose ID is already present overwrites its placeholder; a
                            // profile with a new ID is added.
                            userIDMap.put(tempMember.getUserID(), tempMember);
                        }

                        setMembers(new HashSet<>(userIDMap.values()));
                    }
                }
            }
        }
    }
}

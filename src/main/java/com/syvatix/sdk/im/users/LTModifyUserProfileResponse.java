/*
 * Parses a profile-change message's content into a list of profile maps. In each map, profileID is
 * replaced by profileImageID and a file-info object built from the sender ID and send time.
 * formatData delegates to formatExtInfo, which consumes msgContent.
 */
package com.syvatix.sdk.im.users;

import com.syvatix.sdk.im.LTIMResponse;
import com.syvatix.sdk.im.message.LTMessageResponse;
import com.syvatix.sdk.storage.LTFileInfo;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@AllArgsConstructor
@NoArgsConstructor
@SuperBuilder
public class LTModifyUserProfileResponse extends LTMessageResponse {
    List<Map<String, Object>> userProfiles;


    @Override
    public <T extends LTIMResponse> T formatData() {
        return formatExtInfo();
    }

    public <T extends LTIMResponse> T formatExtInfo() {
        // Null or empty content returns this unchanged. The caller chooses T, so a mismatched T
        // fails with ClassCastException at the caller.
        if (StringsKt.isNullOrEmpty(this.getMsgContent())) {
            return (T) this;
        }

        try {
            userProfiles = (List<Map<String, Object>>) DataObjectMapper.getInstance().readValue(this.getMsgContent(), Map.class).get("userProfiles");
            for (Map<String, Object> userProfile : userProfiles) {
                if (userProfile.containsKey("profileID")) {
                    // profileID is read for both new entries before it is removed; for example,
                    // {profileID: "p1"} becomes {profileImageID: "p1", profileImageFileInfo: ...}.
                    userProfile.put("profileImageID", userProfile.get("profileID"));
                    userProfile.put("profileImageFileInfo", new LTFileInfo().formatProfileImageID((String) userProfile.get("profileID"), this.getSenderID(), this.getSendTime()));
                    userProfile.remove("profileID");
                }
            }
            // Clearing the content makes a repeat call return early instead of parsing again. On
            // IOException the content is kept and only the stack trace is printed.
            this.setMsgContent("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (T) this;
    }
}

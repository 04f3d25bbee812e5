/*
 * Turns an incoming channel message into a channel profile map and then marks it as a
 * set-channel-profile message. formatData runs formatExtInfo first, which switches on the original
 * message type and moves the content into channelProfile, and only then overwrites the type.
 */
package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.LTIMResponse;
import com.syvatix.sdk.im.message.LTMessageResponse;
import com.syvatix.sdk.im.message.LTMessageType;
import com.syvatix.sdk.storage.LTFileInfo;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@ToString
@SuperBuilder
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class LTChannelProfileResponse extends LTMessageResponse {
    Map<String, Object> channelProfile;

    public LTChannelProfileResponse(Map<String, Object> channelProfile) {
        this.channelProfile = channelProfile;
    }

    private void formatMessageType() {
        this.setMsgType(LTMessageType.TYPE_SET_CHANNEL_PROFILE);
    }

    /**
     * The order matters because setting the type first would send every message down the
     * TYPE_SET_CHANNEL_PROFILE branch.
     */
    @Override
    public <T extends LTIMResponse> T formatData() {
        this.formatExtInfo();
        this.formatMessageType();
        return (T) this;
    }


    public <T extends LTIMResponse> T formatExtInfo() {
        // Null or empty content returns the object untouched, so channelProfile keeps its earlier
        // value.
        if (StringsKt.isNullOrEmpty(this.getMsgContent())) {
            return (T) this;
        }
        Map<String, Object> channelProfile = new HashMap<>();
        switch (this.getMsgType()) {
            case TYPE_MODIFY_CHANNEL_SUBJECT:
                channelProfile.put("subject", this.getMsgContent());
                this.setChannelProfile(channelProfile);
                // The content is cleared once it is copied into the map, so the value lives only
                // in channelProfile.
                this.setMsgContent("");
                break;
            case TYPE_MODIFY_CHANNEL_PROFILE_ID:
                channelProfile.put("profileImageID", this.getMsgContent());
                // The file info is built from the image ID together with the channel ID and send
                // time.
                channelProfile.put("profileImageFileInfo", new LTFileInfo().formatProfileImageID(this.getMsgContent(), this.getChID(), this.getSendTime()));
                this.setChannelProfile(channelProfile);
                this.setMsgContent("");
                break;
            case TYPE_SET_CHANNEL_PROFILE:
                try {
                    // The content is parsed as a JSON object, and its other keys are kept as they
                    // are. If parsing fails, only the stack trace is printed, and msgContent and
                    // channelProfile stay unchanged.
                    channelProfile = DataObjectMapper.getInstance().readValue(this.getMsgContent(), Map.class);
                    if (channelProfile.containsKey("profileImageID")) {
                        channelProfile.put("profileImageFileInfo", new LTFileInfo().formatProfileImageID((String) channelProfile.get("profileImageID"), this.getChID(), this.getSendTime()));
                    }
                    this.setChannelProfile(channelProfile);
                    this.setMsgContent("");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        return (T) this;
    }
}

/*
 * Response to the preference-setting calls; formatData hands parsing to formatMessageData with
 * LTChannelPreference as the target type, and setObject stores the parsed value.
 */
package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.LTIMResponse;
import com.syvatix.sdk.im.message.LTMessageResponse;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class LTChannelPreferenceResponse extends LTMessageResponse {
    LTChannelPreference channelPreference;

    @Override
    public <T extends LTIMResponse> T formatData() {
        return (T) formatMessageData(this, LTChannelPreference.class);
    }

    @Override
    public <T> void setObject(final T object) {

        if (object != null) {
            // Values of any other type are ignored, which leaves channelPreference unchanged.
            if (object instanceof LTChannelPreference) {
                setChannelPreference((LTChannelPreference) object);
            }
        }
    }
}

/*
 * Holds the result of creating a news channel. formatData moves the text from the inherited ext
 * info field into subject and blanks the message content.
 */
package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.LTIMResponse;
import com.syvatix.sdk.im.message.LTMessageResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.SuperBuilder;

@EqualsAndHashCode(callSuper = false)
@SuperBuilder
@Data
public class LTCreateNewsChannelResponse extends LTMessageResponse {
    String subject;

    public LTCreateNewsChannelResponse(String subject) {
        this.subject = subject;
    }

    @Override
    public <T extends LTIMResponse> T formatData() {

        formatSubject();

        return (T) this;
    }

    /**
     * Reads extInfo before clearing it; swapping these two steps would leave subject empty.
     */
    public void formatSubject(){
        this.subject = this.getExtInfo();
        this.setExtInfo("");
        this.setMsgContent("");
    }
}

/*
 * Abstract base for IM responses built from Smack messages. Subclasses supply the setObject and
 * formatData conversions, and convertToMessageResponse parses a message body into a chosen
 * subclass.
 */
package com.syvatix.sdk.im;

import com.syvatix.sdk.http.response.LTBaseMessageResponse;
import com.syvatix.sdk.im.special.IDPrefixConverterKt;
import com.syvatix.sdk.utils.DataObjectMapper;

import java.io.IOException;

import lombok.Data;
import lombok.experimental.SuperBuilder;

import org.jivesoftware.smack.packet.Message;

@Data
@SuperBuilder
public abstract class LTIMResponse extends LTBaseMessageResponse {
    public LTIMResponse() {
    }

    public LTIMResponse(String command) {
        this.command = command;
    }

    @Deprecated
    private String command;

    public abstract <T> void setObject(String key, T obj);

    public abstract <T> void setObject(T obj);

    public abstract <T extends LTIMResponse> T formatData();

    /**
     * Passes the body through clearBrandPrefix before DataObjectMapper parses it into msgClass;
     * parse failures propagate as IOException.
     */
    public static <T extends LTIMResponse> T convertToMessageResponse(Message message, Class<T> msgClass) throws IOException {
        LTIMResponse responseData = DataObjectMapper.getInstance()
                .readValue(IDPrefixConverterKt.clearBrandPrefix(message.getBody()), msgClass);
        // Overwrites any command parsed from the body with the Smack message type's string form.
        responseData.setCommand(message.getType().toString());
        return (T) responseData;
    }
}

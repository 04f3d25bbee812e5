/*
 * Request body holding a list of message attribute entries, serialized to JSON by the shared
 * object mapper.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
class SetMessageAttrRequest extends MessageRequestAbstract {

    private List<LTMessageAttr> messages;

    @Override
    public String toJsonString() {
        try {
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // If serialization fails, the stack trace is printed and "{}" is returned, so callers
        // never see the exception.
        return "{}";
    }

}

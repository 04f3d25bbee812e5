/*
 * Attribute record for one message (IDs, timestamp and status), built through Lombok's builder or
 * setters.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@Data
@ToString(doNotUseGetters = true)
@EqualsAndHashCode(doNotUseGetters = true)
@SuperBuilder
@NoArgsConstructor
public class LTMessageAttr {

    private String msgID;

    private String chID;

    private long msgTime;

    private MessageAttrStatusInfo status;

    /**
     * Replaces the generated getter so Jackson writes status as its int code; it reads through the
     * field, so status must be set first.
     */
    @JsonProperty("status")
    public int getStatus() {
        return status.getStatus();
    }
}

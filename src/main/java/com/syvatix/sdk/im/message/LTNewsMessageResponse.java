/*
 * Response to a news message send, adding a validity timestamp, file URL and tag to
 * LTMessageResponse.
 */
package com.syvatix.sdk.im.message;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
@AllArgsConstructor
@NoArgsConstructor
public class LTNewsMessageResponse extends LTMessageResponse {
    /**
     * Boxed Long, so it is null until set.
     */
    private Long msgValidTimestamp;
    private String fileURL;
    private String msgTag;
}

/*
 * Holds chID, messages, count and markTS; count is stored on its own, not derived from the list.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.message.LTMessageResponse;

import java.util.List;

import lombok.Data;

@Data
public class LTQueryMessageResponse extends LTIQResponse {
    long markTS;
    String chID;
    int count;
    List<LTMessageResponse> messages;
}

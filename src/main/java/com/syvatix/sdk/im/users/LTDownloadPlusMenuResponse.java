/*
 * Response holding a single result string, with Lombok-generated accessors and equality.
 */
package com.syvatix.sdk.im.users;

import com.syvatix.sdk.im.queries.LTIQResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class LTDownloadPlusMenuResponse extends LTIQResponse {
    String result;
}

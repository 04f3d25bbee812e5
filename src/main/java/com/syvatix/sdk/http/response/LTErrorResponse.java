/*
 * Error response adding a system time value to the inherited LTResponse fields.
 */
package com.syvatix.sdk.http.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class LTErrorResponse extends LTResponse {
    private Long sysTime;

}

/*
 * Message response carrying only a transaction id; Lombok generates accessors, constructors and a
 * builder that subclasses can extend.
 */
package com.syvatix.sdk.http.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LTBaseMessageResponse {
    private String transID;

}

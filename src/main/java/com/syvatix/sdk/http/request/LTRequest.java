/*
 * Base request carrying userID and uuid; Lombok supplies accessors and a builder subclasses
 * extend.
 */
package com.syvatix.sdk.http.request;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class LTRequest {
    String userID;
    String uuid;
}

/*
 * Notification key request; Lombok adds accessors, a no-arg constructor and a builder covering
 * inherited userID and uuid.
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
public class LTNotificationKeyRequest extends LTRequest {
    int os = 2;
    String key;
    boolean cleanOld;
}

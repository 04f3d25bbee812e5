/*
 * Status request for a user subject; equality compares only subject, ignoring the inherited userID
 * and uuid.
 */
package com.syvatix.sdk.http.request;

import com.syvatix.sdk.user.LTUserSubject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class LTUserStatusRequest extends LTRequest {

    LTUserSubject subject;

}

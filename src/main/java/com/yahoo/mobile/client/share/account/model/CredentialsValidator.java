package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.util.Util;

/**
 * Checks that a credentials response carries what its request asked for: the token when it was
 * requested (slcc sign-in), the Y and T cookies when cookies were requested, and the scrumb when
 * it was requested. A response missing any of them does not validate.
 */
public class CredentialsValidator {

    public static boolean validate(CredentialsResponse response, CredentialsRequest request) {
        if (response == null || request == null) {
            return false;
        }
        if (request.requestedFields == null) {
            return true;
        }
        if (request.requestedFields.contains("token") && Util.isEmpty(response.token)) {
            return false;
        }
        if (request.requestedFields.contains("cookies")
                && (Util.isEmpty(response.yCookie) || Util.isEmpty(response.tCookie))) {
            return false;
        }
        if (request.requestedFields.contains("scrumb") && Util.isEmpty(response.scrumb)) {
            return false;
        }
        return true;
    }
}

/*
 * Account contract exposing a string-to-string header map and a GUID string.
 */
package com.quatador.mobile.privacy;

import java.util.Map;

public interface IPrivacyAccount {
    Map<String, String> getAuthorizationHeaders();
    String getGUID();
}

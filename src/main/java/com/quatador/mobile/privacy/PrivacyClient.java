package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * A component whose identifiers are added to every privacy request, once registered through
 * PrivacyManager.registerClient.
 */
public interface PrivacyClient {
    Map<String, String> getIdentifiers();
}

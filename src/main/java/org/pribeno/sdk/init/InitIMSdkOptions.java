/*
 * Subclass of IMSdkOptions that adds no members and keeps every default.
 */
package org.pribeno.sdk.init;

public class InitIMSdkOptions extends IMSdkOptions {
}

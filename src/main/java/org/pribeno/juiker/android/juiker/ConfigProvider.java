/*
 * Contract supplying server URLs, account credentials and the user-agent string that request code
 * needs.
 */
package org.pribeno.juiker.android.juiker;

public interface ConfigProvider {
	String getBaseUrl();

	String getContactUrl();

	String getPhoneNumber();

	String getUuid();

	String getChecksum();

	String getUserAgent();
}

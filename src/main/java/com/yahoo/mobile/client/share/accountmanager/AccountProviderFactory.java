/*
 * Maps a provider type string to an account provider; only the value in the static providerType
 * field, "google" unless reassigned, yields a GoogleAccountProvider.
 */
package com.yahoo.mobile.client.share.accountmanager;

import java.security.InvalidParameterException;

/**
 * Creates account providers for the supported third party identity providers.
 */
public class AccountProviderFactory {

	public static String providerType = "google";
	public static String accountType = "com.google";

	public static IAccountProvider createProvider(String providerType) throws InvalidParameterException {
		// The parameter shadows the static field, so the field is named through the class; any
		// other value, including null, throws.
		if (AccountProviderFactory.providerType.equals(providerType)) {
			return new GoogleAccountProvider();
		} else {
			throw new InvalidParameterException("Unsupported provider type " + providerType);
		}
	}
}

package com.yahoo.mobile.client.share.account;

/**
 * Supplies a custom background for the account screens; {@link AccountManager} provides none.
 */
public interface ICustomBackgroundProvider {
}

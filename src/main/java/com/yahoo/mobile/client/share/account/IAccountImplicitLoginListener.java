package com.yahoo.mobile.client.share.account;

/**
 * A listener for sign-ins that happen without asking the user; it is wrapped by
 * {@link IAccountLoginListenerToImplicitListenerAdapter}.
 */
public interface IAccountImplicitLoginListener {
}

package com.yahoo.mobile.client.share.account;

/**
 * A listener for a customized sign-up flow, held by {@link AccountManager} until cleared.
 */
public interface IAccountCustomizedSignUpListener {
}

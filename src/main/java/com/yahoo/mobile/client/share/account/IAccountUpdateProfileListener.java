package com.yahoo.mobile.client.share.account;

/**
 * Callback interface for account profile updates.
 */
public interface IAccountUpdateProfileListener {

}

package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the third-party-app crumb fetched for an account.
 */
public interface OnFetchTpaCrumbResponse {
}

/*
 * Callbacks an account switcher raises for taps on accounts, sign-in, management and info, plus
 * progress-dialog control.
 */
package com.quatador.mobile.platform.phoenix.core;

interface AccountSwitcherAdaptorListener {
    void onTapAccount(final IAccount account);

    void onTapSignIn();

    void onTapInvalidAccount(final String username);

    void onTapAccountKey(final IAccount account);

    void showProgressDialog();

    void dismissProgressDialog();

    void onTapManageAccount();

    void onTapAccountInfo(final IAccount account);
}

package com.yahoo.mobile.client.share.account;

/**
 * Wraps an {@link IAccountImplicitLoginListener} as an {@link IAccountLoginListener}.
 * All callbacks are currently empty.
 */
public class IAccountLoginListenerToImplicitListenerAdapter implements IAccountLoginListener {

    private IAccountImplicitLoginListener implicitListener;

    public IAccountLoginListenerToImplicitListenerAdapter(IAccountImplicitLoginListener listener) {
        this.implicitListener = listener;
    }

    @Override
    public void onLoginSuccess(String msg) {
    }

    @Override
    public void onLoginFailure(int errCode, String errMsg) {
    }

    @Override
    public void onAutoLoginSuccess(String yid) {
    }
}

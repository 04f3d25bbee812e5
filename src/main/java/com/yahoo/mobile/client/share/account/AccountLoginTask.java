/*
 * Each login call starts a new thread that runs an optional step, then signs in through the
 * AccountManager singleton with a handle that exposes this task's cancel flag. Success states are
 * reported through the manager's notifyLoginSuccess; any other state or a login error becomes
 * onLoginFailure, posted to the main looper. The cancel flag is checked after the sign-in returns
 * and again before a failure is posted.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Signs an account in off the main thread through the account manager and reports the result to
 * an IAccountLoginListener on the main thread. A cancelled task reports nothing.
 */
public class AccountLoginTask {

    /** How the sign-in was started. */
    public enum LoginMethod {
        SINGLETAP,
        ZERO_TAP
    }

    /** Lets the manager stop a login in progress. */
    public interface ILoginTask {
        boolean isCancelled();
    }

    /** What to sign in with. */
    public static class LoginParameter {
        public final String username;
        public final String password;
        public final String slcc;
        public final boolean signin;
        public final boolean autoSignIn;
        public final String method;
        public final String path;

        public LoginParameter(String username, String password, String slcc, boolean signin,
                boolean autoSignIn, String method) {
            this(username, password, slcc, signin, autoSignIn, method, null);
        }

        public LoginParameter(String username, String password, String slcc, boolean signin,
                boolean autoSignIn, String method, String path) {
            this.username = username;
            this.password = password;
            this.slcc = slcc;
            this.signin = signin;
            this.autoSignIn = autoSignIn;
            this.method = method;
            this.path = path;
        }
    }

    /** Runs one login on a background thread, after an optional step that may block. */
    public class LoginRunner {
        /**
         * The before step runs on the new thread, ahead of the sign-in, so it may block without
         * holding up the caller; login passes none.
         */
        public void start(final LoginParameter params, final IAccountLoginListener listener, final Runnable before) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (before != null) {
                        before.run();
                    }
                    runLogin(params, listener);
                }
            }).start();
        }
    }

    public final LoginRunner loginRunner = new LoginRunner();

    private final Context context;
    /**
     * Volatile because cancel is called from a different thread than the one that reads the flag
     * in runLogin and through handle.
     */
    private volatile boolean cancelled;

    public AccountLoginTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void login(LoginParameter params, IAccountLoginListener listener) {
        loginRunner.start(params, listener, null);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Given to AccountManager.login so the manager can poll the same flag that cancel sets.
     */
    private final ILoginTask handle = new ILoginTask() {
        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    };

    private void runLogin(LoginParameter params, final IAccountLoginListener listener) {
        final AccountManager manager = (AccountManager) AccountManager.getInstance(context);
        int errorCode;
        String errorMessage;
        try {
            AccountLoginHelper.LoginState state = manager.login(params.username, params.password,
                    params.slcc, params.signin, handle);
            if (cancelled) {
                return;
            }
            // SCRUMB_FETCH counts as success as well; the yid is read from the stored account for
            // the username.
            if (state == AccountLoginHelper.LoginState.SUCCESS
                    || state == AccountLoginHelper.LoginState.SCRUMB_FETCH) {
                manager.notifyLoginSuccess(manager.getAccount(params.username).getYid(), false, listener);
                return;
            }
            // Any other state is a failure with code 2200 and the state's name as its message.
            errorCode = 2200;
            errorMessage = state.name();
        } catch (AccountLoginHelper.LoginErrorException e) {
            errorCode = e.mErrorCode;
            errorMessage = e.mErrorMessage;
        }
        // A failure is dropped when the task was cancelled meanwhile or when there is no listener;
        // otherwise the listener is called on the main thread.
        if (cancelled || listener == null) {
            return;
        }
        final int code = errorCode;
        final String message = errorMessage;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailure(code, message);
            }
        });
    }
}

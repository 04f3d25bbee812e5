/*
 * Holds shared settings for a set of Retrofit clients (account info, host type and user agent) and
 * lets a subclass decide how many clients exist and how to rebuild them. Every setter returns the
 * concrete subclass type for chaining. When its boolean flag is true, a setter calls
 * resetRetrofits so the subclass can rebuild its clients with the new setting, and passing false
 * defers the rebuild.
 */
package com.jalderio.android.httptask;

import com.jalderio.android.account.AccountInfoProviderImpl;
import com.jalderio.android.interfaces.account.AccountInfoProvider;
import com.jalderio.android.utils.jaldeRioUtils;

import retrofit2.Retrofit;

public abstract class RetrofitCentralizer<T extends RetrofitCentralizer> {
    private static final boolean logEnabled = HttpTaskLogger.ENABLED;
    private static final String logTag = jaldeRioUtils.getLogTag(RetrofitCentralizer.class.getSimpleName());
    protected final AccountInfoProviderImpl accountInfoProvider;
    /**
     * The array is sized during superclass construction, before the subclass's own fields are
     * initialised, so getRetrofitCount must not rely on subclass instance state.
     */
    protected Retrofit[] retrofits = new Retrofit[getRetrofitCount()];
    protected int hostType = 0;
    protected String userAgent;

    public RetrofitCentralizer() {
        AccountInfoProviderImpl.Builder builder = new AccountInfoProviderImpl.Builder();
        this.accountInfoProvider = new AccountInfoProviderImpl(builder);
    }

    public T setAccountInfoProvider(AccountInfoProvider accountInfoProvider, boolean activeRestClient) {
        if (logEnabled) {
            String message = "setAccountInfoProvider:" + accountInfoProvider;
        }
        // The final provider object is kept and only its contents change, rather than the field
        // being reassigned.
        this.accountInfoProvider.changeAccountInfo(accountInfoProvider);
        if (activeRestClient) {
            resetRetrofits();
        }
        return (T) this;
    }

    public T setAccountInfoProvider(String session, int uid, String secret, boolean activeRestClient) {
        if (logEnabled) {
            String message = "setAccountInfoProvider, session:" + session + ", uid:" + uid + ", hashCode:" + secret;
        }
        this.accountInfoProvider.changeAccountInfo(session, uid, secret);
        if (activeRestClient) {
            resetRetrofits();
        }
        return (T) this;
    }

    public T setHostType(int hostType) {
        // Single-argument setters always rebuild the clients.
        return setHostType(hostType, true);
    }

    public T setHostType(int hostType, boolean activeRestClient) {
        if (logEnabled) {
            String message = "setHostType:" + hostType;
        }
        this.hostType = hostType;
        if (activeRestClient) {
            resetRetrofits();
        }
        return (T) this;
    }

    public T setUserAgent(String userAgent) {
        return setUserAgent(userAgent, true);
    }

    public T setUserAgent(String userAgent, boolean restClient) {
        this.userAgent = userAgent;
        if (restClient) {
            resetRetrofits();
        }
        return (T) this;
    }

    protected abstract int getRetrofitCount();

    protected Retrofit[] getRetrofits() {
        return this.retrofits;
    }

    public int getHostType() {
        return this.hostType;
    }

    public Retrofit getRetrofit(int index) {
        // An index outside 0..getRetrofitCount()-1 throws ArrayIndexOutOfBoundsException, and a
        // slot not yet filled yields null.
        Retrofit retrofit = getRetrofits()[index];
        return retrofit == null ? null : retrofit;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    /**
     * Called once for each setter call whose flag is true.
     */
    public abstract void resetRetrofits();
}

/*
 * Maps a host type fixed at construction to one of two base URLs supplied by the subclass. Type 0
 * selects the production host and type 1 the alpha host.
 */
package com.jalderio.android.httptask.host;

import android.util.Log;

import com.jalderio.android.httptask.HostProvider;
import com.jalderio.android.utils.jaldeRioUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class HostProviderBase implements HostProvider {
    public static final int HOST_TYPE_ALPHA = 1;
    public static final int HOST_TYPE_PRODUCTION = 0;
    public static final String TAG;
    private int hostType;

    /**
     * Kept only at source level, so it adds nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {
    }

    static {
        TAG = jaldeRioUtils.getLogTag(HostProviderBase.class.getName());
    }

    public HostProviderBase(int hostType) {
        this.hostType = hostType;
    }

    protected abstract String getAlphaHost();

    protected abstract String getProductionHost();

    @Override
    public String getHost() {
        switch (getHostType()) {
            case HOST_TYPE_PRODUCTION /*0*/:
                return getProductionHost();
            case HOST_TYPE_ALPHA /*1*/:
                return getAlphaHost();
            default:
                // Any other value, such as 2, is logged as a serious error and yields a null host.
                Log.wtf(TAG, "unknown host type:" + getHostType());
                return null;
        }
    }

    public int getHostType() {
        return this.hostType;
    }
}

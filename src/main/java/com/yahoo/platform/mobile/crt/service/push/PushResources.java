package com.yahoo.platform.mobile.crt.service.push;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Resources of the push agent.
 */
public final class PushResources {

    private PushResources() {
    }

    public static final class raw {
        /** Certificate the push agent's SSL socket trusts. */
        public static final int cert = R.raw.snp_cert;

        private raw() {
        }
    }
}

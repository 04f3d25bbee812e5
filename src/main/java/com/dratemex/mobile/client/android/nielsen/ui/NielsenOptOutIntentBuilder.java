package com.dratemex.mobile.client.android.nielsen.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that shows the Nielsen opt-out page at the given URL.
 */
public class NielsenOptOutIntentBuilder {

    static final String EXTRA_OPT_OUT_URL = "OptOutUrl";

    private final Context context;
    private final String optOutUrl;

    public NielsenOptOutIntentBuilder(Context context, String optOutUrl) {
        this.context = context;
        this.optOutUrl = optOutUrl;
    }

    public Intent build() {
        Intent intent = new Intent(context, NielsenOptOutWebViewActivity.class);
        intent.putExtra(EXTRA_OPT_OUT_URL, optOutUrl);
        return intent;
    }
}

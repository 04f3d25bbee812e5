package com.quatador.mobile.platform.phoenix.delight;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the intent that opens the delight screen for an event.
 */
public class DelightIntentBuilder {
    static final String ACTION_SHOW_DELIGHT = "com.quatador.mobile.platform.phoenix.delight.SHOW";
    static final String EXTRA_DELIGHT_EVENT = "delight_event";

    /**
     * @return the intent, or null when no activity on the device shows delight screens
     */
    @Nullable
    public Intent build(@NonNull Context context, @NonNull DelightEvent event) {
        Intent intent = new Intent(ACTION_SHOW_DELIGHT)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_DELIGHT_EVENT, event.toString());
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }
}

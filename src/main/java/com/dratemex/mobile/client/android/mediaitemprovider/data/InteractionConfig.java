package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * How the user may interact with a break item.
 */
public interface InteractionConfig extends Parcelable {
    /**
     * @return seconds after which the break item may be skipped; negative when it may not be skipped
     */
    float getAllowSkipOffset();
}

package com.dratemex.mobile.client.android.uplynkMediaItemProvider;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

/**
 * A running request for Uplynk media items.
 */
public abstract class UplynkMediaItemRequest extends MediaItemRequest {
}

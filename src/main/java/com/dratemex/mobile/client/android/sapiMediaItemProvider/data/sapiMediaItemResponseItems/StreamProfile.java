package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

/**
 * Gson target for a stream profile of an item; the app reads none of its values.
 */
public class StreamProfile {
}

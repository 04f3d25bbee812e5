package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

/**
 * Gson target for a beacon entry of the metrics; the app reads none of its values.
 */
public class Beacon {
}

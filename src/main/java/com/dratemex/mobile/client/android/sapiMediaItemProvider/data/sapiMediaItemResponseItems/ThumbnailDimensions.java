package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

/**
 * Gson target for the thumbnail dimensions of an item; the app reads none of its values.
 */
public class ThumbnailDimensions {
}

package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

/**
 * Gson target for the visual seek part of an item; the app reads none of its values.
 */
public class Visualseek {
}

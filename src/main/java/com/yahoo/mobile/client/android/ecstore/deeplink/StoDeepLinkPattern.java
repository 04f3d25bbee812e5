package com.yahoo.mobile.client.android.ecstore.deeplink;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

/**
 * A pattern's parseArgs result only has meaning for a uri that its isMatched accepted.
 */
public interface StoDeepLinkPattern {
    /**
     * Check if this [uri] is handle-able for this pattern.
     *
     * @return true if this pattern handle this link
     */
    public boolean isMatched(@NotNull Uri uri);

    /**
     * Parse args by the pattern of url, e.g. <domain_name>/<store_name>/<item_id>
     * is parsed to [store_name, item_id].
     *
     * @return a [DeepLinkArgs] object.
     */
    @NotNull
    public DeepLinkArgs parseArgs(@NotNull Uri uri);
}

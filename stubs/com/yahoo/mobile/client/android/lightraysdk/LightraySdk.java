// Stand-in for com.yahoo.mobile.client.android.lightraysdk.LightraySdk of the Lightray video
// delivery SDK, which is not served. Plain stand-in: the members the player calls.
package com.yahoo.mobile.client.android.lightraysdk;

import java.util.Map;

public interface LightraySdk {

    /**
     * Whether segments can be fetched through Lightray now.
     */
    boolean isAvailable();

    void updateConfiguration(Map<String, String> parameters);

    /**
     * The SDK's delivery metrics, or null when it has none.
     */
    String getMetrics();
}

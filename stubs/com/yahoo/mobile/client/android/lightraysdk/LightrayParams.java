// Stand-in for com.yahoo.mobile.client.android.lightraysdk.LightrayParams of the Lightray video
// delivery SDK, which is not served: the SDK, server and parameters of one stream.
package com.yahoo.mobile.client.android.lightraysdk;

import java.util.Map;

public class LightrayParams {

    private final LightraySdk sdk;
    private final String server;
    private final Map<String, String> parameters;

    public LightrayParams(LightraySdk sdk, String server, Map<String, String> parameters) {
        this.sdk = sdk;
        this.server = server;
        this.parameters = parameters;
    }

    public LightraySdk getSdk() {
        return sdk;
    }

    public String getServer() {
        return server;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}

/*
 * Loads the bundled default config payload once, during construction. It creates a transport for
 * "default_config.json" and runs it on the constructing thread. The payload is kept only if the
 * transport reports no error. If getPayload throws, the shared error counter goes up and the
 * payload stays null. getDefaultPayload then returns null whenever loading failed.
 */
package com.yahoo.android.yconfig.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.internal.transport.Transport;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;

public class DefaultConfigManager {

    private TransportFactory transportFactory;
    private String defaultPayload;

    public DefaultConfigManager(Context context) {
        transportFactory = new TransportFactory(context);
        loadDefaultConfig();
    }

    //Load the default config payload through a transport
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadDefaultConfig() {
        // The second argument is passed as null for this local resource.
        Transport transport = transportFactory.createTransport("default_config.json", null);
        transport.run();

        // If the transport reports an error, defaultPayload keeps its initial null value.
        if (transport.getError() == null) {
            try {
                defaultPayload = transport.getPayload();
            } catch (final Exception e) {
                ConfigManagerImpl.increaseErrorCounter();
            }
        }
    }

    public String getDefaultPayload(){
        return defaultPayload;
    }

}

package com.yahoo.mobile.client.share.network;

import android.content.Context;

/**
 * Simple HTTP connector factory class.
 */
public class SimpleHTTPConnectorFactory implements IHTTPConnectorFactory {
            
    /**
     * Constructor. 
     * @param context Android context.
     * @param networkApi Network api.
     */
    public SimpleHTTPConnectorFactory(Context context, INetworkApi networkApi) {
    }
  
  
}

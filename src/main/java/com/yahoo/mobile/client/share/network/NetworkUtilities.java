/*
 * Works out once, when the class loads, whether the device is an HTC Mecha, and builds Apache
 * DefaultHttpClient instances that get an 8192-byte socket buffer only on that device.
 */
package com.yahoo.mobile.client.share.network;

import android.os.Build;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtilities {
    /**
     * Both names are compared ignoring case, so "HTC" and "Mecha" also match.
     */
    private static boolean htcMecha = "htc".equalsIgnoreCase(Build.MANUFACTURER)
            && "mecha".equalsIgnoreCase(Build.DEVICE);
    
    public static boolean isHtcMecha() {
        return htcMecha;
    }
    
    public static DefaultHttpClient createHttpClient() {
        DefaultHttpClient client;
        
        if (htcMecha) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            client = new DefaultHttpClient(params);
        } else {
            client = new DefaultHttpClient();
        }
        
        return client;
    }
    
    public static DefaultHttpClient createHttpClient(HttpParams params) {
        if (htcMecha) {
            // Sets the value on the caller's own params object, so it stays set after this method
            // returns.
            HttpConnectionParams.setSocketBufferSize(params, 8192);
        }
        
        return new DefaultHttpClient(params);
    }
}

/*
 * Builds the list of DNS server addresses for the device. It reads the active network's
 * LinkProperties from ConnectivityManager and turns each DNS InetAddress into its text form. If
 * any step yields nothing, it returns the two fallback resolvers instead.
 */
package com.syvatix.sdk.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the DNS servers of the active network; when none is known, a public resolver is used.
 */
public class DnsServersDetector {

    private static final String[] FALLBACK_DNS_SERVERS = {"8.8.8.8", "8.8.4.4"};

    private final Context context;

    public DnsServersDetector(Context context) {
        this.context = context;
    }

    public String[] getServers() {
        List<String> servers = new ArrayList<>();
        // A null context, a missing service, no active network or no link properties all leave the
        // list empty, which leads to the fallback.
        ConnectivityManager connectivityManager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            LinkProperties linkProperties = network == null ? null : connectivityManager.getLinkProperties(network);
            if (linkProperties != null) {
                for (InetAddress address : linkProperties.getDnsServers()) {
                    servers.add(address.getHostAddress());
                }
            }
        }
        if (servers.isEmpty()) {
            // Returns a copy, so a caller that edits the array cannot change the shared fallback
            // constant.
            return FALLBACK_DNS_SERVERS.clone();
        }
        return servers.toArray(new String[0]);
    }
}

/*
 * Resolves one hostname to an address on a background thread; after starting it, callers read the
 * result through synchronized getters, which return null until resolution succeeds.
 */
package com.syvatix.sdk.dns;

import java.net.InetAddress;

public class DnsLookupThread extends Thread {

    private String hostname;
    private InetAddress addr;

    public DnsLookupThread(String hostname) {
        this.hostname = hostname;
    }

    private synchronized void set(final InetAddress addr) {
        this.addr = addr;
    }

    public synchronized InetAddress get() {
        return this.addr;
    }

    public synchronized String getIP() {
        if (this.addr != null)
            return this.addr.getHostAddress();
        return null;
    }

    @Override
    public void run() {
        try {
            // Any lookup failure is swallowed, so the stored address stays null.
            final InetAddress addr = InetAddress.getByName(this.hostname);
            set(addr);
        } catch (Exception e) {
        }
    }
}

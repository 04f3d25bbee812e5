/*
 * Plain holder for a chosen server host name and port number.
 */
package com.syvatix.sdk.dns;

public class ServerHostData {
    public String hostName;
    public int port;

    ServerHostData(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }
}

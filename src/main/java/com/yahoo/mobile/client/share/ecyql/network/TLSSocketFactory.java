/*
 * Decorates an SSLSocketFactory. Each createSocket overload delegates to the wrapped factory and
 * then passes the result through enableTls, which limits an SSLSocket's enabled protocols to TLS
 * 1.1 and TLS 1.2. Cipher-suite queries are forwarded unchanged. Sockets that are not SSLSockets
 * pass through untouched.
 */
package com.yahoo.mobile.client.share.ecyql.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.TlsVersion;

public class TLSSocketFactory extends SSLSocketFactory {
    /**
     * Set once in the constructor; every socket and cipher-suite list comes from it.
     */
    private final SSLSocketFactory delegate;

    public TLSSocketFactory(SSLSocketFactory factory) {
        this.delegate = factory;
    }

    /**
     * setEnabledProtocols replaces the socket's list rather than adding to it, so any other
     * protocol the delegate had enabled is switched off. The javaName values are the standard
     * names "TLSv1.1" and "TLSv1.2".
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{TlsVersion.TLS_1_1.javaName(), TlsVersion.TLS_1_2.javaName()});
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        final Socket socket = delegate.createSocket(host, port);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        final Socket socket = delegate.createSocket(host, port, localHost, localPort);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        final Socket socket = delegate.createSocket(host, port);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        final Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        return enableTls(socket);
    }
}

package com.yahoo.mobile.client.share.ecyql.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.TlsVersion;

/**
 * Delegating SSLSocketFactory that restricts every created socket to TLS 1.1 and TLS 1.2.
 */
public class TLSSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TLSSocketFactory(SSLSocketFactory factory) {
        this.delegate = factory;
    }

    /**
     * Only SSLSocket instances are changed; any other Socket is returned as it was.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{TlsVersion.TLS_1_1.javaName(), TlsVersion.TLS_1_2.javaName()});
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        // This overload layers TLS over an existing socket, so it needs the same protocol
        // restriction as the others.
        return enableTls(delegate.createSocket(socket, s, i, b));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suite choice is left entirely to the delegate.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        final Socket socket = delegate.createSocket(s, i);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i2) throws IOException {
        final Socket socket = delegate.createSocket(s, i, inetAddress, i2);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        final Socket socket = delegate.createSocket(inetAddress, i);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        final Socket socket = delegate.createSocket(inetAddress, i, inetAddress2, i2);
        return enableTls(socket);
    }
}

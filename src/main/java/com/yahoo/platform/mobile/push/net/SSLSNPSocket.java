/*
 * Provides the push socket over TLS, trusting a certificate bundled as a raw resource. The
 * constructor loads trust managers and caches them in a static field, so later instances reuse
 * them. createSocket builds a TLS context from them, connects with a timeout, completes the
 * handshake and checks the hostname before handing the socket to DefaultSNPSocket for all later
 * I/O. connect wraps the parent's connect in the SSLLock.class monitor shared with SSLHttpClient.
 */
package com.yahoo.platform.mobile.push.net;

import android.content.Context;

import com.yahoo.platform.mobile.crt.service.push.PushResources;
import com.yahoo.platform.mobile.push.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLSNPSocket extends DefaultSNPSocket {
    private static final String TAG = "SSLSNPSocket";

    /**
     * Per-instance reference to the loaded trust managers; it is null when loading failed.
     */
    final TrustManager[] trustManagers;

    private static final String CERT_ALIAS  = "ysnpcs";

    private static final int SOCKET_CONNECTION_TIMEOUT = 30000; // 30 sec

    /** The TrustManager[] only needs to be loaded once, use a static instance */
    private static TrustManager[] defaultTrustManager = null;

    public SSLSNPSocket(Context context) {
        // The context is only read when the static cache is still empty.
        trustManagers = loadDefaultTrustManagers(context);
    }

    @Override
    public boolean connect(String host, int port) {
        if(Log.sLevel <= 3) {
            Log.d(TAG, "connect(): enter, ip=" + host + ", port=" + port);
        }

        boolean result = false;
        // Locks are taken in the order SSLLock.class, then this, since super.connect is
        // synchronized. An HTTPS request waits for the whole connect, up to the connect and
        // handshake timeouts.
        synchronized(SSLLock.class) { // shared lock with SSLHttpClient
            result = super.connect(host, port);
        }

        if(Log.sLevel <= 3) {
            Log.d(TAG, "connect(): exit, ip=" + host + ", port=" + port);
        }

        return result;
    }

    @Override
    protected Socket createSocket(String host, int port) throws UnknownHostException, IOException {
        if (Log.sLevel <= 4) {
            Log.i(TAG, "create ssl Socket : ip = " + host + ", port = " + port);
        }
        
        // Set before the socket exists so close skips the half-close calls that SSLSocket does not
        // support.
        mIsSSL = true;

        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. If loading failed and
            // trustManagers is null, SSLContext.init uses the platform's default trust managers
            // instead.
            context.init(null, trustManagers, null);
            SocketFactory factory = context.getSocketFactory();

            try {
                Socket socket = factory.createSocket();
                // 30000 ms limit on the TCP connect and the handshake; reads have no timeout.
                socket.connect(new InetSocketAddress(host, port), SOCKET_CONNECTION_TIMEOUT);
                // The cast holds because a socket factory from an SSLContext creates SSLSocket
                // instances.
                SSLSocket sslSocket = (SSLSocket) socket;
                try {
                    sslSocket.setSoTimeout(SOCKET_CONNECTION_TIMEOUT);
                    sslSocket.startHandshake();
                    sslSocket.setSoTimeout(0);
                    // The trust managers only validate the certificate chain; this checks that the
                    // certificate matches the host name, using the platform default verifier. A
                    // mismatch is thrown as IOException and reaches the close below.
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                        throw new IOException("Hostname verification failed for " + host);
                    }
                } catch (IOException e) {
                    // The socket is closed before rethrowing so a failed handshake or hostname
                    // check leaves no open connection, and mSocket is never assigned.
                    socket.close();
                    throw e;
                }
                return socket;
            } catch(IOException e) {
                throw e;
            }

        } catch(NoSuchAlgorithmException e) {
            // Wrapped in IOException to fit createSocket's signature, so initSocket's IOException
            // branch handles it and connect returns false.
            throw new IOException("NoSuchAlgorithmException : " + e.toString());
        } catch(KeyManagementException e) {
            throw new IOException("KeyManagementException : " + e.toString());
        }
    }

    /**
     * Loads cert TrustManagers for SSL
     * 
     * @param context to have cert raw resource file
     * @return TrustManager[]
     */
    private static TrustManager[] loadDefaultTrustManagers(Context context) {
        // A cached array is reused without touching the context; null triggers a load.
        TrustManager[] trustManagers = defaultTrustManager != null ? defaultTrustManager : null;
        InputStream certInputStream = null;
        
        if (trustManagers == null) {
            try {
                // load the certificate from resource, specialized for SNP
                certInputStream = context.getResources().openRawResource(PushResources.raw.cert);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(certInputStream);

                // create a KeyStore with the loaded certificate
                KeyStore ks = KeyStore.getInstance("BKS");
                // load(null, null) starts an empty store, so this certificate under CERT_ALIAS is
                // the only trusted entry; a server chain must lead to it.
                ks.load(null, null);
                ks.setCertificateEntry(CERT_ALIAS, cert);

                // create a TrustManagerFactory with the KeyStore
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);

                if(Log.sLevel <= 3) {
                    Log.d(TAG, "loadTrustManagersFromCert OK");
                }

                // cache the TrustManagers for later sockets
                trustManagers = tmf.getTrustManagers();
                // Cached only on success. After a failure the cache stays null, this instance gets
                // null, and the next constructor tries again.
                defaultTrustManager = trustManagers;

            } catch(Exception e) {
                if(Log.sLevel <= 6) {
                    Log.e(TAG, "loadTrustManagersFromCert exception : " + e);
                }
            } finally {
                if (certInputStream != null) {
                    try {
                        certInputStream.close();
                    } catch(IOException ioe) { /* NOOP */ }
                }
            }
        }

        return trustManagers;
    }
}

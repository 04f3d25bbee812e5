/*
 * Builds TLS settings from certificates bundled as raw resources. createKeyStore loads two X.509
 * certificates, chosen by JuikerAccount.isDevelop, into an in-memory KeyStore. The constructor
 * turns that store into trust managers for a TLS SSLContext and passes both to the inner
 * JKSSLSocketFactory, a socket factory for the cz.msebera HttpClient library. That factory wraps
 * sockets in TLS, enables every supported protocol, sets SNI and checks the hostname strictly. The
 * constructor catches all exceptions, so after a failure the getters can return null.
 */
package org.pribeno.juiker.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.ixravel.basehttp.JuikerAccount;
import com.ixravel.basehttp.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.StrictHostnameVerifier;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;

public class JuikerSSLSocketFactory {
    public static final String TAG = "JuikerSSLSocketFactory";
    public static final String ZIP_INPUT_STREAMS = "ab6bc20a11d7";

    /**
     * Each of these stays null if the constructor's setup throws before assigning it.
     */
    private SSLContext mSSLContext = null;
    private Context mContext = null;
    private JKSSLSocketFactory mSSLSocketFactory = null;
    private KeyStore mKeyStore = null;

    /**
     * isPinning only decides which context JKSSLSocketFactory uses to wrap a given socket; the
     * trust store is built the same way in both cases.
     */
    public JuikerSSLSocketFactory(Context ctx, boolean isPinning){
        this.mContext = ctx;
        try {
            unZipFile();

            mKeyStore = createKeyStore();
            // Initialising the factory with the bundled store means this context trusts only those
            // certificates, not the system CA store.
            TrustManagerFactory tf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tf.init(mKeyStore);
            mSSLContext = SSLContext.getInstance("TLS");

            // No key managers are given, so the client presents no certificate; the null
            // SecureRandom leaves the default randomness source in use.
            mSSLContext.init(null, tf.getTrustManagers(), null);
            // The superclass also receives the key store; if this throws, the catch leaves
            // mSSLSocketFactory null.
            mSSLSocketFactory = new JKSSLSocketFactory(mKeyStore, mSSLContext, isPinning);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unZipFile(){
    }

    private boolean checkFileExist(String path){
        File file = new File(path);
        return file.exists();
    }

    /**
     * Opens both certificate streams from BaseHttpManager.context, then parses them in list order
     * into a new empty store. For example, in a development build the first development
     * certificate becomes ca_0 and the second becomes ca_1. Returns null if any step throws.
     */
    private KeyStore createKeyStore() {
        List<InputStream> certIn = new ArrayList<>();
        String absolutePath = mContext.getFilesDir().getAbsolutePath();
        if(JuikerAccount.isDevelop()){
            certIn.add(BaseHttpManager.context.getResources().openRawResource(R.raw.star_baby_juiker_net_v211223));
            certIn.add(BaseHttpManager.context.getResources().openRawResource(R.raw.star_baby_juiker_net_v181206));
        }else {
            certIn.add(BaseHttpManager.context.getResources().openRawResource(R.raw.star_tw_juiker_net_v211206));
            certIn.add(BaseHttpManager.context.getResources().openRawResource(R.raw.star_tw_juiker_net_v181206));
        }

        try {
            mKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store; entries cannot be set until a store has
            // been loaded.
            mKeyStore.load(null, null);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certIn.size(); i++) {
                Certificate cert = cf.generateCertificate(certIn.get(i));
                mKeyStore.setCertificateEntry("ca_" + i, cert);
            }
            return mKeyStore;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    public KeyStore getKeyStore(){
        return mKeyStore;
    }

    public SSLContext getSSLContext() {
        return mSSLContext;
    }

    public JKSSLSocketFactory getSSLSocketFactory(){
        return mSSLSocketFactory;
    }

    /**
     * Subclass of the HttpClient SSLSocketFactory whose layered socket creation adds protocol
     * selection, SNI and a strict hostname check.
     */
    public class JKSSLSocketFactory extends SSLSocketFactory {

        SSLContext mSSLContext;
        /**
         * Strict matching: a wildcard certificate covers only one label, so *.a.b matches x.a.b
         * but not y.x.a.b.
         */
        HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();
        boolean mIsPinning;

        public JKSSLSocketFactory(KeyStore keyStore, SSLContext mSSLContext, boolean isPinning)
                throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(keyStore);
            this.mSSLContext = mSSLContext;
            this.mIsPinning = isPinning;
        }

        @SuppressLint("NewApi")
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslSocket;
            // getDefault(0) sets no handshake timeout; sf is always created because both paths use
            // it for setHostname.
            SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                    .getDefault(0);

            // Both paths layer TLS over the given socket; the pinned path always closes it with
            // the TLS socket, the other path follows autoClose.
            if (mIsPinning) {
                // Pinned: use the context trusting only the bundled certificates
                sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(socket, host, port, true);
            } else {
                sslSocket = (SSLSocket) sf.createSocket(socket, host, port, autoClose);
            }

            for (String str : sslSocket.getSupportedProtocols()){
                JKLog.d(TAG,"before " + str);
            }
            // Enables every protocol the socket supports, not just the provider's default set.
            sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                // version 4.2+; Set SNI
                JKLog.d(TAG, "Setting SNI hostname = " + host);
                // SNI sends the host name in the handshake, so a server holding several
                // certificates can present the one for host.
                sf.setHostname(sslSocket, host);
            }else{
                // Try using method setHostname even if this method is not documented on version <4.2
                JKLog.d(TAG, "No documented SNI support on Android <4.2, trying with reflection");
                try {
                    sslSocket.getClass().getMethod("setHostname", String.class).invoke(sslSocket, host);
                } catch (Exception e) {
                    JKLog.d(TAG, "SNI not useable");
                }
            }

            // verify hostname and certificate
            SSLSession session = sslSocket.getSession();

            // getSession runs the handshake if it has not happened yet; a failed handshake leaves
            // an invalid session, and this check then fails and throws.
            if (!hostnameVerifier.verify(host, session))
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            JKLog.d(TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() + " using " + session.getCipherSuite());

            return sslSocket;
        }

        @SuppressLint("NewApi")
        @Override
        public Socket createSocket() throws IOException {
            SSLSocket sslSocket;
            SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                    .getDefault(0);

            sslSocket = (SSLSocket) sf.createSocket(InetAddress.getByName(""), 443);

            for (String str : sslSocket.getSupportedProtocols()){
                JKLog.d(TAG,"before " + str);
            }
            sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                // version 4.2+; Set SNI
                JKLog.d(TAG, "Setting SNI hostname = " + "");
                sf.setHostname(sslSocket, "");
            }else{
                // Try using method setHostname even if this method is not documented on version <4.2
                JKLog.d(TAG, "No documented SNI support on Android <4.2, trying with reflection");
                try {
                    sslSocket.getClass().getMethod("setHostname", String.class).invoke(sslSocket, "");
                } catch (Exception e) {
                    JKLog.d(TAG, "SNI not useable");
                }
            }

            // verify hostname and certificate
            SSLSession session = sslSocket.getSession();

            if (!hostnameVerifier.verify("", session))
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + "");
            JKLog.d(TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() + " using " + session.getCipherSuite());

            return sslSocket;
        }
    }
}

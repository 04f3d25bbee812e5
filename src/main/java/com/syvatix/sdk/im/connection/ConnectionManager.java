/*
 * Manages one user's XMPP session over TLS with Smack. It builds a connection configuration,
 * creates the connection, logs in, and keeps the session alive with periodic pings and automatic
 * reconnection. connect() and the three send methods all go through startConnection(), which logs
 * in again when the connection is missing, unauthenticated or marked by a failed ping. The send
 * methods then block, polling a SmackFuture until a reply arrives or the timeout passes. The
 * volatile connection and connectionConfiguration, the isPingFailed flag and retryConnectCount are
 * shared between Rx executor threads, Smack callbacks and callers. Connection events are forwarded
 * to the LTConnectionListener given at construction.
 */
package com.syvatix.sdk.im.connection;

import android.content.Context;
import android.os.Build;

import com.syvatix.sdk.LTSDK;
import com.syvatix.sdk.dns.DomainSrvRecordManager;
import com.syvatix.sdk.dns.ServerHostData;
import com.syvatix.sdk.im.LTIMManager;
import com.syvatix.sdk.im.packet.PacketTransIDReceiverFilter;
import com.syvatix.sdk.im.packet.QueryPacketResponseProvider;
import com.syvatix.sdk.im.packet.StreamingResponsePacket;
import com.syvatix.sdk.im.special.LTHostAddress;
import com.syvatix.sdk.im.special.LTHostAddressUtil;
import com.syvatix.sdk.im.users.LTIMUser;
import com.syvatix.sdk.listener.LTCallbackObserverListener;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.setting.LTSocketFactory;
import com.syvatix.sdk.special.IDPrefixConverter;
import com.syvatix.sdk.utils.AppInfo;
import com.syvatix.sdk.utils.LTLog;
import com.syvatix.sdk.utils.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import lombok.NonNull;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackFuture;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * One instance acts as ping-failed, reconnection and connection listener for whichever connection
 * is current. initConnection() unregisters it from the previous connection before attaching it to
 * a new one.
 */
public class ConnectionManager implements
    PingFailedListener,
    ReconnectionListener,
    ConnectionListener {

    private static final String TAG = "ConnectionManager";
    /**
     * Interval in seconds passed to PingManager.setPingInterval once the session is authenticated.
     */
    private final static int PING_INTERVAL = 60;
    /**
     * The background reconnect delays grow as a Fibonacci-like series. The first background call
     * returns 8 and stores BASE (5) as the previous value. Later calls return 13, 21, 34, 55, 89,
     * 144, 233, 377 and then 610. At 610 the delay reaches MAX (600), and setReconnectManager()
     * turns automatic reconnection off.
     */
    private static final int BACKGROUND_RECONNECTION_ATTEMPT_SECONDS = 8;
    private static final int BACKGROUND_RECONNECTION_ATTEMPT_SECONDS_BASE = 5;
    private static final int BACKGROUND_RECONNECTION_ATTEMPT_SECONDS_MAX = 600;
    private static final int FOREGROUND_RECONNECTION_ATTEMPT_SECONDS = 3;
    /**
     * Used in seconds in two ways: as the connection reply timeout (10 × 1000 = 10000 ms) and as
     * the send timeout whenever a caller passes a negative value.
     */
    private static final int PACKET_REPLY_TIMEOUT_IN_SECONDS = 10;
    private static final int DEFAULT_RETRY_CONNECT_COUNT = 3;
    /**
     * The current and previous terms of the background delay series in delayTime().
     * resetDelayTime() restores them whenever the app is in the foreground.
     */
    private int nowDelay = BACKGROUND_RECONNECTION_ATTEMPT_SECONDS;
    private int oldDelay = 0;

    private Context context;
    private String brandID;
    private String userID;
    private String userPassword;
    private String userResource;
    private String src;
    private String domain;
    private LTConnectionListener connectionListener;
    /**
     * Volatile because it is replaced by initConnection() and authenticated() while being read
     * from the imManager executor, Rx threads and callers' threads.
     */
    private volatile XMPPTCPConnection connection;
    private volatile XMPPTCPConnectionConfiguration connectionConfiguration;
    private ReconnectionManager reconnectionManager;
    private PingManager pingManager;
    private ServerHostData currentHostData;

    /**
     * Set when a ping fails or a connection attempt throws, and cleared after a successful login.
     * While it is set, startConnection() will not take its fast path, and a newly built
     * configuration pins the host address taken from LTHostAddressUtil.
     */
    private volatile boolean isPingFailed;
    /**
     * The total number of attempts connect() allows, which is the configured retry count plus one.
     * Setting it to 0 (on missing credentials or an authentication failure) makes connect() stop
     * after the current attempt. connect() then refills it the next time it is called.
     */
    private int retryConnectCount;
    private LTIMManager imManager;

    /**
     * Copies the user's identity from imUser. The uuid serves as the initial password, until
     * connect() or updateUserPassword() replaces it. No connection is created here; init() or
     * startConnection() must run first. For example, a configured retry count of 2 gives
     * retryConnectCount = 3.
     */
    public ConnectionManager(@NonNull final Context context,
                             @NonNull final LTIMUser imUser,
                             final LTConnectionListener baseExceptionListener,
                             final LTIMManager imManager) {
        this.context = context;
        this.brandID = imUser.getBrandID();
        this.userID = imUser.getUserID();
        this.src = imUser.getAccountSrc();
        this.domain = imUser.getDomain();
        this.userPassword = imUser.getUuid();

        this.connectionListener = baseExceptionListener;
        this.retryConnectCount = LTHostAddressUtil.INSTANCE.getRetryCount(this.brandID, this.domain) + 1;
        this.imManager = imManager;
    }

    /**
     * Returns true only when a connection exists and its configuration has a non-empty resource
     * and a non-empty username. The do/while(false) block lets each failed check break out early,
     * leaving status false.
     */
    private boolean checkConnnectionReady() {
        boolean status = false;
        do {
            if (connection == null) break;
            ConnectionConfiguration config = connection.getConfiguration();
            if (config == null) break;
            if (config.getResource() == null || config.getResource().length() == 0) break;
            if (config.getUsername() == null || config.getUsername().length() == 0) break;
            status = true;
        } while (false);
        return status;
    }

    /**
     * In the foreground it always returns 3 and restarts the background series. In the background,
     * the first call returns 8 and each later call returns the sum of the last two terms. For
     * example, with oldDelay=5 and nowDelay=8 the next call returns 13, leaving oldDelay=8 and
     * nowDelay=13. Each call advances the series, so calling it more often lengthens later delays.
     */
    private int delayTime() {
        int delay = BACKGROUND_RECONNECTION_ATTEMPT_SECONDS;
        do {
            if (LTSDK.INSTANCE.isForeground()) {
                resetDelayTime();
                delay = FOREGROUND_RECONNECTION_ATTEMPT_SECONDS;
                break;
            }

            if (oldDelay == 0) {
                oldDelay = BACKGROUND_RECONNECTION_ATTEMPT_SECONDS_BASE;
                delay = BACKGROUND_RECONNECTION_ATTEMPT_SECONDS;
                break;
            }

            delay = oldDelay + nowDelay;
            oldDelay = nowDelay;
            nowDelay = delay;
        } while (false);

        return delay;
    }

    /**
     * Swaps in a fresh XMPPTCPConnection built from connectionConfiguration, which must already be
     * non-null; init() checks this before calling. Detaching this listener and disabling the old
     * ReconnectionManager before disconnecting keeps the discarded connection from reporting
     * events here or reconnecting on its own.
     */
    private void initConnection() {

        XMPPTCPConnection oldConnection = connection;
        if (oldConnection != null) {
            oldConnection.removeConnectionListener(this);
            ReconnectionManager oldReconnectionManager = ReconnectionManager.getInstanceFor(oldConnection);
            oldReconnectionManager.disableAutomaticReconnection();
            oldReconnectionManager.removeReconnectionListener(this);
            PingManager.getInstanceFor(oldConnection).unregisterPingFailedListener(this);
            oldConnection.disconnect();
        }

        connection = new XMPPTCPConnection(connectionConfiguration);
        // Smack takes the reply timeout in milliseconds: 10 × 1000 = 10000. The send methods may
        // change it later.
        connection.setReplyTimeout(PACKET_REPLY_TIMEOUT_IN_SECONDS * 1000);
        connection.addConnectionListener(this);

        // Stream management is turned off in all three settings, so a dropped session is not
        // resumed. It always goes through a full connect and login in startConnection().
        connection.setUseStreamManagement(false);
        connection.setUseStreamManagementResumption(false);
        connection.setUseStreamManagementDefault(false);
        connection.setPreferredResumptionTime(FOREGROUND_RECONNECTION_ATTEMPT_SECONDS);

        // Sets up Smack's Android alarm-based server ping for this context and enables it for the
        // new connection, alongside the PingManager interval set after authentication.
        ServerPingWithAlarmManager.onCreate(context);
        ServerPingWithAlarmManager.getInstanceFor(connection).setEnabled(true);

        // Every presence subscription request is rejected, and the roster is not fetched during
        // login.
        Roster roster = Roster.getInstanceFor(connection);
        roster.setSubscriptionMode(Roster.SubscriptionMode.reject_all);
        roster.setRosterLoadedAtLogin(false);

    }

    /**
     * Returns the cached configuration unless renew is true or none exists yet. Otherwise it
     * builds a new one with a fresh random resource, the current userPassword and the current
     * isPingFailed state. The SASL and provider registrations here are static in Smack, so they
     * apply process-wide. An IOException while building yields null, which init() treats as
     * failure.
     */
    private XMPPTCPConnectionConfiguration initXmppTcpConnectionConfiguration(boolean renew) throws XmppStringprepException {
        LTLog.i(TAG, "connectionConfiguration =" + connectionConfiguration + " renew:" + renew);
        if (connectionConfiguration != null && !renew) {
            return connectionConfiguration;
        }
        try {
            // Only PLAIN is left usable here: it is registered and un-blacklisted, while
            // SCRAM-SHA-1 and DIGEST-MD5 are blacklisted.
            SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
            SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");

            XMPPTCPConnectionConfiguration.Builder timeBuilder;
            timeBuilder = XMPPTCPConnectionConfiguration.builder();
            timeBuilder.setXmppDomain(domain);

            // random suffix for the resource string
            int v = new Random().nextInt(10000000);
            // nextInt(10000000) yields 0 to 9999999, at most 7 digits. "%08d" therefore always
            // pads to eight digits; for example, 42 becomes "00000042".
            String version = String.format(Locale.getDefault(), "%08d", v);
            // A host address and port are pinned only after a ping or connection failure, and only
            // when LTHostAddressUtil has an address. Otherwise no host is set, and Smack resolves
            // the server from the XMPP domain.
            if (isPingFailed) {
                LTHostAddress address = LTHostAddressUtil.INSTANCE.getAddressDataByBrandID(this.brandID, this.domain);
                LTLog.i(TAG, "setHostAddress =" + address);
                if (address != null) {
                    timeBuilder.setHostAddress(address.getInetAddress());
                    timeBuilder.setPort(address.getPort());
                }
            }

            // Builds the resource in the form brandID_appVersion_Android<release>_<fixed
            // literal>_<8 digits>. checkConnnectionReady() requires this value to be non-empty.
            userResource = brandID + "_" +
                    AppInfo.getAppVersion(context) + "_" +
                    "Android" +
                    Build.VERSION.RELEASE + "_" +
                    "5.3.103" + "_" +
                    version;
            LTLog.i(TAG, "userResource =" + userResource);
            timeBuilder.setResource(userResource);
            // TLS is mandatory and compression is enabled. No initial presence is sent after
            // login.
            timeBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            timeBuilder.setCompressionEnabled(true);
            timeBuilder.setSendPresence(false);
            // The login name is the user ID with the brand-specific prefix from IDPrefixConverter,
            // paired with whatever userPassword holds at this moment.
            String id = IDPrefixConverter.INSTANCE.getUserIDWithPrefix(userID, brandID);
            LTLog.i(TAG, "userID: " + id + ", initXmppTcpConnectionConfiguration");
            timeBuilder.setUsernameAndPassword(id, this.userPassword);

            LTSocketFactory socketFactory = new LTSocketFactory(domain);
            SSLContext sslContext = socketFactory.getSSLContext();
            // Restricts the handshake to TLSv1.2. An IllegalStateException from this step is only
            // logged, and the build continues with the custom SSL context below.
            try {
                timeBuilder.setEnabledSSLProtocols(new String[]{"TLSv1.2"});
                sslContext.getDefaultSSLParameters().setProtocols(new String[]{"TLSv1.2"});
            } catch (IllegalStateException e) {
                LTLog.e(TAG, "initConfiguration e : " + e.toString());
            }
            // The SSL context, trust manager and cipher list all come from the app's own classes,
            // so certificate checks follow LTSocketFactory's trust manager.
            timeBuilder.setCustomSSLContext(sslContext);
            timeBuilder.setCustomX509TrustManager(socketFactory.getLTX509TrustManager());
            timeBuilder.setEnabledSSLCiphers(XMPPCertPins.SSL_IDEAL_CIPHER_SUITES_API_20);

            if (LTLog.bDebug) {
                timeBuilder.enableDefaultDebugger();
            }

            XMPPTCPConnectionConfiguration connectionConfiguration = timeBuilder.build();
            // Registers the parser for "result" IQs in the "juiker:im" namespace. The registration
            // repeats on every rebuild.
            ProviderManager.addIQProvider("result",
                    "juiker:im",
                    new QueryPacketResponseProvider());
            return connectionConfiguration;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reachability probe used only by reconnectionFailed(). It resolves the name first and returns
     * false if that fails. It then waits up to 5000 ms in InetAddress.isReachable and returns
     * false on a negative answer or an IOException. It blocks the calling thread for up to those 5
     * s.
     */
    private boolean pingServer(String ipOrHost) {
        InetAddress address = null;
        try {
            address = InetAddress.getByName(ipOrHost);
        } catch (UnknownHostException e) {
            LTLog.d(TAG, "pingServer Responde getByName Fail: " + ipOrHost + ", " + e.toString());
            return false;
        }
        try {
            if (address.isReachable(5000)) {
                LTLog.d(TAG, "pingServer Responde OK: " + ipOrHost);
                return true;
            } else {
                LTLog.d(TAG, "pingServer Responde Fail: " + ipOrHost);
                return false;
            }
        } catch (IOException e) {
            LTLog.d(TAG, "pingServer Responde Fail: " + ipOrHost + ", " + e.toString());
            return false;
        }
    }

    /**
     * Runs on each authenticated callback. It registers this instance for ping failures, sets a 60
     * s ping interval, and then configures reconnection. pingMyServer() depends on the pingManager
     * assigned here.
     */
    private void setPingAndReconnectManager() {
        if (connection == null) return;

        pingManager = PingManager.getInstanceFor(connection);
        pingManager.registerPingFailedListener(this);
        pingManager.setPingInterval(PING_INTERVAL);

        setReconnectManager();
    }

    /**
     * Each call takes the next value from delayTime(). Below 600 s, automatic reconnection is
     * enabled with that fixed delay. At 600 s or more it is disabled and this listener removed;
     * for example, the tenth background call in a row yields 610 and stops reconnection. Once the
     * app is in the foreground, the delay returns to 3 s.
     */
    private void setReconnectManager() {
        if (connection == null) return;

        reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        int delay = delayTime();
        if(delay < BACKGROUND_RECONNECTION_ATTEMPT_SECONDS_MAX) {

            reconnectionManager.enableAutomaticReconnection();
            reconnectionManager.addReconnectionListener(this);
            reconnectionManager.setFixedDelay(delay);
        } else {
            reconnectionManager.disableAutomaticReconnection();
            reconnectionManager.removeReconnectionListener(this);
        }
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        if (this.connection != connection) {
            this.connection = (XMPPTCPConnection) connection;
        }
        this.setPingAndReconnectManager();

        if (connectionListener != null) {
            connectionListener.authenticated(connection, resumed);
        }
    }

    /**
     * Stores the password, then runs startConnection() on the imManager executor, mapping an OK
     * result to ONLINE and any other result to an error. retryUntil resubscribes after each error,
     * which reruns the login block, until count reaches retryConnectCount. With 3 allowed
     * attempts, errors 1 and 2 retry and error 3 goes to onError. The method returns at once, and
     * results are delivered on a new thread. The new password takes effect only once a
     * configuration is rebuilt.
     */
    public void connect(@NonNull final String finalPassword, LTCallbackResultListener<Boolean> resultCallback) {
        // A previous run may have zeroed the count (auth failure or missing credentials). It is
        // refilled so this call gets the full number of attempts.
        if (retryConnectCount == 0) {
            retryConnectCount = LTHostAddressUtil.INSTANCE.getRetryCount(this.brandID, this.domain) + 1;
        }
        LTLog.i(TAG, "userID: " + this.userID + ", connection state(connect): start retryTotal : " + retryConnectCount);
        userPassword = finalPassword;
        AtomicInteger count = new AtomicInteger();

        startConnection(resultCallback)
                .subscribeOn(Schedulers.from(this.imManager.getThreadExecutor()))
                .flatMap((Function<LTErrorInfo, ObservableSource<ConnectionStatusType>>) info -> {
                    if (info.getErrorCode() == LTErrorInfo.ErrorCode.OK) {
                        return Observable.just(ConnectionStatusType.ONLINE);
                    }
                    return Observable.error(info);
                })
                .retryUntil(() -> {
                    count.incrementAndGet();
                    LTLog.i(TAG, "userID : " + userID + ", retryConnectCount : " + retryConnectCount +
                            ", currentCount : " + count);
                    // When the count is 0 because the attempt hit an authentication error, the
                    // first error already satisfies 1 >= 0 and retrying stops. The count is reset
                    // so a later resubscription starts again from zero.
                    if (count.get() >= retryConnectCount) {
                        count.set(0);
                        return true;
                    }
                    return false;
                })
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<ConnectionStatusType>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ConnectionStatusType value) {
                        LTLog.i(TAG, "userID: " + userID + ", connection state(connect): "+
                                value.toString());
                        // reconnectionFailed() calls connect() with a null callback, so every
                        // delivery checks for null.
                        if(resultCallback != null) {
                            resultCallback.onResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LTLog.i(TAG, "userID: " + userID + ", connection state(connect): error, " +
                                t.toString() + " count=" + count);
                        if(resultCallback != null) {
                            // Errors emitted by startConnection() are LTErrorInfo themselves. Any
                            // other Throwable is wrapped via getIMException.
                            if (t instanceof LTErrorInfo) {
                                resultCallback.onError((LTErrorInfo) t);
                            } else {
                                resultCallback.onError(LTErrorInfo.getIMException(t));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        LTLog.i(TAG, "userID: " + userID + ", connection state(connect): completed");
                    }
                });
    }

    @Override
    public void connecting(XMPPConnection connection) {

    }

    @Override
    public void connected(XMPPConnection connection) {
        if (connectionListener != null) {
            connectionListener.connected(connection);
        }
    }

    @Override
    public void connectionClosed() {
        if (connectionListener != null) {
            connectionListener.connectionClosed();
        }
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        if (connectionListener != null) {
            connectionListener.connectionClosedOnError(e);
        }
    }

    /**
     * Closes the socket but keeps the connection object and configuration, so a later
     * startConnection() can reconnect and log in with them.
     */
    public void disconnect() {
        if(connection == null) return;
        connection.disconnect();
    }

    /**
     * Returns false without a user ID or password. When renew is false and the current connection
     * is ready and connected or authenticated, it is kept and true returned. Otherwise the
     * configuration is reused or rebuilt, depending on renew, and a brand-new connection replaces
     * the old one. A NullPointerException during setup is caught and reported as false.
     */
    public boolean init(boolean renew) {
        LTLog.d(TAG, "init ConnectionManager for userID: " + this.userID + " renew:" + renew + " ConnectionManager:" + this);
        if (userID == null || userID.length() == 0) {
            return false;
        }

        if (this.userPassword == null) {
            return false;
        }

        if (!renew &&
                checkConnnectionReady() &&
                connection != null &&
                (connection.isConnected() || connection.isAuthenticated())) {
            return true;
        }

        try {
            this.connectionConfiguration = initXmppTcpConnectionConfiguration(renew);
            LTLog.i(TAG, "init connectionConfiguration:" + connectionConfiguration);
            if (this.connectionConfiguration != null) {
                this.initConnection();
            } else {
                return false;
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            LTLog.e(TAG, "XmppStringprepException : " + e.toString());
            return false;
        } catch (NullPointerException e) {
            LTLog.e(TAG, "NullPointerException : " + e.toString());
            return false;
        }
        return true;
    }

    @Override
    public void pingFailed() {
        LTLog.e(TAG, "pingFailed: " + this.userID);
        isPingFailed = true;
    }

    /**
     * Sends a blocking ping and updates isPingFailed from the answer. A NotConnectedException or
     * InterruptedException also counts as a failure. pingManager is assigned only after an
     * authenticated callback.
     */
    public boolean pingMyServer() {
        try {
            isPingFailed = !pingManager.pingMyServer();
            return !isPingFailed;
        } catch (SmackException.NotConnectedException e) {
            LTLog.i(TAG, "userID: " + this.userID + ", pingMyServer: " + e.toString());
        } catch (InterruptedException e) {
            LTLog.i(TAG, "userID: " + this.userID + ", pingMyServer: " + e.toString());
        }
        isPingFailed = true;
        return false;
    }

    @Override
    public void reconnectingIn(int seconds) {


    }

    @Override
    public void reconnectionFailed(Exception e) {
        LTLog.e(TAG, "reconnectionFailed: " + this.userID + ":" + e.toString());

        this.setReconnectManager();

        String[] ipAddresses = DomainSrvRecordManager.getInstance().getDnsServers();
        if(ipAddresses != null && ipAddresses.length > 0) {
            boolean pingResult = this.pingServer(ipAddresses[0]);
            if (pingResult && connection != null && !connection.isAuthenticated()) {

                this.init(true);
                this.connect(this.userPassword, null);
            }
        }
    }

    /**
     * The timeout here is in milliseconds; callers multiply seconds by 1000. The method blocks the
     * calling thread, polling every 100 ms until the future completes or the deadline passes. For
     * example, 10000 ms gives up after about 10 s with a TimeoutException. connection must be
     * non-null.
     */
    public void sendAsync(final Stanza packet,
                          StanzaFilter filter,
                          long timeout,
                          LTCallbackResultListener<Stanza> resultCallback) {
        SmackFuture<Stanza, Exception> future = connection.sendAsync(packet, filter, timeout);

        try {
            // Despite its name, this holds the deadline: the current time plus the timeout.
            long waitStartTimestamp = System.currentTimeMillis() + timeout;
            while(!future.isDone()) {
                if(System.currentTimeMillis() > waitStartTimestamp) {
                    throw new TimeoutException("userID: " + this.getUserID() + ", sendStanza Timeout!");
                }
                Thread.sleep(100);
            }
            // get() returns the matched reply. An ExecutionException means the future finished
            // with an error, such as Smack's own reply timeout.
            Stanza response = future.get();
            if(resultCallback != null) {
                resultCallback.onResult(response);
            }

        } catch (InterruptedException ex) {
            LTLog.e(TAG, ex.toString());
            if (resultCallback != null) {
                resultCallback.onError(LTErrorInfo.getIMException(ex));
            }
            future.cancel(true);

        } catch (ExecutionException ex) {
            LTLog.e(TAG, ex.toString());
            if (resultCallback != null) {
                resultCallback.onError(LTErrorInfo.getIMException(ex));
            }
            future.cancel(true);

        } catch (TimeoutException ex) {
            LTLog.e(TAG, ex.toString());
            if (resultCallback != null) {
                resultCallback.onError(LTErrorInfo.getIMException(ex));
            }
            // On a timeout, a server ping refreshes isPingFailed, so a dead link is detected and
            // the next startConnection() reconnects.
            this.pingMyServer();
            future.cancel(true);

        }
    }

    /**
     * The packet must be a Message, because it is cast before sending, and streamingResponsePacket
     * must be non-null. The timeout is in seconds. On success resultCallback is not called; only
     * errors are reported. Several failure paths also cancel streamingResponsePacket.
     */
    public void sendMessagePacketForObserver(final Stanza packet, final StreamingResponsePacket streamingResponsePacket,
                                             final long timeout,
                                             final LTCallbackObserverListener resultCallback) {

        if(packet == null) {
            if (resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.PARAM_DATA_ERROR,
                        "Input Stanza Data can not be null"));
            }
            streamingResponsePacket.cancel();
            return;
        }

        if(this.connection == null) {
            if(resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_INITIALIZED,
                        "connection is null"));
            }
            return;
        }

        // A negative timeout falls back to 10 s. For example, -1 becomes 10, and then 10000 ms is
        // passed to sendAsync().
        long _timeout = timeout < 0 ? PACKET_REPLY_TIMEOUT_IN_SECONDS : timeout;

        if(!this.connection.isConnected() ||
                !this.connection.isAuthenticated()) {

            // When offline, the send is deferred into onNext. It then runs on the imManager
            // executor after startConnection() succeeds, and this method returns at once.
            startConnection(resultCallback)
                    .subscribeOn(Schedulers.from(this.imManager.getThreadExecutor()))
                    .subscribe(new Observer<LTErrorInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LTErrorInfo errorInfo) {
                            LTLog.i(TAG, "userID: " + userID + ", connection state(connect): "+
                                    errorInfo.toString());
                            // If resultCallback is null, a non-OK result is not stopped here, so
                            // the connection check below decides.
                            if (resultCallback != null && errorInfo.getErrorCode() != LTErrorInfo.ErrorCode.OK) {
                                streamingResponsePacket.cancel();
                                resultCallback.onError(errorInfo);
                                return;
                            }

                            // The state is checked again because the login inside
                            // startConnection() may have returned without authenticating, for
                            // example after AlreadyLoggedInException.
                            if (!connection.isConnected() ||
                                    !connection.isAuthenticated()) {
                                if (resultCallback != null) {
                                    resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_ONLINE,
                                            "userID: " + getUserID() + "is not connected on IM Server"));
                                }
                                streamingResponsePacket.cancel();
                                return;
                            }

                            sendAsync((Message) packet, new PacketTransIDReceiverFilter(packet.getStanzaId()),
                                    _timeout*1000, new LTCallbackResultListener<Stanza>() {
                                        @Override
                                        public void onResult(Stanza object) {

                                        }

                                        @Override
                                        public void onError(LTErrorInfo errorInfo) {
                                            if (resultCallback != null) {
                                                resultCallback.onError(errorInfo);
                                            }
                                        }
                                    });

                        }

                        @Override
                        public void onError(Throwable t) {
                            if (resultCallback != null) {
                                resultCallback.onError(LTErrorInfo.getIMException(t));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            return;
        }

        if(!connection.isConnected() ||
                !connection.isAuthenticated()) {
           if (resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_ONLINE,
                        "userID: " + this.getUserID() + "is not connected on IM Server"));
            }
           streamingResponsePacket.cancel();
            return;
        } else {

            // When already online, the send runs on the caller's thread, which blocks until a
            // reply arrives or the timeout passes.
            sendAsync((Message) packet, new PacketTransIDReceiverFilter(packet.getStanzaId()),
                    _timeout*1000, new LTCallbackResultListener<Stanza>() {
                        @Override
                        public void onResult(Stanza object) {
                        }

                        @Override
                        public void onError(LTErrorInfo errorInfo) {
                            if (resultCallback != null) {
                                resultCallback.onError(errorInfo);
                            }
                        }
                    });
        }
    }

    /**
     * Sends any stanza and passes the matched reply to resultCallback.onResult. The timeout is in
     * seconds, with a negative value meaning 10. Only authentication is checked before sending,
     * not isConnected. An unauthenticated connection defers the send until startConnection()
     * succeeds on the executor.
     */
    public void sendStanza(final Stanza packet, final long timeout,
                           final LTCallbackResultListener<Stanza> resultCallback) {

        if(packet == null) {
            if (resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.PARAM_DATA_ERROR,
                        "Input Stanza Data can not be null"));
            }
            return;
        }

        long _timeout = timeout < 0 ? PACKET_REPLY_TIMEOUT_IN_SECONDS : timeout;

        if(this.connection == null) {
            if(resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_INITIALIZED,
                        "no connection"));
            }
            return;
        }

        if (!this.connection.isAuthenticated()) {

            startConnection(resultCallback)
                    .subscribeOn(Schedulers.from(this.imManager.getThreadExecutor()))
                    .subscribe(new Observer<LTErrorInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LTErrorInfo errorInfo) {
                            LTLog.i(TAG, "userID: " + userID + ", connection state(connect): "+
                                    errorInfo.toString());
                            if (resultCallback != null && errorInfo.getErrorCode() != LTErrorInfo.ErrorCode.OK) {
                                resultCallback.onError(errorInfo);
                                return;
                            }

                            // setReplyTimeout changes the timeout for the whole connection. It
                            // keeps this value for later requests until another call or a new
                            // connection resets it.
                            connection.setReplyTimeout(_timeout * 1000);
                            PacketTransIDReceiverFilter filter = new PacketTransIDReceiverFilter(packet.getStanzaId());
                            sendAsync(packet, filter, 1000*_timeout, resultCallback);
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (resultCallback != null) {
                                resultCallback.onError(LTErrorInfo.getIMException(t));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            return;
        }

        connection.setReplyTimeout(_timeout * 1000);
        PacketTransIDReceiverFilter filter = new PacketTransIDReceiverFilter(packet.getStanzaId());
        sendAsync(packet, filter, 1000*_timeout, resultCallback);

    }

    /**
     * The packet must be an IQ, because of the cast before sending. The method waits for the reply
     * without passing it on; resultCallback hears only about errors. When offline, the whole wait
     * runs inside onNext on the imManager executor. When online, it blocks the caller for up to
     * the timeout in seconds.
     */
    public void sendStanzaForObserver(final Stanza packet, final StreamingResponsePacket streamingResponsePacket,
                                      final long timeout,
                           final LTCallbackObserverListener resultCallback) {

        if(packet == null) {
            if (resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.PARAM_DATA_ERROR,
                        "Input Stanza Data can not be null"));
            }
            return;
        }

        if(this.connection == null) {
            if(resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_INITIALIZED,
                        "connection is null"));
            }
            return;
        }

        long _timeout = timeout < 0 ? PACKET_REPLY_TIMEOUT_IN_SECONDS : timeout;


        if(!this.connection.isConnected() ||
                !this.connection.isAuthenticated()) {

            startConnection(resultCallback)
                    .subscribeOn(Schedulers.from(this.imManager.getThreadExecutor()))
                    .subscribe(new Observer<LTErrorInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LTErrorInfo errorInfo) {
                            LTLog.i(TAG, "userID: " + userID + ", connection state(connect): "+
                                    errorInfo.toString());
                            if (resultCallback != null &&
                                    errorInfo.getErrorCode() != LTErrorInfo.ErrorCode.OK) {
                                resultCallback.onError(errorInfo);
                                return;
                            }

                            if(connection == null) {
                                if (resultCallback != null) {
                                    resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_INITIALIZED,
                                            "connection is null"));
                                }
                                return;
                            }

                            if (!connection.isConnected() ||
                                    !connection.isAuthenticated()) {
                               if (resultCallback != null) {
                                    resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_ONLINE,
                                            "userID: " + getUserID() + "is not connected on IM Server"));
                                }
                                return;
                            }

                            SmackFuture<Stanza, Exception> future = connection.sendAsync((IQ) packet,
                                    new PacketTransIDReceiverFilter(packet.getStanzaId()),
                                    _timeout * 1000);

                            try {
                                // The timeout here is in seconds and converted to milliseconds;
                                // for example, 10 s gives a deadline 10000 ms from now, polled
                                // every 100 ms.
                                long waitStartTimestamp = System.currentTimeMillis() +
                                        TimeUnit.SECONDS.toMillis(_timeout);
                                while (!future.isDone()) {
                                    if (System.currentTimeMillis() > waitStartTimestamp) {
                                        throw new TimeoutException("userID: " + getUserID() + ", sendStanza Timeout!");
                                    }
                                    Thread.sleep(100);
                                }
                                Stanza response = future.get();
                            } catch (InterruptedException ex) {
                                LTLog.e(TAG, ex.toString());
                                if (resultCallback != null) {
                                    resultCallback.onError(LTErrorInfo.getIMException(ex));
                                }
                                future.cancel(true);

                            } catch (ExecutionException ex) {
                                LTLog.e(TAG, ex.toString());
                                if (resultCallback != null) {
                                    resultCallback.onError(LTErrorInfo.getIMException(ex));
                                }
                                future.cancel(true);

                            } catch (TimeoutException ex) {
                                LTLog.e(TAG, ex.toString());
                                if (resultCallback != null) {
                                    resultCallback.onError(LTErrorInfo.getIMException(ex));
                                }
                                // A timeout triggers a server ping so isPingFailed reflects the
                                // link's state before the next send.
                                pingMyServer();
                                future.cancel(true);

                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (resultCallback != null) {
                                resultCallback.onError(LTErrorInfo.getIMException(t));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            return;
        }


        // Reached only when the connection was online at the earlier check. The send and wait
        // below run on the caller's thread.
        long finalTimeoutValue = _timeout;
        if(this.connection == null) {
            if(resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_INITIALIZED,
                        "connection is null"));
            }
            return;
        }

        if (!this.connection.isConnected() ||
                !this.connection.isAuthenticated()) {
           if (resultCallback != null) {
                resultCallback.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_ONLINE,
                        "userID: " + this.getUserID() + "is not connected on IM Server"));
            }
            return;
        }

        SmackFuture<Stanza, Exception> future = connection.sendAsync((IQ) packet,
                new PacketTransIDReceiverFilter(packet.getStanzaId()),
                finalTimeoutValue * 1000);

        try {
            long waitStartTimestamp = System.currentTimeMillis() +
                    TimeUnit.SECONDS.toMillis(finalTimeoutValue);
            while (!future.isDone()) {
                if (System.currentTimeMillis() > waitStartTimestamp) {
                    throw new TimeoutException("userID: " + this.getUserID() + ", sendStanza Timeout!");
                }
                Thread.sleep(100);
            }
            Stanza response = future.get();
            return;
        } catch (InterruptedException ex) {
            LTLog.e(TAG, ex.toString());
            if (resultCallback != null) {
                resultCallback.onError(LTErrorInfo.getIMException(ex));
            }
            future.cancel(true);

        } catch (ExecutionException ex) {
            LTLog.e(TAG, ex.toString());
            if (resultCallback != null) {
                resultCallback.onError(LTErrorInfo.getIMException(ex));
            }
            future.cancel(true);

        } catch (TimeoutException ex) {
            LTLog.e(TAG, ex.toString());
            if (resultCallback != null) {
                resultCallback.onError(LTErrorInfo.getIMException(ex));
            }
            this.pingMyServer();
            future.cancel(true);

        }
    }

    /**
     * Returns an already-completed OK when the session is authenticated and no ping has failed. An
     * authenticated session with a failed ping is disconnected first, so the login below runs
     * again. Otherwise the returned Observable is lazy: nothing happens until subscription, and
     * each subscription or retry reruns the block. The block emits OK and then completes, or emits
     * a single LTErrorInfo error. resultCallback is not used.
     */
    public Observable<LTErrorInfo> startConnection(Object resultCallback) {
        LTLog.i(TAG, "startConnection connection=" + connection + " isPingFailed=" + isPingFailed);
        if (connection != null && connection.isAuthenticated() && !isPingFailed) {
            return Observable.just(new LTErrorInfo(LTErrorInfo.ErrorCode.OK, ""));
        }
        else if (connection != null && connection.isAuthenticated()) {
            connection.disconnect();
        }

        return Observable.create(emitter -> {
            LTErrorInfo errorInfo = null;
            // Missing credentials set an error and zero the retry count, so connect() stops after
            // this attempt. The login steps below still run, but this error is emitted unless the
            // catch block replaces it.
            if (userID == null || userID.length() == 0 || this.userPassword == null) {
                retryConnectCount = 0;
                errorInfo = new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_INITIALIZED,
                        "userID/userPassword is null or empty");
            }
            try {
                // A null configuration, as left by a failed attempt, means the configuration and
                // connection are rebuilt through init(false). Since no configuration is cached,
                // this also builds a fresh one.
                if(connectionConfiguration == null) {
                    if(this.connection != null && this.connection.isConnected()) {
                        this.connection.disconnect();
                    }
                    if(!this.init(false)) {
                        errorInfo = new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_INITIALIZED,
                                "ConnectionManager init error");
                    }
                }
                // If init(false) left no connection, init(true) tries again with a forced rebuild.
                // The result is checked once more below.
                if(this.connection == null) {
                    LTLog.i(TAG, "userID: " + this.userID + ", initConnection");
                    this.init(true);
                }
                if(this.connection == null) {
                    errorInfo = new LTErrorInfo(LTErrorInfo.ErrorCode.NOT_INITIALIZED,
                            "connection is null");
                } else if (!this.connection.isAuthenticated()) {
                    LTLog.i(TAG, "userID: " + this.userID + ", login and connect");
                    // connect() opens the socket and TLS stream. login() then authenticates with
                    // the credentials from the configuration, and the authenticated() callback
                    // runs afterwards.
                    this.connection.connect().login();
                }
                // Cleared only when connect and login return normally. The AlreadyLoggedIn branch
                // leaves the flag as it was.
                isPingFailed = false;
            } catch (SmackException.AlreadyLoggedInException aie) {
                LTLog.e(TAG, "userID: " + this.userID + ", connection state(login): " + aie.toString());
            } catch (IOException | SmackException | XMPPException e) {
                errorInfo = LTErrorInfo.getIMException(e);
                // An authentication failure becomes SECURITY_ERROR with code 1. So does
                // AlreadyConnected on a connection that never authenticated, reported with the
                // fixed PLAIN not-authorized message. Zeroing retryConnectCount makes connect()
                // give up instead of retrying with the same password.
                if (e instanceof SASLErrorException | (e instanceof SmackException.AlreadyConnectedException &&
                        (connection != null && !connection.isAuthenticated()))) {
                    String sasl_plain_error_message = "SASLError using PLAIN: not-authorized";

                    errorInfo = new LTErrorInfo(LTErrorInfo.ErrorCode.SECURITY_ERROR,
                            1,
                            e instanceof SmackException.AlreadyConnectedException ? sasl_plain_error_message :
                                    errorInfo.getErrorMessage());
                    retryConnectCount= 0;
                }
                // Operator precedence groups this as (NoResponse or Connection exception) and (not
                // authenticated, or a message mentioning UnknownHostException). If every stored
                // address for the brand and domain is invalid, the error becomes a timeout noting
                // internet availability, and the stored addresses are reset.
                if (e instanceof SmackException.NoResponseException | e instanceof SmackException.ConnectionException &&
                        ((connection != null && !connection.isAuthenticated()) || e.getMessage().contains("UnknownHostException"))) {
                    boolean isAddressUnvalid = LTHostAddressUtil.INSTANCE.isAllAddressUnvalid(this.brandID, this.domain);
                    LTLog.d(TAG, "userID: " + this.userID + " exception and isAddressUnvalid : " + isAddressUnvalid);
                    if (isAddressUnvalid) {
                        errorInfo = LTErrorInfo.getIMException(new TimeoutException(
                                "userID: " + this.userID + ", The following addresses failed(Network haveInternet " + NetworkUtil.haveInternet() + " )"
                        ));
                        LTHostAddressUtil.INSTANCE.resetAddressData();
                    }
                }
                // Every failure marks the ping as failed and drops the configuration. The next
                // attempt therefore rebuilds it with a new resource suffix and, when available, a
                // pinned host address.
                isPingFailed = true;
                connectionConfiguration = null;
            }

            // Exactly one outcome is emitted. Any error recorded above wins, even if the login
            // itself succeeded.
            if(errorInfo != null) {
                emitter.onError(errorInfo);
            } else {
                emitter.onNext(new LTErrorInfo(LTErrorInfo.ErrorCode.OK, ""));
                emitter.onComplete();
            }
        });
    }

    /**
     * Restores the start of the background series, so the next background call to delayTime()
     * returns 8 again.
     */
    private void resetDelayTime() {
        nowDelay = BACKGROUND_RECONNECTION_ATTEMPT_SECONDS;
        oldDelay = 0;
    }

    public String getBrandID() {
        return brandID;
    }

    public String getUserID() {
        return userID;
    }

    public String getDomain() {
        return domain;
    }

    public String getSrc() {
        return src;
    }

    /**
     * The returned instance can be replaced at any time by initConnection() or authenticated(), so
     * callers should not hold it across reconnects.
     */
    public XMPPTCPConnection getConnection() {
        return connection;
    }

    public String getUserResource() {
        return userResource;
    }

    /**
     * Only configurations built after this call use the new password. The cached
     * connectionConfiguration keeps the old one until init(true) runs or a failed attempt clears
     * it.
     */
    public void updateUserPassword(String newPassowrd) {
        this.userPassword = newPassowrd;
    }
}

/*
 * Keeps one Smack XMPP connection to the account's server. A configuration resolves the host with
 * a DNS SRV lookup (falling back to a plain address lookup), requires TLS and adds a randomized
 * resource, and each new connection reports to this object as its connection and ping-failure
 * listener. Logins run as a background task from startConnect; ping failures disconnect and
 * reconnect, and certain closing errors only disconnect. Scheduled reconnects run on the main
 * handler after a delay that doubles from 1 s up to 60 s. That delay, the pending-restart flag and
 * the ping failure counter are static fields shared by the callbacks and the static helpers.
 */
package org.pribeno.im;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixravel.IMCoreListener;
import com.ixravel.IMManager;
import com.ixravel.IMRegisterListener;
import com.ixravel.IMRegisterState;
import com.ixravel.basehttp.JuikerAccount;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import org.pribeno.im.model.LoginConfig;
import org.pribeno.im.services.IMReceiver;
import org.pribeno.juiker.services.JuikerSSLSocketFactory;
import org.pribeno.settings.JKLog;
import org.pribeno.settings.WebApiSettings;
import org.pribeno.util.NetWorkUtil;
import org.pribeno.util.PrefManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.stringprep.XmppStringprepException;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public class IMConnectionManager implements ConnectionListener, PingFailedListener {
    public static final String TAG = "IMConnectionManager";
    private static final int DEFAULT_PING_INTERVAL_IN_SECONDS = 30;
    private static final int DEFAULT_PING_TIMEOUT_MILLI_SECONDS = 30000;
    private static final int MAX_RECONNECT_TIME = 60000;
    private static final int MIN_RECONNECT_TIME = 1000;
    private static final int PACKET_REPLY_TIMEOUT_IN_MILLI_SECONDS = 60000;
    /**
     * Ping failure budget shared with the connection's PingManager; pingFailed and reported send
     * failures each take one off and write the result back.
     */
    public static int failedCount = 20;
    private static Context mContext;
    public static final Executor FIVE_THREAD_EXECUTOR = Executors.newFixedThreadPool(50, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + this.mCount.getAndIncrement());
        }
    });
    /**
     * Copied from failedCount (20) at class load, since failedCount is initialized first; each new
     * connection's PingManager counter restarts from it.
     */
    public static int originCount = failedCount;
    private static Handler pingThreadHandler;
    static boolean stopCheckThread = false;
    /**
     * True while a delayed reconnect waits on the main handler, so reconnectXmpp(long) keeps at
     * most one pending; the runnable clears it after calling reconnect.
     */
    private static boolean bRestarting = false;
    /**
     * Delay in ms before the next scheduled reconnect; after each scheduled run it doubles, capped
     * at 60000, e.g. 1000, 2000, 4000, 8000, 16000, 32000, then 60000 because 64000 is over the
     * cap.
     */
    private static int reconnectTime = 1000;
    private XMPPTCPConnectionConfiguration config;
    private XMPPTCPConnection connection;
    private LoginConfig loginConfig;
    private LoginIMTask loginTask;
    private IMReceiver IMReceiver = null;
    private boolean logined = false;
    private HandlerThread mThread;

    /**
     * Created when getInstance first reads this holder, which is also when the constructor's
     * global Smack settings are applied.
     */
    private static class LazyHolder {
        private static final IMConnectionManager instance = new IMConnectionManager();
    }

    /**
     * Runs on a background thread via disconnect. The ping listener and receiver are removed
     * before the socket closes, and the field is cleared last so getConnection and isConnected
     * then see no connection; a NullPointerException from any step is logged and skips the rest.
     */
    private void doDisconnect() {
        JKLog.d(TAG, "disconnect");
        try {
            xmppStatusChange(new XMPPStatus(XMPPStatus.DISCONNECTED));
            PingManager.getInstanceFor(this.connection).unregisterPingFailedListener(this);
            unregisterXMPPReceiver();
            this.connection.disconnect();
            this.connection = null;
        } catch (NullPointerException e) {
            JKLog.e(TAG, "disconnect Exception = " + e.toString());
        }
    }

    public static IMConnectionManager getInstance() {
        return LazyHolder.instance;
    }

    public static void init(Context context) { mContext = context; }

    /**
     * Resolves an XMPP domain to an IP and port. Each DNS server from DnsServersDetector, without
     * duplicates, is asked in turn for the _xmpp-client._tcp SRV record, and the first with
     * answers decides the result. Any exception ends these attempts; the fallback resolves the
     * domain itself on port 5222, and null comes back only if that fails too.
     */
    private LookUpDNS lookUpDNS(String xmppServiceName) {
        LookUpDNS look = new LookUpDNS();
        look.hostIP = null;
        look.port = 5222;
        try {
            String key = "_xmpp-client._tcp." + xmppServiceName;
            Lookup lookup = new Lookup(key, Type.SRV);
            DnsServersDetector dns = new DnsServersDetector(mContext);
            String[] dnsServers = dns.getServers();
            // A null or empty server list gives an empty set, so the loop is skipped and the
            // fallback runs directly.
            LinkedHashSet<String> serverSet = (dnsServers == null || dnsServers.length <= 0) ? new LinkedHashSet() : new LinkedHashSet(Arrays.asList(dnsServers));
            for (String item : serverSet) {
                JKLog.d(TAG, "Resolver's dns server: " + item);
                Resolver r = new SimpleResolver(item);
                lookup.setResolver(r);
                lookup.run();
                Record[] records = lookup.getAnswers();
                if (records != null && records.length > 0) {
                    for (int i = 0; i < records.length; i++) {
                        JKLog.d(TAG, "Records: " + records[i]);
                    }
                    int port = ((SRVRecord) records[0]).getPort();
                    JKLog.d(TAG, "port: " + port);
                    // The target host is the last space-separated field of the record text, e.g.
                    // text ending "5 0 5222 xmpp.example.com." gives "xmpp.example.com.", which is
                    // then resolved to an IP.
                    String[] l = String.valueOf(records[0]).split(" ");
                    if (l.length > 0) {
                        String domain = l[l.length - 1];
                        JKLog.d(TAG, "domain: " + domain);
                        String hostIP = InetAddress.getByName(domain).getHostAddress();
                        look.hostIP = hostIP;
                        look.port = port;
                        return look;
                    }
                }
            }
        } catch (Exception e) {
            JKLog.e(TAG, e.toString());
        }
        try {
            String hostIP2 = InetAddress.getByName(xmppServiceName).getHostAddress();
            look.hostIP = hostIP2;
            look.port = 5222;
            return look;
        } catch (Exception e) {
            JKLog.e(TAG, "getHostAddress:" + e.toString());
            // null tells initConfiguration that no address was found, so it sets no host address
            // or port.
            return null;
        }
    }

    private void notifyXMPPStatus(IMRegisterState state, String statusMsg) {
        for (IMCoreListener coreListener : IMManager.getInstance().getIMCoreListener()) {
            coreListener.registrationState(state, statusMsg);
        }
        for (IMRegisterListener registerListener : IMManager.getInstance().getIMRegisterListener()) {
            registerListener.registrationState(state, statusMsg);
        }
    }

    /**
     * Schedules one reconnect on the main handler after runDelay ms. Without network it only
     * reports NO_NETWORK, and while one is pending the call is dropped. The run reports RESTART,
     * calls reconnect, clears the flag and then grows reconnectTime, so callers pass the current
     * delay and the next call gets the doubled one.
     */
    private static void reconnectXmpp(long runDelay) {
        if (!NetWorkUtil.haveInternet()) {
            JKLog.d("XClient", " no network, not to restart xmpp service ");
            getInstance().xmppStatusChange(new XMPPStatus(XMPPStatus.NO_NETWORK));
            return;
        }
        if (bRestarting) {
            JKLog.d("XClient", "already prepare reconnect");
            return;
        }
        bRestarting = true;
        JKLog.d("XClient", " restart xmpp service after " + runDelay + "ms");
        IMManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            public void run() {
                JKLog.d("XClient", "reconnect");
                IMConnectionManager.getInstance().xmppStatusChange(new IMConnectionManager.XMPPStatus(IMConnectionManager.XMPPStatus.RESTART));
                IMConnectionManager.getInstance().reconnect();
                IMConnectionManager.bRestarting = false;
                // At 60000 the delay stops changing until reset or set again; e.g. a set value of
                // 10000 grows to 20000, 40000, then 60000 since 80000 is capped.
                if (IMConnectionManager.reconnectTime != MAX_RECONNECT_TIME) {
                    IMConnectionManager.reconnectTime = IMConnectionManager.reconnectTime * 2;
                    if (IMConnectionManager.reconnectTime > MAX_RECONNECT_TIME) {
                        IMConnectionManager.reconnectTime = MAX_RECONNECT_TIME;
                    }
                }
            }
        }, runDelay);
    }

    public static void resetReconnectTime() {
        reconnectTime = 1000;
    }

    public static void setReconnectTime(int time) {
        reconnectTime = time;
    }

    public void authenticated(XMPPConnection connection, boolean resumed) {
        JKLog.d(TAG, "authenticated to " + connection.getHost() + ", port " + connection.getPort());
    }

    /***
     @描述：检查注册xmpp broadcast receiver状态
     @参数
     @返回  Void
     ***/
    public void checkRegisterXMPPReceiverState(final Integer ResultCode) {
        // Reports RegistrationOk to all listeners 50 ms later on the main handler, with
        // ResultCode's text as the message; ResultCode must be non-null, as toString is called on
        // it when that runs.
        IMManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            public void run() {
                notifyXMPPStatus(IMRegisterState.RegistrationOk, ResultCode.toString());
            }
        }, 50);
    }

    public void connected(XMPPConnection connection) {
        JKLog.d(TAG, "connected to " + connection.getHost() + ", port " + connection.getPort());
    }

    /**
     * Listeners are told of a normal close; no reconnect is started here.
     */
    public void connectionClosed() {
        notifyXMPPStatus(IMRegisterState.ConnectionClosed, "connectionClosed");
        JKLog.d(TAG, "connectionClosed");
    }

    /**
     * Listeners always hear of the error, even with a null message, which then ends the method. A
     * certificate path validation failure only disconnects; "Replaced by new connection"
     * disconnects and sets the next reconnect delay to 10 s; any other message does nothing more.
     */
    public void connectionClosedOnError(Exception e) {
        JKLog.d(TAG, "connectionClosedOnError " + e.getMessage());
        notifyXMPPStatus(IMRegisterState.ConnectionClosedOnError, e.getMessage());
        if (e.getMessage() == null) {
            return;
        }
        if (e.getMessage().contains("CertPathValidatorException")) {
            disconnect();
        } else if (e.getMessage().contains("Replaced by new connection")) {
            disconnect();
            setReconnectTime(10000);
        }
    }

    /**
     * Returns at once, since doDisconnect runs in an AsyncTask, so connection may still be set
     * right after; without a connection nothing happens.
     */
    public void disconnect() {
        if (this.connection != null) {
            new AsyncTask<Void, Integer, Void>() {
                protected Void doInBackground(Void... params) {
                    doDisconnect();
                    return null;
                }
            }.execute(new Void[0]);
        }

    }

    /**
     * Throws rather than returning null; isConnected catches this to report false.
     */
    public XMPPTCPConnection getConnection() {
        if (this.connection == null) {
            throw new RuntimeException("XMPPConnection not create");
        }
        return this.connection;
    }

    public LoginConfig getLoginConfig() {
        this.loginConfig = new LoginConfig();
        this.loginConfig.setPassword(JuikerAccount.getImPassword());
        this.loginConfig.setUsername(JuikerAccount.getUserID());
        this.loginConfig.setXmppServiceName(JuikerAccount.getXMPPServer());
        return this.loginConfig;
    }

    /**
     * Counts a failed send against the ping failure budget: reads the PingManager's counter, takes
     * one off, stores it in failedCount and writes it back. It returns early only when there is
     * neither internet nor a connection object.
     */
    public void getXMPPApiManagerSendMessageException() {
        if (!NetWorkUtil.haveInternet() && this.connection == null) {
            return;
        } else {
            try {
                failedCount = PingManager.getInstanceFor(this.connection).getFailedCountValue();
                JKLog.i(TAG, String.format("getXMPPApiManagerSendMessageException exception : %d", failedCount));
                failedCount = failedCount - 1;
                PingManager.getInstanceFor(this.connection).setFailedCountValue(failedCount);
            } catch (NullPointerException e) {
                JKLog.e(TAG, "getXMPPApiManagerSendMessageException XMPPConnection is null ! " + e.toString());
            }
        }
    }

    /***
     @描述：XMPPTCPConnectionConfiguration
     @参数
     @返回  Void
     ***/
    public void initConfiguration() throws XmppStringprepException {
        JKLog.d(TAG, "XMPPTCPConnectionConfiguration ");
        int xmppSeverId = failedCount % 3;
        String xmppService = JuikerAccount.getXMPPServer();
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setXmppDomain(JuikerAccount.getXMPPServer());
        JKLog.d(TAG, "JuikerAccount.getXMPPServer()：" + JuikerAccount.getXMPPServer());
        try {
            // lr is null only when even the plain address lookup failed; the configuration then
            // has just the XMPP domain, with no host address or port.
            LookUpDNS lr = lookUpDNS(xmppService);
            // A random number below 10000000, zero-padded to eight digits (42 becomes "00000042"),
            // ends the resource, so each build very likely gets a different one.
            int random = new Random().nextInt(10000000);
            String randomStr = String.format("%08d", new Object[]{Integer.valueOf(random)});
            if (lr != null) {
                LookUpDNS look = lr;
                builder.setHostAddress(InetAddress.getByName(look.hostIP));
                builder.setPort(look.port);
                builder.setResourceString(JuikerAccount.getBrandID() + "_" + WebApiSettings.getAppVersion(mContext) + "_Android" + Build.VERSION.RELEASE + "_4.6.1__" + randomStr);
            } else {
                builder.setXmppDomain(xmppService);
                builder.setResourceString(JuikerAccount.getBrandID() + "_" + WebApiSettings.getAppVersion(mContext) + "_Android" + Build.VERSION.RELEASE + "_4.6.1__" + randomStr);
            }
            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            builder.setCompressionEnabled(true);

            JuikerSSLSocketFactory factory = new JuikerSSLSocketFactory(mContext, true);
            SSLContext sslContext = factory.getSSLContext();
            // retry setting the protocols until the SSL context accepts them
            while (true) {
                // After an IllegalStateException both calls are retried together following a 200
                // ms sleep; the configuration is built only once both succeed.
                try {
                    builder.setEnabledSSLProtocols(new String[]{"TLSv1.2", "TLSv1.1"});
                    sslContext.getDefaultSSLParameters().setProtocols(new String[]{"TLSv1.2", "TLSv1.1"});
                } catch (IllegalStateException exception) {
                    try {
                        Thread.sleep(200);
                    } catch (Exception ex) {
                    }
                    continue;
                }
                builder.setCustomSSLContext(sslContext);
                this.config = builder.build();
                break;
            }
        }
        catch(UnknownHostException e1){
            e1.printStackTrace();
        }
        JKLog.d(TAG, "build ");
    }

    /**
     * True only when a connection exists and is both connected and authenticated; with no
     * connection getConnection throws, which is caught and gives false.
     */
    public boolean isConnected() {
        boolean result = false;
        try {
            XMPPTCPConnection connection = getConnection();
            JKLog.i(TAG, "isConnected = " + connection.isConnected() + "isAuthenticated = " + connection.isAuthenticated());
            if (connection.isConnected() && connection.isAuthenticated()) {
                result = true;
            }
        } catch (Exception e) {
            JKLog.e(TAG, "isConnected Exception " + e.getMessage());
        }
        JKLog.i(TAG, "isConnected = " + result);
        return result;
    }

    public boolean isLogined() {
        return this.logined;
    }

    /***
     @描述：新建TCP连接
     @param
     @返回  XMPPTCPConnection
     ***/
    public XMPPTCPConnection newXMPPTCPConnection() {
        JKLog.d(TAG, "newXMPPTCPConnection ");
        try {
            // Rebuilt on every call, so each connection gets a fresh DNS resolution and a new
            // random resource.
            initConfiguration();
            this.connection = new XMPPTCPConnection(this.config);
            this.connection.setReplyTimeout(PrefManager.SDKInitPref.getConnectTimeOut());
            this.connection.addConnectionListener(this);
            Roster.getInstanceFor(this.connection).setRosterLoadedAtLogin(false);
            PingManager pManager = PingManager.getInstanceFor(this.connection);
            pManager.registerPingFailedListener(this);
            pManager.setFailedCountValue(originCount);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            JKLog.e(TAG, "XmppStringprepException : " + e.toString());
        } catch (NullPointerException e) {
            JKLog.e(TAG, "newXMPPTCPConnection : " + e.toString());
        }
        return this.connection;
    }

    /**
     * Takes one off the shared counter and writes it to the manager's own connection, not the
     * argument. If a login task is still running, disconnect and reconnect wait for its cancel
     * callback; loginTask is cleared at once so startConnect can create a new one.
     */
    public void pingFailed(XMPPConnection connection) {
        JKLog.d(TAG, "pingFailed");
        failedCount = failedCount - 1;
        PingManager.getInstanceFor(this.connection).setFailedCountValue(failedCount);
        if (this.loginTask != null && this.loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            JKLog.d(TAG, "start cancel login task, and reconnect xmpp");
            this.loginTask.cancel(new LoginIMTask.ILoginTaskCancel() {
                public void OnCancel() {
                    disconnect();
                    reconnectXmpp();
                }
            });
            this.loginTask = null;
        } else {
            disconnect();
            reconnectXmpp();
        }
    }

    public void reconnect() {
        startConnect();
    }

    public void registerXMPPReceiver() {
        this.IMReceiver.registerXMPPReceiver();
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    /**
     * At most one login task runs: a new one, with a fresh LoginConfig, starts only if none exists
     * or the last has finished, otherwise the call just logs. From Honeycomb on it runs on
     * FIVE_THREAD_EXECUTOR.
     */
    public void startConnect() {
        if (this.loginTask == null || this.loginTask.getStatus() == AsyncTask.Status.FINISHED) {
            loginTask = new LoginIMTask(this.mContext, getLoginConfig());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.loginTask.executeOnExecutor(FIVE_THREAD_EXECUTOR, new String[0]);
            } else {
                this.loginTask.execute(new String[0]);
            }
        } else {
            JKLog.d(TAG, "xmpp login task is running");
        }
    }

    /***
     @描述： 停止xmpp broadcast receiver servicec
     @参数 无
     @返回 Void
     ***/
    public void unregisterXMPPReceiver() {
        this.IMReceiver.unregisterXMPPReceiver();
    }

    public void xmppStatusChange(XMPPStatus status) {
        JKLog.i("testtesttest", "status=" + status);
    }

    /**
     * Runs once, through LazyHolder. The Smack settings are global: the 30 s ping interval applies
     * to PingManagers created afterwards, PLAIN is registered and SCRAM-SHA-1 is excluded from
     * authentication. It also starts the thread whose looper backs pingThreadHandler.
     */
    private IMConnectionManager() {
        PingManager.setDefaultPingInterval(DEFAULT_PING_INTERVAL_IN_SECONDS);
        SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
        SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
        this.IMReceiver = new IMReceiver();
        this.mThread = new HandlerThread("XmppPingThread");
        this.mThread.start();
        pingThreadHandler = new Handler(this.mThread.getLooper());
    }

    /**
     * When not connected and authenticated, the delay is reset and a login starts now; otherwise a
     * reconnect is scheduled after the current reconnectTime.
     */
    public static void reconnectXmpp() {
        if (!getInstance().isConnected()) {
            resetReconnectTime();
            getInstance().startConnect();
        } else {
            reconnectXmpp(reconnectTime);
        }
    }

    public static class XMPPStatus {
        public static final String CONNECTED = "connected";
        public static final String DISCONNECTED = "disconnected";
        public static final String LOGIN = "login";
        public static final String LOGIN_FAIL = "login_fail";
        public static final String NO_NETWORK = "no_network";
        public static final String RESTART = "restart";
        private String status;

        public XMPPStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String toString() {
            return this.status;
        }
    }

    /**
     * Result of lookUpDNS; hostIP stays null until an address is found, and port starts at 5222.
     */
    private class LookUpDNS {
        String hostIP;
        int port;
    }
}

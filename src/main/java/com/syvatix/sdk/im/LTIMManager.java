/*
 * Runs one user's XMPP instant-messaging session on Smack, and sends IQ queries and message
 * stanzas over it. The constructor builds the packet resender, receiver, filter and connection
 * listener, then a ConnectionManager that owns the socket. connect and disconnect run one at a
 * time on a single-thread executor. disconnect sets needInitConnection, and the next connect,
 * checkConnection or error handler replaces the ConnectionManager before using it. Every
 * non-streaming send goes through checkConnection, then sendPacket, which registers resend jobs
 * and blocked stanza IDs and clears them when a reply or final failure comes back.
 * IMConnectionListener attaches the packet receiver to each new connection, turns on automatic
 * reconnection once authenticated, and reconnects after errors.
 */
package com.syvatix.sdk.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;

import com.syvatix.sdk.LTSDK;
import com.syvatix.sdk.dns.DomainSrvRecordManager;
import com.syvatix.sdk.http.IMHttpClientHelper;
import com.syvatix.sdk.http.manager.AccessTokenManager;
import com.syvatix.sdk.http.response.LTBaseMessageResponse;
import com.syvatix.sdk.im.channels.LTChannelHelper;
import com.syvatix.sdk.im.connection.ConnectionManager;
import com.syvatix.sdk.im.connection.ConnectionStatusType;
import com.syvatix.sdk.im.connection.LTConnectionListener;
import com.syvatix.sdk.im.message.ExtInfoParser;
import com.syvatix.sdk.im.message.LTMessageHelper;
import com.syvatix.sdk.im.message.LTMessageType;
import com.syvatix.sdk.im.message.LTScheduledVoteResponse;
import com.syvatix.sdk.im.message.MessageRequestAbstract;
import com.syvatix.sdk.im.packet.LTPacketResender;
import com.syvatix.sdk.im.packet.PacketReceiver;
import com.syvatix.sdk.im.packet.PacketReceiverFilter;
import com.syvatix.sdk.im.packet.LTStanzaType;
import com.syvatix.sdk.im.packet.QueryPacketRequest;
import com.syvatix.sdk.im.packet.QueryPacketResponse;
import com.syvatix.sdk.im.packet.StreamingResponsePacket;
import com.syvatix.sdk.im.queries.LTIQResponse;
import com.syvatix.sdk.im.special.IDPrefixConverterKt;
import com.syvatix.sdk.im.users.LTIMUser;
import com.syvatix.sdk.im.users.LTUserHelper;
import com.syvatix.sdk.im.video.LTMeetHelper;
import com.syvatix.sdk.listener.LTCallbackObserverListener;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.listener.LTErrorInfo.ErrorCode;
import com.syvatix.sdk.manager.AbstractManager;
import com.syvatix.sdk.manager.ManagerListener;
import com.syvatix.sdk.user.UserEntity;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.LTLog;
import com.syvatix.sdk.utils.NetworkUtil;
import com.syvatix.sdk.utils.Utils;
import com.syvatix.sdk.utils.extensions.StringsKt;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import static com.syvatix.sdk.utils.extensions.StringsKt.isNullOrEmpty;

public class LTIMManager extends AbstractManager {
    public static final String ERROR_IM_MANAGER = "LTIMManager is null";

    private static final String TAG = LTIMManager.class.getSimpleName();


    /**
     * Built through the private no-arg constructor, so its user, context, connection manager and
     * packet components are all unset; the lint suppression covers the static reference to an
     * object that has a Context field.
     */
    @SuppressLint("StaticFieldLeak")
    public static final LTIMManager NULL = new LTIMManager(); // This is null object

    private static final int SEND_MESSAGE_TIMEOUT_MILLI_SECONDS = 10000;


    //
    // connection layer
    //

    private LTIMUser imUser;
    /**
     * Replaced by a new ConnectionManager whenever needInitConnection is true when connect,
     * executeConnect or checkConnection run, and also in updateUser and after stream errors. Every
     * replacement gets the same context, the current imUser, the same listener and this manager,
     * so read it through this field rather than keeping an older reference.
     */
    private ConnectionManager connectionManager;

    //
    // listener layer
    //

    private ExecutorService mThreadExecutor;
    /**
     * Set only by setManagerListener; IMConnectionListener calls its onConnected and
     * onDisconnected, and the same object is handed to packetReceiver for incoming stanzas.
     */
    private LTIMManagerListener imManagerListener;


    //
    // job layer
    //

    private PacketReceiver packetReceiver;
    /**
     * Holds jobs for stanzas sent with a positive max wait; sendPacket asks it to send them, and
     * sendPacketError asks it through packetSendFail whether a failure is final.
     */
    LTPacketResender packetResender;
    /**
     * Holds the IDs of stanzas awaiting a reply; sendPacketSetup adds an ID, and sendPacketSuccess
     * or a final sendPacketError removes it.
     */
    private PacketReceiverFilter packetReceiverFilter;
    /**
     * The same listener instance is handed to every ConnectionManager this class builds, so
     * connection events keep reaching this manager across rebuilds.
     */
    IMConnectionListener connectionListener;

    //
    // helper layer
    //

    private LTChannelHelper channelHelper = null;
    /**
     * None of these helper fields is assigned in this class; each getter below returns the field
     * when set and otherwise builds a new helper bound to this manager on every call.
     */
    private LTMessageHelper messageHelper = null;
    private LTUserHelper userHelper = null;
    private LTMeetHelper meetHelperAPI = null;
    /**
     * Built lazily by getIMHttpClientHelper for the user ID current at that moment; getUserToken
     * later updates it with the user ID again.
     */
    private IMHttpClientHelper imHttpClientHelper = null;


    //
    // common layer
    //

    private Context context;
    /**
     * Wall-clock milliseconds of the last connect that reported true; stays 0 until then.
     */
    long lastLoginTimestamp;
    /**
     * Passed by value to packetReceiver in setManagerListener, and read on every send by
     * sendPacketSetup. Calling setIgnoreSelfIncoming later changes send-side blocking at once, but
     * the receiver keeps the value it was given until setManagerListener runs again.
     */
    private Boolean ignoreSelfIncoming = true; // default is ignore self messages
    /**
     * Set true by disconnect. While it is true, getConnectionStatus reports NEW, and the next
     * connect, executeConnect, checkConnection or stream-error handler builds a new
     * ConnectionManager and clears it.
     */
    private Boolean needInitConnection = false;
    /**
     * Cleared here and on every connect; this class only stores it for setWaitToDisconnect and
     * isWaitToDisconnect.
     */
    private boolean waitToDisconnect = false;

    public LTIMManager(@NonNull Context context, @NonNull UserEntity user) {
        if (context == null)
            throw new NullPointerException("context is marked @NonNull but is null");
        if (user == null)
            throw new NullPointerException("user is marked @NonNull but is null");

        // The DNS SRV record manager is initialised with the context before the ConnectionManager
        // is built below.
        DomainSrvRecordManager.getInstance().init(context);

        this.context = context;
        this.imUser = new LTIMUser(user);
        LTLog.d(TAG, "construct:" + imUser.getUserID());
        this.waitToDisconnect = false;

        // initial packet resender
        packetResender = new LTPacketResender(this);
        // initial packet receiver
        packetReceiver = new PacketReceiver(packetResender);
        // initial packet filter
        this.packetReceiverFilter = new PacketReceiverFilter();
        // init connection LTListeners
        connectionListener = new IMConnectionListener();
        // init connection manager
        connectionManager = new ConnectionManager(context, imUser, connectionListener, this);
        // The ConnectionManager just built is current, so no rebuild is pending.
        needInitConnection = false;
    }

    /**
     * Used only to build the NULL instance.
     */
    private LTIMManager() {
    }

    public void checkToRemoveSendindPacketJob(String transId) {
        this.packetResender.checkToRemoveSendindPacketJob(transId);
    }

    /**
     * The user to connect from the server
     * onConnected & onDisconnected events are delivered
     * in LTIMManagerListener callback
     *
     * @param listener The listener to receive this connect result.
     */
    public void connect(LTCallbackResultListener<Boolean> listener) {
        // Returns at once: the body runs on the manager's executor, and the result reaches the
        // caller only through the listener. A null imUser ends the stream with a NOT_INITIALIZED
        // error and no connect attempt.
        Observable.create(emitter -> {
            if (this.imUser == null) {
                if (listener != null) {
                    LTLog.e(TAG, "userID: null, connection state(connect): error, connectionUser is null");
                    listener.onError(new LTErrorInfo(ErrorCode.NOT_INITIALIZED, "connectionUser is null"));
                }
                emitter.onComplete();
                return;
            }

            LTLog.i(TAG, "userID: " + this.imUser.getUserID() + ", connection state(connect): prepare password");

            // The rebuild happens before the token fetch, because getUserToken writes the new
            // password into the current connectionManager and would otherwise update the one about
            // to be discarded.
            if (this.needInitConnection) {
                LTLog.i(TAG, "userID: " + this.imUser.getUserID() + ", connection state(connect): new connectionManager");
                connectionManager = new ConnectionManager(context, imUser, connectionListener, this);
                needInitConnection = false;
            }

            this.waitToDisconnect = false;

            // For any account source other than "33", an access token is fetched asynchronously
            // and becomes the XMPP password; for "33", the user's UUID is used directly. The
            // emitter completes right after the fetch starts, so in the token case the actual
            // connect runs later, on whatever thread delivers the token.
            if (!this.imUser.getAccountSrc().equals("33")) {
                this.getUserToken(new LTCallbackResultListener<String>() {
                    @Override
                    public void onError(LTErrorInfo error) {
                        LTLog.e(TAG, "userID : " + imUser.getUserID() + ", connection state(connect): errorCode : " + error.getReturnCode() + ", " + error.toString());
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }

                    @Override
                    public void onResult(String password) {
                        executeConnect(password, listener);
                    }
                });
            } else {
                executeConnect(this.imUser.getUuid(), listener);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.from(getThreadExecutor())).doOnError(throwable -> {
            LTLog.e(TAG, "connect: " + throwable);
            if (listener != null)
                listener.onError(LTErrorInfo.getIMException(throwable));
        }).subscribe(ignored -> { }, throwable -> { });
    }

    /**
     * The rebuild check is repeated here because, in the token path, this runs in a later
     * callback, and a disconnect may have set needInitConnection in the meantime.
     */
    private void executeConnect(String password, LTCallbackResultListener<Boolean> listener) {
        LTLog.i(TAG, "userID: " + this.imUser.getUserID() + ", connection state(connect): password ready");

        if (this.needInitConnection) {
            LTLog.i(TAG, "userID: " + this.imUser.getUserID() + ", connection state(connect): new connectionManager");
            connectionManager = new ConnectionManager(context, imUser, connectionListener, this);
            needInitConnection = false;
        }

        connectionManager.connect(password, new LTCallbackResultListener<Boolean>() {
            @Override
            public void onError(LTErrorInfo error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onResult(Boolean result) {
                // On a successful login, the push token is registered only when one exists and it
                // has no registration time yet. A token with a notify time of null or 0 is sent
                // with a fresh transaction ID; a token with a time of 5 is skipped.
                if (result) {
                    lastLoginTimestamp = System.currentTimeMillis();
                    if (!StringsKt.isNullOrEmpty(imUser.getNotifyToken()) &&
                            (imUser.getNotifyTokenTime() == null || imUser.getNotifyTokenTime().longValue() == 0)) {
                        getUserHelper().setUserPushToken(Utils.createTransId(), imUser.getNotifyToken(), null);
                    }
                }

                // The caller's listener also receives a false result unchanged, not an error.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Maps manager state to a status. A pending rebuild gives NEW, no Smack connection gives
     * INITIALIZED, and an authenticated connection gives ONLINE. Authentication is tested before
     * isConnected because an authenticated connection is also connected. A connected but
     * unauthenticated socket gives CONNECTED, and anything else gives DISCONNECTED.
     */
    private ConnectionStatusType getConnectionStatus() {
        ConnectionStatusType connectionStatusType;

        if (this.needInitConnection) {
            connectionStatusType = ConnectionStatusType.NEW;
        } else {
            AbstractXMPPConnection connection = this.connectionManager.getConnection();

            if (connection == null) {
                connectionStatusType = ConnectionStatusType.INITIALIZED;
            } else if (connection.isAuthenticated()) {
                connectionStatusType = ConnectionStatusType.ONLINE;
            } else if (connection.isConnected()) {
                connectionStatusType = ConnectionStatusType.CONNECTED;
            } else {
                connectionStatusType = ConnectionStatusType.DISCONNECTED;
            }
        }

        return connectionStatusType;
    }

    public LTChannelHelper getChannelHelper() {
        return channelHelper == null ? new LTChannelHelper(this) : this.channelHelper;
    }

    public LTMeetHelper getMeetHelper() {
        return meetHelperAPI == null ? new LTMeetHelper(this) : this.meetHelperAPI;
    }

    public LTMessageHelper getMessageHelper() {
        return messageHelper == null ? new LTMessageHelper(this) : this.messageHelper;
    }

    /**
     * Lazily creates the executor on first use, and logs whether it has been shut down or
     * terminated on each call, so a stopped executor shows up in the logs when connect or
     * disconnect try to use it.
     */
    public ExecutorService getThreadExecutor() {
        if (mThreadExecutor == null) {
            mThreadExecutor = Executors.newSingleThreadExecutor();
        }

        LTLog.log(TAG, "getThreadExecutor: " + (imUser != null ? imUser.getUserID() : "") + ", isShutdown " + mThreadExecutor.isShutdown() + ", isTerminated " + mThreadExecutor.isTerminated());
        return mThreadExecutor;
    }

    public LTUserHelper getUserHelper() {
        return userHelper == null ? new LTUserHelper(this) : this.userHelper;
    }

    private IMHttpClientHelper getIMHttpClientHelper() {
        if (this.imHttpClientHelper == null) {
            this.imHttpClientHelper = new IMHttpClientHelper(imUser.getUserID());
        }
        return this.imHttpClientHelper;
    }

    /**
     * On success it pushes the token in three places before passing it on: into the current
     * connectionManager as the password, into imUser as the access token, and into the HTTP client
     * helper's user. Errors are passed to the listener unchanged.
     */
    private void getUserToken(LTCallbackResultListener<String> listener) {
        AccessTokenManager.INSTANCE.getToken(imUser.getUserID(), new LTCallbackResultListener<String>() {
            @Override
            public void onError(LTErrorInfo error) {
                listener.onError(error);
            }

            @Override
            public void onResult(String token) {
                connectionManager.updateUserPassword(token);
                imUser.setAccessToken(token);
                if (getIMHttpClientHelper() == null) {
                    LTLog.e(TAG, "imHttpClientHelper : null");
                } else {
                    getIMHttpClientHelper().updateUser(imUser.getUserID());
                }
                listener.onResult(token);
            }
        });
    }

    /**
     * True only for ONLINE, so a socket that is connected but not yet authenticated counts as not
     * connected here, and networkChange will try to connect it again.
     */
    public boolean isConnected() {
        return getConnectionStatus() == ConnectionStatusType.ONLINE;
    }

    /**
     * Set the LTIMManagerListener to receive IM events
     *
     * @param listener LTListener
     */
    @Override
    public void setManagerListener(ManagerListener listener) {
        // The listener must be an LTIMManagerListener, or the cast below throws
        // ClassCastException. If a Smack connection already exists, the receiver is attached to it
        // now; otherwise IMConnectionListener attaches it in connected and authenticated once one
        // exists.
        if (packetReceiver == null) {
            packetReceiver = new PacketReceiver(packetResender);
        }

        this.imManagerListener = (LTIMManagerListener) listener;
        this.packetReceiver.setImManagerListener(this.imManagerListener, ignoreSelfIncoming);

        if (connectionManager != null && connectionManager.getConnection() != null) {
            connectionManager.getConnection().addAsyncStanzaListener(this.packetReceiver, this.packetReceiverFilter);
        }

        LTLog.i(TAG, "setManagerListener packetReceiver:" + this.packetReceiver);
    }

    @Override
    public void updateUser(UserEntity userEntity) {
        try {
            LTLog.d(TAG, "updateUser:" + userEntity);
            LTIMUser originalUser = (LTIMUser) this.imUser.clone();
            this.imUser = new LTIMUser(userEntity);
            if (originalUser != null) {
                if (!StringsKt.isNullOrEmpty(originalUser.getDomain())) {
                    if (!userEntity.getXmppServer().equals(originalUser.getDomain())) {
                        this.disconnect(new LTCallbackResultListener<Boolean>() {
                            @Override
                            public void onError(LTErrorInfo error) {
                                connectionManager = new ConnectionManager(context, imUser, connectionListener, LTIMManager.this);
                                needInitConnection = false;
                                connect(null);
                            }

                            @Override
                            public void onResult(Boolean result) {
                                connectionManager = new ConnectionManager(context, imUser, connectionListener, LTIMManager.this);
                                needInitConnection = false;
                                connect(null);
                            }
                        });
                    }
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportType(int type) {
        // Reports false for every type.
        return false;
    }

    /**
     * Send a IQ request to xmpp server
     *
     * @param type     Stanza type
     * @param command  IQ command
     * @param params   IQ params
     * @param callback Callback listener with result object and error object
     * @param <T>      The response object(LTIQResponse subClass) from callback
     */
    public <T extends LTIQResponse> void sendQuery(IQ.Type type, String command, String transID, Map<String, Object> params, long timeoutSec, int maxWaitTime, LTCallbackResultListener<T> callback) {
        LTLog.d(TAG, "sendQuery LTRequest: userID: " + this.connectionManager.getUserID() + ", transID: " + transID);
        try {

            LTErrorInfo errorInfo = checkConnection();
            if (errorInfo != null) {
                if (callback != null) {
                    LTLog.e(TAG, "sendQuery onError : " + errorInfo.getReturnCode() + " userID: " + this.connectionManager.getUserID() + ", command: " + command + errorInfo.toString());
                    callback.onError(errorInfo);
                }
                return;
            }

            if (isNullOrEmpty(this.connectionManager.getBrandID())) {
                errorInfo = new LTErrorInfo(ErrorCode.INIT_ERROR, "data is null or empty.");
                LTLog.e(TAG, "sendQuery onError : " + errorInfo.getReturnCode() + " userID: " + this.connectionManager.getUserID() + ", command: " + command + errorInfo.toString());
                callback.onError(errorInfo);
                return;
            }

            QueryPacketRequest request = new QueryPacketRequest()
                    .setBrandID(this.connectionManager.getBrandID())
                    .setUserID(this.connectionManager.getUserID())
                    .setDomain(this.connectionManager.getDomain())
                    .setUserResource(this.connectionManager.getUserResource())
                    .setTransID(transID)
                    .setCommand(command)
                    .setParams(IDPrefixConverterKt.parseRequestWithPrefix(params, this.connectionManager.getBrandID()));
            // The post_message_feeling command with no "type" parameter is built with buildSpecial
            // instead of build; every other command uses build.
            if (command.equals("post_message_feeling") && params.get("type") == null) {
                request.buildSpecial();
            } else {
                request.build();
            }
            request.setType(type);

            sendPacket(request, new LTCallbackResultListener<Stanza>() {

                // @SneakyThrows lets checked exceptions from toQueryResult leave this callback
                // without being declared.
                @SneakyThrows
                @Override
                public void onResult(Stanza response) {
                    LTLog.d(TAG, "sendQuery onNext: userID: " + connectionManager.getUserID() + ", transID: " + transID);
                    QueryPacketResponse packetResponse = (QueryPacketResponse) response;
                    packetResponse.toQueryResult(callback);
                }

                @Override
                public void onError(LTErrorInfo errorInfo) {
                    LTLog.e(TAG, "sendQuery onError : " + errorInfo.getReturnCode() + " userID: " + connectionManager.getUserID() + ", command: " + command + errorInfo.toString());
                    if (callback != null) {
                        callback.onError(errorInfo);
                    }
                }
            }, timeoutSec, 0, true);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            if (callback != null) {
                LTLog.e(TAG, "sendQuery onError userID: " + this.connectionManager.getUserID() + ", command: " + command + e.toString());
                callback.onError(LTErrorInfo.getIMException(e));
            }
        }
    }

    /**
     * Send a IQ request to xmpp server
     *
     * @param type     Stanza type
     * @param command  IQ command
     * @param params   IQ params
     * @param callback Callback listener with result object and error object
     * @param <T>      The response object(LTIQResponse subClass) from callback (LTResponse<T>)
     */
    public <T extends LTIQResponse> void sendQuery(IQ.Type type, String command, String transID, Map<String, Object> params, StreamingComplete streamingCompleteListener, long timeoutSec, int maxWaitTime, LTCallbackObserverListener callback) {
        LTErrorInfo errorInfo = checkConnection();
        if (errorInfo != null) {
            if (callback != null) {
                LTLog.e(TAG, "sendQuery " + command + " onError : " + errorInfo.getReturnCode() + " message : " + errorInfo.toString());
                callback.onError(errorInfo);
            }
            return;
        }

        if (isNullOrEmpty(this.connectionManager.getBrandID())) {
            errorInfo = new LTErrorInfo(ErrorCode.INIT_ERROR, "data is null or empty.");
            LTLog.e(TAG, "sendQuery " + command + " onError : " + errorInfo.getReturnCode() + " message : " + errorInfo.toString());
            callback.onError(errorInfo);
            return;
        }

        try {
            IQ request = new QueryPacketRequest()
                    .setBrandID(this.connectionManager.getBrandID())
                    .setUserID(this.connectionManager.getUserID())
                    .setDomain(this.connectionManager.getDomain())
                    .setUserResource(this.connectionManager.getUserResource())
                    .setTransID(transID)
                    .setCommand(command)
                    .setParams(IDPrefixConverterKt.parseRequestWithPrefix(params, this.connectionManager.getBrandID())).build();
            request.setType(type);

            StreamingResponsePacket streamingResponse = this.packetResender.startStramingPacket(request, timeoutSec, maxWaitTime, callback, streamingCompleteListener);

            this.connectionManager.sendStanzaForObserver(request, streamingResponse, timeoutSec, callback);

        } catch (XmppStringprepException e) {
            e.printStackTrace();
            if (callback != null) {
                LTLog.e(TAG, "sendQuery " + command + " onError : " + e.toString());
                callback.onError(LTErrorInfo.getIMException(e));
            }
        }
    }


    /**
     * Re-initialises the current ConnectionManager with init(true) and then runs the normal
     * connect path; if a disconnect left a rebuild pending, connect replaces that manager anyway.
     */
    public void resetConnection(LTCallbackResultListener<Boolean> listener) {
        this.getConnectionManager().init(true);
        this.connect(listener);
    }

    /**
     * Send a IM message to xmpp server
     *
     * @param stanzaType            Stanza type
     * @param callback              Callback listener with result object and error object
     * @param <T>                   The response object(LTIMResponse subClass) from callback
     * @param messageRequestAbstract request of message
     */
    public <T extends LTIMResponse> void sendMessagePacket(LTStanzaType stanzaType, MessageRequestAbstract messageRequestAbstract, LTCallbackResultListener<T> callback) {

        if (this.getImUser().isATAccount() && !this.getImUser().getUserID().equals(LTSDK.INSTANCE.getLTUserID())) {
            messageRequestAbstract.setRealSenderID(LTSDK.INSTANCE.getLTUserID());
        }

        this.sendMessagePacket(stanzaType,
                messageRequestAbstract.getTransID(),
                messageRequestAbstract.toJsonString(),
                messageRequestAbstract.getTimeoutSeconds(),
                messageRequestAbstract.getMaxWaitSeconds(),
                messageRequestAbstract.isBlock(), callback);
    }

    @SuppressLint("CheckResult")
    private <T extends LTIMResponse> void sendMessagePacket(LTStanzaType stanzaType, String transID, String msgBody, long timeoutSeconds, long maxWaitSeconds,
                                                            boolean block, LTCallbackResultListener<T> callback) {
        LTLog.d(TAG, "sendMessagePacket LTRequest: userID: " + this.connectionManager.getUserID() + ", transID: " + transID);
        try {

            LTErrorInfo errorInfo = checkConnection();
            if (errorInfo != null) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
                return;
            }

            String userID = this.imUser.getUserID();
            String domain = this.imUser.getDomain();
            String userResource = this.connectionManager.getUserResource();
            String brandID = this.imUser.getBrandID();

            if (isNullOrEmpty(userID) || isNullOrEmpty(domain) || isNullOrEmpty(userResource)) {
                if (callback != null) {
                    callback.onError(new LTErrorInfo(ErrorCode.INIT_ERROR, "data is null or empty."));
                }
                return;
            }

            if (isNullOrEmpty(brandID)) {
                errorInfo = new LTErrorInfo(ErrorCode.INIT_ERROR, "data is null or empty.");
                LTLog.e(TAG, "sendMessage onError : " + errorInfo.getReturnCode() + " userID: " + userID + errorInfo.toString());
                callback.onError(errorInfo);
                return;
            }

            Message message = new Message();
            LTStanzaType.mark(message, stanzaType, brandID);
            EntityFullJid entityFullJid = JidCreate.entityFullFrom(userID, domain, userResource);
            EntityBareJid entityBareJid = JidCreate.entityBareFrom("service@" + domain);
            message.setFrom(entityFullJid);
            message.setTo(entityBareJid);
            // An empty transID is replaced by a random lower-case UUID, so every outgoing message
            // has a stanza ID for the filter and resender to key on.
            message.setStanzaId(isNullOrEmpty(transID) ? UUID.randomUUID().toString().toLowerCase(Locale.US) : transID);
            message.setBody(IDPrefixConverterKt.parseRequestWithPrefix(msgBody, brandID));

            sendPacket(message, new LTCallbackResultListener<Stanza>() {

                @Override
                public void onResult(Stanza response) {
                    Message resultMsg = (Message) response;
                    LTLog.d(TAG, "sendMessagePacket onNext: userID: " + connectionManager.getUserID() + ", transID: " + transID);
                    if (callback != null) {
                        // get generic then assign. There is not easy for T
                        try {
                            // The target response class is read from the callback's first generic
                            // interface. The callback must therefore be a class, usually
                            // anonymous, whose first declared interface is a parameterised
                            // LTCallbackResultListener; for new LTCallbackResultListener<Foo>(){},
                            // the reply body is mapped to Foo.
                            Type[] actualTypeArguments = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments();
                            // The reply body, with the brand prefix removed, is first read as an
                            // error response; a non-empty error description ends with a
                            // RESPONSE_ERROR carrying the server's return code.
                            LTIMErrorResponse errorResponse = DataObjectMapper.getInstance().readValue(IDPrefixConverterKt.clearBrandPrefix(resultMsg.getBody()), LTIMErrorResponse.class);
                            if (!StringsKt.isNullOrEmpty(errorResponse.getErrorDescript())) {
                                callback.onError(new LTErrorInfo(ErrorCode.RESPONSE_ERROR, errorResponse.getReturnCode(), errorResponse.getErrorDescript()));
                                return;
                            }
                            // Replies whose message type is TYPE_SCHEDULE_VOTE are mapped to
                            // LTScheduledVoteResponse whatever type the callback declares; all
                            // other replies use the callback's type argument.
                            LTIMResponse messageResponse = (errorResponse.getMsgType() != LTMessageType.TYPE_SCHEDULE_VOTE) ?
                                    LTIMResponse.convertToMessageResponse(resultMsg, (Class) actualTypeArguments[0]) :
                                    LTIMResponse.convertToMessageResponse(resultMsg, LTScheduledVoteResponse.class);
                            LTBaseMessageResponse formattedResponse = ExtInfoParser.getInstance().formatExtInfoData(messageResponse);
                            formattedResponse.setTransID(transID);
                            // An exception thrown by the caller's onResult is only logged, so it
                            // is not turned into a second onError call.
                            try {
                                callback.onResult((T) formattedResponse);
                            } catch (Exception ex) {
                                LTLog.e(ex.toString());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(LTErrorInfo.getIMException(e));
                        }
                    }
                }

                @Override
                public void onError(LTErrorInfo errorInfo) {
                    if (callback != null) {
                        callback.onError(errorInfo);
                    }
                }
            }, timeoutSeconds, maxWaitSeconds, block);
        } catch (XmppStringprepException e) {
            LTLog.e(TAG, "sendMessagePacket onError: userID: " + this.connectionManager.getUserID() + ", transID: " + transID + ", " + e.toString());
            if (callback != null) {
                callback.onError(LTErrorInfo.getIMException(e));
            }
        }
    }

    /**
     * Streaming message variant: it checks only the connection and the brand ID, and uses transID
     * as the stanza ID exactly as given. It then starts a streaming tracker in packetResender and
     * hands the message, tracker and observer to the ConnectionManager, so this send never passes
     * through sendPacket.
     */
    public void sendMessagePacket(final LTStanzaType stanzaType, final String transID, final String msgBody,
                                  StreamingComplete streamingCompleteListener,
                                  long timeoutSeconds,
                                  int maxWaitTime, LTCallbackObserverListener<?> callback) {
        try {

            LTErrorInfo errorInfo = checkConnection();
            if (errorInfo != null) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
                return;
            }

            String userID = this.imUser.getUserID();
            String brandID = this.imUser.getBrandID();

            if (isNullOrEmpty(brandID)) {
                errorInfo = new LTErrorInfo(ErrorCode.INIT_ERROR, "data is null or empty.");
                LTLog.e(TAG, "sendMessage onError : " + errorInfo.getReturnCode() + " userID: " + userID + errorInfo.toString());
                callback.onError(errorInfo);
                return;
            }

            Message message = new Message();
            LTStanzaType.mark(message, stanzaType, brandID);
            EntityFullJid entityFullJid = JidCreate.entityFullFrom(userID, this.imUser.getDomain(), this.connectionManager.getUserResource());
            EntityBareJid entityBareJid = JidCreate.entityBareFrom("service@" + this.imUser.getDomain());
            message.setFrom(entityFullJid);
            message.setTo(entityBareJid);
            message.setStanzaId(transID);
            message.setBody(IDPrefixConverterKt.parseRequestWithPrefix(msgBody, brandID));

            // The tracker is created before the ConnectionManager send call and passed into it,
            // together with the timeout.
            StreamingResponsePacket streamingResponse = this.packetResender.startStramingPacket(message, timeoutSeconds, maxWaitTime, callback, streamingCompleteListener);

            this.connectionManager.sendMessagePacketForObserver(message, streamingResponse, timeoutSeconds, callback);
        } catch (XmppStringprepException e) {
            if (callback != null) {
                try {
                    callback.onError(LTErrorInfo.getIMException(e));
                } catch (Exception ex) {
                    LTLog.e(ex.toString());
                }
            }
        }
    }

    /**
     * @param waitToDisconnect waitToDisconnect
     */
    public void setWaitToDisconnect(boolean waitToDisconnect) {
        this.waitToDisconnect = waitToDisconnect;
    }

    public boolean isWaitToDisconnect() {
        return this.waitToDisconnect;
    }


    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public LTIMManagerListener getImManagerListener() {
        return this.imManagerListener;
    }

    @Override
    public void login() {
    }

    @Override
    public void terminate() {
        this.disconnect(new LTCallbackResultListener<Boolean>() {
            @Override
            public void onError(LTErrorInfo error) {
                LTLog.d(TAG, "terminate onError : " + error);
            }

            @Override
            public void onResult(Boolean result) {
                LTLog.d(TAG, "terminate and go disconnect : " + imUser.getUserID());
            }
        });
    }

    /**
     * The user to disconnect from the server
     */
    public void disconnect(LTCallbackResultListener<Boolean> listener) {
        Observable.create(emitter -> {
            if (this.imUser == null) {
                LTLog.e(TAG, "userID: null, connection state(disconnect): error, imUser is null");
                if (listener != null) {
                    listener.onError(new LTErrorInfo(ErrorCode.NOT_INITIALIZED, "connectionUser is null"));
                }
                emitter.onComplete();
                return;
            }
            ConnectionStatusType status = getConnectionStatus();
            LTLog.i(TAG, "userID: " + this.imUser.getUserID() + ", connection state(disconnect): start, " + status.toString());
            connectionManager.disconnect();
            ConnectionStatusType newStatus = getConnectionStatus();
            // From this point getConnectionStatus reports NEW until a new ConnectionManager is
            // built, so the status above is read before the flag is set.
            this.needInitConnection = true;
            LTLog.i(TAG, "userID: " + this.imUser.getUserID() + ", connection state(disconnect): complete, " + newStatus.toString());

            // Both statuses were read before needInitConnection was set, so they describe the old
            // connection rather than NEW.
            if (status == ConnectionStatusType.CONNECTED || status == ConnectionStatusType.ONLINE) {
                if (listener != null) {
                    listener.onResult(newStatus == ConnectionStatusType.DISCONNECTED);
                }
            } else {
                if (listener != null) {
                    listener.onResult(true);
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.from(getThreadExecutor())).doOnError(throwable -> {
            LTLog.e(TAG, "disconnect: " + throwable);
            if (listener != null)
                listener.onError(LTErrorInfo.getIMException(throwable));
        }).subscribe(ignored -> { }, throwable -> { });
    }

    @Override
    public void parseNotifyMessage(String type, String s) {
    }

    @Override
    public void networkChange(NetworkInfo.State state) {
        if (state == NetworkInfo.State.CONNECTED && !this.isConnected()) {
            this.connect(null);
        }
    }

    /**
     * Only the resend job is removed here; a stanza ID already added to packetReceiverFilter is
     * not touched by this call.
     */
    public void cancelSendingMessage(String transID) {
        this.packetResender.removeJob(transID);
    }

    public long getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public void setImUser(LTIMUser imUser) {
        this.imUser = imUser;
    }

    public LTIMUser getImUser() {
        return imUser;
    }

    public PacketReceiver getPacketReceiver() {
        return packetReceiver;
    }

    public Observable<Map<String, Object>> sendIMHttpClientRequest(String type, Map<String, Object> param) {
        // Uses the lazily created HTTP client helper for the current user; the request runs when
        // the returned Observable is subscribed to.
        return this.getIMHttpClientHelper().getIMService().request(type, param);
    }

    public void setIgnoreSelfIncoming(boolean ignoreSelfIncoming) {
        this.ignoreSelfIncoming = ignoreSelfIncoming;
    }

    /**
     * The caller's listener is wrapped so that cleanup runs before the caller is told anything:
     * success goes through sendPacketSuccess and errors through sendPacketError. sendPacketSetup
     * registers the resend job and the blocked ID, and then the stanza is sent once, either
     * directly with its timeout or by the resender.
     */
    private void sendPacket(Stanza stanza, LTCallbackResultListener<Stanza> listener, long timeoutInSeconds,
                            long maxWaitSeconds, boolean block) {
        LTCallbackResultListener<Stanza> resultListener = new LTCallbackResultListener<Stanza>() {
            @Override
            public void onError(LTErrorInfo errorInfo) {
                LTLog.e(TAG, "sendPacket onError : " + errorInfo.getReturnCode() + " message : " + errorInfo.toString());
                sendPacketError(stanza, errorInfo, listener, timeoutInSeconds, maxWaitSeconds);
            }

            @Override
            public void onResult(Stanza response) {
                sendPacketSuccess(stanza, response, listener);
            }
        };
        if (!sendPacketSetup(stanza, resultListener, timeoutInSeconds, maxWaitSeconds, block)) {
            return;
        }
        // packets with a wait time are sent by the resender
        if (maxWaitSeconds <= 0) {
            connectionManager.sendStanza(stanza, timeoutInSeconds, resultListener);
        } else {
            packetResender.resendJobs();
        }
    }

    /**
     * The caller hears about the error only when packetResender.packetSendFail returns true for
     * this stanza; in that case the blocked ID is cleared first. Otherwise nothing is reported,
     * and the ID stays in the filter. An exception thrown by the caller's onError is only logged.
     */
    private void sendPacketError(Stanza stanza, LTErrorInfo errorInfo, LTCallbackResultListener<?> listener,
                                 long timeoutInSeconds, long maxWaitSeconds) {
        String stanzaId = stanza.getStanzaId();
        if (packetResender.packetSendFail(stanza)) {
            packetReceiverFilter.removeBlockID(stanzaId);
            if (listener != null) {
                try {
                    listener.onError(errorInfo);
                } catch (Exception e) {
                    LTLog.e(e.toString());
                }
            }
        }
    }

    /**
     * A connection problem found here goes to the wrapped listener, which runs sendPacketError. A
     * positive max wait registers a resend job with the timeout. For Message stanzas, the
     * ignoreSelfIncoming flag decides whether the ID is blocked; for other stanzas, the block
     * argument decides. For example, an IQ from sendQuery with block true is blocked, while a
     * Message is blocked whenever ignoreSelfIncoming is true, whatever block says.
     */
    private boolean sendPacketSetup(Stanza stanza, LTCallbackResultListener<?> listener, long timeoutInSeconds,
                                    long maxWaitSeconds, boolean block) {
        LTErrorInfo errorInfo = checkConnection();
        if (errorInfo != null && listener != null) {
            listener.onError(errorInfo);
        }
        if (maxWaitSeconds > 0) {
            packetResender.addJob(stanza, listener, timeoutInSeconds, maxWaitSeconds);
        }
        if (stanza instanceof Message ? ignoreSelfIncoming.booleanValue() : block) {
            packetReceiverFilter.addBlockID(stanza.getStanzaId());
        }
        return true;
    }

    /**
     * The blocked ID and the resend job are both cleared before the caller's listener runs, so
     * neither remains for this stanza ID afterwards; an exception from the listener is only
     * logged.
     */
    private void sendPacketSuccess(Stanza stanza, Stanza response, LTCallbackResultListener<Stanza> listener) {
        String stanzaId = stanza.getStanzaId();
        packetReceiverFilter.removeBlockID(stanzaId);
        packetResender.removeJob(stanzaId);
        if (listener != null) {
            try {
                listener.onResult(response);
            } catch (Exception e) {
                LTLog.e(e.toString());
            }
        }
    }

    /**
     * Returns null when a send may go ahead, and a NOT_INITIALIZED error otherwise. The user must
     * have a user ID, UUID and domain. A pending rebuild is done here, and a missing Smack
     * connection gets one init(false) attempt before the manager counts as having no connection.
     */
    private LTErrorInfo checkConnection() {
        try {
            if (this.imUser == null ||
                    isNullOrEmpty(this.imUser.getUserID()) ||
                    isNullOrEmpty(this.imUser.getUuid()) ||
                    isNullOrEmpty(this.imUser.getDomain())) {
                LTLog.w(TAG, "checConnection Error-1: ");
                return new LTErrorInfo(ErrorCode.NOT_INITIALIZED, "imUser object is null, or imUser's userID/pwd/doamin is null or empty");
            } else if (needInitConnection) {
                LTLog.w(TAG, "checConnection Error-2");
                this.connectionManager = new ConnectionManager(this.context, this.imUser, this.connectionListener, this);
                needInitConnection = false;
            }
            if (this.connectionManager.getConnection() == null) {
                LTLog.w(TAG, "checConnection Error-3");
                this.connectionManager.init(false);
                if (this.connectionManager.getConnection() == null) {
                    LTLog.w(TAG, "checConnection Error-4");
                    return new LTErrorInfo(ErrorCode.NOT_INITIALIZED, "no connection");
                }
            }
        } catch (Exception e) {
            LTLog.e(TAG, "checConnection e : " + e.toString());
        }
        return null;
    }

    /**
     * Receives connection events from whichever ConnectionManager is current, and updates this
     * manager's receiver, reconnection setup and listener callbacks.
     */
    class IMConnectionListener implements LTConnectionListener {

        @Override
        public void connected(XMPPConnection connection) {
            try {
                LTLog.i(TAG, "userID: " + imUser.getUserID() + ", connection state(notified): connected");
                if (packetReceiver != null && packetReceiverFilter != null) {
                    connectionManager.getConnection().addAsyncStanzaListener(packetReceiver, packetReceiverFilter);
                }
            } catch (Exception e) {
                LTLog.e(TAG, e.toString());
            }
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            try {
                if (connection.getUser() != null && connectionManager.getUserID() != null) {
                    ReconnectionManager manager = ReconnectionManager.getInstanceFor(connectionManager.getConnection());
                    manager.enableAutomaticReconnection();
                    manager.setFixedDelay(10);
                    manager.addReconnectionListener(connectionManager);
                    LTLog.i(TAG, "userID: " + imUser.getUserID() + ", connection state(notified): authenticated");

                    connectionManager.getConnection().addAsyncStanzaListener(packetReceiver, packetReceiverFilter);

                    if (imManagerListener != null && imUser != null) {
                        imManagerListener.onConnected(imUser.getUserID());
                    }
                } else {
                    LTLog.e(TAG, "authenticated but xmppConnection's user is null");
                }
            } catch (Exception e) {
                LTLog.e(TAG, e.toString());
            }
        }

        @Override
        public void authorizedFail() {
            getUserToken(new LTCallbackResultListener<String>() {
                @Override
                public void onError(LTErrorInfo error) {
                    LTLog.e(TAG, error.toString());
                }

                @Override
                public void onResult(String password) {
                    LTLog.e(TAG, "authorizedFail getUserToken onComplete");
                }
            });
            return;
        }

        @Override
        public void connecting(XMPPConnection connection) {
            LTConnectionListener.super.connecting(connection);
        }

        @Override
        public void connectionClosed() {
            try {
                LTLog.i(TAG, "userID: " + imUser.getUserID() + ", connection state(notified): connectionClosed");
                if (imManagerListener != null && imUser != null) {
                    imManagerListener.onDisconnected(imUser.getUserID());
                }
            } catch (Exception e) {
                LTLog.e(TAG, e.toString());
            }
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            try {

                LTLog.e(TAG, "userID: " + imUser.getUserID() + ", connection state(notified): connectionClosedOnError - " + e.toString());
                disconnect(new LTCallbackResultListener<Boolean>() {
                    @Override
                    public void onError(LTErrorInfo error) {
                        LTLog.e(TAG, "userID: " + imUser.getUserID() + ", connection state(notified): connectionClosed error : " + error.getErrorMessage());
                    }

                    @Override
                    public void onResult(Boolean disconnect) {
                        if (NetworkUtil.haveInternet()) {
                            if (e instanceof XMPPException.StreamErrorException) {
                                if (needInitConnection) {
                                    LTLog.i(TAG, "userID: " + imUser.getUserID() + ", connection state(connect): new connectionManager");
                                    connectionManager = new ConnectionManager(context, imUser, IMConnectionListener.this, LTIMManager.this);
                                    needInitConnection = false;
                                }
                                connectionManager.init(true);
                            }
                            connect(null);
                        }
                    }
                });

            } catch (Exception ex) {
                LTLog.e(TAG, ex.toString());
            }

        }

    }
}

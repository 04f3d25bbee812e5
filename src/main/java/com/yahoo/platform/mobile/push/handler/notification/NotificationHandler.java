package com.yahoo.platform.mobile.push.handler.notification;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.yahoo.platform.mobile.crt.b.HandlerTask;
import com.yahoo.platform.mobile.crt.AsyncHandler;
import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.RetryUtil;
import com.yahoo.platform.mobile.push.SNPAlarm;
import com.yahoo.platform.mobile.push.net.DefaultSNPSocket;
import com.yahoo.platform.mobile.push.net.ISNPSocket;
import com.yahoo.platform.mobile.push.net.SSLSNPSocket;

/**
 * All state changes run as tasks through asyncExecute, so the fields are touched from that single
 * path; only the timeout alarm and its close thread read mSocket from elsewhere.
 */
public class NotificationHandler extends AsyncHandler implements TransactionHandler.IReaderInd {

    private final String TAG;

    private static final int SOCKET_CONNECT_TIME_OUT = 360 * 1000;

    // Configuration associated with the current connection
    private Config mCfg;

    // keeps the handler state - it's either stopped or started
    private int mHandlerState;

    private static final int STATE_HANDLER_STOP = 0;
    private static final int STATE_HANDLER_START = 1;

    // keeps the current connection setup state between this client and the
    // server
    private int mConnState;

    private static final int STATE_CONN_IDLE = 0;
    private static final int STATE_CONN_LISTENING = 1;

    private Context mContext;
    private AlarmManager mAlarmManager;

    // This SNPAlarm is used for socket connection timeout, 360s
    final private SNPAlarm mSocketConnTimeoutAlarm;

    // This SNPAlarm is used for retry connection with interval
    final private SNPAlarm mRetryNotifConnAlarm;

    // current retry connection times
    private int mCurrentRetryCounter;

    // hold the socket connected with the SNP server
    private ISNPSocket mSocket;

    // this reader handles all the notifications from the SNP server
    private TransactionHandler mReader;

    /**
     * Notifications are passed straight through on the reader's thread, not through asyncExecute.
     */
    private final INotificationCB mCB;

    public interface INotificationCB {
        public void onNotificationInd(Intent intent);
    }

    public NotificationHandler(Context context, AlarmManager alarmMgr, INotificationCB cb) {
        TAG = "NotificationHandler@" + context.getPackageName();
        mContext = context;
        mAlarmManager = alarmMgr;
        mConnState = STATE_CONN_IDLE;
        mHandlerState = STATE_HANDLER_STOP;
        mCB = cb;

        mSocketConnTimeoutAlarm = new SNPAlarm(mContext, mAlarmManager, new SNPAlarm.SNPAlarmCallback() {
            @Override
            public void onAlarm() {
                //send brokenInd here
                sendBrokenInd();

                if( mSocket != null) {

                    // close socket in a different thread
                    new Thread() {
                        @Override
                        public void run() {
                            // The field is read again inside the thread because start or stop may
                            // have replaced or cleared it by the time this thread runs.
                            if (mSocket != null) {
                                mSocket.close();
                            }

                        }
                    }.start();

                }

                if (Log.sLevel <= 3) {
                    Log.d(TAG, "mSocketConnTimeoutAlarm.onAlarm()");
                }
            }
        } , "yahoo_snp_android_socket_connect_timeout");

        mRetryNotifConnAlarm = new SNPAlarm(mContext, mAlarmManager, new SNPAlarm.SNPAlarmCallback() {
            @Override
            public void onAlarm() {
                asyncExecute(new HandlerTask(NotificationHandler.this) {
                    @Override
                    public void run() {
                        start();
                    }
                });
            }}, "yahoo_snp_android_try_notif_conn");

        // restore the current retry count
        mCurrentRetryCounter = RetryUtil.getCurrentRetryCount(mContext);
    }

    public void startHandler(final Config cfg) {
        asyncExecute(new HandlerTask(this) {
            @Override
            public void run() {
                if (mHandlerState == STATE_HANDLER_STOP) {
                    mHandlerState = STATE_HANDLER_START;
                    mCfg = cfg;
                    // start connection
                    start();
                }
            }
        });
    }

    public void restartHandler(final Config cfg) {
        asyncExecute(new HandlerTask(this) {
            @Override
            public void run() {
                // The handler has been started and is waiting for a reconnect for some reason (
                // e.g. in the process of reconnecting to SNP server etc)
                if (mHandlerState == STATE_HANDLER_START) {
                    mCfg = cfg;
                    if (mConnState == STATE_CONN_IDLE) {
                        // has stopped connecting
                        start();
                    } else if (mConnState == STATE_CONN_LISTENING) {

                        // stop current listening thread and start
                        // listening thread with new cfg
                        mHandlerState = STATE_HANDLER_STOP;
                        stop();
                        mHandlerState = STATE_HANDLER_START;
                        start();
                    }

                } else if (mHandlerState == STATE_HANDLER_STOP) {
                    // When stopped but still listening nothing happens, since the reader is left
                    // running and no new cfg is applied.
                    if (mConnState == STATE_CONN_IDLE) {
                        // already stopped connecting
                        mCfg = cfg;
                        mHandlerState = STATE_HANDLER_START;
                        // start connection
                        start();
                    }
                }
            }
        });
    }

    public void stopHandler() {
        asyncExecute(new HandlerTask(this) {
            @Override
            public void run() {
                if (mHandlerState == STATE_HANDLER_START) {
                    mHandlerState = STATE_HANDLER_STOP;
                    stop();
                }

            }});
    }

    // callback method when the TransactionHandler gets a notification
    @Override
    public void onNotification(Intent intent) {
        mCB.onNotificationInd(intent);
    }

    /**
     * Called when the Reader's broken
     * This event triggers the recovery process.
     */
    @Override
    public void onReaderBroken(final ISNPSocket socket) {
        asyncExecute(new HandlerTask(this) {

            @Override
            public void run() {
                // Only a started handler that believes it is listening reacts; events arriving
                // after stop or during reconnect are ignored.
                if(mHandlerState == STATE_HANDLER_START && mConnState == STATE_CONN_LISTENING) {
                    // A broken event from a socket that has since been replaced is dropped, so an
                    // old reader cannot trigger a second retry chain.
                    if(socket == mSocket) { //ignore onReaderBroken event from deprecated socket
                        mConnState = STATE_CONN_IDLE;
                        retryConnection();
                    }
                }
            }

        });
    }


    /**
     * Start reader thread
     */
    private void start() {
        // If the notification server needs to be connected and the handler is
        // started
        if (mHandlerState == STATE_HANDLER_START && mConnState == STATE_CONN_IDLE) {
            // startupSocket blocks until connect returns, so this runs on the handler's own
            // executor rather than the caller's thread.
            if (startupSocket()) {
                // Creates a new reader thread for this new connection
                mReader = new TransactionHandler(this, mSocket, mCfg, mContext, mAlarmManager);

                // Starts the worker
                mReader.start();

                mConnState = STATE_CONN_LISTENING;
                // must reset current retry counter when connect successfully,
                // it is a start points when we begin retry from scratch
                resetCurrentRetryCounter();
            } else {
                retryConnection();
            }
        }
    }

    /**
     * just start the socket
     * @return true if the socket connected
     */
    private boolean startupSocket() {

        boolean bConnected = true;

        // if we're supposed to secure the connection, use an SSL socket
        if (mCfg.getNotifSvrIsSSL()) {
            mSocket = new SSLSNPSocket(mContext);
        } else {
            mSocket = new DefaultSNPSocket();
        }

        if(Log.sLevel <= 3) {
            Log.d(TAG, "startupSocket() : start >>> ip = " + mCfg.getNotifSvrIP() + ", port = " + mCfg.getNotifSvrPort() + ", isSSL = " + mCfg.getNotifSvrIsSSL());
        }

        // if connection can not be set up within 360s, close the socket actively;
        // once connect returns (success or fail), just stop the Timeout Alarm
        mSocketConnTimeoutAlarm.resetAlarm(SOCKET_CONNECT_TIME_OUT);

        // Connects to the notification server
        if (!mSocket.connect(mCfg.getNotifSvrIP(), mCfg.getNotifSvrPort()))
        {
            // Clearing the field on failure keeps the timeout alarm and onReaderBroken from acting
            // on a dead socket.
            mSocket = null;
            bConnected = false;
        }

        // The timeout alarm is cancelled on both success and failure, so it can only fire while
        // connect is still blocked.
        mSocketConnTimeoutAlarm.stopAlarm();

        if(Log.sLevel <= 3) {
            Log.d(TAG, "startupSocket() : end <<< result = " + bConnected);
        }

        return bConnected;
    }

    /**
     * Retry connection
     *
     *  This method will be called in the following situation
     *  1. When socket address is wrong or network occurs error, we can't connect to the Server.
     *  2. When we are already connected to the Server, but then the connection is broken.
     */
    private void retryConnection() {
        int connRetryCount = mCfg.getConRetryCount();

        // With a limit of 3, counters 0, 1 and 2 schedule retries; counter 3 sends one broken
        // indication and moves to 4.
        if (mCurrentRetryCounter < connRetryCount) {
            // The interval is derived from the attempt number and the configured base interval.
            long retryInterval = RetryUtil.calculateRetryInterval(mCurrentRetryCounter, mCfg.getConRetryInterval());

            mRetryNotifConnAlarm.resetAlarm(retryInterval);
            incrementCurrentRetryCounter();

            if (Log.sLevel <= 3) {
                Log.d(TAG, "retryConnection() : start retry connection timer. Total times=" + connRetryCount + ", now : " + mCurrentRetryCounter);
            }
        } else if (mCurrentRetryCounter >= connRetryCount) {

            // The equality test makes the failure broadcast fire once; later calls with the
            // counter above the limit stay silent.
            if (mCurrentRetryCounter == connRetryCount) {
                if (Log.sLevel <= 3) {
                    Log.d(TAG, "retryConnection() : has retry connection [" + connRetryCount + "] times, send failure indication");
                }
                //send broadcast to listener
                sendBrokenInd();
                incrementCurrentRetryCounter();
            }
            mRetryNotifConnAlarm.stopAlarm();

            /*
             * stop the handler, restart it when the check alive response is
             * received to get fresh ip/port info from the server
             */
            mHandlerState = STATE_HANDLER_STOP;

            if (Log.sLevel <= 3) {
                Log.d(TAG, "retryConnection() : exceed maximum retry count, call onConnectionServerInd() and wait for CHECK_ALIVE" );
            }
        }
    }

    private void incrementCurrentRetryCounter() {
        mCurrentRetryCounter++;

        RetryUtil.setCurrentRetryCount(mContext, mCurrentRetryCounter);
    }

    private void resetCurrentRetryCounter() {
        mCurrentRetryCounter = 0;

        RetryUtil.setCurrentRetryCount(mContext, 0);
    }

    private void sendBrokenInd() {
        // Broadcast with this permission, so only receivers holding it get the error event.
        Intent intent = new Intent("com.yahoo.snp.android.EVENT.IND");
        intent.putExtra("eventType", "errorEvent");
        intent.putExtra("result", -3);
        mContext.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
    }

    private void stop() {
        // This does nothing unless the caller has already set the state to STOP and a reader is
        // live.
        if (mHandlerState == STATE_HANDLER_STOP && mConnState == STATE_CONN_LISTENING) {
            mRetryNotifConnAlarm.stopAlarm();

            // The reader is cancelled before the socket reference is dropped, so the reader still
            // holds the socket it must shut down.
            mReader.cancel();
            mSocket = null;

            mConnState = STATE_CONN_IDLE;
        }
    }

}

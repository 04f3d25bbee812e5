/*
 * Runs one push session over an ISNPSocket on its own reader thread: it sends a connect request,
 * then reads frames in a loop until an error or cancel. Every frame, sent or received, has a
 * 4-byte big-endian size that counts the type byte, then 1 type byte, then a body decoded through
 * WireSDK. Two alarms share the session: the keep-alive alarm fires after an idle interval to send
 * a keep-alive, and the transaction-timeout alarm closes the socket when the connect or keep-alive
 * response does not come in time. Received notifications are acked, checked for duplicates against
 * the latest message ID and the server's window, and broadcast, and a session that ends without
 * cancel() is reported through IReaderInd.onReaderBroken.
 */
package com.yahoo.platform.mobile.push.handler.notification;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import okio.ByteString;
import com.yahoo.platform.mobile.crt.b.HandlerTask;
import com.yahoo.platform.mobile.crt.AsyncHandler;
import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.SNPAlarm;
import com.yahoo.platform.mobile.push.net.ISNPSocket;
import com.yahoo.platform.mobile.push.pdu.ConnectReq;
import com.yahoo.platform.mobile.push.pdu.ConnectRsp;
import com.yahoo.platform.mobile.push.pdu.KeepAliveReq;
import com.yahoo.platform.mobile.push.pdu.KeepAliveRsp;
import com.yahoo.platform.mobile.push.pdu.NotificationInd;
import com.yahoo.platform.mobile.push.pdu.NotificationIndAck;
import com.yahoo.platform.mobile.push.pdu.WireSDK;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class TransactionHandler extends AsyncHandler implements Runnable {
  /**
   * A connect response counts as accepted only with this retcode; any other code leaves the parsed
   * type at -1, which ends the session.
   */
  private static final int NTF_RSP_OK = 200;

  /**
   * States of the listenNotification loop: header, then body, then back to header; the error state
   * ends the loop.
   */
  private static final int READER_STATUS_GET_PDU_HEAD = 1;
  private static final int READER_STATUS_GET_PDU_BODY = 2;
  private static final int READER_STATUS_ERROR = 3;

  private static final int VERSION = 0x10;

  /**
   * Header layout shared by incoming and outgoing frames: four size bytes, then the type byte at
   * index 4.
   */
  static final int NOTIFICATION_HEAD_LEN = 5;// PDU size(4) + notification type(1)
  private static final int NOTIFICATION_PDU_TYPE_INDEX = 4;
  /**
   * Upper bound on the body length (size minus the type byte); a larger frame ends the session
   * instead of allocating its body.
   */
  private static final int MAX_PDU_SIZE = 2048;

  /**
   * Type codes carried in header byte 4; the create methods write the request codes,
   * parseAndDispatchNotif switches on the response codes.
   */
  static final int MSG_TYPE_CONN_REQ = 1;
  static final int MSG_TYPE_CONN_RSP = 2;
  static final int MSG_TYPE_KEEP_ALIVE_REQ = 3;
  static final int MSG_TYPE_KEEP_ALIVE_RSP = 4;
  static final int MSG_TYPE_NOTIFICATION_IND = 5;
  static final int MSG_TYPE_RESET_IND = 6;
  static final int MSG_TYPE_NOTIFICATION_IND_ACK = 7;

  private final String TAG;
  private final Context mContext;

  /**
   * Callback to the owner: onReaderBroken is called from the reader thread when the session ends
   * without cancel(), and onNotification after each notification is broadcast.
   */
  interface IReaderInd {
    void onReaderBroken(ISNPSocket socket);

    void onNotification(Intent intent);
  }

  private final IReaderInd mReaderCallback;
  private final ISNPSocket mSocket;
  final Config mCfg;

  private Thread mReaderThread;
  /**
   * Written by cancel() on another thread and read by the reader loop and the keep-alive task,
   * hence atomic.
   */
  private final AtomicBoolean mCancelled;

  /**
   * Keep-alive interval in milliseconds; it starts from the config and is replaced by the value in
   * each keep-alive response.
   */
  private AtomicLong mKeepAliveInterval;
  private final SNPAlarm mTransactionTimeoutAlarm;
  private final long mTransactionTimeout;
  private final SNPAlarm mKeepAliveAlarm;

  /**
   * Highest accepted notification ID: seeded from the config, sent in the connect request,
   * advanced in dedupNotif.
   */
  private int mLatestMsgID;

  /**
   * Duplicate window from the connect response; it stays 0 until that arrives, and with 0 only a
   * repeat of the current nonzero ID is dropped.
   */
  private int mMsgWindow;

  TransactionHandler(IReaderInd callback, ISNPSocket socket, Config cfg, Context context, AlarmManager am) {
    TAG = "NotificationReader@" + context.getPackageName();
    mContext = context;
    mReaderCallback = callback;
    mSocket = socket;
    mCfg = cfg;

    mLatestMsgID = cfg.getLatestMsgID();

    mKeepAliveInterval = new AtomicLong();
    mKeepAliveInterval.set(cfg.getKeepAliveInterval());

    mCancelled = new AtomicBoolean();

    // The config value is in minutes: 2 gives 1000 * 60 * 2 = 120000 ms.
    mTransactionTimeout = 1000L * 60L * cfg.getTransactionTimeout();
    mTransactionTimeoutAlarm = new SNPAlarm(mContext, am, new SNPAlarm.SNPAlarmCallback() {
      @Override
      public void onAlarm() {
        TransactionHandler.this.onTransactionTimeout();
      }
    }, "yahoo_snp_android_transaction_timeout");

    mKeepAliveAlarm = new SNPAlarm(mContext, am, new SNPAlarm.SNPAlarmCallback() {
      @Override
      public void onAlarm() {
        // After the keep-alive is queued, the timeout is armed; a keep-alive response stops it,
        // otherwise the socket is closed.
        onKeepAlive();
        mTransactionTimeoutAlarm.resetAlarm(mTransactionTimeout);
      }
    }, "yahoo_snp_android_keep_alive");
  }

  /**
   * Runs at most once per instance, because mReaderThread is never cleared, even after the thread
   * ends.
   */
  public void start() {
    if (mReaderThread == null) {
      mCancelled.set(false);

      mReaderThread = new Thread(this);
      mReaderThread.start();
    }
  }

  /**
   * The flag is set before the close so that, when the loop ends, run() sees the cancel and skips
   * onReaderBroken.
   */
  public void cancel() {
    mCancelled.set(true);
    mSocket.close();
  }

  @Override
  public void run() {
    if (sendConnReq()) {
      listenNotification();
    }

    // Both alarms are stopped so that neither a keep-alive nor a timeout fires for a finished
    // session.
    mTransactionTimeoutAlarm.stopAlarm();
    mKeepAliveAlarm.stopAlarm();

    // The session is reported broken only when it ended on its own; setting the flag afterwards
    // makes any queued keep-alive task do nothing.
    if (!mCancelled.get()) {
      mReaderCallback.onReaderBroken(mSocket);
    }
    mCancelled.set(true);
  }

  private boolean sendConnReq() {
    boolean retSend = false;
    byte[] requestPdu = createConnReq();

    // Success requires the whole frame to be written; the timeout armed here is stopped by the
    // connect response.
    if ((requestPdu != null) && (mSocket.sendData(requestPdu) == requestPdu.length)) {
      mTransactionTimeoutAlarm.resetAlarm(mTransactionTimeout);
      retSend = true;
    } else {
      if (Log.sLevel <= 6) {
        Log.e(TAG, "[reader]: sendConnRequest(): failed to send connection request");
      }
    }

    return retSend;
  }

  private void listenNotification() {
    // The header buffer is reused, and its type byte stays valid while the body is read.
    byte[] headerBuf = new byte[NOTIFICATION_HEAD_LEN];
    int reader_state = READER_STATUS_GET_PDU_HEAD;
    int pduLen = 0;
    int pdu_type;
    while ((reader_state != READER_STATUS_ERROR) && !mCancelled.get()) {
      if (reader_state == READER_STATUS_GET_PDU_HEAD) {

        if (mSocket.receiveData(headerBuf, 0, NOTIFICATION_HEAD_LEN) != NOTIFICATION_HEAD_LEN) {
          if (Log.sLevel <= 6) {
            Log.e(TAG, "listenNotification() : failed to get PDU size!");
          }
          reader_state = READER_STATUS_ERROR;
        } else {
          // Any received data restarts the keep-alive timer, so a keep-alive is sent only after a
          // full idle interval.
          resetKeepAliveTimer();

          // Masks undo sign extension of Java bytes: 00 00 01 05 gives 261, so pduLen is 260.
          int pduSize =
              headerBuf[0] << 24 & 0xFF000000 | headerBuf[1] << 16 & 0xFF0000
                  | headerBuf[2] << 8 & 0xFF00 | headerBuf[3] & 0xFF;
          // the size field counts the type byte, which is already read with the header
          pduLen = pduSize - 1;
          // A size of 1 (type byte only) gives pduLen 0 and is treated as an error, as are
          // negative values from a set top bit.
          if ((pduLen > 0) && (pduLen <= MAX_PDU_SIZE)) {
            reader_state = READER_STATUS_GET_PDU_BODY;
          } else {
            reader_state = READER_STATUS_ERROR;
          }

          if (Log.sLevel <= 3) {
            Log.d(TAG, String.format(
                "listenNotification(): pdu length : buf[0 - 3] = %d, %d, %d,%d, type : %d",
                headerBuf[0], headerBuf[1], headerBuf[2], headerBuf[3], headerBuf[4]));
          }
        }
      } else if (reader_state == READER_STATUS_GET_PDU_BODY) {
        byte[] body = new byte[pduLen];

        if (mSocket.receiveData(body, 0, body.length) != body.length) {
          if (Log.sLevel <= 6) {
            Log.e(TAG, "listenNotification(): failed to get PDU body!");
          }
          reader_state = READER_STATUS_ERROR;
        } else {
          resetKeepAliveTimer();

          // A positive result is the handled type; -1 means a parse failure, an unknown type or a
          // rejected connect response.
          pdu_type = parseAndDispatchNotif(body, headerBuf[NOTIFICATION_PDU_TYPE_INDEX]);
          if (pdu_type > 0) {
            if (Log.sLevel <= 3) {
              Log.d(TAG, "listenNotification(): received pdu : " + pdu_type);
            }

            // The connect response clears the timeout armed in sendConnReq.
            if (pdu_type == MSG_TYPE_CONN_RSP) {
              mTransactionTimeoutAlarm.stopAlarm();
              if (Log.sLevel <= 3) {
                Log.d(TAG, "listenNotification(): get connection rsp!");
              }
            } else if (pdu_type == MSG_TYPE_NOTIFICATION_IND) {
              // A failed ack ends the session; continue skips the return to the header state
              // below.
              if (!sendNotificationAck()) {
                if (Log.sLevel <= 6) {
                  Log.e(TAG, "listenNotification(): failed to send ack!");
                }

                reader_state = READER_STATUS_ERROR;
                continue;
              }
            } else if (pdu_type == MSG_TYPE_KEEP_ALIVE_RSP) {
              // Clears the timeout armed by the keep-alive alarm.
              mTransactionTimeoutAlarm.stopAlarm();
            }

            reader_state = READER_STATUS_GET_PDU_HEAD;
          } else {
            if (Log.sLevel <= 6) {
              Log.e(TAG, "listenNotification(): failed to parseAndDispatchNotif()!");
            }
            reader_state = READER_STATUS_ERROR;
          }
        }
      }
    }
  }

  /**
   * Returns true only when the whole ack frame is written.
   */
  private boolean sendNotificationAck() {
    boolean retAck = false;
    byte[] ackPdu = createNotificationIndAck();
    if (mSocket.sendData(ackPdu) != ackPdu.length) {
      if (Log.sLevel <= 6) {
        Log.e(TAG, "sendNotificationAck(): failed to send notification ack!");
      }
    } else {
      retAck = true;
      if (Log.sLevel <= 4) {
        Log.i(TAG, "sendNotificationAck(): has send notification ack");
      }
    }

    return retAck;
  }

  /**
   * The keep-alive is posted through asyncExecute instead of being sent in the alarm callback; a
   * short write closes the socket and leaves the reader thread to end the session.
   */
  private void onKeepAlive() {
    asyncExecute(new HandlerTask(this) {
      @Override
      public void run() {
        if (!mCancelled.get()) {
          long interval = mKeepAliveInterval.get();
          if (Log.sLevel <= 4) {
            Log.i(TAG, "request start:" + "<" + "heartbeat-request" + ">:" + "<" + (interval / 1000)
                + ">:" + "<" + mCfg.getNotifSvrIP() + ":" + mCfg.getNotifSvrPort() + ">:<start>");
          }

          byte[] keepAlivePdu = createKeepAlive(interval);
          if (mSocket.sendData(keepAlivePdu) != keepAlivePdu.length) {
            mSocket.close();
          } else {
            if (Log.sLevel <= 4) {
              Log.i(TAG, "request end:" + "<" + "heartbeat-request" + ">:" + "<"
                  + (interval / 1000) + ">:" + "<" + mCfg.getNotifSvrIP() + ":"
                  + mCfg.getNotifSvrPort() + ">:<end>");
            }
          }
        }
      }
    });
  }

  /**
   * On timeout the socket is closed on the handler, which ends the session through the reader
   * loop.
   */
  private void onTransactionTimeout() {
    asyncExecute(new HandlerTask(this) {
      @Override
      public void run() {
        mSocket.close();
      }
    });
  }

  /**
   * Returns null when the device ID is missing or shorter than 8 characters, which sendConnReq
   * treats as a failure. The interval goes out in seconds. A 20-byte body gives size 21, written
   * as 00 00 00 15.
   */
  private byte[] createConnReq() {
    byte[] pdu = null;
    String devId = mCfg.getDeviceID();
    if ((devId != null) && (devId.length() >= 8)) {
      ConnectReq connReq =
          new ConnectReq.Builder().deviceID(devId)
              .keepAliveInterval((int) (mKeepAliveInterval.get() / 1000)).version(VERSION)
              .msgID(mLatestMsgID).build();

      if (Log.sLevel <= 3) {
        Log.d(TAG, "createConReq() : latestMsgID = " + mLatestMsgID);
      }

      int pdu_size = connReq.getSerializedSize();
      int offset = NOTIFICATION_HEAD_LEN;
      pdu = new byte[offset + pdu_size];
      System.arraycopy(connReq.toByteArray(), 0, pdu, offset, pdu_size);
      int pSize = pdu_size + 1;
      pdu[0] = (byte) ((pSize >> 24) & 0XFF);
      pdu[1] = (byte) ((pSize >> 16) & 0XFF);
      pdu[2] = (byte) ((pSize >> 8) & 0XFF);
      pdu[3] = (byte) (pSize & 0XFF);
      pdu[4] = MSG_TYPE_CONN_REQ;

    } else {
      if (Log.sLevel <= 6) {
        Log.e(TAG, "createConReq() - device id invalid : " + devId);
      }
    }

    return pdu;
  }

  /**
   * The ack has no fields set but uses the same framing: size is body length plus 1.
   */
  private byte[] createNotificationIndAck() {
    NotificationIndAck ack = new NotificationIndAck.Builder().build();

    int pdu_size = ack.getSerializedSize();
    int offset = NOTIFICATION_HEAD_LEN;
    byte[] pdu = new byte[offset + pdu_size];
    System.arraycopy(ack.toByteArray(), 0, pdu, offset, pdu_size);
    int pSize = pdu_size + 1; // body + type byte
    pdu[0] = (byte) ((pSize >> 24) & 0XFF);
    pdu[1] = (byte) ((pSize >> 16) & 0XFF);
    pdu[2] = (byte) ((pSize >> 8) & 0XFF);
    pdu[3] = (byte) (pSize & 0XFF);
    pdu[4] = MSG_TYPE_NOTIFICATION_IND_ACK;

    return pdu;
  }

  /**
   * The interval is passed in milliseconds and sent in whole seconds: 270000 is sent as 270.
   */
  private byte[] createKeepAlive(long keepAliveInterval) {
    KeepAliveReq keepAliveReq =
        new KeepAliveReq.Builder().keepAliveInterval((int) (keepAliveInterval / 1000))
            .build();

    int pdu_size = keepAliveReq.getSerializedSize();
    int offset = NOTIFICATION_HEAD_LEN;
    byte[] pdu = new byte[offset + pdu_size];
    System.arraycopy(keepAliveReq.toByteArray(), 0, pdu, offset, pdu_size);
    int pSize = pdu_size + 1;
    pdu[0] = (byte) ((pSize >> 24) & 0XFF);
    pdu[1] = (byte) ((pSize >> 16) & 0XFF);
    pdu[2] = (byte) ((pSize >> 8) & 0XFF);
    pdu[3] = (byte) (pSize & 0XFF);
    pdu[4] = MSG_TYPE_KEEP_ALIVE_REQ;

    return pdu;
  }

  /**
   * Restarts the keep-alive alarm with the current interval, which may just have been changed by a
   * keep-alive response.
   */
  private void resetKeepAliveTimer() {
    if (Log.sLevel <= 4) {
      Log.i(TAG, "resetKeepAlive() : interval=" + mKeepAliveInterval.get());
    }

    mKeepAliveAlarm.resetAlarm(mKeepAliveInterval.get());
  }

  /**
   * Decodes the body by the header's type byte and acts on it; the result is the type handled, or
   * -1, which ends the reader loop.
   */
  private int parseAndDispatchNotif(byte[] message, byte msgType) {
    int retType = -1;
    try {
      WireSDK wireSDK = WireSDK.getInstance();
      switch (msgType) {
        case MSG_TYPE_NOTIFICATION_IND:
          NotificationInd notificationInd =
              wireSDK.a(message, NotificationInd.class);

          // A missing content field falls back to the message's default content.
          byte[] notifContent =
              notificationInd.content != null ? notificationInd.content.toByteArray()
                  : NotificationInd.DEFAULT_CONTENT.toByteArray();
          String appID = notificationInd.appID;
          String prodID = notificationInd.prodID != null ? notificationInd.prodID : "";
          String topicID = notificationInd.topicID != null ? notificationInd.topicID : "";
          // UnsupportedEncodingException is an IOException, so it is caught below and gives -1.
          String notif = new String(notifContent,"UTF-8");
          // Without an appID nothing is broadcast, but the type is still returned, so the
          // notification is still acked.
          if (null != appID) {
            // Duplicates are dropped here but still acked by the reader loop.
            if (dedupNotif(notificationInd)) {
              // The action and package are both taken from appID, and the broadcast carries the
              // ACCESS_PUSHAGENT permission.
              Intent notification = new Intent("com.yahoo.snp.android.notif." +appID);
              notification.setPackage(appID);
              notification.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
              notification.putExtra("notification", notif);
              notification.putExtra("prodID", prodID);
              notification.putExtra("topicID", topicID);
              mContext.sendBroadcast(notification,
                  "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
              mReaderCallback.onNotification(notification);
            }
          }
          retType = MSG_TYPE_NOTIFICATION_IND;

          if (Log.sLevel <= 3) {
            Log.d(TAG, "parseAndDispatchNotif() : notification = " + notif);
          }
          break;

        case MSG_TYPE_CONN_RSP:
          ConnectRsp connectRsp =
              wireSDK.a(message, ConnectRsp.class);

          // A non-200 code leaves retType at -1 and mMsgWindow unchanged.
          int retcode = connectRsp.retcode != null ? connectRsp.retcode
              : ConnectRsp.DEFAULT_RETCODE;
          if (retcode == NTF_RSP_OK) {
            retType = MSG_TYPE_CONN_RSP;

            mMsgWindow =
                connectRsp.msgWindow != null ? connectRsp.msgWindow
                    : ConnectRsp.DEFAULT_MSGWINDOW;

            if (Log.sLevel <= 4) {
              Log.i(TAG, "parseAndDispatchNotif() : type= MSG_TYPE_CONN_RSP msg window = "
                  + mMsgWindow);
            }
          }
          break;

        case MSG_TYPE_KEEP_ALIVE_RSP:
          KeepAliveRsp keepAliveRsp =
              wireSDK.a(message, KeepAliveRsp.class);

          int curInterval =
              keepAliveRsp.keepAliveInterval != null ? keepAliveRsp.keepAliveInterval
                  : KeepAliveRsp.DEFAULT_KEEPALIVEINTERVAL;
          // The server sends seconds: 300 becomes 300000 ms, and the timer restarts with it at
          // once.
          mKeepAliveInterval.set(curInterval * 1000);
          resetKeepAliveTimer();

          if (Log.sLevel <= 4) {
            Log.i(TAG, "<" + "heartbeat-response" + ">:" + "<"
                + (mKeepAliveInterval.get() / 1000) + ">:" + "<" + mCfg.getNotifSvrIP() + ":"
                + mCfg.getNotifSvrPort() + ">");
          }

          retType = MSG_TYPE_KEEP_ALIVE_RSP;
          break;

        // Receivers are notified with a RESET broadcast; the returned type is positive, so the
        // reader keeps reading.
        case MSG_TYPE_RESET_IND:
          Intent resetIntent = new Intent("com.yahoo.snp.android.RESET");
          resetIntent.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
          mContext.sendBroadcast(resetIntent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");

          retType = MSG_TYPE_RESET_IND;

          if (Log.sLevel <= 6) {
            Log.e(TAG, "parseAndDispatchNotif(): receive RESET!!!");
          }
          break;

        // An unknown type returns -1, which ends the session.
        default:
          if (Log.sLevel <= 5) {
            Log.w(TAG, "parseAndDispatchNotif(): unknown MSG_TYPE : " + msgType);
          }
          break;
      }
    } catch (IOException e) {
      if (Log.sLevel <= 6) {
        Log.e(TAG, "parseAndDispatchNotif(): parse PDU exception : " + e);
      }
    }

    return retType;
  }

  /**
   * Returns false for a duplicate. With latest 100 and window 10: 95 gives stat -5 and is dropped;
   * 85 gives -15 and is accepted, becoming the new latest; 100 gives 0 and is dropped; 101 is
   * accepted. IDs of 0 or more than 8 bytes are accepted without changing the latest.
   */
  private boolean dedupNotif(NotificationInd notifInd) {
    boolean ret = true;

    ByteString messageID = notifInd.msgID != null ? notifInd.msgID : NotificationInd.DEFAULT_MSGID;
    int msgIDByteLen = messageID.size();
    if ((msgIDByteLen > 0) && (msgIDByteLen < 9)) {
      int newMsgID = 0;
      byte[] msgIDBytes = messageID.toByteArray();
      for (int i = 0; i < msgIDByteLen; i++) {
        // Big-endian fold: bytes 01 02 give 258; past 4 bytes the high bytes shift out of the int.
        newMsgID = newMsgID << 8 | (int) (msgIDBytes[i] & 0xff);
      }
      int stat = newMsgID - mLatestMsgID;

      ret =
          !((stat < 0) && (-stat <= mMsgWindow)
              || ((stat == 0) && (newMsgID != 0)));

      if (Log.sLevel <= 3) {
        Log.d(TAG, "dedupNotif() : mLatestMsgID = " + mLatestMsgID + ", newmsg ID = " + newMsgID
            + ", ret = " + ret);
      }

      // The accepted ID becomes the new latest and is broadcast in the msgID extra.
      if (ret) {
        mLatestMsgID = newMsgID;

        Intent intent = new Intent("com.yahoo.snp.android.LATEST.MSGID.CHANGE");
        intent.putExtra("msgID", newMsgID);
        mContext.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
      }
    }

    return ret;
  }
}

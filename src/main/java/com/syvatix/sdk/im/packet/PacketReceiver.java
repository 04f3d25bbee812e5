/*
 * Receives stanzas from Smack and handles each one on a single lazily started HandlerThread, so
 * handling runs in arrival order off the caller's thread. A message whose ID, cut to 36
 * characters, matches a pending streaming job in LTPacketResender is parsed from its JSON body.
 * The result is pushed to that job's StreamingResponsePacket as a recall or message response, or
 * as an error when returnCode is non-zero. Messages are then passed to IncomingMessageHandler with
 * the listener given to setImManagerListener. Query responses only feed a matching streaming job,
 * and other stanza types are just logged.
 */
package com.syvatix.sdk.im.packet;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.HandlerThread;

import com.syvatix.sdk.im.LTIMErrorResponse;
import com.syvatix.sdk.im.LTIMManagerListener;
import com.syvatix.sdk.im.StreamingComplete;
import com.syvatix.sdk.im.message.ExtInfoParser;
import com.syvatix.sdk.im.message.IncomingMessageHandler;
import com.syvatix.sdk.im.message.LTMessageResponse;
import com.syvatix.sdk.im.message.LTRecallMessagesResponse;
import com.syvatix.sdk.im.queries.LTIQResponse;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.LTLog;

import java.io.IOException;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class PacketReceiver implements StanzaListener {
    public static String TAG = "PacketReceiver";
    /**
     * Built on first use by getHandleMessageThreadHanlder; processStanza posts to it.
     */
    private Handler threadHandler = null;
    LTIMManagerListener imManagerListener;
    private BroadcastReceiver channelUpdatedReceiver = null;
    private HandlerThread mThread;

    private Boolean ignoreSelfIncoming = true;
    private LTPacketResender packetResender;


    public PacketReceiver(LTPacketResender packetResender) {
        this.packetResender = packetResender;
    }

    /**
     * Returns null if the Handler could not be built, and processStanza then handles the stanza
     * inline.
     */
    private Handler getHandleMessageThreadHanlder() {
        if (threadHandler == null) {
            mThread = new HandlerThread("LTHandleMessageThread");
            mThread.start();

            try {
                // getLooper waits until the new thread's looper is ready before the Handler is
                // bound to it.
                threadHandler = new Handler(mThread.getLooper());
            } catch (Exception e) {
                LTLog.e(TAG, "LTHandleMessageThread is not alive");
            }
        }
        return threadHandler;
    }

    private void handleStanza(Stanza stanza) {

        if (stanza instanceof Message) {

            Message message = (Message) stanza;

            String TransID = stanza.getStanzaId();
            // For example, a 40-character ID keeps only its first 36 characters for the job
            // lookup, while shorter IDs are used as they are.
            if (TransID.length() > 36) {
                TransID = TransID.substring(0, 36);
            }

            //判斷是否是SendMessage的Response
            SendPacketJob job = packetResender.getJob(TransID);
            // Only streaming jobs are answered here; plain resend jobs get their replies through
            // the filter passed to sendAsync.
            if (job != null && job.getStreamingResponsePacket() != null) {

                try {
                    StreamingResponsePacket streamingResponsePacket = job.getStreamingResponsePacket();
                    StreamingComplete streamingComplete = streamingResponsePacket.getStreamingComplete();
                    // The body is read as a generic map only to check returnCode. The int cast
                    // needs that key present and holding an integer.
                    Map<String, Object> map = DataObjectMapper.getInstance().readValue(message.getBody(), Map.class);
                    if ((int) map.get("returnCode") == 0) {
                        // Recall responses use their own type, and every other successful body is
                        // read as LTMessageResponse. Both have their ext info formatted and raise
                        // the completion count before being emitted.
                        if (LTStanzaType.of(message) == LTStanzaType.recall_messages) {
                            LTRecallMessagesResponse recallMessagesResponse = DataObjectMapper.getInstance().readValue(message.getBody(), LTRecallMessagesResponse.class);
                            ExtInfoParser.getInstance().formatExtInfoData(recallMessagesResponse);
                            LTLog.d(TAG + ":DEV-handleStanza", ": " + message.toXML(""));
                            streamingComplete.increaseCount();
                            streamingResponsePacket.onNext(recallMessagesResponse);
                        }else{
                            LTMessageResponse newMessage = LTMessageResponse.FromJsonString(message.getBody());
                            ExtInfoParser.getInstance().formatExtInfoData(newMessage);
                            LTLog.d(TAG + ":DEV-handleStanza", ": " + message.toXML(""));
                            streamingComplete.increaseCount();
                            streamingResponsePacket.onNext(newMessage);
                        }

                    } else {
                        // A non-zero returnCode goes to the streaming packet with the server's
                        // code and description, and the completion count is not raised.
                        LTIMErrorResponse imErrorResponse = DataObjectMapper.getInstance().readValue(message.getBody(), LTIMErrorResponse.class);
                        streamingResponsePacket.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.RESPONSE_ERROR, imErrorResponse.getReturnCode(), imErrorResponse.getErrorDescript()));
                    }

                    LTLog.d(TAG, "handleStanza PacketReceiver:" + this + " ignoreSelfIncoming : " + ignoreSelfIncoming);

                    // With ignoreSelfIncoming false, the message goes to the incoming handler here
                    // and the method returns. With true, it falls through to the same call below,
                    // so it is handled once either way.
                    if (!ignoreSelfIncoming) {
                        IncomingMessageHandler.handleStanza(imManagerListener, (Message) stanza);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LTLog.d(TAG, "handleStanza PacketReceiver:" + this);

            // The listener passed here may be null if setImManagerListener was never called.
            IncomingMessageHandler.handleStanza(imManagerListener, (Message) stanza);

        } else if (stanza instanceof QueryPacketResponse) {

            try {

                String TransID = stanza.getStanzaId();
                if (TransID.length() > 36) {
                    TransID = TransID.substring(0, 36);
                }
                //判斷是否是SendMessage的Response
                SendPacketJob job = packetResender.getJob(TransID);
                if (job != null && job.getStreamingResponsePacket() != null) {
                    StreamingResponsePacket streamingResponsePacket = job.getStreamingResponsePacket();
                    ((QueryPacketResponse) stanza).toQueryResult(new LTCallbackResultListener<LTIQResponse>() {
                        @Override
                        public void onResult(LTIQResponse result) {
                            streamingResponsePacket.onNext(result);
                        }

                        @Override
                        public void onError(LTErrorInfo error) {
                            if (error instanceof LTErrorInfo) {
                                streamingResponsePacket.onError(error);
                            } else {
                                streamingResponsePacket.onError(LTErrorInfo.getIMException(error));
                            }
                        }

                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                // IO failures while reading the query go to the manager listener, if one is set.
                if (imManagerListener != null) {
                    imManagerListener.onError(LTErrorInfo.getIMException(e));
                }
            }
        } else {
            LTLog.i(TAG, "stanza:" + stanza.toString());
        }
    }

    /**
     * @param stanza stanza to be processed
     */
    @Override
    public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {

        if (stanza != null) {

            // Posting to one looper keeps stanzas in arrival order; without a handler the stanza
            // runs on the caller's thread.
            Handler mHandler = getHandleMessageThreadHanlder();
            if (mHandler != null) {
                mHandler.post(
                        () -> {
                            handleStanza(stanza);
                        });
            } else {
                handleStanza(stanza);
            }

        } else {
            LTLog.e(TAG, "processStanza stanza is null");
        }
    }

    public LTIMManagerListener getImManagerListener() {
        return imManagerListener;
    }

    /**
     * Applies to every stanza handled after this call.
     */
    public void setImManagerListener(LTIMManagerListener imManagerListener, Boolean ignoreSelfIncoming) {
        this.imManagerListener = imManagerListener;
        this.ignoreSelfIncoming = ignoreSelfIncoming;
    }
}

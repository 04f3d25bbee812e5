/*
 * Wraps an RtmpSession and drives a publishing flow on top of it: connect with a URL, publish to
 * open a stream, then push audio and video byte arrays, and finally closeStream or shutdown. Each
 * data push and closeStream first checks the session's connected flag, current stream id and
 * publish permission, throwing IllegalStateException when that order has not been kept. The data
 * methods also keep running byte and frame counts in the session and report bitrates and output
 * fps to the session's event handler every 48 frames. The server getters return 0 or null when the
 * session holds no value.
 */
package io.privobex.android.sdk.streaming.base.rtmp;

import io.privobex.android.sdk.streaming_base.proguard.RtmpVideoPacket;
import io.privobex.android.sdk.streaming_base.proguard.AmfNull;
import io.privobex.android.sdk.streaming_base.proguard.RtmpLongValue;
import io.privobex.android.sdk.streaming_base.proguard.RtmpServerInfo;
import io.privobex.android.sdk.streaming_base.proguard.RtmpAudioPacket;
import io.privobex.android.sdk.streaming_base.proguard.RtmpCommandMessage;
import io.privobex.android.sdk.streaming_base.proguard.RtmpSinkPacket;
import io.privobex.android.sdk.streaming_base.proguard.RtmpSession;
import io.privobex.android.sdk.streaming_base.proguard.RtmpMessageHeader;
import io.privobex.android.sdk.streaming_base.proguard.RtmpPacket;
import io.privobex.android.sdk.streaming_base.proguard.RtmpPlayPacket;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Buffer;
import okio.Sink;

public class DefaultRtmpClient {

    /**
     * Connection flags, counters, the stream id and the event handler all live on this session and
     * are shared by every method; the class keeps no other field.
     */
    public RtmpSession session;

    public DefaultRtmpClient(RtmpClient.EventHandler eventHandler) {
        session = new RtmpSession(eventHandler);
    }

    /**
     * The tolerance is passed to the session unchanged, so its meaning and units are set by
     * RtmpSession.
     */
    public DefaultRtmpClient(RtmpClient.EventHandler eventHandler, long firstTimeoutTolerance) {
        session = new RtmpSession(eventHandler, firstTimeoutTolerance);
    }

    /**
     * The checks run in this order: connection, then a non-zero stream id, then publish
     * permission. After sending closeStream it reports onRtmpStopped, but nothing here resets
     * currentStreamId or disconnects.
     */
    public void closeStream() throws IllegalStateException {
        if (!session.connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        if (session.currentStreamId == 0) {
            throw new IllegalStateException("No current stream object exists");
        }
        if (!session.publishPermitted) {
            throw new IllegalStateException("Not get _result(Netstream.Publish.Start)");
        }
        // Transaction id 0 is used here, whereas publish takes a fresh id from the session's
        // transaction counter for each command it sends.
        RtmpCommandMessage closeStream = new RtmpCommandMessage("closeStream", 0);
        RtmpMessageHeader header = closeStream.header;
        header.chunkStreamId = 5;
        header.messageStreamId = session.currentStreamId;
        closeStream.addData(new AmfNull());
        session.sendRtmpPacket((RtmpPacket) closeStream);
        session.eventHandler.onRtmpStopped("stopped");
    }

    public final RtmpClient.EventHandler getEventHandler() {
        return session.eventHandler;
    }

    public String getPublishError() {
        return session.publishError;
    }

    /**
     * The session's long value is narrowed to int, so values outside int range wrap; a missing
     * server id reads as 0, as does a missing pid below.
     */
    public final int getServerId() {
        RtmpLongValue serverId = session.serverId;
        return serverId == null ? 0 : (int) serverId.value;
    }

    public final String getServerIpAddr() {
        RtmpServerInfo serverInfo = session.serverInfo;
        return serverInfo == null ? null : serverInfo.getIpAddress();
    }

    public final int getServerPid() {
        RtmpLongValue serverPid = session.serverPid;
        return serverPid == null ? 0 : (int) serverPid.value;
    }

    /**
     * Returns the session's own counter object, so changes made through it are seen by
     * publishVideoData, which decrements it once for each frame sent.
     */
    public AtomicInteger getVideoFrameCacheNumber() {
        return  session.videoFrameCacheNumber;
    }

    public void play(RtmpPlayPacket packet) throws IllegalStateException, IOException {
        session.play(packet);
    }

    /**
     * Rejects a null type, a disconnected session, or a stream id that is already set, so publish
     * can succeed only once per stream. It then sends releaseStream and FCPublish and asks the
     * session to create the stream. The result is the session's publishPermitted flag as it stands
     * after createStream returns.
     */
    public boolean publish(String type) throws IllegalStateException, IOException {
        if (type == null) {
            throw new IllegalStateException("No publish type specified");
        }
        if (!session.connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        if (session.currentStreamId != 0) {
            throw new IllegalStateException("Current stream object has existed");
        }
        session.publishType = type;
        RtmpCommandMessage releaseStream = new RtmpCommandMessage("releaseStream", ++session.transactionIdCounter);
        releaseStream.header.chunkStreamId = 5;
        releaseStream.addData(new AmfNull());
        releaseStream.addData(session.streamName);
        session.sendRtmpPacket((RtmpPacket) releaseStream);
        RtmpCommandMessage fcPublish = new RtmpCommandMessage("FCPublish", ++session.transactionIdCounter);
        fcPublish.header.chunkStreamId = 5;
        fcPublish.addData(new AmfNull());
        fcPublish.addData(session.streamName);
        session.sendRtmpPacket((RtmpPacket) fcPublish);
        // publishPermitted is read right after this call, so whatever sets it must have happened
        // by the time createStream returns.
        session.createStream(session.sessionInfo.getChunkStreamInfo(3));
        if (session.publishPermitted) {
            session.eventHandler.onRtmpConnected("connected" + session.serverInfoText);
        } else {
            // A refused publish shuts the session down instead of reporting onRtmpConnected.
            session.shutdown();
        }
        return session.publishPermitted;
    }

    /**
     * evtType is written into the header as the packet timestamp, so it must be non-negative. Null
     * or empty data is rejected before any connection check.
     */
    public void publishAudioData(byte[] data, int evtType) throws IllegalStateException {
        if (data == null || data.length == 0 || evtType < 0) {
            throw new IllegalStateException("Invalid Audio Data");
        }
        if (!session.connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        if (session.currentStreamId == 0) {
            throw new IllegalStateException("No current stream object exists");
        }
        if (!session.publishPermitted) {
            throw new IllegalStateException("Not get _result(Netstream.Publish.Start)");
        }
        RtmpAudioPacket audio = new RtmpAudioPacket();
        audio.data = new Buffer().write(data);
        RtmpMessageHeader header = audio.header;
        header.timestamp = evtType;
        header.messageStreamId = session.currentStreamId;
        session.sendRtmpPacket(audio);
        session.audioDataLength += audio.header.packetLength;
        // Report the audio bitrate once every 48 frames
        if (session.audioFrameCount == 0) {
            // The first frame only stamps the start time, so each report covers the frames counted
            // from that stamp. Example: 48000 accumulated length over 1000 ms gives 48000 * 8 *
            // 1000 / 1000 = 384000.
            session.audioLastTimeMillis = System.nanoTime() / 1000000L;
            session.audioFrameCount++;
        } else {
            session.audioFrameCount++;
            if (session.audioFrameCount >= 48) {
                long elapsed = System.nanoTime() / 1000000L - session.audioLastTimeMillis;
                // elapsed is a long holding whole milliseconds, but the 8.0 factor makes the whole
                // expression floating point.
                session.eventHandler.onRtmpAudioBitrate(session.audioDataLength * 8.0 * 1000.0 / elapsed);
                session.audioFrameCount = 0;
                session.audioDataLength = 0;
            }
        }
        session.eventHandler.onRtmpAudioStreaming("audio streaming");
    }

    /**
     * Uses the same input and state checks as publishAudioData, and the same rule that evtType
     * becomes the header timestamp.
     */
    public void publishVideoData(byte[] data, int evtType) throws IllegalStateException {
        if (data == null || data.length == 0 || evtType < 0) {
            throw new IllegalStateException("Invalid Video Data");
        }
        if (!session.connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        if (session.currentStreamId == 0) {
            throw new IllegalStateException("No current stream object exists");
        }
        if (!session.publishPermitted) {
            throw new IllegalStateException("Not get _result(Netstream.Publish.Start)");
        }
        RtmpVideoPacket video = new RtmpVideoPacket();
        video.data = new Buffer().write(data);
        RtmpMessageHeader header = video.header;
        header.timestamp = evtType;
        header.messageStreamId = session.currentStreamId;
        session.sendRtmpPacket(video);
        // Each sent frame lowers the shared counter returned by getVideoFrameCacheNumber.
        session.videoFrameCacheNumber.decrementAndGet();
        session.videoDataLength += video.header.packetLength;
        // Report the output fps and video bitrate once every 48 frames
        if (session.videoFrameCount == 0) {
            session.videoLastTimeMillis = System.nanoTime() / 1000000L;
            session.videoFrameCount++;
        } else {
            session.videoFrameCount++;
            if (session.videoFrameCount >= 48) {
                // Example: 48 frames over 1600 ms reports 48 * 1000 / 1600 = 30 fps. The video
                // bitrate uses the same elapsed window.
                double elapsed = System.nanoTime() / 1000000L - session.videoLastTimeMillis;
                session.eventHandler.onRtmpOutputFps(session.videoFrameCount * 1000.0 / elapsed);
                session.eventHandler.onRtmpVideoBitrate(session.videoDataLength * 8.0 * 1000.0 / elapsed);
                // Both counters reset together, so the next frame starts a new window by stamping
                // a fresh start time.
                session.videoFrameCount = 0;
                session.videoDataLength = 0;
            }
        }
        session.eventHandler.onRtmpVideoStreaming("video streaming");
    }

    /**
     * Wraps the sink in an RtmpSinkPacket and passes it to the same session play path as the
     * packet overload.
     */
    public void play(Sink out) throws IllegalStateException, IOException {
        session.play(new RtmpSinkPacket(out));
    }

    /**
     * Only stores the size on the session; nothing here sends it to the server.
     */
    public void setVideoResolution(int width, int height) {
        session.videoWidth = width;
        session.videoHeight = height;
    }

    public boolean connect(String url) throws IOException {
        return session.connect(url);
    }

    public void shutdown() {
        session.shutdown();
    }
}

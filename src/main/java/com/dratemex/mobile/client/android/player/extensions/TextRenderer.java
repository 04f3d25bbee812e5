package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Collections;
import java.util.List;

/**
 * Decodes subtitle samples and delivers cues, either on the output looper or directly on the
 * rendering thread.
 */
public class TextRenderer extends BaseRenderer implements Handler.Callback {

    /**
     * @deprecated Use {@link TextOutput}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public interface Output extends TextOutput {
    }

    // Decoder states: normal, end of stream must be queued, waiting for end of stream to recreate.
    private static final int DECODER_STATE_NOT_SET = 0;
    private static final int DECODER_STATE_SEND_EOS = 1;
    private static final int DECODER_STATE_REINITIALIZATION = 2;

    private final Handler outputHandler;
    private final TextOutput output;
    private final SubtitleDecoderFactory decoderFactory;
    private final FormatHolder formatHolder;

    private boolean inputEnded;
    private boolean outputEnded;
    private int decoderState;
    private Format format;
    private SubtitleDecoder decoder;
    private SubtitleInputBuffer inputBuffer;
    private SubtitleOutputBuffer outputBuffer;
    private SubtitleOutputBuffer nextOutputBuffer;
    private int nextEventTimeIndex;

    /**
     * @param output The output.
     * @param outputLooper The looper associated with the thread on which the output should be
     *     called. If the output makes use of standard Android UI components, then this should
     *     normally be the looper associated with the applications' main thread, which can be
     *     obtained using {@link android.app.Activity#getMainLooper()}. Null may be passed if the
     *     output should be called directly from the player's internal rendering thread. Care must
     *     be taken to ensure that any Android UI components that the output touches are only
     *     accessed from the correct thread.
     */
    public TextRenderer(TextOutput output, Looper outputLooper) {
        this(output, outputLooper, SubtitleDecoderFactory.DEFAULT);
    }

    /**
     * @param output The output.
     * @param outputLooper The looper associated with the thread on which the output should be
     *     called. If the output makes use of standard Android UI components, then this should
     *     normally be the looper associated with the applications' main thread, which can be
     *     obtained using {@link android.app.Activity#getMainLooper()}. Null may be passed if the
     *     output should be called directly from the player's internal rendering thread. Care must
     *     be taken to ensure that any Android UI components that the output touches are only
     *     accessed from the correct thread.
     * @param decoderFactory A factory from which to obtain {@link SubtitleDecoder} instances.
     */
    public TextRenderer(
            TextOutput output, Looper outputLooper, SubtitleDecoderFactory decoderFactory) {
        super(C.TRACK_TYPE_TEXT);
        this.output = Assertions.checkNotNull(output);
        // With no looper, cues are emitted synchronously from the rendering thread.
        outputHandler = outputLooper == null ? null : new Handler(outputLooper, this);
        this.decoderFactory = decoderFactory;
        formatHolder = new FormatHolder();
    }

    @Override
    public String getName() {
        return "TextRenderer";
    }

    @Override
    public int supportsFormat(Format format) {
        // No DRM session manager serves this renderer, so only clear formats are handled.
        if (decoderFactory.supportsFormat(format)) {
            return RendererCapabilities.create(format.drmInitData == null
                    ? C.FORMAT_HANDLED
                    : C.FORMAT_UNSUPPORTED_DRM);
        }
        return RendererCapabilities.create(MimeTypes.isText(format.sampleMimeType)
                ? C.FORMAT_UNSUPPORTED_SUBTYPE : C.FORMAT_UNSUPPORTED_TYPE);
    }

    @Override
    public boolean isReady() {
        // Always reports ready, so missing subtitles never hold playback back.
        return true;
    }

    @Override
    public boolean isEnded() {
        return outputEnded;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                emitCues((List<Cue>) msg.obj);
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    protected void onDisabled() {
        format = null;
        clearCues();
        releaseDecoder();
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
        clearCues();
        inputEnded = false;
        outputEnded = false;
        // A decoder in the middle of an end-of-stream handover cannot be flushed and is rebuilt
        // instead. Otherwise decoder must be non-null here.
        if (decoderState != DECODER_STATE_NOT_SET) {
            recreateDecoder();
        } else {
            resetBuffers();
            decoder.flush();
        }
    }

    @Override
    protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) throws ExoPlaybackException {
        format = formats[0];
        // A format change on a live decoder first queues end of stream. The new decoder is created
        // once that end of stream has been drained.
        if (decoder != null) {
            decoderState = DECODER_STATE_SEND_EOS;
        } else {
            decoder = decoderFactory.createDecoder(format);
        }
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        if (outputEnded) {
            return;
        }
        if (nextOutputBuffer == null) {
            decoder.setPositionUs(positionUs);
            try {
                nextOutputBuffer = decoder.dequeueOutputBuffer();
            } catch (SubtitleDecoderException e) {
                throw createRendererException(e, format);
            }
        }

        // The next buffer is dequeued even when not started, so it is ready for the first started
        // frame.
        if (getState() != STATE_STARTED) {
            return;
        }

        boolean textRendererNeedsUpdate = false;
        if (outputBuffer != null) {
            // Iterates through any events that have become current since the previous render call.
            long nextEventTime = getNextEventTime();
            // Advances past every event time at or before the position. For example, with events
            // at 1s, 2s and 5s and a position of 3s, the index moves to the 5s event.
            while (nextEventTime <= positionUs) {
                nextEventTimeIndex++;
                nextEventTime = getNextEventTime();
                textRendererNeedsUpdate = true;
            }
        }

        if (nextOutputBuffer != null) {
            if (nextOutputBuffer.isEndOfStream()) {
                // End of stream takes effect only once the current buffer has no pending events.
                // It then either swaps the decoder or marks output as ended.
                if (!textRendererNeedsUpdate && getNextEventTime() == Long.MAX_VALUE) {
                    if (decoderState == DECODER_STATE_REINITIALIZATION) {
                        recreateDecoder();
                    } else {
                        resetBuffers();
                        outputEnded = true;
                    }
                }
            } else if (nextOutputBuffer.timeUs <= positionUs) {
                if (outputBuffer != null) {
                    outputBuffer.release();
                }
                outputBuffer = nextOutputBuffer;
                nextOutputBuffer = null;
                nextEventTimeIndex = outputBuffer.getNextEventTimeIndex(positionUs);
                textRendererNeedsUpdate = true;
            }
        }

        if (textRendererNeedsUpdate) {
            // If textRendererNeedsUpdate then outputBuffer is non-null.
            dispatchCues(outputBuffer.getCues(positionUs));
        }

        // No input is fed while waiting for the old decoder to drain.
        if (decoderState == DECODER_STATE_REINITIALIZATION) {
            return;
        }

        try {
            // Rendering loop.
            while (!inputEnded) {
                if (inputBuffer == null) {
                    inputBuffer = decoder.dequeueInputBuffer();
                    if (inputBuffer == null) {
                        return;
                    }
                }
                // Sends end of stream in place of real data, then waits in the reinitialization
                // state.
                if (decoderState == DECODER_STATE_SEND_EOS) {
                    inputBuffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
                    decoder.queueInputBuffer(inputBuffer);
                    inputBuffer = null;
                    decoderState = DECODER_STATE_REINITIALIZATION;
                    return;
                }
                int result = readSource(formatHolder, inputBuffer, /* readFlags= */ 0);
                if (result == C.RESULT_BUFFER_READ) {
                    if (inputBuffer.isEndOfStream()) {
                        inputEnded = true;
                    } else {
                        // The subsample offset comes from the most recently read format.
                        inputBuffer.subsampleOffsetUs = formatHolder.format.subsampleOffsetUs;
                        inputBuffer.flip();
                    }
                    decoder.queueInputBuffer(inputBuffer);
                    inputBuffer = null;
                } else if (result == C.RESULT_NOTHING_READ) {
                    break;
                }
            }
        } catch (SubtitleDecoderException e) {
            throw createRendererException(e, format);
        }
    }

    private void resetBuffers() {
        inputBuffer = null;
        nextEventTimeIndex = C.INDEX_UNSET;
        if (outputBuffer != null) {
            outputBuffer.release();
            outputBuffer = null;
        }
        if (nextOutputBuffer != null) {
            nextOutputBuffer.release();
            nextOutputBuffer = null;
        }
    }

    private void releaseDecoder() {
        resetBuffers();
        decoder.release();
        decoder = null;
        decoderState = DECODER_STATE_NOT_SET;
    }

    private void recreateDecoder() {
        releaseDecoder();
        decoder = decoderFactory.createDecoder(format);
    }

    private void dispatchCues(List<Cue> cues) {
        if (outputHandler != null) {
            outputHandler.obtainMessage(0, cues).sendToTarget();
        } else {
            emitCues(cues);
        }
    }

    private void clearCues() {
        dispatchCues(Collections.<Cue>emptyList());
    }

    /**
     * An unset index, or one past the last event, gives Long.MAX_VALUE, meaning no further event.
     */
    private long getNextEventTime() {
        return (nextEventTimeIndex == C.INDEX_UNSET
                || nextEventTimeIndex >= outputBuffer.getEventTimeCount())
                ? Long.MAX_VALUE
                : outputBuffer.getEventTime(nextEventTimeIndex);
    }

    private void emitCues(List<Cue> cues) {
        output.onCues(cues);
    }

}

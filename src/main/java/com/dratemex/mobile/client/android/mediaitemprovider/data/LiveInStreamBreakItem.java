/*
 * Models one live in-stream ad item whose ad-verification data sits in a JSON payload. The payload
 * is parsed on demand and marked done after the first attempt, whether or not it succeeds. Parsing
 * can start early on a background thread through startParsingMessageDataInBackground. If results
 * are not ready, visitVastInfos parses on the caller's thread, then reports either the first parse
 * error or each VastInfo entry to a VastVisitor. Static counters shared by all instances cap how
 * many background parses run and switch background parsing off after too many late results, while
 * many BreakItem methods delegate to LiveInStreamBreakItemHelper.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * Represents a LiveInStreamBreakItem of Type Advert.
 **/

public class LiveInStreamBreakItem implements BreakItem {

    static final String TAG = "LiveInStreamBreakItem";

    /**
     * Never null: a null map passed to the constructor becomes an empty HashMap, which
     * writeToParcel relies on when it writes the size.
     */
    private final Map<String, String> customInfo;
    private final InteractionConfig interactionConfig;
    /**
     * Duration in milliseconds; getDuration converts it to seconds.
     */
    private final long durationMs;
    private final String type;
    private final Source source;
    private final long id;

    /**
     * Construct a new LiveInStreamBreakItem.
     * @param customInfo Map of custom info that the publisher can use to identify the LiveInstreamBreakItem
     * @param interactionConfig Interaction config
     * @param durationMs Duration in ms
     * @param type Type
     * @param source Source
     * @param id Unique ID
     */
    public LiveInStreamBreakItem(Map<String, String> customInfo, InteractionConfig interactionConfig,
                                 long durationMs, String type, Source source, long id, String jsonCdataPayload,
                                 String uplynkSchemeIdUri, String uplynkOmsdkAdScheme,
                                 String uplynkPreplayAdScheme) {
        this.customInfo = (customInfo == null) ? new HashMap<>() : customInfo;
        this.interactionConfig = interactionConfig;
        this.durationMs = durationMs;
        this.type = type;
        this.source = source;
        this.id = id;
        this.jsonCdataPayload = jsonCdataPayload;
        // creativeId starts as the placeholder "N/A" until setCreativeId replaces it, and it
        // appears in parse error messages.
        this.creativeId = "N/A";
        this.uplynkSchemeIdUri = uplynkSchemeIdUri;
        this.uplynkOmsdkAdScheme = uplynkOmsdkAdScheme;
        this.uplynkPreplayAdScheme = uplynkPreplayAdScheme;
        // The parser gets the payload, the three scheme strings and this item. This class invokes
        // it only through parseMessageData.
        this.vastResponseWithAdVerificationParser = new VastResponseWithAdVerificationParser(jsonCdataPayload, uplynkSchemeIdUri, uplynkOmsdkAdScheme, uplynkPreplayAdScheme, this);
    }

    /**
     * Returns at once if a parse attempt already finished. Any exception from the parser is caught
     * and kept as the first error message and throwable, so visitVastInfos can report it later.
     */
    private void parseMessageData() {
        if (this.parsed.get()) return;

        try {
            this.vastResponseWithAdVerificationParser.parseMessageData2();
        } catch (Exception e) {
            new StringBuilder().append("failed to parse message data for event.id=").append(getId()).append(", creativeId=").append(this.creativeId).append(" ");
            updateParseError(e.toString() + " event.id=" + getId() + ", creativeId=" + this.creativeId);
            updateParseErrorThrowable(e);
        } finally {
            // Set even on failure, so visitVastInfos treats a failed parse as finished and reports
            // the stored error instead of parsing again.
            this.parsed.set(true);
        }
    }

    /**
     * True once a parse attempt has completed, successful or not. It is read by background threads
     * and by visitVastInfos callers.
     */
    private AtomicBoolean parsed = new AtomicBoolean();
    private String parseError = null;
    private Throwable parseErrorThrowable;

    /**
     * Synchronized with first-wins behaviour, so once a message is stored it never changes; the
     * throwable below follows the same rule.
     */
    private synchronized void updateParseError(String errorMessage) {
        // keep the first error we have, override null
        if (this.parseError == null) {
            this.parseError = errorMessage;
        }
    }

    private synchronized void updateParseErrorThrowable(Throwable t) {
        // keep the first error we have, override null
        if (this.parseErrorThrowable == null) {
            this.parseErrorThrowable = t;
        }
    }

    /**
     * Shared by every instance: the number of background parse runnables currently between their
     * increment and their finally block.
     */
    private static final AtomicInteger BACKGROUND_THREADS_STARTED = new AtomicInteger();

    private static final int BACKGROUND_THREAD_LIMIT = 3;

    /**
     * Shared count of visitVastInfos calls that found a started background parse still unfinished.
     * This class never decrements it, so once it passes BACKGROUND_NOT_FINISHED_LIMIT, background
     * parsing stays off.
     */
    private static final AtomicInteger BACKGROUND_THREAD_NOT_FINISHED_IN_TIME = new AtomicInteger();

    private static final int BACKGROUND_NOT_FINISHED_LIMIT = 5;

    private static final String BACKGROUND_NOT_FINISHED_LIMIT_EXCEEDED = "BackgroundNotFinishedLimitExceeded ";

    private static final String EXCESSIVE_PARSING_THREAD_RUNNING = "ExcessiveParsingThreadsRunning ";


    /**
     * Set just before the thread starts. visitVastInfos uses it to tell a late background parse
     * from one that was never started.
     */
    private boolean startedBackgroundParser;

    public void startParsingMessageDataInBackground() {

        // With a limit of 5, the sixth late result turns this check on. After that, each call
        // returns without starting a thread, and items are parsed on demand in visitVastInfos.
        if (BACKGROUND_THREAD_NOT_FINISHED_IN_TIME.get() > BACKGROUND_NOT_FINISHED_LIMIT) {
            // stop trying to parse anything further
            return;
        }

        // The counter rises only once a runnable begins, so a caller that sees 3 running can still
        // start a fourth. A caller that sees 4 returns without starting a thread.
        if (BACKGROUND_THREADS_STARTED.get() > BACKGROUND_THREAD_LIMIT) {
            if (logErrorOrWarnListener != null) {
                // The warning is the prefix, the literal limit name, then its value, for example
                // "ExcessiveParsingThreadsRunning BACKGROUND_THREAD_LIMIT3".
                logErrorOrWarnListener.logWarn(EXCESSIVE_PARSING_THREAD_RUNNING + "BACKGROUND_THREAD_LIMIT" + BACKGROUND_THREAD_LIMIT);
            }
            // stop trying to start any threads
            return;
        }

        // This check comes after the two limit checks, so a repeat call made while a limit is
        // exceeded returns quietly instead of throwing.
        if (this.startedBackgroundParser) {
            throw new IllegalStateException("asked to startParsingMessageDataInBackground twice");
        }


        Runnable runnable = () -> {
            BACKGROUND_THREADS_STARTED.getAndIncrement();
            try {

                // Runs the parse at Android background thread priority so it competes less with
                // foreground work.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                new StringBuilder().append("started background parsing for:").append(getId());
                parseMessageData();

            } finally {
                // Decremented in finally so a runnable that throws still frees its slot under the
                // thread limit.
                BACKGROUND_THREADS_STARTED.getAndDecrement();
                new StringBuilder().append("ended background parsing for:").append(getId());
            }
        };
        Thread t = new Thread(runnable);
        // Set before start, so a second call on this item throws even if the first thread has not
        // run yet.
        this.startedBackgroundParser = true;
        t.start();
    }

    /**
     * Ad verification info parsed from the JSON payload.
     */
    static class VastInfo implements Parcelable {

        /**
         * One verification entry. visitVastInfos passes its three strings to VastVisitor.accept in
         * field order.
         */
        final String verificationScriptURL;
        final String vendorKey;
        final String verificationParameters;

        public VastInfo(String verificationScriptURL, String vendorKey, String verificationParameters) {
            this.verificationScriptURL = verificationScriptURL;
            this.vendorKey = vendorKey;
            this.verificationParameters = verificationParameters;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.verificationScriptURL);
            dest.writeString(this.vendorKey);
            dest.writeString(this.verificationParameters);
        }

        /**
         * Reads in the order writeToParcel writes: script URL, vendor key, parameters.
         */
        protected VastInfo(Parcel in) {
            this.verificationScriptURL = in.readString();
            this.vendorKey = in.readString();
            this.verificationParameters = in.readString();
        }

        public static final Creator<VastInfo> CREATOR = new Creator<VastInfo>() {
            @Override
            public VastInfo createFromParcel(Parcel source) {
                return new VastInfo(source);
            }

            @Override
            public VastInfo[] newArray(int size) {
                return new VastInfo[size];
            }
        };

        @Override
        public String toString() {
            return "VastInfo{" +
                    "verificationScriptURL='" + verificationScriptURL + '\'' +
                    ", vendorKey='" + vendorKey + '\'' +
                    ", verificationParameters='" + verificationParameters + '\'' +
                    '}';
        }
    }

    /*
    receives warnings raised while parsing
     */
    public interface LogErrorOrWarnListener {
        void logWarn(String exception);
    }

    /**
     * Optional: every warning site checks for null, so with no listener set, warnings are dropped.
     */
    private LogErrorOrWarnListener logErrorOrWarnListener;

    /**
     * Null until updateVastInfos stores a list or a parcel restores a non-empty one.
     * visitVastInfos treats null as nothing to visit.
     */
    private List<VastInfo> vastInfos;
    private final String jsonCdataPayload;
    private MediaItem currentMediaItem;

    private String uplynkSchemeIdUri;
    private String uplynkOmsdkAdScheme;
    private String uplynkPreplayAdScheme;

    /**
     * Accepts a VASTInfo visitor. If the parsing fails calls invoke parseError on the visitor. Otherwise we invoke accept on each element of the list of VastInfo objects
     */
    public void visitVastInfos(VastVisitor visitor) {
        // A recorded error wins: the visitor gets the message, the numeric id and an exception
        // wrapping the first throwable, and no entries are visited.
        if (this.parseError != null) {
            visitor.parseError(this.parseError, getLongId(), createParsingException());
            return;
        }

        // Reaching here with a background parse started means it did not finish before the results
        // were needed. Each such case counts toward the shared limit that turns background parsing
        // off.
        if (!this.parsed.get()) {
            if (this.startedBackgroundParser) {
                BACKGROUND_THREAD_NOT_FINISHED_IN_TIME.getAndIncrement();
                if (BACKGROUND_THREAD_NOT_FINISHED_IN_TIME.get() > BACKGROUND_NOT_FINISHED_LIMIT) {
                    if (logErrorOrWarnListener != null) {
                        logErrorOrWarnListener.logWarn(BACKGROUND_NOT_FINISHED_LIMIT_EXCEEDED + "BACKGROUND_NOT_FINISHED_LIMIT" + BACKGROUND_NOT_FINISHED_LIMIT);
                    }
                }
            }
            // not parsed yet, so parse on the calling thread
            new StringBuilder().append("started foreground parsing for:").append(getId());
            // Blocks the caller until a parse attempt completes, because the entries are needed
            // now.
            parseMessageData();
        }

        // Checked again because the parse just run may have recorded an error.
        if (this.parseError != null) {
            visitor.parseError(this.parseError, getLongId(), createParsingException());
            return;
        }

        // A parse that stored no list leaves this null, so the visitor receives no calls.
        if (vastInfos == null) {
            return;
        }

        for (VastInfo vastInfo : vastInfos) {
            visitor.accept(vastInfo.verificationScriptURL, vastInfo.vendorKey, vastInfo.verificationParameters);
        }
    }

    /**
     * The first assigned list is kept; later calls leave it in place.
     */
    synchronized void updateVastInfos(List<VastInfo> vastInfos) {
        if (this.vastInfos == null) {
            this.vastInfos = vastInfos;
        }
        new StringBuilder().append("vastInfos.size()=").append(this.vastInfos.size());
    }

    private String creativeId;

    private VastResponseWithAdVerificationParser vastResponseWithAdVerificationParser;

    public long getLongId() {
        return this.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly. customInfo goes out as its size
     * followed by key and value pairs, so a map of 2 entries writes the int 2 and then four
     * strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.customInfo.size());
        for (Map.Entry<String, String> entry : this.customInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeParcelable(this.interactionConfig, flags);
        dest.writeLong(this.durationMs);
        dest.writeString(this.type);
        dest.writeParcelable(this.source, flags);
        dest.writeLong(this.id);
        dest.writeString(this.jsonCdataPayload);
        dest.writeList(this.vastInfos);
        // Parse results travel with the item, so a copy with a recorded error reports it from
        // visitVastInfos without parsing again.
        dest.writeString(this.parseError);
        // writeValue records the value's type, so the reader can restore it with readValue and a
        // cast.
        dest.writeValue(this.currentMediaItem);

        dest.writeString(this.uplynkSchemeIdUri);
        dest.writeString(this.uplynkOmsdkAdScheme);
        dest.writeString(this.uplynkPreplayAdScheme);
    }

    /**
     * The parsed flag is not restored; creativeId and the parser are set up as in the main
     * constructor, so a parcel copy parses its payload again when needed.
     */
    protected LiveInStreamBreakItem(Parcel in) {
        int customInfoSize = in.readInt();
        // Presized from the written count; the loop then reads exactly that many key and value
        // pairs.
        this.customInfo = new HashMap<>(customInfoSize);
        for (int i = 0; i < customInfoSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.customInfo.put(key, value);
        }
        this.interactionConfig = in.readParcelable(InteractionConfig.class.getClassLoader());
        this.durationMs = in.readLong();
        this.type = in.readString();
        this.source = in.readParcelable(Source.class.getClassLoader());
        this.id = in.readLong();
        this.jsonCdataPayload = in.readString();
        // An empty list is made first so readList has a target; an empty or null list comes back
        // as null so a later parse can still store its results.
        this.vastInfos = new ArrayList<>();
        in.readList(this.vastInfos, VastInfo.class.getClassLoader());
        if (this.vastInfos.isEmpty()) {
            this.vastInfos = null;
        }
        this.parseError = in.readString();
        // Cast is needed because readValue returns Object.
        this.currentMediaItem = (MediaItem) in.readValue(MediaItem.class.getClassLoader());
        this.uplynkSchemeIdUri = in.readString();
        this.uplynkOmsdkAdScheme = in.readString();
        this.uplynkPreplayAdScheme = in.readString();
        this.creativeId = "N/A";
        this.vastResponseWithAdVerificationParser = new VastResponseWithAdVerificationParser(jsonCdataPayload, uplynkSchemeIdUri, uplynkOmsdkAdScheme, uplynkPreplayAdScheme, this);
    }

    public static final Creator<LiveInStreamBreakItem> CREATOR = new Creator<LiveInStreamBreakItem>() {
        @Override
        public LiveInStreamBreakItem createFromParcel(Parcel source) {
            return new LiveInStreamBreakItem(source);
        }

        @Override
        public LiveInStreamBreakItem[] newArray(int size) {
            return new LiveInStreamBreakItem[size];
        }
    };

    /**
     * The interface to implement in case you want to get things done in accepting the vast info
     */
    public interface VastVisitor {
        void accept(String verificationScriptURL, String vendorKey, String verificationParameters);
        /**
         * Receives the stored message, the numeric id from getLongId and the exception built by
         * createParsingException.
         */
        void parseError(String errorMessage, long id, RuntimeException e);
    }

    private String adId;

    /**
     * Builds a new exception on each call. It names the event id, the creativeId and the raw JSON
     * payload, and uses the first stored throwable as its cause, or no cause if none was stored.
     */
    private RuntimeException createParsingException() {
        return new RuntimeException("GSON parsing error. event.id=" + getId() + " creativeId =" + getCreativeId() + " JSON source=" + this.jsonCdataPayload, this.parseErrorThrowable);
    }

    public String getAdId() {
        return adId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        LiveInStreamBreakItemHelper.deactivate(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAssetURI() {
        return LiveInStreamBreakItemHelper.getAssetURI(this);
    }

    /**
     * Getter for the Interaction Config
     *
     * @return the InteractionConfig of this LiveInStreamBreakItem
     */
    @Override
    public InteractionConfig getConfig() {
        return this.interactionConfig;
    }

    public String getCreativeId() {
        return this.creativeId;
    }

    public MediaItem getCurrentMediaItem() {
        return currentMediaItem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getCustomInfo() {
        return this.customInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getDuration() {
        return this.getDurationAsFloat();
    }

    private float getDurationAsFloat() {
        // Divides by 1000.0 in double before narrowing, so 1500 ms gives 1.5 seconds rather than a
        // truncated 1.
        return (float) (this.durationMs/1000.0);
    }

    /**
     * Returns the stored field directly, unlike getDurationMs, which asks
     * LiveInStreamBreakItemHelper.
     */
    public long getDurationMS() {
        return this.durationMs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getDurationMs() {
        return LiveInStreamBreakItemHelper.getDurationMs(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEventFired() {
        return LiveInStreamBreakItemHelper.getEventFired(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getGroupKey() {
        return LiveInStreamBreakItemHelper.getGroupKey(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Quartile getHighestQuartileAdProgess() {
        return LiveInStreamBreakItemHelper.getHighestQuartileAdProgess(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        // Decimal string of the numeric id, so 42 gives "42"; getLongId returns the number itself.
        return String.valueOf(id);
    }

    public String getJsonCdataPayload() {
        return this.jsonCdataPayload;
    }

    @Override
    public Source getSource() {
        return this.source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return this.type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasGroupKey() {
        return LiveInStreamBreakItemHelper.hasGroupKey(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasValidSource() {
        return LiveInStreamBreakItemHelper.hasValidSource(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAdOpptyFired() {
        return LiveInStreamBreakItemHelper.isAdOpptyFired(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDeactivated() {
        return LiveInStreamBreakItemHelper.isDeactivated(this);
    }

    public void setAdId(@Nullable String adId) {
        this.adId = adId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdOpptyFired() {
        LiveInStreamBreakItemHelper.setAdOpptyFired(this);
    }

    public void setCreativeId(@Nullable String creativeId) {
        this.creativeId = creativeId;
    }

    public void setCurrentMediaItem(final MediaItem currentMediaItem) {
        this.currentMediaItem = currentMediaItem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEventFired(final String eventFired) {
        LiveInStreamBreakItemHelper.setEventFired(this, eventFired);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGroupKey(final String groupKey) {
        LiveInStreamBreakItemHelper.setGroupKey(this, groupKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateHighestQuartileAdProgress(final Quartile quartile) {
        LiveInStreamBreakItemHelper.updateHighestQuartileAdProgress(this, quartile);
    }

    @Override
    public String toString() {
        return "LiveInStreamBreakItem{" +
                "customInfo=" + customInfo +
                ", interactionConfig=" + interactionConfig +
                ", durationMs=" + durationMs +
                ", type='" + type + '\'' +
                ", source=" + source +
                ", id=" + id +
                ", vastInfos=" + vastInfos +
                ", jsonCdataPayload=" + jsonCdataPayload +
                ", parseError=" + parseError +
                ", currentMediaItem=" + currentMediaItem +
                ", uplynkSchemeIdUri=" + uplynkSchemeIdUri +
                ", uplynkOmsdkAdScheme=" + uplynkOmsdkAdScheme +
                ", uplynkPreplayAdScheme=" + uplynkPreplayAdScheme +
                '}';
    }

    /**
     * The listener is read by startParsingMessageDataInBackground and visitVastInfos; passing null
     * turns warnings off.
     */
    public void setLogErrorOrWarnListener(LogErrorOrWarnListener logErrorOrWarnListener) {
        this.logErrorOrWarnListener = logErrorOrWarnListener;
    }
}

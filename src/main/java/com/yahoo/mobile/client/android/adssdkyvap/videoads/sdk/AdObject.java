/*
 * Holds one parsed ad response: its type, derived from a result code, its redirect URL, and the
 * beacon URLs grouped by kind (impressions, tracking events, errors, actions, clicks, Gemini
 * beacons), plus its media files. Most identifying setters also copy their value into the shared
 * LoggingObject, so the logging record follows the ad. The player drives the object through the
 * notify methods. Each one sets an event type and then passes the whole object to
 * VideoAdsSDK.fireBeacon. Progress updates become a fraction of the duration, and percentageIndex
 * makes a quartile event fire only when playback moves into a different quartile bucket.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents an ad. Contains info about all kinds of beacon which may be fired for this ad.
 */
public class AdObject {

    private static final String TAG = "AdObject";

    /**
     * Chooses the impression event type in setEventTypeForAd: the Gemini beacon code when true,
     * the VAST impression code when false.
     */
    private boolean isGeminiAd = false;
    private String adId;
    private String creativeId = "";
    private String type;
    private String adChoiceUrl;
    private String adChoiceIcon;
    private String redirectUrl;
    private Integer redirectCount = 0;
    /**
     * Holds at most two keys, dmn_1 and dmn_n, as filled by addDmnredirectUrls.
     */
    private HashMap<String, String> dmnredirectUrls = new HashMap<String, String>();
    /**
     * This list and the other beacon collections below start null and are created on their first
     * add. Their getters therefore return null until at least one URL has been added.
     */
    private LinkedList<String> impression;
    private List<String> geminiImpression;
    private HashMap<String, LinkedList<String>> tracking;
    private Map<String, List<String>> geminiViewability;
    private LinkedList<String> error;
    private HashMap<String, LinkedList<String>> action;
    private LinkedList<String> clickTracking;
    private String clickThroughUrl;
    private int code;
    private LoggingObject logging = new LoggingObject();
    /**
     * Lets setRedirectUrl log the first redirect's domain as the first hop and every later one as
     * the last hop.
     */
    private boolean firstRedirect = true;
    /**
     * In the HH:MM:SS form parsed by setDuration this holds whole seconds. notifyAdProgress
     * multiplies it by 1000 to compare it with the playback position.
     */
    private Long duration = (long) 0;
    private Map<String, String> paramMap = new HashMap<>();
    private String eventType;
    private String errorEventType;
    private String network;
    private List<MediaFile> mediaFiles;
    private String adSystem;
    private boolean adChoice = false;
    private Integer sequence;
    private int mrDur;
    private int mrSeq;
    private int mrBreak;
    private String breakStart;
    private String breakEnd;
    private Integer adSequence;
    private String creativeAdId;
    private String vastCreativeId;
    private boolean vodClickDisabled;
    private boolean liveClickDisabled;
    private VideoAdCallMetadata metadata;

    /**
     * Parallel to QUARTILE_EVENTS by index: 0.0 pairs with start, 0.25 with firstQuartile, 0.5
     * with midpoint and 0.75 with thirdQuartile. No entry reaches completion; that event comes
     * only from notifyAdComplete.
     */
    private static final float[] percentages = {0.0f, .25f, .5f, .75f};

    private static final Constants.Tracking[] QUARTILE_EVENTS = {Constants.Tracking.start, Constants.Tracking.firstQuartile, Constants.Tracking.midpoint, Constants.Tracking.thirdQuartile};

    /**
     * The quartile bucket seen on the last progress update, or -1 before any bucket is reached.
     * Comparing against it stops repeated updates inside one bucket from firing the same event
     * again.
     */
    private int percentageIndex = -1;

    @NonNull
    public VideoAdCallMetadata getMetadata() {
        return metadata;
    }

    /**
     * Stores the URL as redirectUrl directly, without touching the firstRedirect hop logic, and
     * logs the URL's domain as the first call.
     */
    public void setFirstCall(String url) {
        redirectUrl = url;
        String assetCdn = AdUtil.domainParser(url);
        logging.setFirstCall(assetCdn);
    }

    /**
     * Logs the domain through the same logging.setFirstCall used by setFirstCall, but leaves
     * redirectUrl unchanged.
     */
    public void setCall(String ul) {
        String assetCdn = AdUtil.domainParser(ul);
        logging.setFirstCall(assetCdn);
    }

    public void setLatency(long ts) {
        logging.setLatency(ts);
    }

    private AdObject() {
        // prevent others from calling
    }

    /**
     * With null metadata the constructor returns early. Neither this object nor its logging gets
     * metadata, and getMetadata then returns null.
     */
    public AdObject(@NonNull VideoAdCallMetadata metadata) {
        this();
        if(metadata == null)
            return;
        logging.setMetadata(metadata);
        this.metadata = metadata;
    }

    /**
     * setCode fills in the type and the logging code, so an object built this way reports the
     * given result straight away.
     */
    public AdObject(VideoAdCallMetadata metadata, int errorCode) {
        this(metadata);
        setCode(errorCode);
    }

    public void setPlacementId(String placementId) {
        logging.setPlacementId(placementId);
    }

    public void setBookingId(String bookingId) {
        logging.setBookingId(bookingId);
    }

    public void setPbbId(String pbbId) {
        logging.setPbbId(pbbId);
    }

    public void setLabel(String label) {
        logging.setLabel(label);
    }

    public void setIbn(String ibn) {
        logging.setIbn(ibn);
    }

    public void setPosition(String pos) {
        logging.setPosition(pos);
    }

    public String getVastCreativeId() {
        return vastCreativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        logging.setCreativeId(creativeId);
    }

    public void setIbnc(String ibnc) {
        logging.setIbnc(ibnc);
    }

    public void setVastCreativeId(String vastCreativeId) {
        this.vastCreativeId = vastCreativeId;
        logging.setVastCreativeId(vastCreativeId);
    }

    public void incrementCountFlv() {
        logging.incrementCountFlv();
    }

    public void incrementCountMp4() {
        logging.incrementCountMp4();
    }

    public void incrementCountWebm() {
        logging.incrementCountWebm();
    }

    public void incrementCountJs() {
        logging.incrementCountJs();
    }

    public void incrementCountSwf() {
        logging.incrementCountSwf();
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setNetwork(String network) {
        this.network = network;
        logging.setNetwork(network);

    }

    public void setSourceMediation(String sMed) {
        logging.setSourceMediation(sMed);
    }

    public void setBreakMediation(String bMed) {
        logging.setBreakMediation(bMed);
    }

    public String getNetwork() {
        return network;
    }

    private void setErrorEventType(String errorEventType) {
        this.errorEventType = errorEventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public void setAdChoiceIcon(String adChoiceIcon) {
        this.adChoiceIcon = adChoiceIcon;
    }

    public void setAdChoice(boolean flag) {
        adChoice = flag;
    }

    public void addParam(String key, String value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

    /**
     * Each call replaces the stored URL. Only the first call in this object's life is logged as
     * the first hop; every later call overwrites the last hop.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        if (this.logging != null) {
            String assetCdn = AdUtil.domainParser(redirectUrl);
            if (firstRedirect) {
                logging.setFirstHop(assetCdn);
                firstRedirect = false;
            } else {
                logging.setLastHop(assetCdn);
            }
        }
    }

    public void clearRedirectUrl() {
        redirectUrl = null;
    }

    public void setRedirectCount(Integer redirectCount) {
        this.redirectCount = redirectCount;
        logging.setRedirectCount(redirectCount);
    }

    /**
     * Increments the counter and copies the new value to logging, so both stay equal. The counter
     * starts at 0 unless setRedirectCount set it.
     */
    public void updateRedirectCount() {
        redirectCount++;
        logging.setRedirectCount(redirectCount);
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
        logging.setAdSeq(this.sequence);
    }

    public Integer getSequence() {
        return sequence;
    }

    /**
     * The first URL goes under dmn_1 and each later URL overwrites dmn_n. For example, adding A, B
     * and C leaves dmn_1=A and dmn_n=C.
     */
    public void addDmnredirectUrls(String dmnredirectUrls) {
        if (!this.dmnredirectUrls.containsKey("dmn_1")) {
            this.dmnredirectUrls.put("dmn_1", dmnredirectUrls);
        } else {
            this.dmnredirectUrls.put("dmn_n", dmnredirectUrls);
        }
    }

    public HashMap<String, String> getDmnredirectUrls() {
        return dmnredirectUrls;
    }

    public void addImpression(String url) {
        if (impression == null) {
            impression = new LinkedList<String>();
        }
        impression.add(url);
    }

    public void addGeminiImpression(String url) {
        if (geminiImpression == null) {
            geminiImpression = new LinkedList<String>();
        }
        geminiImpression.add(url);
    }

    /**
     * Groups URLs by event name and appends to an existing list in call order. The same pattern is
     * used by addGeminiViewability and addAction.
     */
    public void addTracking(String event, String url) {
        if (tracking == null) {
            tracking = new HashMap<String, LinkedList<String>>();
        }

        if (tracking.containsKey(event)) {
            tracking.get(event).add(url);
        } else {
            LinkedList<String> arr = new LinkedList<String>();
            arr.add(url);
            tracking.put(event, arr);
        }
    }


    public void addGeminiViewability(String event, String url) {
        if (geminiViewability == null) {
            geminiViewability = new HashMap<String, List<String>>();
        }

        if (geminiViewability.containsKey(event)) {
            geminiViewability.get(event).add(url);
        } else {
            List<String> arr = new LinkedList<String>();
            arr.add(url);
            geminiViewability.put(event, arr);

        }
    }

    public void addError(String url) {
        if (error == null) {
            error = new LinkedList<String>();
        }
        error.add(url);
    }

    public void addAction(String event, String url) {
        if (action == null) {
            action = new HashMap<String, LinkedList<String>>();
        }

        if (action.containsKey(event)) {
            action.get(event).add(url);
        } else {
            LinkedList<String> arr = new LinkedList<String>();
            arr.add(url);
            action.put(event, arr);
        }
    }

    public void addClickTracking(String url) {
        if (clickTracking == null) {
            clickTracking = new LinkedList<String>();
        }
        clickTracking.add(url);
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public LinkedList<String> getImpression() {
        return impression;
    }

    public String getEventType() {
        return eventType;
    }

    public String getErrorEventType() {
        return errorEventType;
    }

    public String getType() {
        return type;
    }

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    public String getAdChoiceIcon() {
        return adChoiceIcon;
    }

    public String getRedirectUrl() {
        // TextUtils.isEmpty also covers null, so an empty or null URL returns null. Every literal
        // [TIMESTAMP] is replaced with the current epoch milliseconds on each call, so two calls
        // can return different strings.
        if (redirectUrl != null && !TextUtils.isEmpty(redirectUrl)) {
            return redirectUrl.replaceAll("\\[TIMESTAMP\\]", Long.toString(System.currentTimeMillis()));
        }
        return null;
    }

    public HashMap<String, LinkedList<String>> getTracking() {
        return tracking;
    }

    public LinkedList<String> getError() {
        return error;
    }

    public List<String> getGeminiImpression() {
        return geminiImpression;
    }

    public Map<String, List<String>> getGeminiViewability() {
        return geminiViewability;
    }

    public HashMap<String, LinkedList<String>> getAction() {
        return action;
    }

    public LinkedList<String> getClickTracking() {
        return clickTracking;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    /**
     * Logs the code and marks the ad as taken, then derives the type: 2 gives "ad", 1 "noad", 125
     * "third_party_no_ad", and any other value "error". Code 0 gives "default_error" and also
     * resets taken to false. The type decides isInline.
     */
    public final void setCode(final int code) {
        logging.setRCode(code);
        logging.setIsTaken(true);
        this.code = code;
        switch (code) {
            case 2:
                setType("ad");
                break;
            case 1:
                setType("noad");
                break;
            case 0:
                logging.setIsTaken(false);
                setType("default_error");
                break;
            case 125:
                setType("third_party_no_ad");
                break;
            default:
                setType("error");
        }
    }

    /**
     * An object whose code gave an error type still counts as an ad if it has a non-empty redirect
     * URL.
     */
    public boolean isAd() {
        return isInline() || isRedirect();
    }

    public boolean isInline() {
        return "ad".equalsIgnoreCase(type);
    }

    /**
     * Reads the raw field, so a URL that is only a [TIMESTAMP] macro still counts as a redirect.
     */
    public boolean isRedirect() {
        return !TextUtils.isEmpty(redirectUrl);
    }

    public LoggingObject getLogging() {
        return logging;
    }

    /**
     * A value without a colon is parsed as a plain number, so "45" gives 45. "00:01:30.500" gives
     * 0*3600 + 1*60 + 30 = 90, and the fraction after the dot is dropped. Empty input, a count of
     * colon-separated parts other than three, or any parse failure leaves the previous duration in
     * place, because duration is assigned last and the exception is swallowed.
     */
    public void setDuration(String dur) {
        try {
            if (TextUtils.isEmpty(dur)) {
                return;
            }
            if (!dur.contains(":")) {
                duration = Long.valueOf(dur);
                return;
            }
            String[] split = dur.split(":");
            if (split.length != 3) {
                return;
            }
            String[] second = split[2].split("[.]");

            long hours = Long.parseLong(split[0]) * 60 * 60;
            long minutes = Long.parseLong(split[1]) * 60;
            duration = hours + minutes + Long.parseLong(second[0]);
        } catch (final Exception e) {
            e.getMessage();
        }
    }

    public Long getDuration() {
        return duration;
    }

    public void setMidrollSeq(int seq) {
        mrSeq = seq;
        logging.setMidrollSequence(mrSeq);
    }

    public int getMidrollSeq() {
        return mrSeq;
    }

    public void setMidrollBreak(int mBreak) {
        mrBreak = mBreak;
        logging.setMidrollBreak(mrBreak);
    }

    public int getMidrollBreak() {
        return mrBreak;
    }

    public void setMidrollDuration(int mDur) {
        mrDur = mDur;
        logging.setMidrollDuration(mrDur);
    }

    public void setAdId(String adId) {
        this.adId = adId;
        logging.setAdId(adId);

    }

    public String getAdId() {
        return adId;
    }

    public void setAdSystem(String system) {
        adSystem = system;
        logging.setAdSystem(adSystem);
    }

    public String getAdSystem() {
        return adSystem;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void addMediaFile(MediaFile mediaFile) {
        if (mediaFiles == null) {
            mediaFiles = new LinkedList<MediaFile>();
        }
        mediaFiles.add(mediaFile);
    }

    public void setAdSequence(Integer adSequence) {
        this.adSequence = adSequence;
    }

    public Integer getAdSequence() {
        return adSequence;
    }

    public void setBreakStart(String breakStart) {
        this.breakStart = breakStart;
    }

    public String getBreakStart() {
        return breakStart;
    }

    public void setBreakEnd(String breakEnd) {
        this.breakEnd = breakEnd;
    }

    public void setVodClickDisabled(boolean vodClickDisabled) {
        this.vodClickDisabled = vodClickDisabled;
    }

    public boolean isVodClickDisabled() {
        return this.vodClickDisabled;
    }

    public void setLiveClickDisabled(boolean liveClickDisabled) {
        this.liveClickDisabled = liveClickDisabled;
    }

    public boolean isAdChoice() {
        return adChoice;
    }

    public boolean isGeminiAd() {
        return isGeminiAd;
    }

    public void setGeminiAd(boolean isGeminiAd) {
        this.isGeminiAd = isGeminiAd;
    }

    public boolean isLiveClickDisabled() {
        return this.liveClickDisabled;
    }

    public void setGdprNoAd(boolean mGdprNoAd) {
        logging.setGdprNoAd(mGdprNoAd);
    }

    public boolean isClickDisabled(boolean isLive) {
        return isLive ? isLiveClickDisabled() : isVodClickDisabled();
    }

    public void setCreativeAdId(String creativeAdId) {
        this.creativeAdId = creativeAdId;
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    /**
     * Returns the bucket's threshold only when the bucket differs from the last call, and -1
     * otherwise. For example, 0.1 returns 0.0 (start), a following 0.2 returns -1, and then 0.3
     * returns 0.25. NaN returns -1 without changing state. A negative value resets percentageIndex
     * to -1, so the next non-negative value fires start again. Moving back into an earlier bucket
     * also counts as a change and fires again.
     */
    private float getPassedTimeLinePercentage(float percent) {
        if (Float.isNaN(percent)) {
            return -1;
        }
        int percentageNewIndex = getPercentageIndexForPercent(percent);
        float result = -1;
        if (percentageNewIndex >= 0) {
            if (percentageIndex != percentageNewIndex) {
                result = percentages[percentageNewIndex];
            }
        }
        percentageIndex = percentageNewIndex;
        return result;
    }

    /**
     * Scans from the highest threshold down, so the first match is the largest threshold not above
     * percent. For example, 0.6 gives 2 and 1.0 gives 3; anything below 0 gives -1.
     */
    private int getPercentageIndexForPercent(float percent) {
        for (int i = percentages.length - 1; i >= 0; i--) {
            if (percent >= percentages[i]) {
                return i;
            }
        }
        return -1;
    }

    public void setCurrentPercent(float percent) { // Called when video time updates and we can get percent
        // The check below is >= 0 rather than > 0 because the start bucket returns 0.0 and must
        // still fire.
        percent = getPassedTimeLinePercentage(percent);
        if (percent >= 0) {
            // raise start,25,50,75 according to the percent
            onPassedTimeLinePercent(percentageIndex);
        }
    }

    /**
     * The index must be 0 to 3. setCurrentPercent only calls this after a bucket was found, and it
     * passes the field that the call above just updated.
     */
    public void onPassedTimeLinePercent(int percentageIndex) {
        onPassedQuartileTimeLinePercent(QUARTILE_EVENTS[percentageIndex]);
    }

    /**
     * The event type set here is what the object carries when fireBeacon receives it.
     */
    public void onPassedQuartileTimeLinePercent(Constants.Tracking quartiles) {
        setEventType(quartiles.name());
        VideoAdsSDK.fireBeacon(this);
    }

    public void notifyAdStarted() {
        setEventTypeForAd();
        VideoAdsSDK.fireBeacon(this);
    }

    public void setEventTypeForAd() {
        if (isGeminiAd) {
            setEventType(Constants.GeminiAdJSONNodes.BEACON.getCode());
        } else {
            setEventType(Constants.VastXMLElements.IMPRESSION.getCode());
        }
    }

    public void notifyAdPause() {
        setEventType(Constants.VastXMLElements.Action.pause.name());
        VideoAdsSDK.fireBeacon(this);
    }

    public void notifyAdResumed() {
        setEventType(Constants.VastXMLElements.Action.resume.name());
        VideoAdsSDK.fireBeacon(this);
    }

    /**
     * This and the following notify methods through notifyAdUrlClicked fire without setting an
     * event type. The beacon therefore goes out with whatever event type was last set, or null if
     * none was.
     */
    public void notifyNoAd() {
        VideoAdsSDK.fireBeacon(this);
    }

    public void notifyThirdPartyNoAd() {
        VideoAdsSDK.fireBeacon(this);
    }

    public void notifyAdError() {
        VideoAdsSDK.fireBeacon(this);
    }

    public void notifyDefaultError() {
        VideoAdsSDK.fireBeacon(this);
    }

    public void notifyAdUrlClicked() {
        VideoAdsSDK.fireBeacon(this);
    }

    /**
     * Records the playback error code and error event type, then sets the impression-style event
     * type used by notifyAdStarted before firing.
     */
    public void notifyAdPlayBackError() {
        logging.setErrorCode(Constants.ErrorTypes.PlayBackError.getCode());
        setErrorEventType(Constants.ErrorTypes.PlayBackError.toString());
        setEventTypeForAd();
        VideoAdsSDK.fireBeacon(this);
    }

    /**
     * With a duration of 20 s and a position of 5000, the fraction is 5000 / 20000 = 0.25, which
     * fires firstQuartile. With a duration of 0, position 0 gives NaN and fires nothing, while any
     * later position gives Infinity, which falls in the thirdQuartile bucket.
     */
    public void notifyAdProgress(long currentPosition) {
        setCurrentPercent((float) ((currentPosition)
                / (duration * 1000f)));
    }

    public void notifyAdComplete() {
        setEventType(Constants.Tracking.complete.toString());
        // fire complete event.
        VideoAdsSDK.fireBeacon(this);
    }

    /**
     * Reports only the midpoint tracking URLs, and returns null when no tracking URL has been
     * added.
     */
    @Override
    public String toString() {
        if (tracking != null) {
            return "tracking" + tracking.get("midpoint") + System.getProperty("line.separator");
        }
        return null;
    }
}

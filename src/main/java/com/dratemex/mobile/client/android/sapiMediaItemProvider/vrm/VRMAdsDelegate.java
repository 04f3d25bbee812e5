/*
 * Links a media item provider's ad requests to a VRM SDK preroll session, and forwards player
 * content events to the SDK's content tracker. getAdBreak decides whether ads apply, then either
 * reuses an already watched preroll break or starts a session. That session's callback turns each
 * arriving ad into one slot of a single SapiBreak and reports it to the AdBreakResponseListener. A
 * Handler timeout finishes the session if the next ad is late. The ad delivered most recently is
 * kept in currentAd, so every notifyAd* call goes to that ad.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm;

import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.quatador.o2.android.vrmsdk.AdsSessionCallback;
import com.quatador.o2.android.vrmsdk.BeaconListener;
import com.quatador.o2.android.vrmsdk.Cancellable;
import com.quatador.o2.android.vrmsdk.ContentVideoTracker;
import com.quatador.o2.android.vrmsdk.VRMAd;
import com.quatador.o2.android.vrmsdk.VRMSDK;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VRMAdsDelegate implements AdsDelegate<SapiMediaItem>, ContentVideoTracker {
  /**
   * Equals Long.MIN_VALUE; every break item, placeholder or real, gets it as its duration.
   */
  public static final long TIME_END_OF_SOURCE = -9223372036854775808L;
  public static final float DEFAULT_SKIP_OFFSET = -1f;
  /**
   * May be null; every SDK call below checks it first.
   */
  private VRMSDK vrmSdk;
  /**
   * The callback of the latest session, kept so cancelSession can finish it before a new session
   * or on cancel.
   */
  VrmAdsSessionCallback sessionCallback;

  /**
   * Mirrors the listeners registered with the SDK so cancel can unregister all of them.
   */
  List<BeaconListener> beaconListeners = new ArrayList<>();
  /**
   * Set only in onNewAd and not cleared by cancel, so notifyAd* calls still reach the last ad
   * after a cancel.
   */
  private VRMAd currentAd;
  private AdsTelemetryListener telemetryListener;
  Cancellable cancellable;

  public VRMAdsDelegate(VRMSDK sdk) {
    this.vrmSdk = sdk;
  }

  SapiMediaItemProviderConfig getConfig() {
    return SapiMediaItemProviderConfig.getInstance();
  }

  @Override
  public void cancel() {
    cancelSession();
    if (vrmSdk != null && !beaconListeners.isEmpty()) {
      for (BeaconListener beaconListener : beaconListeners) {
        vrmSdk.removeBeaconListener(beaconListener);
      }
      beaconListeners.clear();
    }
  }

  private void cancelSession() {
    if (sessionCallback != null) {
      // finish reports a result, so cancelling a session that has received no ads still sends
      // onAdBreakAvailable(null) to its listener.
      sessionCallback.finish();
    }
    if (cancellable != null) {
      cancellable.cancel();
    }
  }

  public AdsTelemetryListener getAdsTelemetryListener() {
    return telemetryListener;
  }

  @Override
  public void notifyDurationReceived(long actualDuration) {
    String message = "notifyDurationReceived - " + actualDuration;
    if (vrmSdk != null) {
      vrmSdk.getContentVideoTracker().notifyDurationReceived(actualDuration);
    }
  }

  @Override
  public void notifyError(@NonNull ContentVideoTracker.Reason reason) {
    String message = "notifyError - " + reason;
    if (vrmSdk != null) {
      vrmSdk.getContentVideoTracker().notifyError(reason);
    }
  }

  @Override
  public void notifyFinished() {
    if (vrmSdk != null) {
      vrmSdk.getContentVideoTracker().notifyFinished();
    }
  }

  @Override
  public void notifyPaused() {
    if (vrmSdk != null) {
      vrmSdk.getContentVideoTracker().notifyPaused();
    }
  }

  @Override
  public void notifyResumed() {
    if (vrmSdk != null) {
      vrmSdk.getContentVideoTracker().notifyResumed();
    }
  }

  @Override
  public void notifyViewportSize(int width, int height) {
    String message = "notifyViewportSize" + " width - " + width + ", height - " + height;
    if (vrmSdk != null) {
      vrmSdk.getContentVideoTracker().notifyViewportSize(width, height);
    }
  }

  /**
   * A null listener, or a missing SDK, is silently ignored; the same listener added twice is
   * registered twice.
   */
  public void addBeaconListener(@NonNull BeaconListener beaconListener) {
    if (vrmSdk != null && beaconListener != null) {
      String message = "adding beacon listener - " + beaconListener;
      beaconListeners.add(beaconListener);
      vrmSdk.addBeaconListener(beaconListener);
    }
  }

  public void notifyAdDurationReceived(long adDuration) {
    if (currentAd != null) {
      String message = "notifyAdDurationReceived - " + adDuration;
      currentAd.notifyAdDurationReceived(adDuration);
    }
  }

  public void notifyAdError(@NonNull VRMAd.Reason reason) {
    if (currentAd != null) {
      currentAd.notifyAdError(reason);
    }
  }

  public void notifyAdFinished() {
    if (currentAd != null) {
      currentAd.notifyAdFinished();
    }
  }

  public void notifyAdMute(boolean muteState) {
    if (currentAd != null) {
      currentAd.notifyAdMute(muteState);
    }
  }

  public void notifyAdPaused() {
    if (currentAd != null) {
      currentAd.notifyAdPaused();
    }
  }

  public void notifyAdPositionUpdate(long adPosition) {
    if (currentAd != null) {
      currentAd.notifyAdPositionUpdate(adPosition);
    }
  }

  public void notifyAdResumed() {
    if (currentAd != null) {
      currentAd.notifyAdResumed();
    }
  }

  public void notifyAdUrlClicked() {
    if (currentAd != null) {
      currentAd.notifyAdUrlClicked();
    }
  }

  public void notifyAdViewportSize(int viewportWidth, int viewportHeight) {
    if (currentAd != null) {
      currentAd.notifyAdViewportSize(viewportWidth, viewportHeight);
    }
  }

  public void removeBeaconListener(@NonNull BeaconListener beaconListener) {
    if (vrmSdk != null && beaconListener != null) {
      String message = "removing beacon listener - " + beaconListener;
      // List.remove drops only the first matching entry, so a listener added twice needs two
      // removals.
      beaconListeners.remove(beaconListener);
      vrmSdk.removeBeaconListener(beaconListener);
    }
  }

  /**
   * The SDK's beacons reach the listener through a beacon listener of this delegate.
   */
  @Override
  public void setAdBreakEventListener(AdBreakEventListener adBreakEventListener) {
    // The wrapping lambda is not returned, so only cancel can unregister it; each beacon's params
    // are copied into a new HashMap.
    addBeaconListener((name, params) -> adBreakEventListener.onBeacon(name, new HashMap<String, Object>(params)));
  }

  public VRMAdsDelegate setAdsTelemetryListener(AdsTelemetryListener telemetryListener) {
    this.telemetryListener = telemetryListener;
    return this;
  }

  /**
   * For example, "lightbox" depends on the lightbox feature flag, "feed-content",
   * "vertical-video", "utility" or a null name give false, and any other name such as "article"
   * gives true.
   */
  private boolean isAdSupported(SapiMediaItem mediaItem) {
    boolean isAdOnField = "feed-content".equals(mediaItem.getExperienceName()) == false
        && "vertical-video".equals(mediaItem.getExperienceName()) == false;

    if ("lightbox".equals(mediaItem.getExperienceName())) {
      return isAdOnField && getConfig().getFeatureManager().isAdEnabledLightBox();
    } else if ("smarttop".equals(mediaItem.getExperienceName())) {
      return isAdOnField && getConfig().getFeatureManager().isAdEnabledSmartTop();
    } else if ("utility".equals(mediaItem.getExperienceName())
        || mediaItem.getExperienceName() == null) {
      return false;
    }
    return isAdOnField;
  }

  @SuppressLint("CheckResult")
  @Override
  public void getAdBreak(SapiMediaItem mediaItem, AdBreakResponseListener listener) {

    if (mediaItem.getVrm() != null && isAdSupported(mediaItem)) {
      if (mediaItem.getBreaks() != null && !mediaItem.getBreaks().isEmpty()) {
        for (Break breakItem : mediaItem.getBreaks()) {
          // A preroll break whose ad group was already watched is handed back as is, and no new
          // SDK session is started.
          if ("preroll".equals(breakItem.getType()) && breakItem.isAdGroupWatched()) {
            listener.onAdBreakAvailable(breakItem);
            return;
          }
        }
      }

      // Ends any previous session first; its callback then reports to the previous listener before
      // the new session starts.
      cancelSession();
      // With no SDK, no session starts and this method makes no call on the listener.
      if (vrmSdk != null) {
        sessionCallback = new VrmAdsSessionCallback(mediaItem, listener);
        cancellable = vrmSdk.createPrerollSession(sessionCallback);
      }
    } else {
      String message = "VRM response in SapiMediaItem " + mediaItem.getVrm() + " isAdSupported "
          + isAdSupported(mediaItem);
      // A null break tells the listener that this item plays without ads.
      listener.onAdBreakAvailable(null);
    }
  }

  /**
   * Handles one preroll session. The constructor arms the timeout, onSessionStart adds one
   * placeholder per slot, onNewAd replaces slots in arrival order, and onSessionEnd, finish or the
   * timeout give the final report.
   */
  class VrmAdsSessionCallback implements AdsSessionCallback {

    List<SapiBreakItem> breakItems = new ArrayList<>();
    private SapiMediaItem mediaItem;
    private AdBreakResponseListener listener;
    /**
     * Stays 0 until onSessionStart, so ads arriving earlier are ignored.
     */
    private int slotCount;
    private int adsReceived;
    SapiBreak adBreak;
    Handler handler;
    VrmRunnable timeoutRunnable;

    public VrmAdsSessionCallback(SapiMediaItem mediaItem,
        AdBreakResponseListener listener) {
      this.mediaItem = mediaItem;
      this.listener = listener;
      // The no-argument Handler binds to the calling thread's Looper, so the callback must be
      // created on a looper thread.
      handler = new Handler();
      timeoutRunnable = new VrmRunnable();
      timeoutRunnable.setSessionCallback(this);
      // The first timeout covers the wait for the first ad.
      handler.postDelayed(timeoutRunnable, getConfig().getAdTimeOut());
    }

    private SapiBreakItem createPlaceholderItem() {
      return SapiBreakItem.builder()
          .duration(TIME_END_OF_SOURCE)
          .config(SapiInteractionConfig.builder()
              .chromeLess(false)
              .allowSeek(false)
              .allowSkipOffset(DEFAULT_SKIP_OFFSET)
              .clickUrl("")
              .build())
          .source(createPlaceholderSource())
          .type("ad")
          .build();
    }

    private SapiSource createPlaceholderSource() {
      return SapiSource.builder()
          .streamingUrl("")
          .contentType("")
          .build();
    }

    /**
     * The break's size is taken from the first meta info of the first ad, so that ad must carry at
     * least one meta info.
     */
    private SapiBreak createBreak(@NonNull VRMAd ad) {
      return SapiBreak.builder()
          .breakItems(breakItems)
          .id(mediaItem.getId())
          .active(true)
          .backToLiveDuration(0.0f)
          .breakType("preroll")
          .height(ad.getMetaInfos().get(0).size.height)
          .width(ad.getMetaInfos().get(0).size.width)
          .type("preroll")
          .startOffset(0.0f)
          .startTime(0.0f)
          .customInfo(new HashMap<>())
          .build();
    }

    private SapiBreakItem createBreakItem(@NonNull VRMAd ad,
        @NonNull SapiSource source) {
      return SapiBreakItem.builder()
          .duration(TIME_END_OF_SOURCE)
          .config(SapiInteractionConfig.builder()
              .chromeLess(false)
              .allowSeek(false)
              .allowSkipOffset(DEFAULT_SKIP_OFFSET)
              .clickUrl(ad.getAdClickThroughUrl())
              .build())
          .customInfo(new HashMap<>())
          .id(ad.getMetaInfos().get(0).url)
          .source(source)
          .type("ad")
          .build();
    }

    private SapiSource createSource(@NonNull VRMAd ad) {
      return SapiSource.builder()
          .streamingUrl(SapiSource.getValidStreamingUrl(ad.getMetaInfos().get(0).url))
          .contentType(ad.getMetaInfos().get(0).mimeType)
          .build();
    }

    /**
     * Returns true when at least one item was deactivated, not whether deactivation itself worked.
     */
    private boolean deactivateInvalidItems() {
      boolean success = false;
      for (SapiBreakItem breakItem : breakItems) {
        if (!breakItem.hasValidSource()) {
          breakItem.deactivate();
          success = true;
        }
      }

      return success;
    }

    /**
     * Only a partial fill can produce an update. With 3 slots and 1 ad received, an update is sent
     * if any item had to be deactivated; with 0 received, the listener gets
     * onAdBreakAvailable(null).
     */
    public void finish() {
      if (adsReceived > 0 && adsReceived < slotCount) {
        if (deactivateInvalidItems()) {
          listener.onAdBreakUpdate(adBreak);
        }
      } else {
        listener.onAdBreakAvailable(null);
      }
      // Removes the pending timeout so it cannot call finish a second time.
      handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onNewAd(@NonNull VRMAd ad) {
      // Stops the pending timeout; it is re-armed below only while slots remain.
      handler.removeCallbacks(timeoutRunnable);
      // Assigned even for extra ads ignored below, so the notifyAd* calls follow the newest ad.
      currentAd = ad;

      // ignore ads beyond the announced number of slots
      if (adsReceived >= slotCount) {
        // This also covers an ad arriving before onSessionStart, while slotCount is still 0.
        return;
      }

      SapiBreakItem adItem = createBreakItem(ad, createSource(ad));
      // Replaces the placeholder at the next free index, which stays below slotCount and so within
      // the list built in onSessionStart.
      breakItems.set(adsReceived, adItem);
      // The first ad creates the break and announces it; each later ad sends an update of that
      // same break.
      if (adsReceived == 0) {
        adBreak = createBreak(ad);
        listener.onAdBreakAvailable(adBreak);
      } else if (adsReceived < slotCount) {
        listener.onAdBreakUpdate(adBreak);
      }
      adsReceived++;

      // With 2 slots, the first ad leaves adsReceived at 1, so the timeout is re-armed; after the
      // second ad it is 2 and no timeout is posted.
      if (adsReceived < slotCount) {
        handler.postDelayed(timeoutRunnable, getConfig().getAdTimeOut());
      }
    }

    @Override
    public void onSessionEnd() {
      // Unlike finish, a partial fill here always sends an update, even if no item was
      // deactivated.
      if (adsReceived > 0 && adsReceived < slotCount) {
        deactivateInvalidItems();
        listener.onAdBreakUpdate(adBreak);
      } else {
        listener.onAdBreakAvailable(null);
      }
      handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onSessionStart(int numberOfSlots, @NonNull String adType) {
      String message = "onSessionStart, numberOfSlots - " + numberOfSlots;
      // One placeholder is appended per slot; for example, 3 slots give placeholders at indices 0
      // to 2 for onNewAd to replace.
      slotCount = numberOfSlots;
      for (int i = 0; i < numberOfSlots; i++) {
        breakItems.add(createPlaceholderItem());
      }
    }
  }

  /**
   * run needs setSessionCallback to have been called first.
   */
  static class VrmRunnable implements Runnable {
    VrmAdsSessionCallback sessionCallback;

    public void setSessionCallback(VrmAdsSessionCallback sessionCallback) {
      this.sessionCallback = sessionCallback;
    }

    @Override
    public void run() {
      sessionCallback.finish();
    }
  }

  /**
   * Only stored and returned by this delegate.
   */
  public interface AdsTelemetryListener {
    void logPendingEvents();
  }
}

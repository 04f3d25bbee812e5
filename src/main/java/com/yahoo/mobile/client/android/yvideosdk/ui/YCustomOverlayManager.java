/*
 * Keeps one overlay wrapper per overlay type and tracks at most one type as currently showing.
 * Wrappers are built by the injected factory in setCustomOverlay and stored in a map. The public
 * show and hide calls first update mCurrentlyShowing and then act on the stored wrapper, doing
 * nothing to views when no wrapper is registered for that type. Setting an overlay for the type
 * already marked as showing displays it at once, so a show request made before the overlay exists
 * takes effect when it is set. Load and reset notifications go to every registered overlay.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YCustomOverlayManager {

    private static final String TAG = YCustomOverlayManager.class.getSimpleName();
    /**
     * Maps each type to its wrapper; a type with no entry has no overlay, and a type holds at most
     * one wrapper.
     */
    private HashMap<YCustomOverlayType, YCustomOverlayWrapper> customOverlays = new HashMap<>();
    private YCustomOverlayWrapper.YCustomOverlayInflater mOverlayInflater;
    private YCustomOverlayWrapper.YCustomOverlayWrapperFactory mWrapperFactory;
    /**
     * The one type treated as visible, or null when none is; only the public show and hide methods
     * change it, not the internal ones.
     */
    private YCustomOverlayType mCurrentlyShowing;

    public YCustomOverlayManager(YCustomOverlayWrapper.YCustomOverlayWrapperFactory customOverlayWrapperFactory, YCustomOverlayWrapper.YCustomOverlayInflater overlayInflater) {
        mOverlayInflater = overlayInflater;
        mWrapperFactory = customOverlayWrapperFactory;
    }

    /**
     * Acts on the stored wrapper without checking or changing mCurrentlyShowing; a type with no
     * wrapper makes this a no-op.
     */
    private void internalShowCustomOverlay(YCustomOverlayType type, boolean animate) {
        YCustomOverlayWrapper wrapper = customOverlays.get(type);
        if (wrapper != null) {
            if (animate) {
                wrapper.showWithAnimation();
            } else {
                wrapper.show();
            }
        }
    }

    private void removeCustomOverlayFromContainer(YCustomOverlayType type) {
        YCustomOverlayWrapper overlayWrapper = customOverlays.get(type);
        if (overlayWrapper == null) {
            return;
        }
        overlayWrapper.remove();
    }

    public void disposeCustomOverlays() {
        // An explicit iterator lets entries be dropped while walking the map without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<YCustomOverlayType, YCustomOverlayWrapper>> iterator = customOverlays.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<YCustomOverlayType, YCustomOverlayWrapper> entry = iterator.next();

            // The wrapper must be removed from its container before its entry goes, because the
            // lookup inside goes by key.
            removeCustomOverlayFromContainer(entry.getKey());

            iterator.remove();
        }
    }

    public void hideAllCustomOverlays() {
        for (YCustomOverlayType customOverlayType : customOverlays.keySet()) {
            // hideCustomOverlay only acts on the type equal to mCurrentlyShowing, so at most one
            // wrapper is actually hidden here.
            hideCustomOverlay(customOverlayType);
        }
        mCurrentlyShowing = null;
    }

    public void hideAllCustomOverlaysWithAnimation() {
        for (YCustomOverlayType customOverlayType : customOverlays.keySet()) {
            hideCustomOverlayWithAnimation(customOverlayType);
        }
        mCurrentlyShowing = null;
    }

    public void hideCustomOverlay(YCustomOverlayType type) {
        hideCustomOverlay(type, false);
    }

    /**
     * Like internalShowCustomOverlay, this skips the mCurrentlyShowing check and leaves that field
     * unchanged.
     */
    public void internalHideCustomOverlay(YCustomOverlayType type, boolean animate) {
        YCustomOverlayWrapper wrapper = customOverlays.get(type);
        if (wrapper != null) {
            if (animate) {
                wrapper.hideWithAnimation();
            } else {
                wrapper.hide();
            }
        }
    }

    public void removeCustomOverlay(YCustomOverlayType type) {
        removeCustomOverlayFromContainer(type);
        // mCurrentlyShowing is left as it was, so if this type was showing, a later
        // setCustomOverlay for it shows the new overlay right away.
        customOverlays.remove(type);
    }

    public void resetAllCustomOverlays() {
        for (YCustomOverlayType customOverlayType : customOverlays.keySet()) {
            resetCustomOverlay(customOverlayType);
        }
    }

    public void resetCustomOverlay(YCustomOverlayType type) {
        YCustomOverlayWrapper wrapper = customOverlays.get(type);
        if (wrapper == null) {
            return;
        }

        wrapper.getCustomOverlay().onReset();
    }

    public void setCustomOverlay(YCustomOverlay overlay, @NonNull YCustomOverlayType type) {
        // A null overlay clears whatever overlay is registered for this type
        if (overlay == null) {
            removeCustomOverlay(type);
            return;
        }
        // A fresh wrapper is built on every call, even when it turns out equal to the stored one.
        YCustomOverlayWrapper newOverlayWrapper = mWrapperFactory.newCustomOverlayWrapper(type, overlay, mOverlayInflater);

        YCustomOverlayWrapper oldOverlayWrapper = customOverlays.get(type);
        // An equal old wrapper stays in the map and the new one is dropped; a different old
        // wrapper is removed before it is replaced.
        if (oldOverlayWrapper == null || !oldOverlayWrapper.equals(newOverlayWrapper)) {
            if (oldOverlayWrapper != null) {
                oldOverlayWrapper.remove();
            }
            customOverlays.put(type, newOverlayWrapper);
        }

        // Example: showCustomOverlay(T) before any overlay for T was set records T as showing;
        // setting the overlay for T then shows it without animation.
        if (mCurrentlyShowing == type) {
            internalShowCustomOverlay(mCurrentlyShowing, false);
        }
    }

    public void showCustomOverlay(YCustomOverlayType type) {
        showCustomOverlay(type, false);
    }

    public void tellOverlaysLoadHasCompleted(boolean isSuccessful) {
        for (YCustomOverlayWrapper overlay : customOverlays.values()) {
            overlay.getCustomOverlay().onLoadComplete(isSuccessful);
        }
    }

    public void tellOverlaysLoadHasStarted() {
        for (YCustomOverlayWrapper overlay : customOverlays.values()) {
            overlay.getCustomOverlay().onLoadStarted();
        }
    }

    public void hideCustomOverlay(YCustomOverlayType type, boolean animate) {
        // Only the type currently showing can be hidden this way; a request for any other type is
        // ignored.
        if (mCurrentlyShowing != type) {
            return;
        }
        mCurrentlyShowing = null;
        internalHideCustomOverlay(type, animate);
    }

    public void showCustomOverlay(YCustomOverlayType type, boolean animate) {
        // A repeated show of the visible type returns early. Showing B while A is visible only
        // moves mCurrentlyShowing to B and does not hide A's wrapper.
        if (mCurrentlyShowing == type) {
            return;
        }
        mCurrentlyShowing = type;

        internalShowCustomOverlay(type, animate);
    }

    public YCustomOverlayWrapper getCustomOverlayWrapper(YCustomOverlayType type) {
        return customOverlays.get(type);
    }

    public boolean hasOverlayType(YCustomOverlayType type) {
        // True only when a wrapper is registered for the type.
        return customOverlays.get(type) == null ? false : true;
    }

    public void hideCustomOverlayWithAnimation(YCustomOverlayType type) {
        hideCustomOverlay(type, true);
    }

    public boolean isOverlayShowing() {
        return mCurrentlyShowing != null;
    }

    public boolean isOverlayTypeVisible(YCustomOverlayType type) {
        // Reflects the last show and hide calls, not the view's own visibility.
        return mCurrentlyShowing == type;
    }
}

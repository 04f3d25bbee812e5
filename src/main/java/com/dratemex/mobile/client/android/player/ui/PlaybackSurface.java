/*
 * Abstract base for a video rendering target that holds up to four Surface objects and passes
 * surface lifecycle and validity events on to registered listeners. Its on* methods record state
 * and then notify listeners: the surface array is kept from onSurfacesCreated until
 * onSurfacesDestroyed, so onSurfacesWillBeDestroyed and onSurfacesUpdated can resend it without
 * arguments. Subclasses provide the surface size and how the surface is added to a FrameLayout.
 * The base versions of capture, scaling, detach and reuse do nothing useful; capture just reports
 * a null bitmap.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class PlaybackSurface {
    /**
     * Each callback receives the current surface array, which has at most four entries.
     */
    public interface Listener {
        void onSurfacesCreated(@Size(max = 4) Surface[] surfaces);

        void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces);

        void onSurfacesWillBeDestroyed(@Size(max = 4) Surface[] surfaces);

        void onSurfacesUpdated(@Size(max = 4) Surface[] surfaces);

        void onValidityChanged(boolean valid);

    }

    /**
     * Empty implementations, so a listener overrides only the callbacks it needs.
     */
    public static class Base implements Listener {
        @Override
        public void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {
        }

        @Override
        public void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {
        }

        @Override
        public void onSurfacesWillBeDestroyed(@Size(max = 4) Surface[] surfaces) {
        }

        @Override
        public void onValidityChanged(boolean valid) {
        }

        @Override
        public void onSurfacesUpdated(@Size(max = 4) Surface[] surfaces) {
        }
    }

    /**
     * Non-null only between onSurfacesCreated and onSurfacesDestroyed.
     */
    protected Surface[] mSurfaces;
    /**
     * Adding a listener twice has no effect. Iteration runs over a snapshot, so a listener may add
     * or remove listeners during dispatch without a ConcurrentModificationException.
     */
    private CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private boolean valid = false;
    protected int mContentWidth;
    protected int mContentHeight;

    public abstract int getSurfaceWidth();

    public abstract int getSurfaceHeight();

    public abstract void addToFrame(FrameLayout frameLayout);

    public void captureCurrentBitmap(BitmapCapture capture, int desiredMaxDimension, boolean displayTexture) {
        // The callback runs synchronously with null, which BitmapCapture defines as meaning no
        // bitmap could be obtained.
        capture.onBitmapCaptured(null);
    }

    /**
     * The base keeps only the content width and height; rotation and pixelRatio are ignored here.
     */
    public void setContentFormat(int width, int height, int rotation, float pixelRatio) {
        mContentWidth = width;
        mContentHeight = height;
    }

    public void detach() {
    }

    public Surface[] getSurfaces() {
        return mSurfaces;
    }

    public void setVideoScaleType(int videoScaleType) {
    }

    public void setImageScaleType(int imageScaleType) {
    }

    public boolean isValid() {
        return valid;
    }

    public void release() {
        // The flag is cleared directly rather than through setIsValid, so listeners get no
        // validity callback; they are then all dropped.
        valid = false;
        listeners.clear();
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void onSurfacesCreated(@Size(max = 4) Surface[] surface) {
        // The array is stored before listeners run, so a listener that calls getSurfaces sees the
        // new surfaces.
        mSurfaces = surface;
        for (Listener listener : listeners) {
            listener.onSurfacesCreated(surface);
        }
    }

    public void onSurfacesDestroyed(@Size(max = 4) Surface[] surface) {
        for (Listener listener : listeners) {
            listener.onSurfacesDestroyed(surface);
        }
        // The array is cleared only after notifying, so getSurfaces still returns it during the
        // callbacks.
        mSurfaces = null;
    }

    public void onSurfacesWillBeDestroyed() {
        // Does nothing when no surfaces exist, since there is nothing to send.
        if (mSurfaces != null) {
            for (Listener listener : listeners) {
                listener.onSurfacesWillBeDestroyed(mSurfaces);
            }
        }
    }

    public void onSurfacesUpdated() {
        if (mSurfaces != null) {
            for (Listener listener : listeners) {
                listener.onSurfacesUpdated(mSurfaces);
            }
        }
    }


    public void setIsValid(boolean isValid) {
        // Listeners are notified only on a real change: calling setIsValid(true) twice notifies
        // once.
        if (valid != isValid) {
            this.valid = isValid;
            onValidityChanged(isValid);
        }
    }

    public void onValidityChanged(boolean valid) {
        for (Listener listener : listeners) {
            listener.onValidityChanged(valid);
        }
    }

    public void reuseOnDetach() {
    }

    /**
     * Standard Interface definition to receive snapshot Bitmap
     */
    public interface BitmapCapture {

        /**
         * Callback method to receive snapshot Bitmap
         * If there is an issue getting the Bitmap metadata, bitmap parameter will be null
         *
         * @param bitmap snapshot Bitmap
         */
        void onBitmapCaptured(@Nullable Bitmap bitmap);
    }

    /**
     * @hide
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        // Maps the ImageView scale type to its int constant and forwards it to the int overload,
        // which does nothing in this base class.
        int value = ScalableViewUtils.convertImageScaleType(scaleType);
        setImageScaleType(value);
    }

    /**
     * @hide
     */
    public void setVideoScaleType(ImageView.ScaleType scaleType) {
        int value = ScalableViewUtils.convertImageScaleType(scaleType);
        setVideoScaleType(value);
    }
}

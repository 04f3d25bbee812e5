/*
 * Gives the player a Surface backed by the SurfaceTexture of a TextureView, and can keep that
 * texture alive while the view detaches and reattaches. createVideoView builds the view and wires
 * three hooks: the view's own detach override, an attach-state listener and a SurfaceTexture
 * listener. The first available texture is stored and reported through onSurfacesCreated as a
 * one-element Surface array. On destruction the texture is either kept and re-applied, when reuse
 * is requested or destroy is suppressed, or the surfaces are released and reported destroyed. The
 * destroyNotified flag makes sure onSurfacesWillBeDestroyed fires once for each attach cycle.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Implementation of {@link PlaybackSurface} that utilizes {@code TextureView} as its view.
 */
public class TextureViewPlaybackSurface extends ViewPlaybackSurface {

    /**
     * Created in createVideoView, and every override below dereferences it, so createVideoView
     * must run before setContentFormat, setVideoScaleType or the size getters.
     */
    private ScalableTextureView textureView;
    /**
     * The texture this object holds across view re-creation. It is set only by the first
     * onSurfaceTextureAvailable and cleared on a real destroy or on release.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * A one-shot flag armed by reuseOnDetach and cleared by the attach-state listener after the
     * next detach re-applies the texture.
     */
    private boolean reuseRequested;
    /**
     * Set when onSurfacesWillBeDestroyed has fired and reset on attach or on a new texture, so the
     * detach override and onSurfaceTextureDestroyed never both notify.
     */
    private boolean destroyNotified;

    /**
     * When true, detach and texture destruction take the same keep-the-texture path as a reuse
     * request.
     */
    private boolean suppressDestroy = false;

    /**
     * Constructs a TextureViewPlaybackSurface.
     *
     * @param context context.
     */
    public TextureViewPlaybackSurface(Context context) {
        super(context);
    }

    /**
     * Re-sets the held texture only when the view does not already have it, so repeated calls
     * after a detach make no change.
     */
    private void applySurfaceTexture() {
        if (surfaceTexture != null) {
            if (textureView.getSurfaceTexture() != surfaceTexture) {
                textureView.setSurfaceTexture(surfaceTexture);
            }
        }
    }

    @Override
    public void captureCurrentBitmap(BitmapCapture bitmapCallback,
                                     int maxLongEdge, boolean transparencyRequired) {

        Bitmap resultBitmap;

        if (!isValid()) {
            bitmapCallback.onBitmapCaptured(null);
            return;
        }

        // Without a limit the bitmap uses the content size. Example: content 1920x1080 with
        // maxLongEdge 640 gives 640 and 1080*640/1920 = 360.
        int bitmapWidth = mContentWidth;
        int bitmapHeight = mContentHeight;

        if (maxLongEdge > 0 && mContentWidth > maxLongEdge) {

            bitmapWidth = maxLongEdge;
            bitmapHeight = mContentHeight * bitmapWidth / mContentWidth;
        }

        // When no content width is known yet, the view's own getBitmap() decides the size instead
        // of a pre-sized RGB_565 bitmap.
        if (mContentWidth > 0) {
            Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
            resultBitmap = textureView.getBitmap(bmp);

        } else {
            resultBitmap = textureView.getBitmap();
        }

        bitmapCallback.onBitmapCaptured(resultBitmap);
    }

    @Override
    public View createVideoView(Context context) {

        textureView = new ScalableTextureView(context) {

            @Override
            protected void onAttachedToWindow() {
                // A fresh attach re-arms the destroy notification for the next real detach.
                destroyNotified = false;
                super.onAttachedToWindow();
            }

            @Override
            protected void onDetachedFromWindow() {

                // A detach with no reuse requested tells listeners ahead of the texture itself
                // being destroyed.
                if (!reuseRequested && !suppressDestroy && !destroyNotified) {
                    destroyNotified = true;
                    onSurfacesWillBeDestroyed();
                }
                super.onDetachedFromWindow();
            }
        };

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(layoutParams);
        textureView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // This runs after a reuse detach: it hands the held texture back to the view and
                // disarms the one-shot reuse request.
                if (reuseRequested || suppressDestroy) {
                    applySurfaceTexture();
                    reuseRequested = false;
                }
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                destroyNotified = false;
                // Only the first texture is adopted, and none while the attached activity is
                // finishing. A later texture from a reattached view is not reported again.
                if (surfaceTexture == null && isAttachedActivityFinishing() == false) {
                    surfaceTexture = surface;
                    onSurfacesCreated(new Surface[]{new Surface(surfaceTexture)});
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                if (reuseRequested || suppressDestroy) {
                    // The re-apply is posted to run after this callback returns. Returning false
                    // tells TextureView not to release the SurfaceTexture, so it stays usable.
                    textureView.post(new Runnable() {
                        @Override
                        public void run() {

                            applySurfaceTexture();
                        }
                    });
                    return false;
                } else {

                    if (!destroyNotified) {
                        destroyNotified = true;
                        onSurfacesWillBeDestroyed();
                    }
                    // On a real destroy, the base class's surfaces are released and reported, and
                    // the held texture is forgotten. Returning true lets TextureView release it.
                    if (mSurfaces != null) {
                        for (int i = 0; i < mSurfaces.length; i++) {
                            mSurfaces[i].release();
                        }
                        onSurfacesDestroyed(mSurfaces);
                        surfaceTexture = null;
                    }
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // A view built while a texture is still held gets that texture at once instead of waiting
        // for a new one.
        if (surfaceTexture != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
        return textureView;
    }

    @Override
    public void release() {

        super.release();
        // Frees the held texture after the base release, so a later createVideoView starts without
        // one.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void setContentFormat(int width, int height, int rotation, float contentScale) {

        super.setContentFormat(width, height, rotation, contentScale);
        // Passes the content size to the view so its scaling matches the new format.
        textureView.setContentDimensions(width, height);
    }

    @Override
    public void setVideoScaleType(int scaleType) {

        super.setVideoScaleType(scaleType);
        textureView.setScaleType(scaleType);
    }

    @Override
    public int getSurfaceHeight() {

        // This is the view's laid-out size, which is 0 until layout has run.
        return textureView.getHeight();
    }

    @Override
    public int getSurfaceWidth() {

        return textureView.getWidth();
    }

    @Override
    public void reuseOnDetach() {

        // Arms the keep-texture path for the next detach only.
        reuseRequested = true;
    }
}

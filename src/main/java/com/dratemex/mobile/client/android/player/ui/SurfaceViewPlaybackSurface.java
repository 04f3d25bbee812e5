/*
 * A playback surface backed by a scalable SurfaceView. createVideoView builds a view that fills
 * its parent and links the holder's lifecycle to the base class's surface-created,
 * will-be-destroyed and destroyed callbacks. Content format and scale type are forwarded to the
 * view so it can size the picture, and the surface size reported is the view's laid-out size.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

/**
 * A surface view based implementation of video playback surface.
 */
public class SurfaceViewPlaybackSurface extends ViewPlaybackSurface {
    /**
     * Assigned only in createVideoView; the format, scale and size methods below dereference it
     * and rely on that call having run first.
     */
    private ScalableSurfaceView surfaceView;

    public SurfaceViewPlaybackSurface(Context context) {
        super(context);
    }

    @Override
    protected View createVideoView(Context context) {
        surfaceView = new ScalableSurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // No surface is announced when the attached activity is finishing.
                if (!isAttachedActivityFinishing()) {
                    onSurfacesCreated(new Surface[]{holder.getSurface()});
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The will-be-destroyed notice always comes first, and the destroyed call follows
                // only when surfaces have been recorded in mSurfaces.
                onSurfacesWillBeDestroyed();
                if (mSurfaces != null) {
                    onSurfacesDestroyed(mSurfaces);
                }
            }
        });

        return surfaceView;
    }

    @Override
    public void setContentFormat(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        super.setContentFormat(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        // Only width and height reach the view; rotation and pixel ratio are handled by the
        // superclass call alone.
        surfaceView.setContentDimensions(width, height);
    }

    @Override
    public void setVideoScaleType(int videoScaleType) {
        super.setVideoScaleType(videoScaleType);
        surfaceView.setScaleType(videoScaleType);
    }

    @Override
    public int getSurfaceWidth() {
        // Reports the view's laid-out width in pixels, which is 0 before layout, not the video's
        // content width.
        return surfaceView.getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceView.getHeight();
    }
}

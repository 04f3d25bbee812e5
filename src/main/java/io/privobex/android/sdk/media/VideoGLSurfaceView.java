/*
 * Hosts a GLSurfaceView as its only child and drives an MDVRLibrary instance that renders video
 * onto it. When the library reports its surface ready, the surface goes to the media controller as
 * a custom attach action, and destroying the GL surface sends a detach action. Texture size read
 * from the controller's extras sets the aspect ratio. projectionUpdater, run through the throttled
 * scheduleUpdate, then switches the projection mode in place or rebuilds the view and library.
 * Application activity and configuration callbacks forward pause, resume, orientation and destroy
 * to the library.
 */
package io.privobex.android.sdk.media;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.asha.vrlib.MDVRLibrary;
import com.jalderio.android.utils.jaldeRioUtils;

class VideoGLSurfaceView extends ViewGroup {
    /**
     * Milliseconds. A call to scheduleUpdate within this time of the previous one runs the update
     * this long later instead of at once.
     */
    private static final int UPDATE_DELAY = 150;
    /**
     * Chooses the target mode: the requested projectionMode, or 209 when the texture's aspect
     * ratio matches the view's within 0.005.
     */
    private Runnable projectionUpdater = new Runnable() {
        @Override
        public void run() {
            if (mdvrLibrary == null) {
                return;
            }
            int projectionMode = VideoGLSurfaceView.this.projectionMode;
            // Example: a 1920x1080 texture gives 1.7778, and a 1280x720 view also gives 1.7778, so
            // mode 209 is chosen. While aspectRatio is still 0, an ordinary view keeps the
            // requested mode.
            if (Math.abs(aspectRatio - (float) getWidth() / getHeight()) < 0.005f) {
                projectionMode = 209;
            }
            // Nothing changes while the library is in mode 201, or when it is already in the
            // target mode.
            if (mdvrLibrary.getProjectionMode() == 201 ||
                    mdvrLibrary.getProjectionMode() == projectionMode) {
                return;
            }
            Activity a = jaldeRioUtils.getActivity(VideoGLSurfaceView.this);
            // Switching to 209 happens in place, with GL rendering paused around it. Any other
            // change tears down and rebuilds the GL view and the library.
            if (projectionMode == 209) {
                glSurfaceView.onPause();
                mdvrLibrary.switchProjectionMode(a, projectionMode);
                glSurfaceView.onResume();
            } else {
                releaseSurface(true);
                initSurface(projectionMode);
            }
        }
    };

    /**
     * Receives the video Surface from the library and hands it to the controller, tagged with
     * surfaceTag, after applying the stored texture size.
     */
    private final MDVRLibrary.IOnSurfaceReadyCallback surfaceReadyCallback;
    private final MDVRLibrary.Builder builder;
    private final SurfaceHolder.Callback surfaceCallback;
    private final ComponentCallbacks componentCallbacks;
    private final Application.ActivityLifecycleCallbacks activityCallbacks;
    /**
     * Applied to each new GLSurfaceView, so a rebuilt view keeps the same overlay ordering.
     */
    private final boolean zOrderMediaOverlay;
    /**
     * Replaced by each initSurface and set to null by releaseSurface.
     */
    private MDVRLibrary mdvrLibrary;
    private GLSurfaceView glSurfaceView;
    /**
     * The requested mode; projectionUpdater may use 209 instead when the aspect ratios match.
     */
    private int projectionMode;
    private int textureWidth;
    private int textureHeight;
    /**
     * Time of the last scheduleUpdate or initSurface, used for throttling.
     */
    private long lastUpdateTime;
    /**
     * Set by this view's onPause so that an activity start does not resume the library until
     * onResume is called.
     */
    private boolean paused;
    /**
     * True once the current library has delivered its surface. Until then, texture sizes are only
     * stored, and onSurfaceReady applies them.
     */
    private boolean surfaceReady;
    /**
     * Texture width divided by height. It is 0 until the extras give a non-zero height, and again
     * after releaseSurface.
     */
    private float aspectRatio;

    public VideoGLSurfaceView(Context context, boolean z_mediaOverlay,
                              final String surfaceTag, final String extra_texture_height, final String extra_texture_width,
                              final MediaControllerCompat controller,
                              @PrivobexMediaCore.DisplayMode int displayMode, int interactiveMode, int projectionMode) {
        super(context);
        zOrderMediaOverlay = z_mediaOverlay;
        this.projectionMode = projectionMode;
        // Resolved once; the lifecycle callbacks react only to events for this activity.
        final Activity a = jaldeRioUtils.getActivity(this);
        surfaceReadyCallback = new MDVRLibrary.IOnSurfaceReadyCallback() {
            @Override
            public void onSurfaceReady(Surface surface) {
                // Without a controller the surface is never attached and surfaceReady stays false.
                if (controller == null) {
                    return;
                }
                surfaceReady = true;
                mdvrLibrary.onResume(getContext());
                mdvrLibrary.onTextureResize(VideoGLSurfaceView.this.textureWidth, textureHeight);
                Bundle bundle = new Bundle();
                bundle.putString("SURFACE_TAG", surfaceTag);
                bundle.putParcelable("PLAYER_SURFACE", surface);
                controller.getTransportControls().sendCustomAction("ACTION_ATTACH_SURFACE", bundle);
            }
        };
        // Kept and reused by each initSurface, which sets only the projection mode and the ready
        // callback before building.
        builder = MDVRLibrary.with(a)
                .displayMode(displayMode)
                .interactiveMode(interactiveMode);
        surfaceCallback = new SurfaceHolder.Callback() {
            // One instance per view. Its view field is set while it is registered with the
            // controller and cleared on unregister, so it stops forwarding once detached.
            final ExtrasCallback extrasCallback = new ExtrasCallback(extra_texture_height, extra_texture_width);

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                scheduleUpdate();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Texture size tracking runs only when a width key is given. The current extras
                // are read at once, so the size is known before any change arrives.
                if (controller != null && extra_texture_width != null && !TextUtils.isEmpty(extra_texture_width)) {
                    extrasCallback.view = VideoGLSurfaceView.this;
                    VideoGLSurfaceView.this.updateTextureSize(controller.getExtras(), extra_texture_width, extra_texture_height);
                    controller.registerCallback(extrasCallback);
                }
                if (mdvrLibrary != null) {
                    mdvrLibrary.notifyPlayerChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (controller == null) {
                    return;
                }
                // Mirrors the registration condition in surfaceCreated, so only a registered
                // callback is unregistered.
                if (extra_texture_width != null && !TextUtils.isEmpty(extra_texture_width)) {
                    controller.unregisterCallback(extrasCallback);
                    extrasCallback.view = null;
                }
                Bundle bundle = new Bundle();
                bundle.putString("SURFACE_TAG", surfaceTag);
                controller.getTransportControls().sendCustomAction("ACTION_DETACH_SURFACE", bundle);
            }
        };
        componentCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {
                if (mdvrLibrary == null) {
                    return;
                }
                mdvrLibrary.onOrientationChanged(a);
            }

            @Override
            public void onLowMemory() {

            }
        };
        activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // After this view's onPause, starting the activity leaves the library paused.
                if (paused) {
                    return;
                }
                if (a == activity && mdvrLibrary != null) {
                    mdvrLibrary.onResume(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (a == activity && mdvrLibrary != null) {
                    mdvrLibrary.onPause(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (a != activity) {
                    return;
                }
                // Both application callbacks are dropped once the tracked activity is gone. The
                // library is destroyed here, but mdvrLibrary keeps its reference.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                activity.getApplication().unregisterComponentCallbacks(componentCallbacks);
                if (mdvrLibrary != null) {
                    mdvrLibrary.onDestroy();
                }
            }
        };
        initSurface(projectionMode);
    }

    /**
     * Registers the application callbacks, adds a fresh GLSurfaceView as the child, builds a new
     * library on it and attaches the holder callback. Each call registers the callbacks again, so
     * it has to be paired with releaseSurface.
     */
    private void initSurface(int projectionMode) {
        ((Application)getContext().getApplicationContext()).registerActivityLifecycleCallbacks(activityCallbacks);
        getContext().getApplicationContext().registerComponentCallbacks(componentCallbacks);
        glSurfaceView = new GLSurfaceView(getContext());
        glSurfaceView.setZOrderMediaOverlay(zOrderMediaOverlay);
        addView(glSurfaceView);
        lastUpdateTime = System.currentTimeMillis();
        mdvrLibrary = builder.projectionMode(projectionMode).asVideo(surfaceReadyCallback).build(glSurfaceView);
        // Cleared so texture size changes wait for the new library's onSurfaceReady.
        surfaceReady = false;
        glSurfaceView.getHolder().addCallback(surfaceCallback);
    }

    /**
     * getInt returns 0 for a missing key, so a missing or zero height leaves everything unchanged,
     * while a missing width with a valid height stores a ratio of 0. Example: width 1920 and
     * height 1080 give 1.7778.
     */
    private void updateTextureSize(Bundle extras, String extra_texture_width, String extra_texture_height) {
        if (extras == null) {
            return;
        }
        int height = extras.getInt(extra_texture_height);
        if (0 == height) {
            return;
        }
        int width = extras.getInt(extra_texture_width);
        aspectRatio = (float) width / height;
        textureWidth = width;
        textureHeight = height;
        if (!surfaceReady) {
            return;
        }
        mdvrLibrary.onTextureResize(width, height);
        scheduleUpdate();
    }

    /**
     * Undoes initSurface and clears the library, the GL view and the ratio. With keepCallback, the
     * holder callback is removed before the view, so surfaceCallback is not notified as the view
     * goes. Otherwise the view is removed while the callback is still registered.
     */
    private void releaseSurface(boolean keepCallback) {
        removeCallbacks(projectionUpdater);
        ((Application)getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(activityCallbacks);
        getContext().getApplicationContext().unregisterComponentCallbacks(componentCallbacks);
        mdvrLibrary.onPause(getContext());
        if (keepCallback) {
            glSurfaceView.getHolder().removeCallback(surfaceCallback);
            removeView(glSurfaceView);
        } else {
            removeView(glSurfaceView);
            glSurfaceView.getHolder().removeCallback(surfaceCallback);
        }
        mdvrLibrary.onDestroy();
        mdvrLibrary = null;
        glSurfaceView = null;
        aspectRatio = 0;
    }

    /**
     * Each call cancels any pending run, so a burst of calls yields one update. Example: calls at
     * 0 ms and 100 ms leave a single run at 250 ms, because the second call comes within 150 ms of
     * the first.
     */
    synchronized void scheduleUpdate() {
        removeCallbacks(projectionUpdater);
        if (System.currentTimeMillis() - lastUpdateTime > UPDATE_DELAY) {
            post(projectionUpdater);
        } else {
            postDelayed(projectionUpdater, UPDATE_DELAY);
        }
        lastUpdateTime = System.currentTimeMillis();
    }


    public MDVRLibrary getMDVRLibrary() {
        return mdvrLibrary;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A GL view still exists after the constructor, so the first attach builds nothing. After
        // a detach has released it, the view is built again.
        if (null != glSurfaceView) {
            return;
        }
        initSurface(projectionMode);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseSurface(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out only its own GL child, filling this view's bounds.
        if (getChildCount() > 0 && getChildAt(0) == glSurfaceView) {
            glSurfaceView.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the child's measured size; with no GL child, this view measures 0x0.
        if (getChildCount() > 0 && getChildAt(0) == glSurfaceView) {
            glSurfaceView.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(glSurfaceView.getMeasuredWidth(), glSurfaceView.getMeasuredHeight());
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    public void onPause() {
        paused = true;
        if (mdvrLibrary != null) {
            mdvrLibrary.onPause(getContext());
        }
    }

    public void onResume() {
        paused = false;
        if (mdvrLibrary != null) {
            mdvrLibrary.onResume(getContext());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // disable touch event by returning true
        return true;
    }

    /**
     * Takes effect through the throttled projectionUpdater, not at once.
     */
    void setPlaneProjectionMode(int projectionMode) {
        this.projectionMode = projectionMode;
        scheduleUpdate();
    }

    private static class ExtrasCallback extends MediaControllerCompat.Callback {
        VideoGLSurfaceView view;
        final String heightKey;
        final String widthKey;

        ExtrasCallback(String heightKey, String widthKey) {
            this.heightKey = heightKey;
            this.widthKey = widthKey;
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            // Null once surfaceDestroyed has unregistered this callback.
            if (view == null) {
                return;
            }
            view.updateTextureSize(extras, widthKey, heightKey);
        }
    }
}

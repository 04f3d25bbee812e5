/*
 * Wraps a single Android View as a playback surface. Subclasses supply the view once, through
 * createVideoView during construction. The base class then moves that view between frame layouts,
 * reports whether its host activity is finishing, and hides it while the surface is invalid.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Any underlying View based PlaybackSurface should extend this class.
 */

public abstract class ViewPlaybackSurface extends PlaybackSurface {
    private View videoView;

    protected ViewPlaybackSurface(Context context) {
        // createVideoView runs inside this constructor, so a subclass's own field initializers
        // have not run yet when it is called.
        videoView = createVideoView(context);
    }

    protected abstract View createVideoView(Context context);

    public View getView() {
        return videoView;
    }

    @Override
    public void addToFrame(FrameLayout parent) {
        // Removing the view from any current parent first lets it move between frames, because
        // ViewGroup.addView throws for a child that already has a parent. Index 0 places it behind
        // the frame's other children.
        detach();
        parent.addView(videoView, 0);
    }

    @Override
    public void detach() {
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
    }

    protected boolean isAttachedActivityFinishing() {
        if (videoView.getParent() instanceof View) {
            Context context = ((View) videoView.getParent()).getContext();
            if (context instanceof Activity) {
                if (((Activity)context).isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setIsValid(boolean value) {
        super.setIsValid(value);
        // Alpha 0 hides the view but keeps it laid out and attached.
        videoView.setAlpha(value ? 1.0f : 0.0f);
    }
}

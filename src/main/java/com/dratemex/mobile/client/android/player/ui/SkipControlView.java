/*
 * A clickable image control that moves the bound player's position forward or back by a fixed
 * number of milliseconds and hides itself for live streams. The skip amount comes from the layout
 * attribute or from the setter. Binding moves the player listener to the new player and recomputes
 * visibility. Playback-begun and content-changed events recompute it again, and the visibility
 * override keeps the control hidden while the bound player is live.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class SkipControlView extends AppCompatImageView implements IPlayerControl {

    private VDMSPlayer player;

    /**
     * Signed offset in milliseconds; a negative value skips backward, and zero makes clicks do
     * nothing.
     */
    private long skipAmountMS;

    /**
     * Read by updateVisibility only, so a change takes effect at the next bind, playback begin or
     * content change.
     */
    private boolean permanentlyInvisible;
    private final UiTelemetryManager telemetryManager = new UiTelemetryManager();

    public SkipControlView(Context context) {
        this(context, null);
    }

    public SkipControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // Clicks are ignored until a player is bound and a non-zero skip amount is set.
                if (player != null && skipAmountMS != 0) {
                    long currentPosition = player.getCurrentPositionMs();
                    // The target is clamped into the range 0 to duration before seeking.
                    long seekPosition = clampPosition(currentPosition, skipAmountMS, player.getDurationMs());
                    player.seek(seekPosition);
                    // Telemetry logs the configured skip amount, not the distance actually moved
                    // after clamping.
                    telemetryManager.logPlaybackSkip(player, skipAmountMS);
                }
            }
        });
    }

    /**
     * Adds the offset and clamps the result into the range 0 to durationMs. With current 5000 and
     * skip -10000 the sum -5000 becomes 0. With current 58000, skip 10000 and duration 60000 the
     * sum 68000 becomes 60000.
     */
    private long clampPosition(long currentPositionMs, long skipAmountMS, long durationMs) {
        long seekPosition = currentPositionMs + skipAmountMS;
        seekPosition = Math.max(0, seekPosition);
        seekPosition = Math.min(durationMs, seekPosition);
        return seekPosition;
    }

    private final VDMSPlayerListener playerListener = new SkipControlListener();

    private class SkipControlListener extends VDMSPlayerListener.Base {

        @Override
        public void onPlaybackBegun() {
            updateVisibility();
        }

        @Override
        public void onContentChanged(int type, MediaItem mediaItem, BreakItem breakItem) {
            updateVisibility();
        }
    }

    /**
     * Calls super.setVisibility directly, so this rule replaces the live-only check in the
     * override. The control is hidden with no player or when permanently invisible, and otherwise
     * visible unless the content is live.
     */
    private void updateVisibility() {
        if(player == null || isPermanentlyInvisible()) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(player.isLive() ? GONE : VISIBLE);
        }
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkipControlView);
        try {
            // Defaults to 0 when the attribute is absent, which leaves the control inert until
            // setSkipAmountMS is called.
            skipAmountMS = (long) (typedArray.getInt(R.styleable.SkipControlView_skipAmountMS, 0));
        } finally {
            // Recycled in finally so the styled attributes are released even if reading fails.
            typedArray.recycle();
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        // The listener is removed from the previous player before switching, so a replaced player
        // no longer drives this view's visibility.
        VDMSPlayer oldPlayer = this.player;
        if(oldPlayer != null) {
            oldPlayer.removeVDMSPlayerListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addVDMSPlayerListener(playerListener);
        }
        updateVisibility();
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any request to show the control while a live player is bound is turned into GONE. Hide
        // requests pass through unchanged.
        if (visibility == VISIBLE && player != null && player.isLive()) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    public long getSkipAmountMS() {
        return skipAmountMS;
    }

    public void setSkipAmountMS(long skipAmountMS) {
        this.skipAmountMS = skipAmountMS;
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }

    public boolean isPermanentlyInvisible() {
        return permanentlyInvisible;
    }

    public void setPermanentlyInvisible(boolean permantInvis) {
        this.permanentlyInvisible = permantInvis;
    }
}

/*
 * A text control for ad breaks that counts down until the current ad may be skipped, then turns
 * into a "skip" button that asks the player to skip the ad. Each play-time tick first hides the
 * view and drops its click listener. It then rebuilds the text, icon and listener from the current
 * break's interaction config. No skip offset, no config, or a time past the duration leaves it
 * hidden.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.concurrent.TimeUnit;

public class SkippableAdControlView extends AppCompatTextView implements IPlayerControl {
    private VDMSPlayer player;

    /**
     * Runs on each play-time change of the bound player; starting from hidden means a tick that
     * matches no case always leaves nothing stale on screen.
     */
    private PlaybackPlayTimeChangedListener playTimeListener = new PlaybackPlayTimeChangedListener.Base() {
        @Override
        public void onPlayTimeChanged(long currentTime, long duration) {
            setVisibility(View.GONE);
            setOnClickListener(null);
            if (duration > currentTime && player != null) {
                BreakItem breakItem = player.getCurrentBreakItem();
                // Clears the skip icon so the countdown state shows only text.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (breakItem != null && breakItem.getConfig() != null) {
                    InteractionConfig interactionConfig = breakItem.getConfig();
                    // The offset is treated as seconds and scaled to milliseconds, e.g. 5.0
                    // becomes 5000.
                    long skippableTimeMs = (long) (interactionConfig.getAllowSkipOffset() * 1000);
                    // An offset of zero or less means the ad is not skippable, and the view stays
                    // hidden.
                    if (interactionConfig.getAllowSkipOffset() > 0) {
                        if (currentTime < skippableTimeMs) {
                            // Whole seconds left, plus one. With offset 5000 and currentTime 2300,
                            // 2700 ms becomes 2 and is shown as 3. At currentTime 4000, 1000 ms
                            // becomes 1 and is shown as 2.
                            long remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(skippableTimeMs - currentTime) + 1;
                            setText(getResources().getString(R.string.vdms_skip_ad_in, remainingSeconds));
                            setVisibility(View.VISIBLE);
                        } else {
                            setText(R.string.vdms_skip_ad);
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_skip_next, 0);
                            setVisibility(View.VISIBLE);
                            setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                                    if (player != null) {
                                        player.skipAd();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    public SkippableAdControlView(Context context) {
        super(context);
    }

    public SkippableAdControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkippableAdControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // Colors are reapplied on every bind, including a bind to null.
        setBackgroundColor(getResources().getColor(R.color.vdms_play_orb_color));
        setTextColor(getResources().getColor(R.color.skip_ad_text_color));

        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(playTimeListener);
        }
        // The view is hidden and its text cleared before switching players, so no countdown from
        // the previous player remains visible.
        setVisibility(View.GONE);
        setText("");
        this.player = player;

        if (player != null ) {
            player.addPlaybackPlayTimeChangedListener(playTimeListener);
        }
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }

}

/*
 * Shows an ad "More Info" label while the bound player has a current break item, and on tap logs a
 * tap event and opens the break config's click URL with an ACTION_VIEW intent. bind moves the
 * playback listener from the old player to the new one and calls showMoreInfo at once, so the
 * label matches the player's state at bind time. After that, each content change either runs
 * showMoreInfo again or hides the view. The click handler and the listener both read the player
 * field when they run, so they act on the most recently bound player.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * "More Info" button that appears during playback of ads.
 * When the ad config has a click url, tapping it opens that url in an external browser/app.
 */
public class MoreInfoView extends AppCompatTextView implements IPlayerControl {
    private VDMSPlayer player;
    /**
     * A single listener instance per view, created in each constructor, so bind can remove the
     * same object from the old player and add it to the new one.
     */
    private MoreInfoPlaybackListener playbackListener;

    public MoreInfoView(final Context context) {
        super(context);
        this.playbackListener = new MoreInfoPlaybackListener();
    }

    public MoreInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.playbackListener = new MoreInfoPlaybackListener();
    }

    public MoreInfoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.playbackListener = new MoreInfoPlaybackListener();
    }

    /**
     * With no bound player or no current break item this does nothing: it never makes the view
     * visible or replaces the click listener outside an ad, and hiding is left to the
     * content-change listener.
     */
    public void showMoreInfo() {
        // show more info only while a break item (ad) is current
        if (null != player && null != player.getCurrentBreakItem()) {
            this.setText(getResources().getString(R.string.vdms_acc_view_chrome_ad_more_info));
            this.setVisibility(VISIBLE);

            // The click listener is replaced on each call and reads the current break item at tap
            // time instead of capturing it, so a tap acts on whatever item is current then.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                    player.logEvent(new AdMoreInfoButtonTapEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem()));
                    Context context = view.getContext();
                    // The URL opens only when the break config exists and its click URL is
                    // non-empty; otherwise the tap is still logged but nothing opens.
                    if (null != player.getCurrentBreakItem().getConfig() && !TextUtils.isEmpty(player.getCurrentBreakItem().getConfig().getClickUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(player.getCurrentBreakItem().getConfig().getClickUrl()));
                        context.startActivity(intent);
                    }
                }
            });
        }

    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // Unregister from the previous player first so it stops calling back into this view;
        // binding null just detaches.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);
        }

        this.player = player;

        if (player != null) {
            showMoreInfo();
            player.addPlaybackEventListener(playbackListener);
        }
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.findParentPlayerView(this);
    }
    private class MoreInfoPlaybackListener extends PlaybackEventListener.Base {
        @Override public void onContentChanged(int fromItemType, MediaItem mediaItem, BreakItem breakItem) {
            super.onContentChanged(fromItemType, mediaItem, breakItem);
            // The label is checked again only when the player's current content type equals the
            // type the change came from; any other transition, or a missing player, hides the
            // view.
            if ((player != null) && (player.getCurrentContentType() == fromItemType)) {
                showMoreInfo();
            } else {
                setVisibility(GONE);
            }
        }
    }
}

/*
 * Shows the bound player's ad-group position as text, built from the player's ad group index and
 * count through a formatted string resource. The text is cleared when no player is bound or either
 * value is -1. bind moves one shared listener from the previous player to the new one and
 * refreshes the text at once; after that, every content change reported by the player refreshes it
 * again.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

public class AdGroupControlView extends AppCompatTextView
        implements IPlayerControl {

    /**
     * Player whose ad group values are shown; null while unbound.
     */
    private VDMSPlayer player;

    public AdGroupControlView(Context context) {
        super(context);
    }

    public AdGroupControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdGroupControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateAdGroupText() {
        // -1 from either getter means there is no ad group to show, so the text is emptied instead
        // of formatting a sentinel.
        if (player == null || player.getAdGroupIndex() == -1 || player.getAdGroupCount() == -1) {
            setText("");
            return;
        }
        int adGroupIndex = player.getAdGroupIndex();
        int adGroupCount = player.getAdGroupCount();
        // Both numbers are passed as strings, so index 2 and count 3 become the format arguments
        // "2" and "3".
        String adGroupString = getResources().getString(R.string.vdms_acc_ad_slug_multiple,
                String.valueOf(adGroupIndex), String.valueOf(adGroupCount));
        setText(adGroupString);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // Detach from the previous player first, so its content changes no longer rewrite this
        // view's text.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
        }

        this.player = player;
        // Refresh before registering so the text matches the new player at once, or is cleared
        // when it is null.
        updateAdGroupText();

        if (player != null) {
            player.addPlaybackEventListener(playbackEventListener);
        }
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }

    /**
     * One listener instance is kept in a field so the add and remove calls in bind refer to the
     * same object.
     */
    private PlaybackEventListener playbackEventListener = new PlaybackEventListener() {
        @Override
        public void onContentChanged(int currentContentType, MediaItem mediaItem,
                                     BreakItem breakItem) {
            updateAdGroupText();
        }
    };

}

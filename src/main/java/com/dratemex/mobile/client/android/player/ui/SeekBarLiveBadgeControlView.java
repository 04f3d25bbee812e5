/*
 * Shows the live badge and, when it is clicked, seeks the player to the current wall-clock time
 * and marks the view as on the live edge. It then calls resetPlay by reflection on the sibling
 * views and on the children of any sibling Toolbar, which moves sibling seek bars to the live
 * edge. A PlayerScrubManager listener clears the live-edge flag during a drag and sets it again
 * when the drag ends close to now. bind moves that listener from the old player to the new one and
 * refreshes the event start.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Like {@link LiveBadgeControlView} except clicking anywhere on it trigger seek to live edge.
 */

public class SeekBarLiveBadgeControlView extends LiveBadgeControlView {
    /**
     * Tolerance in seconds for treating a scrub end as the live edge.
     */
    private final long seekStepSec = 4;

    private long eventStartSec;
    private boolean liveScrubbing = false;
    private final ScrubListener scrubListener = new ScrubListener();
    private final PlayerScrubManager scrubManager = PlayerScrubManager.getInstance();

    private class ScrubListener implements PlayerScrubManager.PlayerScrubListener {
        @Override
        public void onScrubStart(long from, long duration) {
            onLiveEdge = false;
        }

        @Override
        public void onScrubProgress(long progress, long duration) {
            onLiveEdge = false;
        }

        @Override
        public void onScrubEnd(long to, long duration) {
            // The drag target is seconds from the event start, e.g. event start 1000, target 300
            // and now 1302 give |1302 - 1300| = 2, which is under 4, so the badge counts as on the
            // live edge.
            onLiveEdge = Math.abs(getCurrentSystemTimeInSec() - (eventStartSec + to)) < seekStepSec;
        }
    }

    private void refreshLiveState() {
        if (player != null) {
            final MediaItem mi = player.getCurrentMediaItem();
            // Here liveScrubbing only means the media item allows it, while eventStartSec also
            // requires the player to be live.
            liveScrubbing = mi != null && mi.isLiveScrubbingAllowed();
            if (player.isLive() && liveScrubbing) {
                eventStartSec = mi.getEventStart();
            }
        }
    }

    public SeekBarLiveBadgeControlView(Context context) {
        this(context, null);
    }

    public SeekBarLiveBadgeControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SeekBarLiveBadgeControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                if (player == null) {
                    return;
                }

                // Seeks to the current wall-clock time in milliseconds, the same time base that
                // SeekBarControlView uses for live seeks.
                player.seek(getCurrentSystemTimeInSec() * 1000);
                onLiveEdge = true;

                // manually reset the time bars among the sibling views
                ViewGroup parent = (ViewGroup) v.getParent();
                // The search goes only one level into a Toolbar; views nested deeper are not
                // reset.
                for (int childCount = 0; childCount < parent.getChildCount(); childCount++) {
                    View child = parent.getChildAt(childCount);
                    if (child instanceof Toolbar) {
                        Toolbar toolbar = (Toolbar) child;
                        for (int toolbarChildCount = 0; toolbarChildCount < toolbar.getChildCount(); toolbarChildCount++) {
                            View toolbarChild = toolbar.getChildAt(toolbarChildCount);
                            resetChildPlayers(toolbarChild);
                        }
                    } else {
                        resetChildPlayers(child);
                    }
                }
            }
        });
    }

    private void resetChildPlayers(View toolbarChild) {
        Class<?> clazz = toolbarChild.getClass();
        try {
            // getDeclaredMethod only finds methods declared by the view's exact class, so a
            // subclass that inherits resetPlay without declaring it is skipped.
            Method method = clazz.getDeclaredMethod("resetPlay");
            method.invoke(toolbarChild);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException |
                IllegalArgumentException | InvocationTargetException e) {
            // views without an accessible resetPlay are skipped
        }
    }

    private long getCurrentSystemTimeInSec() {
        return System.currentTimeMillis()/1000l;
    }


    @Override
    public void bind(VDMSPlayer player) {
        // super.bind replaces this.player, so the removal below runs before it, against the
        // previously bound player.
        if (this.player != null) {
            scrubManager.removeListener(this.player, scrubListener);
        }
        super.bind(player);
        refreshLiveState();
        // The listener is registered on whichever player super.bind left in this.player.
        scrubManager.addListener(this.player, scrubListener);
    }

    @Override
    protected boolean isLive(boolean playerIsLive) {
        // Non-short-circuit AND: the badge counts as live only when both the player and the
        // inherited isLive field are true.
        return playerIsLive & isLive;
    }
}

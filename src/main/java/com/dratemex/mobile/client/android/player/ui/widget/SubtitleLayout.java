package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.List;

/**
 * A layout that draws caption cues with a given style and text size, through the player library's
 * subtitle view filling it.
 */
public class SubtitleLayout extends FrameLayout {

    private final SubtitleView subtitleView;

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subtitleView = new SubtitleView(context);
        addSubtitleView();
    }

    public SubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        subtitleView = new SubtitleView(context);
        addSubtitleView();
    }

    private void addSubtitleView() {
        addView(subtitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the given cues; null or an empty list clears them.
     */
    public void setCues(@Nullable List<Cue> cues) {
        subtitleView.setCues(cues);
    }

    public void setStyle(CaptionStyleCompat style) {
        subtitleView.setStyle(style.toPlayerStyle());
    }

    /**
     * The text size as a fraction of the layout's height.
     */
    public void setFractionalTextSize(float fractionOfHeight) {
        subtitleView.setFractionalTextSize(fractionOfHeight);
    }
}

package com.dratemex.mobile.client.android.player;

import androidx.annotation.Nullable;

/**
 * One audio, video or caption track the player found: where it sits in the renderer's track
 * groups, and the format values shown to the user. A trackIndex of -1 stands for the automatic
 * (adaptive) choice of its group.
 */
public class MediaTrack {
    private final int trackIndex;
    private final int groupIndex;
    private final int rendererIndex;
    @Nullable
    private final String id;
    @Nullable
    private final String language;
    private final int bitrate;
    private final int width;
    private final int height;
    private final boolean selected;

    public MediaTrack(int trackIndex, int groupIndex, int rendererIndex, @Nullable String id,
                      @Nullable String language, int bitrate, int width, int height, boolean selected) {
        this.trackIndex = trackIndex;
        this.groupIndex = groupIndex;
        this.rendererIndex = rendererIndex;
        this.id = id;
        this.language = language;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.selected = selected;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getRendererIndex() {
        return rendererIndex;
    }

    @Nullable
    public String getid() {
        return id;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSelected() {
        return selected;
    }
}

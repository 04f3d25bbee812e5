package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/**
 * Descriptive data of a media item.
 */
public interface MetaData extends Parcelable {
    String getTitle();

    String getDescription();

    String getPosterUrl();

    /**
     * @return the duration in seconds
     */
    float getDuration();

    List<Cue> getCues();
}

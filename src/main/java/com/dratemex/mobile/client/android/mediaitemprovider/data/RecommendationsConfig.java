package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * Which page of recommended media items to request.
 */
public interface RecommendationsConfig extends Parcelable {
    int getStart();

    int getCount();
}

package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the credits of an item; each entry is one text that may list several names.
 */
public class Credits {
    @SerializedName("main_artists")
    public String mainArtists;
    @SerializedName("featured_artists")
    public String featuredArtists;
    @SerializedName("director")
    public String director;
    @SerializedName("label")
    public String label;
}

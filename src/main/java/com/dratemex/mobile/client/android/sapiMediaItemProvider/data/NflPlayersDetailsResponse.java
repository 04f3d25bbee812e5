package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

/**
 * Gson mapping of the "nflplayers" object of a video's details (one entry of the array). The app reads none of its fields, so none are
 * mapped; Gson skips the object's keys.
 */
public class NflPlayersDetailsResponse {
}

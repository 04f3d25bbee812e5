package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

/**
 * Gson mapping of the "playcontext" object of a video's details. The app reads none of its fields, so none are
 * mapped; Gson skips the object's keys.
 */
public class PlayContextDetailsResponse {
}

package com.dratemex.mobile.client.android.player;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Factory class to invoke methods to create an instance of {@link VDMSPlayer}
 */

public class VDMSPlayerFactory {

    /**
     * Create a default instance of {@link VDMSPlayer}
     *
     * @param context Holds a {@link Context} instance
     * @return An instance of VDMSPlayer which will implement all APIs of {@link VDMSPlayer}
     */
    public static VDMSPlayer newVDMSPlayer(Context context) {
        // Uses the implementation's default configuration. Pass a PlayerConfig through the other
        // overload to override it.
        return new VDMSPlayerImpl(context);
    }

    /**
     * Create an instance of {@link VDMSPlayer} with provided {@link PlayerConfig}
     *
     * @param context Holds a {@link Context} instance
     * @param playerConfig Configuration object which supports {@link PlayerConfig}
     * @return An instance of VDMSPlayer which will implement all APIs of {@link VDMSPlayer}
     */
    public static VDMSPlayer newVDMSPlayer(Context context, PlayerConfig playerConfig) {
        // The supplied config is handed to the implementation as given at construction time.
        return new VDMSPlayerImpl(context, playerConfig);
    }

    /**
     * Create an instance of {@link VDMSPlayer} with provided {@link OkHttpClient}
     *
     * @param context Holds a {@link Context} instance
     * @param okHttpClient {@link OkHttpClient} instance
     * @return An instance of VDMSPlayer which will implement all APIs of {@link VDMSPlayer}
     */

    public static VDMSPlayer newVDMSPlayer(Context context, OkHttpClient okHttpClient) {
        // Only the HTTP client is customised here. The other optional collaborators are null and
        // the config is PlayerConfig.DEFAULT.
        return new VDMSPlayerImpl(context, null, null, PlayerConfig.DEFAULT, null, null, okHttpClient);
    }

    // Hide constructor since factory provides instances
    private VDMSPlayerFactory() {
        // No instance
    }
}

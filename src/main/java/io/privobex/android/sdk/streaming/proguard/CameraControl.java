package io.privobex.android.sdk.streaming.proguard;

import io.privobex.android.sdk.streaming.StreamConfig;

/**
 * Camera of a running stream.
 */
public interface CameraControl {

    @StreamConfig.CAMERA_TYPE
    int getCurrentCamera();

    /**
     * Switches between front and back camera; false when it could not.
     */
    boolean switchCamera();

    /**
     * Turns the flash on or off; false when the camera has none.
     */
    boolean toggleFlash();

    boolean isFlashOpening();
}

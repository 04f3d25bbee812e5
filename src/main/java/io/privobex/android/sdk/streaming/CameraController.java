/*
 * Passes camera queries and the switch and flash commands straight to the CameraControl it was
 * constructed with, adding no state or checks of its own.
 */
package io.privobex.android.sdk.streaming;

import io.privobex.android.sdk.streaming.proguard.CameraControl;

public class CameraController {
    public CameraControl control;

    public CameraController(CameraControl control){
        this.control = control;
    }

    public @StreamConfig.CAMERA_TYPE int currentCamera() {
        return control.getCurrentCamera();
    }

    public boolean switchCamera() {
        return control.switchCamera();
    }

    public boolean toggleFlash() {
        return control.toggleFlash();
    }

    public boolean isflashOpening() {
        return control.isFlashOpening();
    }
}

/*
 * Completion callback for camera preparation. On success it stores the controller on the shared
 * manager, sets state 2 (prepared), notifies the listener and turns on the gray filter; on failure
 * it releases the manager.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.privobex.android.sdk.streaming.CameraController;

public class CameraPrepareCompleteListener implements OnCompleteListener<CameraController> {
    final LiveEventManager manager;

    public CameraPrepareCompleteListener(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onComplete(Task<CameraController> task) {
        if (task.isSuccessful()) {
            manager.cameraController = task.getResult();
            manager.state = 2;

            if (manager.listener != null) {
                manager.listener.onPrepared();
                // The filter is turned on only when a listener is set, and it needs the manager's
                // stream manager to be non-null.
                manager.setGrayFilterEnabled(true);
            }
        } else {
            // release
            manager.release();
        }

    }
}

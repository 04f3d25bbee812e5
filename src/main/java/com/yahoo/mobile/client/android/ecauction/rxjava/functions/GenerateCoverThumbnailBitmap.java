/*
 * Maps an RxJava notification carrying the shared cover map to a new notification. For a value, it
 * extracts a video frame at the stored time point and adds it to the map; error and completion
 * notifications are passed through as new notifications of the same kind. Extraction failures thus
 * travel down the stream as error notifications rather than thrown exceptions.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.ecauction.util.VideoUtils;

import rx.Notification;
import rx.functions.Func1;

import java.io.IOException;
import java.util.HashMap;

public class GenerateCoverThumbnailBitmap implements Func1 {
    @Override
    public Object call(Object o) {
        return generateCoverThumbnail((Notification<HashMap<String, Object>>) o);
    }

    private static Notification<HashMap<String, Object>> generateCoverThumbnail(Notification<HashMap<String, Object>> notification) {
        Notification<HashMap<String, Object>> result = null;

        switch (notification.getKind()) {
            case OnNext:
                long timestampInSecond = (long) notification.getValue().get("OB_COVER_VIDEO_TIME_POINT_KEY");
                String videoPath = (String) notification.getValue().get("OB_COVER_VIDEO_PATH_KEY");

                // The stored time point is treated as seconds and converted to milliseconds, so 7
                // becomes 7000.
                long timestampInMillis = timestampInSecond * 1000L;

                Bitmap bitmap;
                try {
                    bitmap = VideoUtils.extractMpegFrames(
                            videoPath, timestampInMillis, 600);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure becomes an error notification instead of being thrown, and
                    // the break skips storing any bitmap.
                    result = Notification.createOnError(e);
                    break;
                }

                // A null bitmap is not stored, so the map can still be emitted as a value without
                // the bitmap key.
                if (bitmap != null) {
                    notification.getValue().put("OB_COVER_BITMAP_KEY", bitmap);
                }
                result = Notification.createOnNext(notification.getValue());
                break;
            case OnError:
                result = Notification.createOnError(notification.getThrowable());
                break;
            case OnCompleted:
            default:
                result = Notification.createOnCompleted();
                break;
        }

        return result;
    }
}

package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Picks a new profile image: builds the camera, gallery and crop intents, and loads the chosen
 * image from its URI off the main thread.
 */
class AvatarHelper {
    /** Loads still running, by the activity that started them. */
    private static final Map<Activity, AvatarUploadTask> RUNNING = new WeakHashMap<>();

    final Activity activity;

    AvatarHelper(@NonNull Activity activity) {
        this.activity = activity;
    }

    interface AvatarCallback {
        /** The image could not be loaded. */
        void onCancelled();

        void onImageSelected(Bitmap bitmap);

        /** The change was abandoned and the avatar should show as before. */
        void onReset();

        /** A change started; the avatar dims until it ends. */
        void onDim();
    }

    /**
     * Loads the image at uri. reset is true when the image comes back from the crop step.
     */
    static class AvatarUploadTask extends AsyncTask<Context, Void, Bitmap> {
        private final AvatarCallback callback;
        private final boolean reset;
        @Nullable
        private final Uri uri;

        AvatarUploadTask(AvatarCallback callback, boolean reset, @Nullable Uri uri, Activity activity) {
            this.callback = callback;
            this.reset = reset;
            this.uri = uri;
            synchronized (RUNNING) {
                RUNNING.put(activity, this);
            }
        }

        @Override
        protected Bitmap doInBackground(Context... contexts) {
            if (uri == null || contexts.length == 0) {
                return null;
            }
            try (InputStream in = contexts[0].getContentResolver().openInputStream(uri)) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (callback == null) {
                return;
            }
            if (bitmap != null) {
                callback.onImageSelected(bitmap);
            } else if (reset) {
                // A cropped image that cannot be read leaves the avatar as it was.
                callback.onReset();
            } else {
                callback.onCancelled();
            }
        }
    }

    @Nullable
    Uri extractUri(@Nullable Intent data) {
        return data == null ? null : data.getData();
    }

    /** Stops a load still running for this activity; its result is then dropped. */
    void cancelUpload() {
        AvatarUploadTask task;
        synchronized (RUNNING) {
            task = RUNNING.remove(activity);
        }
        if (task != null) {
            task.cancel(true);
        }
    }

    Intent createCameraIntent(@NonNull Context context) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    Intent createGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*");
    }

    /** A square crop of the image at uri. */
    Intent createCropIntent(@NonNull Context context, @NonNull Uri uri) {
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}

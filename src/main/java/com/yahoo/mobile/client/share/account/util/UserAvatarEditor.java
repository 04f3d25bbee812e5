/*
 * Drives the choice of a new profile picture. A chooser dialog leads to a camera capture or
 * gallery pick, and the host activity must forward results into onActivityResult. The image goes
 * to a system crop activity when one resolves, and a background task then decodes the final bitmap
 * for the Listener. Request codes link the steps: 923 gallery, 924 camera, 925 crop, 926 camera
 * permission. Temporary camera and crop files live in the external cache dir; cleanup deletes them
 * and clears the listener.
 */
package com.yahoo.mobile.client.share.account.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UserAvatarEditor {
    public final Activity activity;
    /**
     * Public and nulled by cleanup, so it must be set again before each run; every callback site
     * in this class checks it for null.
     */
    public Listener listener;
    private String authority;
    /**
     * Set only by captureFromCamera; onActivityResult also uses it as the last fallback result
     * Uri, for any request code.
     */
    protected Uri photoUri;
    protected File photoFile;
    /**
     * Crop output file; it and cropUri get a fresh timestamped name each time the crop activity is
     * launched.
     */
    protected File cropFile;
    private Uri cropUri;
    private final File cacheDir;
    /**
     * Side length in pixels of the square bitmap made when no crop activity handled the image.
     */
    int avatarSize;

    public UserAvatarEditor(Activity activity) {
        this.activity = activity;
        // Must match a FileProvider authority the app declares, or getUriForFile fails on Android
        // N and later.
        this.authority = this.activity.getApplicationContext().getPackageName() + ".account.file.provider";
        this.cacheDir = activity.getExternalCacheDir();
        avatarSize = this.activity.getResources().getInteger(R.integer.account_user_avatar_editor_max_size);
    }

    /**
     * Asks whether the new avatar comes from the camera or the gallery, then starts that source;
     * cancelling the chooser reports onCanceled.
     */
    public final void run() {
        // onStarted fires before the chooser appears and again when a camera or gallery result
        // comes back.
        if (listener != null) {
            listener.onStarted();
        }
        // Order matters: SourceSelectListener treats index 0 as camera and any other index as
        // gallery.
        ArrayList<String> options = new ArrayList<String>();
        options.add(this.activity.getString(R.string.account_user_avatar_editor_open_camera));
        options.add(this.activity.getString(R.string.account_user_avatar_editor_open_gallery));
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(this.activity,
                R.layout.account_user_avatar_editor_chooser_item, options);
        new AlertDialog.Builder(this.activity)
                .setOnCancelListener(new CancelListener(this))
                .setAdapter(optionsAdapter, new SourceSelectListener(this))
                .create()
                .show();
    }

    public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The result Uri is chosen in priority order: the intent's data, then its action
            // string parsed as a Uri, then cropUri for a crop result, then photoUri.
            Uri imageUri = null;
            if (data != null) {
                if (data.getData() != null) {
                    imageUri = data.getData();
                } else if (!Util.isEmpty(data.getAction())) {
                    imageUri = Uri.parse(data.getAction());
                }
            }
            // A crop written to EXTRA_OUTPUT often returns no data, so the crop output Uri is used.
            if (Util.isEmptyUri(imageUri) && requestCode == 925 && !Util.isEmptyUri(cropUri)) {
                imageUri = cropUri;
            }
            if (Util.isEmptyUri(imageUri) && !Util.isEmptyUri(photoUri)) {
                imageUri = photoUri;
            }
            // With no usable Uri the method shows a toast and returns without notifying the
            // listener or calling cleanup.
            if (Util.isEmptyUri(imageUri)) {
                Toast.makeText(this.activity, activity.getApplicationContext().getString(R.string.account_change_user_avatar_error), Toast.LENGTH_LONG).show();
                return;
            }

            switch (requestCode) {
                case 923: // gallery
                case 924: { // camera
                    if (listener != null) {
                        listener.onStarted();
                    }
                    cropFile = new File(cacheDir, "tmp_crop_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    cropUri = getUriForFile(cropFile);

                    Intent intent;

                    // The crop asks for a 1:1 aspect and writes to cropUri through grantUriAccess;
                    // if no activity resolves the crop action, processImage with false
                    // center-crops and scales the image instead.
                    intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageUri, "image/*");
                    grantUriAccess(intent, cropUri);
                    intent.putExtra("crop", "true");
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    ComponentName cn = intent.resolveActivity(this.activity.getPackageManager());
                    if (cn != null) {
                        this.activity.startActivityForResult(intent, 925);
                    } else {
                        processImage(imageUri, false);
                    }

                    break;
                }

                case 925: // crop
                    processImage(imageUri, true);
                    break;
            }

        } else {
            // Any non-OK result, such as backing out of the camera, gallery or crop, reports
            // onCanceled and deletes the temp files.
            if (listener != null) {
                listener.onCanceled();
            }
            cleanup();
        }
    }

    final void startCameraWithPermission() {
        // The runtime check runs only on Android M and later, and only when the manifest requests
        // CAMERA; otherwise capture starts directly. If the permission is denied, only the request
        // with code 926 is made and no capture starts here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && UIUtils.hasPermission(this.activity, "android.permission.CAMERA")) {
            if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this.activity, new String[] { Manifest.permission.CAMERA },
                        926);
            } else {
                this.captureFromCamera();
            }
        } else {
            this.captureFromCamera();
        }
    }

    public final void captureFromCamera() {
        // Each capture gets a new timestamped file and overwrites photoUri, so only the latest
        // capture file is tracked for cleanup.
        photoFile = new File(cacheDir, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = getUriForFile(photoFile);
        grantUriAccess(intent, photoUri);

        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            this.activity.startActivityForResult(intent, 924);
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.yahoo_account_camera_unavailable),
                    Toast.LENGTH_LONG).show();
        }
    }

    protected final void pickFromGallery() {
        Intent intent;
        // GET_CONTENT is used before KitKat and OPEN_DOCUMENT limited to openable documents from
        // KitKat on; grantUriAccess receives whatever photoUri the last capture left.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        grantUriAccess(intent, photoUri);
        this.activity.startActivityForResult(intent, 923);
    }

    /**
     * Decodes on the thread pool and delivers on the main thread: a bitmap goes to onImageReady,
     * null goes to onLoadFailed, and cleanup runs after either. fromGallery is true only for crop
     * results, which are decoded as-is; false center-crops the full image and scales it to
     * avatarSize.
     */
    private void processImage(final Uri imageUri, final boolean fromGallery) {

        AsyncTask<Void, Void, Bitmap> bitmapTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... params) {
                return this.decodeBitmap();
            }

            @Override
            protected void onPostExecute(Bitmap scaledBitmap) {
                if (listener != null) {
                    if (scaledBitmap != null) {
                        listener.onImageReady(scaledBitmap);
                    } else {
                        listener.onLoadFailed();
                    }
                }
                cleanup();
            }

            private Bitmap decodeBitmap() {
                Bitmap decodedBitmap = null;

                if (fromGallery) {
                    InputStream inputStream = null;
                    try {
                        // A missing stream or undecodable data leaves the result null, which
                        // becomes onLoadFailed.
                        inputStream = activity.getContentResolver().openInputStream(imageUri);
                        decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (FileNotFoundException e) {
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                // Ignore.
                            }
                        }
                    }
                } else {
                    decodedBitmap = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(decodedBitmap);
                    Bitmap largeScaleBitmap;
                    try {
                        largeScaleBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream
                                (imageUri));
                        if(largeScaleBitmap == null) {
                            return null;
                        }
                    } catch (FileNotFoundException e) {
                        return null;
                    }

                    // Example: a 400x300 image gives delta 300, x 50 and y 0, so the source rect
                    // (50,0,350,300) is drawn into an avatarSize square.
                    int delta = Math.min(largeScaleBitmap.getWidth(), largeScaleBitmap.getHeight());

                    int x = (largeScaleBitmap.getWidth() - delta) / 2;
                    int y = (largeScaleBitmap.getHeight() - delta) / 2;

                    // center-crop the square region and scale it to the avatar size
                    canvas.drawBitmap(largeScaleBitmap, new Rect(x, y, x + delta, y + delta),
                            new Rect(0, 0, avatarSize, avatarSize), new Paint());
                }
                return decodedBitmap;
            }

            @Override
            protected void onCancelled() {
                // A cancelled task still deletes temp files and clears the listener, but no
                // listener callback fires.
                cleanup();
                super.onCancelled();
            }
        };

        bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public final void cleanup() {
        // Null or already deleted files are skipped, so repeated calls are harmless; clearing the
        // listener silences this editor until a new one is set.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }
        if (cropFile != null && cropFile.exists()) {
            cropFile.delete();
        }
        listener = null;
    }

    private static void grantUriAccess(Intent intent, Uri photoUri) {
        // EXTRA_OUTPUT tells the camera or crop app where to write; putting the Uri in ClipData
        // lets the read and write grant flags apply to it in the receiving app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ClipData clipData = ClipData.newRawUri("output", photoUri);
        intent.setClipData(clipData);
    }

    private Uri getUriForFile(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(activity, authority, file);
        }
        return uri;
    }


    
    /**
     * onStarted can fire twice per run. onImageReady, onLoadFailed or onCanceled end a flow,
     * except the no-Uri and no-camera paths, which end with only a toast.
     */
    public interface Listener {
        public void onStarted();

        public void onImageReady(Bitmap bitmap);

        public void onLoadFailed();

        public void onCanceled();
    }

}

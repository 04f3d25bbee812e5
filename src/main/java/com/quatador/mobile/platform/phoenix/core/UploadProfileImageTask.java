/*
 * Uploads a bitmap as the user's profile image on a background thread and reports the resulting
 * image URL to a listener on the main thread. doInBackground sends a multipart POST with two
 * parts, centered square crop parameters as JSON and the whole bitmap as a JPEG file, authorised
 * by a Bearer id token, and parses the reply into an UploadProfileImageResponse. Failures are not
 * thrown but stored in errorCode and errorMessage, and a null result tells onPostExecute to report
 * them. On success the listener receives the response's normalized URL, whose width segment is
 * rewritten to 192.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

class UploadProfileImageTask extends AsyncTask<Object ,  Void, UploadProfileImageResponse> {

    interface UploadProfileImageListener {
        void onSuccess(String imageUrl);
        void onFailure(int errorCode, String errorMessage);
    }

    private static Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private UploadProfileImageListener listener;
    private final Bitmap bitmap;

    // Following members store the recorded error.
    private int errorCode;
    private String errorMessage;

    UploadProfileImageTask(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private Uri buildUploadUrl(Context context, AuthConfig authConfig) {
        Uri.Builder builder = new Uri.Builder();

        builder.scheme("https")
                .authority(authConfig.getHost())
                .appendEncodedPath("api/v3/users/@me/images");

        return new BaseUri(builder).initBuilder(context).build();
    }

    private static String generateFileName() {
        // Gives the file part a name of the form avatar_<current epoch millis>.jpg, matching the
        // JPEG content type sent with it.
        return "avatar_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected UploadProfileImageResponse doInBackground(Object... params) {
        Context context = (Context)params[0];
        String idToken = (String)params[1];
        String baseUrl = (params[2] instanceof AuthConfig) ? ((String)params[2]) : "";
        listener = (UploadProfileImageListener) params[2];
        AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);

        try {

            List<AccountNetworkAPI.MultipartPart> formParts = new ArrayList<>();

            // Crop parameters come from the full bitmap size, so the server is told which centered
            // square to keep while the image itself is sent uncropped.
            formParts.add(new AccountNetworkAPI.MultipartPart("image_post_body",
                    buildCropParams(bitmap.getWidth(), bitmap.getHeight())));
            formParts.add(new AccountNetworkAPI.MultipartPart("image_file", generateFileName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), compressBitmap(bitmap))));

            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + idToken);
            return UploadProfileImageResponse.fromJson(accountNetworkAPI.postMultipartSync(context,
                    buildUploadUrl(context, new AuthConfig(context)),
                    headers, formParts));

        } catch (HttpConnectionException httpConnectionException) {

            // HTTP failures keep the server's response code and the exception message.
            errorCode = httpConnectionException.getRespCode();
            errorMessage = httpConnectionException.getMessage();

        } catch (JSONException | IOException otherException) {

            // A reply that does not parse and a bitmap that fails to compress share code 1.
            errorCode = 1;
            errorMessage = otherException.getMessage();
        }

        // Reached only after an exception was recorded; onPostExecute treats null as failure.
        return null;
    }

    /**
     * Construct and return centered square crop params for the image.
     * @param imageWidth width of the image
     * @param imageHeight height of the image
     * @return JSON string representing cropping parameters for uploading images.
     */
    @VisibleForTesting
    String buildCropParams(int imageWidth, int imageHeight) {
        // Example: 400x300 gives minSide 300, cropx 50, cropy 0, i.e.
        // {"cropx":50,"cropy":0,"cropw":300,"croph":300}; integer division drops the half pixel,
        // so 401x300 also gives cropx 50.
        int minSide = imageWidth;
        if (imageWidth > imageHeight) {
            minSide = imageHeight;
        }

        int cropx = (imageWidth - minSide) / 2;
        int cropy = (imageHeight - minSide) / 2;

        return String.format("{\"cropx\":%s,\"cropy\":%s,\"cropw\":%s,\"croph\":%s}", cropx, cropy, minSide, minSide);
    }

    /**
     * Compresses the bitmap into JPEG bytes.
     */
    byte[] compressBitmap(@NonNull Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is JPEG's highest setting; a false return from compress becomes an
        // IOException, which doInBackground records as code 1.
        boolean result = bitmap.compress(COMPRESS_FORMAT, /*quality*/100, bos);
        if (!result) {
            throw new IOException("Unable to compress bitmap");
        }
        return bos.toByteArray();
    }

    @Override
    protected void onPostExecute(UploadProfileImageResponse response) {
        if (response != null) {
            // For a reply with width 640 and a URL containing "640.", that segment becomes "192.";
            // if the segment is not found, the URL is returned unchanged.
            String imageUrl = response.getNormalizedImageUrl();
            if (!Util.isEmpty(imageUrl)) {
                listener.onSuccess(imageUrl);
            } else {
                // A parsed reply whose URL is empty is reported as code 2 with a fixed message.
                listener.onFailure(2,
                        "ImageUrl is empty");
            }
        } else {
            // The fields written in doInBackground are read here, after AsyncTask hands the
            // background result to onPostExecute.
            listener.onFailure(errorCode, errorMessage);
        }
    }
}

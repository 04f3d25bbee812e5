/*
 * Uploads a bitmap in the background as the account's profile image. doInBackground may downsample
 * the image, then posts it as a multipart form with a centred square crop. On a session error it
 * retries once after refreshing credentials, and it parses the JSON reply. onPostExecute runs on
 * the main thread, rewrites the returned URL to its 192 variant and passes it to onSuccess, or
 * otherwise reports the recorded errorCode and errorMessage through onError. The image dimensions
 * and error fields are instance state written by earlier background steps and read by later ones,
 * so decodeSampled must run before uploadBitmap.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.UploadProfileImageResponse;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class UploadProfileImageTask extends AsyncTask<IUpdateProfileImageListener, Void, UploadProfileImageResponse> {
    private final Context context;
    private final IAccount account;
    private final Bitmap bitmap;
    private final AccountNetworkAPI api;
    private IUpdateProfileImageListener listener;
    /**
     * Stays 0 unless a failure sets it, so an empty reply with no recorded exception reaches
     * onError with code 0.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * Set by decodeSampled and read by getRequestBodyWithCrop to compute the crop box.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Written by uploadBitmap and read by the loop in doInBackground to decide whether to post
     * again.
     */
    private boolean shouldRetry;

    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final static int MAX_DIMENSION = 192; // px
    private final static int MAX_NUM_BYTES = 3000000; // 3M bytes

    public UploadProfileImageTask(final Context context, final IAccount account, final Bitmap bitmap, final AccountNetworkAPI api) {
        this.context = context;
        this.account = account;
        this.api = api;
        this.bitmap = bitmap;
    }

    protected static class ImageStream {
        protected InputStream stream;
        protected int length;

        protected ImageStream(final InputStream stream, final int length) {
            this.stream = stream;
            this.length = length;
        }
    }

    /**
     * The IllegalArgumentException is caught in uploadBitmap and mapped to error 2201.
     */
    private String buildUrl() throws IllegalArgumentException {
        final String guid = account.getImageUrl();

        if (Util.isEmpty(guid)) {
            throw new IllegalArgumentException("Missing guid");
        }

        // The guid goes into the path, and the query asks for JSON output with the default avatar
        // selection.
        return new Uri.Builder()
                .scheme("https")
                .encodedAuthority("ws.profile-images.example")
                .appendEncodedPath(String.format("progrss/v1/user/%1s/profile", guid))
                .appendPath("imagepool")
                .appendQueryParameter("format", "json")
                .appendQueryParameter("defaultSel", DEFAULT_SELECTION_AVATAR)
                .toString();
    }

    private static byte[] toJpegBytes(Bitmap bitmap) throws IOException {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 is the maximum. If compress returns false, an IOException is raised, which
        // decodeSampled swallows and uploadBitmap maps to 2200.
        final boolean success = bitmap.compress(compressFormat, 100 /*Max quality*/, os);
        if (!success) {
            throw new IOException("Unable to compress bitmap");
        }
        return os.toByteArray();
    }

    private static void closeStream(ImageStream is) {
        if (is != null && is.stream != null) {
            try {
                is.stream.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    private static int calculateSampleSize(BitmapFactory.Options options) {
        // Check how much we need to scale
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sample = 1;
        // Returns a power of two that keeps both decoded sides at or above 192. For example,
        // 1000x800 halves to 500x400: sample 2 passes, sample 4 passes (125 and 100), sample 8
        // fails, so the result is 4 and the decode is 250x200. If either side is 192 or less, the
        // result is 1.
        if (height > MAX_DIMENSION || width > MAX_DIMENSION) {
            // Halving first means each loop pass tests whether the next doubling would still keep
            // both sides large enough.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sample >= MAX_DIMENSION)
                    && (halfWidth / sample >= MAX_DIMENSION))
            {
                sample *= 2;
            }
        }
        return sample;
    }

    private Bitmap decodeSampled(Bitmap inputBitmap) {
        // Start with original bitmap to decode
        Bitmap bitmap = inputBitmap;
        ImageStream is = null;
        try {
            // Get dimensions without decoding the image
            byte[] data = toJpegBytes(bitmap);
            is = new ImageStream(new ByteArrayInputStream(data), data.length);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode returns no bitmap, but it fills outWidth and outHeight.
            BitmapFactory.decodeStream(is.stream, null, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;

            // Check if this image needs to be scaled
            boolean needsScale = false;

            // A re-decode happens when the encoded size exceeds 3,000,000 bytes, either side is
            // under 16 px, or either side exceeds 383 px.
            if (is.length > MAX_NUM_BYTES) {
                needsScale = true;
            }

            // Dimensions too small
            if (imageWidth < 16 || imageHeight < 16) {
                needsScale = true;
            }

            // Dimensions too large
            if (imageWidth > 383 || imageHeight > 383) {
                needsScale = true;
            }

            // Pick the appropriate sample size and decode the bitmap
            if (needsScale) {
                // ByteArrayInputStream can be reset to its start because its default mark is 0, so
                // the second decode reads the data again from the beginning.
                is.stream.reset(); // rewind for second stream decode op
                options.inSampleSize = calculateSampleSize(options);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(is.stream, null, options);
                // The dimensions are updated to the decoded size so the crop box matches the image
                // that is actually uploaded.
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            }

        } catch (IOException e) {
            // We will just use the full size original bitmap
        } finally {
            // Runs on both the success and failure paths, closing the in-memory stream.
            closeStream(is);
        }

        // After an IOException, the original bitmap is returned unscaled.
        return bitmap;
    }

    private String uploadBitmap(final Bitmap bitmap) {
        String postResponse = "";
        // A retry is requested only for the attempt right after this one
        final boolean isRetry = shouldRetry;
        // The flag is cleared before each attempt, so any outcome other than a successful
        // credential refresh ends the loop in doInBackground.
        shouldRetry = false;
        try {
            // Convert bitmap to a byte array, should be already scaled
            byte[] data = toJpegBytes(bitmap);
            // The crop uses imageWidth and imageHeight recorded by decodeSampled for this same
            // bitmap.
            RequestBody requestBody = getRequestBodyWithCrop(data);

            final String urlString = buildUrl();
            // The auth cookie is looked up for the upload URL and sent as the Cookie header.
            final String authCookie = this.account.getAuthCookie(Uri.parse(urlString));
            final Request request = new Request.Builder()
                    .addHeader("Cookie", authCookie)
                    .url(buildUrl())
                    .method("POST", requestBody)
                    .build();
            postResponse = AccountNetworkAPI.readBody(this.api.execute(request));
        } catch (HttpConnectionException e) {
            // HTTP failures are turned into an account error code and a localized message.
            errorCode = AccountErrors.mapErrorCode(e.mRespCode, e.mErrorType);
            errorMessage = AccountErrors.getErrorMessage(context, errorCode);

            // If session error, refresh credentials and retry once
            if(e.mErrorType == 7) {

                // On the first session error (type 7), the upload is retried only if the
                // credential refresh reports success. A session error on the retry stops the loop.
                if(!isRetry) {

                    shouldRetry = account.refreshCredentials();

                }else {

                    shouldRetry = false; //Reached max retry limit
                }
            }

        } catch (IOException e) {
            // I/O failures, including a failed compression, are reported as 2200.
            errorCode = 2200;
            errorMessage = AccountErrors.getErrorMessage(context, errorCode);
        } catch (IllegalArgumentException e) {
            // A missing guid from buildUrl is reported as 2201.
            errorCode = 2201;
            errorMessage = AccountErrors.getErrorMessage(context, errorCode);
        } finally {
            closeStream(null);
        }
        // On any failure this is an empty string, which parseResponse turns into null.
        return postResponse;
    }

    @Override
    protected UploadProfileImageResponse doInBackground(IUpdateProfileImageListener... params) {
        // Only the first listener passed to execute is used.
        this.listener = params[0];
        shouldRetry = false;
        // The image is decoded once, outside the loop, so a retry reuses the same bitmap and
        // dimensions.
        Bitmap scaledBitmap = decodeSampled(this.bitmap);
        String postResponse;
        // This runs at most twice, because isRetry blocks a second credential refresh.
        do {
            postResponse = uploadBitmap(scaledBitmap);
        } while (shouldRetry);
        return parseResponse(postResponse);
    }

    private UploadProfileImageResponse parseResponse(final String postResponse) {
        final UploadProfileImageResponse response;
        // A null response makes onPostExecute report whatever error was recorded during the
        // upload.
        if (Util.isEmpty(postResponse)) {
            response = null;
            // If we have no errors then some thing else is wrong with parse or response
            // If we have an error code by now then we can let onPostExecute handle
        } else {
            try {
                response = new UploadProfileImageResponse(postResponse);
            } catch (JSONException e) {
                // An unparseable reply reuses the 2200 code.
                errorCode = 2200;
                errorMessage = AccountErrors.getErrorMessage(context, errorCode);
                return null;
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(UploadProfileImageResponse response) {
        if (response != null) {
            // The URL is rewritten to the 192 size. For example, with selectedDimension 64 and a
            // URL ending "img_64.jpg", the first "64." is replaced to give "img_192.jpg". If no
            // match is found, or the match is at index 0, the URL is kept unchanged.
            final String selectedDimension = String.valueOf(response.selectedDimension) + ".";
            final String newUrlCookie;
            final int index = response.url.indexOf(selectedDimension);
            if (192 == response.selectedDimension || index <= 0) {
                newUrlCookie = response.url;
            } else {
                final StringBuilder sb = new StringBuilder();
                sb.append(response.url.substring(0, index));
                sb.append(192);
                sb.append(".");
                sb.append(response.url.substring(index + selectedDimension.length()));
                newUrlCookie = sb.toString();
            }
            // An empty URL falls through to onError.
            if (!Util.isEmpty(newUrlCookie)) {
                // Success: Non-empty URI to avatar
                if (listener != null) {
                    listener.onSuccess(newUrlCookie);
                }
                return;
            }
        }

        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }

    /**
     * Example: 300x200 gives a side of 200.
     */
    private static int calculateImageCropSize(int originalWidth, int originalHeight) {
        // Side of the largest square that fits in the image
        return originalWidth < originalHeight ? originalWidth : originalHeight;
    }

    private static final String DEFAULT_SELECTION_AVATAR = "1";

    private RequestBody getRequestBodyWithCrop(byte[] data) {
        int size = calculateImageCropSize(imageWidth, imageHeight);
        // Centres the square. For example, 300x200 gives size 200 with x=50 and y=0.
        int x = (imageWidth - size) / 2;
        int y = (imageHeight - size) / 2;

        // The crop JSON goes in the image_post_body part, and the JPEG goes in image_file with a
        // millisecond-timestamped name.
        return new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("image_post_body", String.format("{\"cropx\":%s,\"cropy\":%s,\"cropw\":%s,\"croph\":%s}",
                x, y, size, size))
            .addFormDataPart("image_file", "avatar_" + System.currentTimeMillis() + ".jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), data))
            .build();
    }
}

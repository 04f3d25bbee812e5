/*
 * Runs image decoding and re-encoding off the calling thread with the Ymagine library, driven by
 * an EditorState. decode and encode pack their arguments into a holder, build the shader on the
 * calling thread, and start an AsyncTask. The task writes its results into that same holder and,
 * unless cancelled, passes them to the callback from onPostExecute on the main thread. Crop,
 * rotation, effect levels and filter all come from the state; encode also folds the difference
 * between edit and bitmap orientation into the crop rotation before writing.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.ymagine.Color;
import com.yahoo.ymagine.Shader;
import com.yahoo.ymagine.Ymagine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Editor {
    private static String TAG = Editor.class.getSimpleName();

    public interface EncodeCallback {
        void onEncoded(boolean success, InputStream inputStream, EditorState editorState, OutputStream outputStream, Object obj);
    }

    public interface LoadBitmapCallback {
        void onLoaded(InputStream inputStream, EditorState editorState, Bitmap bitmap, int orientation);
    }

    /**
     * The bitmap delivered to the callback is bounded by maxWidth and maxHeight with its ratio
     * kept, along with the orientation the decoder reported; the task closes only its own
     * in-memory stream, never the caller's.
     */
    public static void decode(AssetManager assetManager, InputStream inputStream, int maxWidth, int maxHeight, EditorState editorState, LoadBitmapCallback callback) {
        DecodeData decodeData = new DecodeData((byte) 0);
        decodeData.input = inputStream;
        decodeData.callback = callback;
        decodeData.editorState = editorState;
        decodeData.shader = editorState.buildShader(assetManager);
        decodeData.maxWidth = maxWidth;
        decodeData.maxHeight = maxHeight;
        new DecodeTask((byte) 0).execute(decodeData);
    }

    /**
     * obj is carried through untouched and given back to the callback; success comes from the
     * transcode return code and is reported, not thrown.
     */
    public static void encode(OutputStream outputStream, InputStream inputStream, AssetManager assetManager, EditorState editorState, EncodeCallback callback, Object obj) {
        EncodeData encodeData = new EncodeData((byte) 0);
        encodeData.input = inputStream;
        encodeData.output = outputStream;
        encodeData.editorState = editorState;
        encodeData.shader = editorState.buildShader(assetManager);
        encodeData.callback = callback;
        encodeData.extra = obj;
        new TranscodeTask((byte) 0).execute(encodeData);
    }

    /**
     * Holder handed to TranscodeTask and returned from it; success is written by the background
     * step and stays false if that step is skipped.
     */
    private static class EncodeData {
        public InputStream input;
        public EditorState editorState;
        public Object extra;
        public EncodeCallback callback;
        public OutputStream output;
        public Shader shader;
        public boolean success;

        private EncodeData() {
        }

        EncodeData(byte b) {
            this();
        }
    }

    /**
     * Holder for DecodeTask: decode fills the inputs, and the background step writes bitmap and
     * orientation.
     */
    private static class DecodeData {
        public int maxWidth;
        public int maxHeight;
        public InputStream input;
        public EditorState editorState;
        public Shader shader;
        public LoadBitmapCallback callback;
        public Bitmap bitmap;
        public int orientation;

        private DecodeData() {
        }

        DecodeData(byte b) {
            this();
        }
    }

    private static class TranscodeTask extends AsyncTask<EncodeData, Integer, EncodeData> {
        private TranscodeTask() {
        }

        TranscodeTask(byte b) {
            this();
        }

        @Override
        protected EncodeData doInBackground(EncodeData[] encodeDataArr) {
            // Only the first element is read; encode always passes exactly one holder.
            EncodeData encodeData = encodeDataArr[0];
            // A cancelled task returns the holder with success still false, and onPostExecute then
            // skips the callback.
            if (!isCancelled()) {
                EditorState editorState = encodeData.editorState;
                EditorState.CropInfo cropInfo = editorState.mCropInfo;
                // The result is the edit orientation minus the bitmap orientation in quarter
                // turns, modulo 4; for edit 1 and bitmap 0 it is 1, so 90 degrees are added below.
                int combinedDiffOrientation = EditorState.combineOrientations(editorState.mEditOrientation, editorState.mBitmapOrientation);
                if (combinedDiffOrientation != 0) {
                    // Without a crop, a default full-frame CropInfo is created so the rotation can
                    // still be applied.
                    if (cropInfo == null) {
                        cropInfo = new EditorState.CropInfo();
                    }
                    // When the state has a crop, cropInfo refers to that same object, so the added
                    // rotation is written into the state's CropInfo.
                    if (combinedDiffOrientation == 1) {
                        cropInfo.rotate += 90.0f;
                    } else if (combinedDiffOrientation == 2) {
                        cropInfo.rotate += 180.0f;
                    } else if (combinedDiffOrientation == 3) {
                        cropInfo.rotate += 270.0f;
                    }
                }
                Ymagine.Options options = new Ymagine.Options();
                if (cropInfo != null) {
                    options.setAdjustMode(Ymagine.AdjustMode.OUTER);
                    options.setRotate(cropInfo.rotate);
                    // The crop is passed as its top-left corner and size in fractions of the
                    // image; the default center 0.5 and size 1 give 0, 0, 1, 1, the whole image.
                    options.setCropRelative(cropInfo.centerX - (cropInfo.width / 2.0f), cropInfo.centerY - (cropInfo.height / 2.0f), cropInfo.width, cropInfo.height);
                    options.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }
                options.setMetaMode(Ymagine.MetaMode.ALL);
                options.setScaleType(Ymagine.ScaleType.CROP);
                options.setShader(encodeData.shader);
                // A negative return code from transcode counts as failure.
                encodeData.success = Ymagine.transcode(encodeData.input, encodeData.output, options) >= 0;
            }
            return encodeData;
        }

        @Override
        protected void onPostExecute(EncodeData encodeData) {
            EncodeData encodeData2 = encodeData;
            // Nothing is delivered if the task was cancelled.
            if (!isCancelled()) {
                encodeData2.callback.onEncoded(encodeData2.success, encodeData2.input, encodeData2.editorState, encodeData2.output, encodeData2.extra);
            }
        }
    }

    private static class DecodeTask extends AsyncTask<DecodeData, Integer, DecodeData> {
        private DecodeTask() {
        }

        DecodeTask(byte b) {
            this();
        }

        @Override
        protected DecodeData doInBackground(DecodeData[] decodeDataArr) {
            return decodeImage(decodeDataArr);
        }

        @Override
        protected void onPostExecute(DecodeData decodeData) {
            DecodeData decodeData2 = decodeData;
            // Runs on the main thread; a cancelled task never calls the callback.
            if (!isCancelled()) {
                LoadBitmapCallback fCallback = decodeData2.callback;
                fCallback.onLoaded(decodeData2.input, decodeData2.editorState, decodeData2.bitmap, decodeData2.orientation);
            }
        }

        /**
         * With a crop, the image is first transcoded with crop, rotation and shader into memory,
         * and that buffer is decoded; without a crop, the caller's stream is decoded directly and
         * the shader is applied to the bitmap afterwards.
         */
        private DecodeData decodeImage(DecodeData... dataArray) {
            DecodeData data = dataArray[0];
            if (!isCancelled()) {
                InputStream inStream = data.input;
                EditorState state = data.editorState;
                boolean applyShader = true;
                EditorState.CropInfo cropInfo = state.mCropInfo;
                if (cropInfo != null) {
                    // Crop and shade in one transcode pass, then decode the result
                    Ymagine.Options transOptiona = new Ymagine.Options();
                    transOptiona.setAdjustMode(Ymagine.AdjustMode.OUTER);
                    transOptiona.setRotate(cropInfo.rotate);
                    // The size cap is set only when there is no rotation; a rotated crop is
                    // transcoded at full size and is bounded only by the decode step below.
                    if (cropInfo.rotate == 0.0f) {
                        transOptiona.setMaxSize(data.maxWidth, data.maxHeight);
                    }
                    transOptiona.setCropRelative(cropInfo.centerX - (cropInfo.width / 2.0f), cropInfo.centerY - (cropInfo.height / 2.0f), cropInfo.width, cropInfo.height);
                    transOptiona.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    transOptiona.setShader(data.shader);
                    transOptiona.setMetaMode(Ymagine.MetaMode.ALL);
                    // 102400 bytes is only the starting capacity; the buffer grows as the
                    // transcode writes.
                    ByteArrayOutputStream os = new ByteArrayOutputStream(102400);
                    Ymagine.transcode(inStream, os, transOptiona);
                    try {
                        os.close();
                    } catch (IOException e) {
                        String tag = Editor.TAG;
                    }
                    // The decode now reads the already shaded copy, so applyShader is cleared to
                    // keep the shader from being applied twice.
                    inStream = new ByteArrayInputStream(os.toByteArray());
                    applyShader = false;
                }
                // The decode is limited by the same maxWidth and maxHeight, with inKeepRatio set
                // and inCrop and inFit off.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inCrop = false;
                options.inFit = false;
                options.inKeepRatio = true;
                options.inMaxWidth = data.maxWidth;
                options.inMaxHeight = data.maxHeight;
                data.bitmap = BitmapFactory.decodeStream(inStream, null, options);
                // decodeStream fills outOrientation, which is passed on to the callback.
                data.orientation = options.outOrientation;
                // Only the in-memory stream created above is closed; data.input stays owned by the
                // caller.
                if (inStream != data.input) {
                    try {
                        inStream.close();
                    } catch (IOException e2) {
                        String tag = Editor.TAG;
                    }
                }
                // Skipped on the crop path, which already shaded the image, and when no shader is
                // present.
                if (applyShader && data.shader != null) {
                    BitmapFactory.applyShader(data.bitmap, data.shader);
                }
            }
            return data;
        }
    }
}

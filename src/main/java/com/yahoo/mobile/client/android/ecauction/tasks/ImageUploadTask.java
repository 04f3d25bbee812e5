/*
 * Shrinks a local image to a base64 string, uploads it, and wraps the upload result with the
 * image's index and whether encoding worked. This lets a receiver match each response to its slot.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.util.BitmapUtils;

public class ImageUploadTask extends YQLAsyncTask {
    public ImageUploadTask(Handler handler, int taskCode) {
        super(handler, taskCode);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Object object = null;
        // Expects params[0] to be the index and params[1] to be the file path; with a null array
        // or either value null, nothing runs and null is returned.
        if (params != null && params[0] != null && params[1] != null) {
            // Parsed from its string form, e.g. the Integer 3 or the string "3" gives 3;
            // non-numeric text throws NumberFormatException.
            int index = Integer.parseInt(params[0].toString());
            String filename = params[1].toString();
            String base64 = BitmapUtils.shrinkLocalImageToBase64(filename, "post");
            // An empty or null base64 string counts as an encoding failure; the upload is skipped,
            // and the wrapper holds null with IMAGE_ENCODE_SUCCESS false.
            boolean encodeSuccess = TextUtils.isEmpty(base64) ? false : true;
            if (encodeSuccess) {
                object = client.imageUpload(base64);
            }
            DataModelWrapper wrapper = new DataModelWrapper(object);
            wrapper.addParameter("IMAGE_INDEX", index);
            wrapper.addParameter("IMAGE_ENCODE_SUCCESS", encodeSuccess);
            object = wrapper;
        }
        return object;
    }

}

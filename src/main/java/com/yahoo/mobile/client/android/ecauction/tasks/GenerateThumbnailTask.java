/*
 * Asks the media store for a mini thumbnail of one image for the side effect of the system
 * building it; the bitmap is discarded and null is returned.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;

public class GenerateThumbnailTask extends AsyncTask {

    private Context context;

    @Override
    protected Object doInBackground(Object... params) {
        // The first parameter must be the image id as a decimal string; a non-numeric id makes
        // Long.parseLong throw NumberFormatException.
        String id = ((String[]) params)[0];
        if (context != null) {
            MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(id), MediaStore.Images.Thumbnails.MINI_KIND, null);
        }
        return null;
    }

    public GenerateThumbnailTask(Context context) {
        this.context = context;
    }
}

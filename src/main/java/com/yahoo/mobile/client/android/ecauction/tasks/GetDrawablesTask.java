/*
 * Loads a batch of drawables from the given Resources, returning them in the same order as the
 * resource ids passed in.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

public class GetDrawablesTask extends ECAsyncTask<Integer[], Void, Drawable[]> {

    private Resources resources = null;

    @Override
    protected Object doInBackground(Object... params) {

        // The first parameter must be an Integer[] of resource ids; a null params array, or ids
        // that ArrayUtils treats as empty, leaves the result null.
        Integer[] drawableIds = params == null ? null : ((Integer[][]) params)[0];
        Drawable[] drawables = null;

        if (!ArrayUtils.isEmpty(drawableIds)) {
            int length = drawableIds.length;
            drawables = new Drawable[length];

            for (int idx = 0; idx < length; ++idx) {
                // An unknown resource id makes getDrawable throw Resources.NotFoundException,
                // ending the whole batch.
                drawables[idx] = resources.getDrawable(drawableIds[idx]);
            }
        }

        return drawables;
    }

    public GetDrawablesTask(Handler handler, int requestCode, Resources resources) {
        super(handler, requestCode);
        this.resources = resources;
    }
}

/*
 * Caches findViewById results per view in a SparseArray stored as the view's tag.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The view's tag must be unused or already hold this SparseArray, because it is cast
        // without a check. An id that is not found is stored as null and looked up again on the
        // next call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

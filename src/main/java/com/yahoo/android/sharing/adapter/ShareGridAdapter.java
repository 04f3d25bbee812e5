package com.yahoo.android.sharing.adapter;

import android.content.Context;

import com.yahoo.android.sharing.provider.AppServiceProvider;

import java.util.List;

/**
 * Cells of the grid share sheet: each app's icon and name, laid out by the grid item layout.
 */
public class ShareGridAdapter extends ShareListAdapter {

    public ShareGridAdapter(final Context context, final int resource, final int textViewResourceId,
            final List<AppServiceProvider> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}

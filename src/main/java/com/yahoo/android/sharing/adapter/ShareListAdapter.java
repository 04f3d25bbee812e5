/*
 * Fills each row of the share sheet from one AppServiceProvider. The base ArrayAdapter inflates
 * the row layout and sets the text from toString. getView then replaces that text with the
 * provider's label and sets the icon when the layout has one.
 */
package com.yahoo.android.sharing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.android.sharing.R2;
import com.yahoo.android.sharing.provider.AppServiceProvider;

import java.util.List;

/**
 * Rows of the list share sheet: each app's icon and name.
 */
public class ShareListAdapter extends ArrayAdapter<AppServiceProvider> {

    /**
     * ArrayAdapter keeps its own copy of this id private, so it is stored here; the row layout
     * must contain a TextView with this id.
     */
    private final int textViewResourceId;

    public ShareListAdapter(final Context context, final int resource, final int textViewResourceId,
            final List<AppServiceProvider> objects) {
        super(context, resource, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final AppServiceProvider provider = getItem(position);
        ((TextView) view.findViewById(textViewResourceId)).setText(provider.getLabel());
        // The icon is optional: layouts without shareItemIcon show only the label.
        final ImageView icon = (ImageView) view.findViewById(R2.Id.shareItemIcon);
        if (icon != null) {
            icon.setImageDrawable(provider.getIcon());
        }
        return view;
    }
}

/*
 * Inflates an empty-list placeholder row and sets its description text once, at construction, from
 * a string resource ID chosen by the caller.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class NoItemViewHolder extends RecyclerView.ViewHolder {

    public NoItemViewHolder(final ViewGroup parent, final int descriptionRes) {
        // Passing false for `attachToRoot` uses the parent's layout params without adding the
        // view, leaving attachment to the RecyclerView.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sto_item_no_item, parent, false));

        final TextView noItemDescription = (TextView) itemView.findViewById(R.id.no_item_description);
        // `descriptionRes` must name an existing string resource, or `getString` throws.
        noItemDescription.setText(parent.getResources().getString(descriptionRes));
    }
}

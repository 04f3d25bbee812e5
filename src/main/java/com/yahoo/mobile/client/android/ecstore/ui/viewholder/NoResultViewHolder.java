/*
 * Inflates a no-result placeholder row and exposes its icon and text views as public final fields.
 * There is no bind method, so the caller sets the image and message directly.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class NoResultViewHolder extends RecyclerView.ViewHolder {

    /**
     * Found once in the constructor from the inflated `sto_item_no_result` layout.
     */
    public final ImageView iconView;
    public final TextView textView;

    public NoResultViewHolder(final ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sto_item_no_result, parent, false));

        iconView = (ImageView) itemView.findViewById(R.id.no_result_img);
        textView = (TextView) itemView.findViewById(R.id.no_result_text);
    }
}

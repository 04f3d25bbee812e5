/*
 * Binds ECSnapupItem entries to SnapupItemViewHolder, with one view type for every position. A
 * rebind that carries an UpdateSellingReminderToggleButtonPayload refreshes only the reminder
 * toggle, not the whole row.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.ECSnapup;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SnapupItemViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

import java.util.List;

public class DsSnapupItemsAdapter extends ArrayDataAdapter<ECSnapup.ECSnapupItem> {

    /**
     * Marker payload: only its class is checked, so any instance triggers the toggle update.
     */
    public static class UpdateSellingReminderToggleButtonPayload {}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof SnapupItemViewHolder) {
            ((SnapupItemViewHolder) holder).bindViewHolder(getData(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SnapupItemViewHolder(parent).setSellProgressColor(null, null);
    }

    /**
     * Each payload in the list is checked, and unknown ones are skipped. When payloads are
     * present, neither the full bind nor the base class bind runs. A null or empty list falls back
     * to the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof UpdateSellingReminderToggleButtonPayload && holder instanceof SnapupItemViewHolder) {
                    ((SnapupItemViewHolder) holder).updateSellingReminderToggleButton(getData(position));
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }
}

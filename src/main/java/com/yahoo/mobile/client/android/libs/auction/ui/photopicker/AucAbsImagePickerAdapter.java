/*
 * Base RecyclerView adapter over a list of items that can show one extra action cell at adapter
 * position 0 when the subclass's hasDefaultAction() returns true. In that case every
 * position-based callback first shifts the position down by one, so -1 means the action cell and
 * any other value indexes the list. Creating and binding views is handed to the subclass's
 * abstract hooks, together with its MultiSelector.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;

import java.util.List;

abstract class AucAbsImagePickerAdapter<VH extends RecyclerView.ViewHolder, T extends AucAbsImagePickerAdapter.ItemIdProvider>
        extends RecyclerView.Adapter<VH> {
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_ACTION = 1;

    @NonNull
    private final List<T> mItems;

    public AucAbsImagePickerAdapter(@NonNull List<T> items) {
        mItems = items;
        // Items implement ItemIdProvider, so getItemId can supply the stable ids that this call
        // promises.
        setHasStableIds(true);
    }

    /**
     * Example with an action cell and 3 items: position 0 shifts to -1 and gets the action type,
     * and positions 1 to 3 shift to 0 to 2 and get the default type. Without an action cell, no
     * valid position reaches -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasDefaultAction()) {
            position--;
        }
        if (position == -1) {
            return VIEW_TYPE_ACTION;
        }
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ACTION:
                return onCreateActionViewHolder(parent, getSelector());
            case VIEW_TYPE_DEFAULT:
            default:
                return onCreateViewHolder(parent, getSelector());
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (hasDefaultAction()) {
            position--;
        }
        // A shifted position other than -1 indexes mItems directly. The action cell is bound with
        // no item and no selector.
        if (position != -1) {
            onBindViewHolder(holder, mItems.get(position), getSelector());
            return;
        }
        onBindActionViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        int length = ArrayUtils.getLengthSafe(mItems);
        // The count grows by one for the action cell, so 3 items give 4.
        return hasDefaultAction() ? length + 1 : length;
    }

    @Override
    public long getItemId(int position) {
        if (hasDefaultAction()) {
            position--;
        }
        // The action cell always reports id 0. Item cells report their own ItemIdProvider id.
        if (hasDefaultAction() && position == -1) {
            return 0;
        }
        return mItems.get(position).getItemId();
    }

    /**
     * Each position-based callback asks this again, so a change in its answer changes getItemCount
     * and every position shift.
     */
    public abstract boolean hasDefaultAction();

    @NonNull
    public abstract MultiSelector getSelector();

    @NonNull
    public abstract VH onCreateViewHolder(ViewGroup parent, @NonNull MultiSelector multiSelector);

    @NonNull
    public abstract VH onCreateActionViewHolder(ViewGroup parent, @NonNull MultiSelector multiSelector);

    public abstract void onBindViewHolder(VH holder, T itemModel, @NonNull MultiSelector multiSelector);

    public abstract void onBindActionViewHolder(VH holder);

    public interface ItemIdProvider {
        long getItemId();
    }
}

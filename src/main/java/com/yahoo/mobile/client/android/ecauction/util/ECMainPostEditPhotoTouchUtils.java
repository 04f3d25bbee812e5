/*
 * Adds drag-and-drop reordering to a RecyclerView of photos through ItemTouchHelper. Items whose
 * view type is 0 can neither be dragged nor take a drop. Any other item can be dragged in all four
 * directions, and each accepted move goes to the adapter listener as a from/to pair of adapter
 * positions. Swiping is turned off. A picked-up photo holder is dimmed to half opacity, and
 * clearView restores full opacity when the gesture ends.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.yahoo.mobile.client.android.ecauction.listener.ECMainPostEditPhotoAdapterListener;
import com.yahoo.mobile.client.android.ecauction.ui.ECMainPostEditPhotoViewHolder;

/**
 * Enables drag-to-reorder for the photo list; items of view type 0 stay in place.
 */
public class ECMainPostEditPhotoTouchUtils extends ItemTouchHelper.SimpleCallback {
    private final ECMainPostEditPhotoAdapterListener mAdapter;

    public ECMainPostEditPhotoTouchUtils(
        ECMainPostEditPhotoAdapterListener adapter) {
        // getMovementFlags overrides these constructor flags for each holder, so they only act as
        // defaults.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
              ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
        RecyclerView.ViewHolder viewHolder) {

        int dragFlags = 0;

        // With no drag flags, a view type 0 holder can never be picked up.
        if (viewHolder.getItemViewType() == 0) {
            // fix default photo placement
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }

        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
        RecyclerView.ViewHolder viewHolder,
        RecyclerView.ViewHolder target) {


        // Refusing a view type 0 target keeps other items from taking its slot, so that item keeps
        // its position.
        if (viewHolder.getItemViewType() == 0 || target.getItemViewType() == 0) {
            // fix default photo placement
            return false;
        } else {
            // The adapter listener has to reorder its data for these two positions; returning true
            // tells ItemTouchHelper that the move happened.
            mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Every non-idle state (drag or swipe) dims the holder, and an idle change passes straight
        // to super.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE &&
            viewHolder instanceof ECMainPostEditPhotoViewHolder) {

            ECMainPostEditPhotoViewHolder photoViewHolder =
                (ECMainPostEditPhotoViewHolder) viewHolder;

            photoViewHolder.photoView.setAlpha(0.5f);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof ECMainPostEditPhotoViewHolder) {
            ECMainPostEditPhotoViewHolder photoViewHolder =
                (ECMainPostEditPhotoViewHolder) viewHolder;

            photoViewHolder.photoView.setAlpha(1f);
        }
    }
}

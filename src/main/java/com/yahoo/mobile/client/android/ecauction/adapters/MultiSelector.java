/*
 * Tracks which adapter positions are selected in a multiple-choice list, caps how many can be
 * selected, and pushes selection state to visible holders. toggle flips one position in
 * selections, counts the true entries, and undoes the flip when the count passes selectionLimit,
 * calling the listener instead. Holders register in holderTracker by position, and updateHolder
 * and rebindAll read selections to refresh them, so selections is the state both paths share.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.util.SparseBooleanArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * User selections management for multiple choices mode.
 */
public class MultiSelector {

    private static final String TAG = MultiSelector.class.getSimpleName();

    /**
     * Keyed by adapter position; deselected positions stay in the map as false entries, so readers
     * must check values and not just keys.
     */
    public SparseBooleanArray selections = new SparseBooleanArray();

    /**
     * Holders are held through weak references, so tracking them does not keep recycled holders
     * alive.
     */
    WeakHolderTracker holderTracker = new WeakHolderTracker();

    private final OnReachSelectionCountListener listener;

    /**
     * The maximum number of items can be selected.
     */
    int selectionLimit = 3;

    /**
     * When true, getSelectedPositions shifts each position down by one.
     */
    public boolean hasHeader = false;

    /**
     * Indicate the last action: 0 -> none, 1 -> selected, 2 -> de-selected
     */
    private int lastAction = 0;

    public MultiSelector(final int selectionLimit, final OnReachSelectionCountListener listener) {
        this.selectionLimit = selectionLimit;
        this.listener = listener;
    }

    public MultiSelector(final OnReachSelectionCountListener listener) {
        this.listener = listener;
    }

    /**
     * The id is accepted but only the position is stored.
     */
    protected void setSelected(final int position, final long id, final boolean value) {
        selections.put(position, value);
    }

    public final List<Integer> getSelectedPositions() {
        return collectSelectedPositions(true);
    }

    /**
     * @param adjustForHeader decrease the item position by 1 if the list has a header
     */
    protected final List<Integer> collectSelectedPositions(final boolean adjustForHeader) {
        List<Integer> result = new ArrayList<>(selectionLimit);
        for (int i = 0, ii = selections.size(); i < ii; i++) {
            int key = selections.keyAt(i);
            if (selections.get(key)) {
                // Example: with a header, a selected key of 3 is returned as 2.
                if (adjustForHeader && hasHeader) {
                    key--;
                }
                result.add(key);
            }
        }
        return result;
    }

    /**
     * Counts true values only, because deselected positions remain in the map as false.
     */
    public final int countSelected() {
        int count = 0;

        for (int i = 0, ii = selections.size(); i < ii; i++) {
            if (selections.valueAt(i)) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * Returns true only when the holder's position became selected within the limit; a deselection
     * or a refused selection returns false.
     */
    public final boolean toggle(final SelectableHolder selectableHolder) {
        int position = selectableHolder.getAdapterPosition();
        long id = selectableHolder.getItemId();

        // Positions never touched read as unselected.
        boolean selected = selections.get(position, false);
        int lastAction = selected ? 2 : 1;

        setSelected(position, id, !selected);
        this.lastAction = lastAction;

        // Revert the change when it exceeds the limit.
        boolean result = countSelected() <= selectionLimit;
        // Example with limit 3 and three already selected: a fourth toggle makes the count 4, so
        // the flip is undone, the holder's view is left as it was and the listener is told.
        if (!result) {
            setSelected(position, id, selected);
        }

        if (result) {
            updateHolder(selectableHolder);
            if (this.lastAction == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            listener.onReached(selectableHolder);
            return result;
        }
    }

    /**
     * Update all holders for positions.
     */
    public final void rebindAll() {
        WeakHolderTracker tracker = this.holderTracker;
        List<SelectableHolder> holders = new ArrayList<>();
        // Gathers live holders first and updates them in a second loop.
        for (int i = 0; i < tracker.holdersByPosition.size(); i++) {
            int position = tracker.holdersByPosition.keyAt(i);
            WeakReference<SelectableHolder> reference = tracker.holdersByPosition.get(position);
            SelectableHolder holder;
            if (reference == null) {
                holder = null;
            } else {
                holder = reference.get();
                // Drop references that were collected or moved to another position.
                if (holder == null || holder.getAdapterPosition() != position) {
                    // A holder now bound to another position would show the wrong state, so its
                    // entry is dropped.
                    tracker.holdersByPosition.remove(position);
                }
            }
            if (holder != null) {
                holders.add(holder);
            }
        }
        for (SelectableHolder holder : holders) {
            updateHolder(holder);
        }
    }

    public final void updateHolder(final SelectableHolder holder) {
        if (holder != null) {
            // Null holders are ignored; a position with no entry shows as unselected.
            holder.setSelected(selections.get(holder.getAdapterPosition()));
        }
    }

    public interface OnReachSelectionCountListener {
        void onReached(SelectableHolder target);
    }
}

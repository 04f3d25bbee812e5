/*
 * Tracks which media items are selected, in the order they were picked, up to a fixed maximum.
 * tapSelection is the main entry point. It toggles an item: it deselects the item if it is already
 * present, refuses it and notifies the listener if the maximum is reached, and otherwise appends
 * it. Items are matched by getId rather than by reference. getSelectedMediaItems returns the live
 * list, so changes made through it show here.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiSelector {

    private MultiSelectorEventListener mSelectionCountListener;

    public interface MultiSelectorEventListener {
        void onReachedMaximum();
    }

    private final int mMaxSelectionCount;

    private final List<MediaItem> mSelectedMediaItems;

    public MultiSelector(final int maxSelectionCount) {
        this(maxSelectionCount, null);
    }

    /**
     * A given list is adopted as is only when it fits within the maximum. Null or a longer list
     * yields a new empty synchronized list; for example, a maximum of 6 with 7 given items starts
     * empty, dropping all seven.
     */
    public MultiSelector(final int maxSelectionCount, @Nullable final List<MediaItem> selectedItems) {
        mMaxSelectionCount = maxSelectionCount;

        if (selectedItems == null || ArrayUtils.getLengthSafe(selectedItems) > mMaxSelectionCount) {
            mSelectedMediaItems =  Collections.synchronizedList(new ArrayList<>());
        } else {
            mSelectedMediaItems = selectedItems;
        }
    }

    public void clear() {
        mSelectedMediaItems.clear();
    }

    /**
     * Keeps the first size selections. A size of 0 or less empties the list, and a size at or
     * above the count does nothing. For 5 items and size 2, the items at indices 2 to 4 are
     * removed.
     */
    public void clearToSize(final int size) {

        if (size <= 0) {
            clear();
        } else if (size < ArrayUtils.getLengthSafe(mSelectedMediaItems)) {
            mSelectedMediaItems.subList(size, ArrayUtils.getLengthSafe(mSelectedMediaItems)).clear();
        }
    }

    public int getSelectItemCount() {
        return ArrayUtils.getLengthSafe(mSelectedMediaItems);
    }

    public List<MediaItem> getSelectedMediaItems() {
        return mSelectedMediaItems;
    }

    /**
     * Linear scan by id that returns the index of the first match, or -1 when absent.
     */
    public int getSelectedPosition(final MediaItem mediaItem) {
        int currSelectedPosition = -1;
        for (int index = 0; index < ArrayUtils.getLengthSafe(mSelectedMediaItems); index++) {
            MediaItem currSelectedMedia = mSelectedMediaItems.get(index);
            if (mediaItem.getId() == currSelectedMedia.getId()) {
                currSelectedPosition = index;
                break;
            }
        }
        return currSelectedPosition;
    }

    public boolean isSelected(final MediaItem mediaItem) {
        boolean isSelectedItem = false;
        for (int index = 0; index < ArrayUtils.getLengthSafe(mSelectedMediaItems); index++) {
            MediaItem currSelectedMedia = mSelectedMediaItems.get(index);
            if (mediaItem.getId() == currSelectedMedia.getId()) {
                isSelectedItem = true;
                break;
            }
        }
        return isSelectedItem;
    }

    /**
     * Uses >=, so with a maximum of 6, a new tap is refused once 6 items are selected.
     */
    protected boolean reachSelectionCountLimit() {
        final int selectedCount = mSelectedMediaItems.size();
        return (selectedCount >= mMaxSelectionCount);
    }

    public void setSelectEventListener(final MultiSelectorEventListener listener) {
        mSelectionCountListener = listener;
    }

    /**
     * Adding checks neither for duplicates nor for the limit, since tapSelection does both before
     * calling it. Removing drops only the first item with a matching id.
     */
    protected void setSelected(final MediaItem item, final boolean isSelected) {
        if (!isSelected) {
            for (int index = 0; index < ArrayUtils.getLengthSafe(mSelectedMediaItems); index++) {
                MediaItem currSelectedMedia = mSelectedMediaItems.get(index);
                if (item.getId() == currSelectedMedia.getId()) {
                    mSelectedMediaItems.remove(index);
                    break;
                }
            }
        } else {
            mSelectedMediaItems.add(item);
        }
    }

    /**
     * Returns whether the item is selected after the tap. False covers both a deselection and a
     * refused add, and only the listener call tells them apart.
     */
    public boolean tapSelection(final MediaItem item) {

        final boolean selected;
        if (isSelected(item)) {
            selected = false;
            setSelected(item, false);
        } else if (reachSelectionCountLimit()) {
            selected = false;
            // With no listener set, a refused tap is silent.
            if (mSelectionCountListener != null) {
                mSelectionCountListener.onReachedMaximum();
            }
        } else {
            selected = true;
            setSelected(item, true);
        }

        return selected;
    }
}

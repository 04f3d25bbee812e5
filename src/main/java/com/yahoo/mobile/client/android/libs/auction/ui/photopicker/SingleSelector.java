/*
 * Limits MultiSelector to one item: tapping the selected item unselects it, and tapping another
 * clears the current selection before selecting it, returning true only in that second case.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import java.util.Collections;

public class SingleSelector extends MultiSelector {

    public SingleSelector() {
        this(null);
    }

    public SingleSelector(MediaItem initialSelection) {
        // Passes 1 and, when given, a one-element list holding the initial selection.
        super(1, initialSelection != null ? Collections.synchronizedList(Collections.singletonList(initialSelection)) : null);
    }

    @Override
    public boolean tapSelection(MediaItem mediaItem) {
        boolean becameSelected;

        if (isSelected(mediaItem)) {
            becameSelected = false;
            setSelected(mediaItem, false);
        } else {
            becameSelected = true;
            if (getSelectItemCount() != 0) {
                // clear selected list
                getSelectedMediaItems().clear();
            }
            setSelected(mediaItem, true);
        }
        return becameSelected;
    }
}

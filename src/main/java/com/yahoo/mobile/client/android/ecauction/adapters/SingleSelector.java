/*
 * A MultiSelector limited to one selection. Selecting a position first deselects every other
 * selected position, then selects it and rebinds all holders so the old choice redraws as
 * unselected. Deselecting only clears that position.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

public class SingleSelector extends MultiSelector {
    public SingleSelector(OnReachSelectionCountListener countReachListener) {
        super(1, countReachListener);
    }

    @Override
    protected final void setSelected(int adapterPosition, long itemId, boolean isSelected) {
        if (isSelected) {
            // single selection, deselect others
            for (Integer position : collectSelectedPositions(false)) {
                if (position != adapterPosition) {
                    super.setSelected(position, 0, false);
                }
            }
        }

        super.setSelected(adapterPosition, itemId, isSelected);

        rebindAll();
    }

}

/*
 * Lets a selector mark a holder as selected and read its position and item id.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

public interface SelectableHolder {
    void setSelected(boolean selected);

    int getAdapterPosition();

    long getItemId();
}

// Stand-in for the Overview card-stack library (com.wirelesspienetwork.overview, not served by a Maven
// registry): the view holder of one card, with only the members the store's recent-products screen uses.
package com.wirelesspienetwork.overview.model;

import android.view.View;

public class ViewHolder<V extends View, Model> {

    public final V itemView;
    public Model model;
    /** The card frame the Overview wraps around itemView; null until the holder is shown. */
    public View container;

    public ViewHolder(V view) {
        this.itemView = view;
    }
}

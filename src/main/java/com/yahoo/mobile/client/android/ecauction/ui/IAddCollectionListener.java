/*
 * Deprecated callbacks for adding or removing a collection, each paired with a notice when its
 * animation completes.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.View;

@Deprecated
public interface IAddCollectionListener {

    @Deprecated
    void onAddCollection(View anim);

    @Deprecated
    void onAddCollectionAnimationComplete();

    @Deprecated
    void onRemoveCollection(View anim);

    @Deprecated
    void onRemoveCollectionAnimationComplete();
}

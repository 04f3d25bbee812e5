/*
 * Walks a view hierarchy depth-first, calling the visitor on each view before its children,
 * starting from the view given to the constructor.
 */
package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;
import android.view.ViewGroup;

public class ViewTraversal {

    /**
     * Constructor
     */
    public ViewTraversal(View rootView) {
        this.rootView = rootView;
    }

    private View rootView;

    /**
     * Recurses through the rootView field, which is set to each child in turn while the loop reads
     * the local viewGroup.
     */
    public final void traverse(ViewVisitor visitor) {
        visitor.visit(rootView);

        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) ViewGroup.class.cast(rootView);

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                rootView = viewGroup.getChildAt(i);
                traverse(visitor);
            }
        }
    }

}

/*
 * Tints a node's row view by giving every ImageView in its hierarchy the same color filter. A
 * ViewVisitor checks each view that ViewTraversal reaches depth-first from the given child view,
 * and the holder node goes to the base class, which rejects null.
 */
package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.share.sidebar.SidebarNode;

public class ColorFilterProcessor extends NodePostProcessor {

    public ColorFilterProcessor(SidebarNode holderNode, final int color) {
        super(holderNode);

        this.color = color;
    }

    private final int color;

    @Override
    public final <T extends SidebarNode> void process(View childView) {
        // Recolor every image view in the hierarchy
        ViewVisitor visitor = new ViewVisitor() {
            /*
                Visit a view in the hierarchy.

                @param v
             */
            @Override
            public final void visit(final View v) {
                // Views that are not ImageViews, including containers, are left untouched, though
                // their children are still visited.
                if (v instanceof ImageView) {
                    ((ImageView) ImageView.class.cast(v)).setColorFilter(color);
                }
            }
        };
        ViewTraversal traverser = new ViewTraversal(childView);
        traverser.traverse(visitor);
    }
}

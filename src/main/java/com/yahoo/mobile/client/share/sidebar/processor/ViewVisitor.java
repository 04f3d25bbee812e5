package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;

/**
 * Called by {@link ViewTraversal} for each view of a hierarchy.
 */
public interface ViewVisitor {

    void visit(View view);
}

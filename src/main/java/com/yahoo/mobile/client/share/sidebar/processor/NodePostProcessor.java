package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;

import com.yahoo.mobile.client.share.sidebar.SidebarNode;

/**
 * Abstract base class that provides a generic interface for applying a post processor for
 * a view item base on its corresponding node.
 */
public abstract class NodePostProcessor {

    private SidebarNode holderNode;

    /**
     * Constructor
     */
    public NodePostProcessor(SidebarNode holderNode) {
      // Fails at construction, so subclasses never see a null holder node.
      if (holderNode == null) {
        throw new NullPointerException("holderNode is null");
      }
      this.holderNode = holderNode;
    }

    /**
     * Process the view item belongs to the assigned node
     * @param childView view item to be processed
     */
    public abstract <T extends SidebarNode> void process(View childView);
}

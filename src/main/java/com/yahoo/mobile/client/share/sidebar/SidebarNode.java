package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.share.sidebar.anim.NodeViewAnimator;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.sidebar.processor.NodePostProcessor;

import java.util.List;

/**
 * Base data model for any node of the sidebar menu.
 *
 * All {@link SidebarNode}s in a menu are related explicitly by using parent/child relationships between objects.
 *
 */
public abstract class SidebarNode {

    /* package */ int pendingIndex = -1;

    //--------------------------- Post Data Processing ---------------------

    /**
     * @return The {@link com.yahoo.mobile.client.share.sidebar.processor.NodePostProcessor}
     * of this node or of its nearest ancestor that has one. Null otherwise.
     */
    public final NodePostProcessor getPostProcessor() {
        SidebarNode node = this;
        // Walks up until it finds a node with a processor or reaches the root.
        while (node.postProcessor == null && node.parent != null) {
            node = node.parent;
        }
        return node.postProcessor;
    }

    //------------------------- Edit Mode ----------------------
    /**
     * @return The edit mode config of this node or of its nearest ancestor that has one, null if none.
     */
    public final EditModeConfig getEditConfig() {
        SidebarNode node = this;
        // Returns the first config found going up the parent chain, or null once the root is
        // passed.
        while (node.editConfig == null) {
            if (node.parent != null) {
                node = node.parent;
            } else {
                return null;
            }
        }
        return node.editConfig;
    }

    public void setEditConfig(final EditModeConfig config) {
        editConfig = config;
    }

    // --------------------------- Data Structure ----------------------------------

    /**
     * Clears the pendingIndex field on this SidebarNode and all descendants.
     */
    public final void clearPendingIndex() {
        pendingIndex = -1;
        final List<? extends SidebarNode> children = getChildren();
        if (children != null) {
            for (final SidebarNode node : children) {
                // Recursive; getChildren may return null for leaf nodes such as headers.
                node.clearPendingIndex();
            }
        }
    }

    /**
     * Maps a position of the flattened list across an expand or collapse of this node.
     *
     * @param section The position of this node
     * @param index   The position to map
     * @return The new position, -1 if that row is removed, or -3 if this node does not map it.
     */
    public abstract int mapIndex(int section, int index);

    /**
     * Get the child nodes of this node.
     *
     * @return The list of children nodes which belong to this node directly, or null if there are none.
     */
    public abstract List<? extends SidebarNode> getChildren();

    // --------------------------- Contextual components ----------------------------------

    public NodeViewAnimator animator;
    public SidebarNode parent;
    private NodePostProcessor postProcessor;
    private EditModeConfig editConfig;
    private int cachedIndex = -1;

    protected SidebarNode() {

    }

    protected SidebarNode(final SidebarNode parentNode) {
        parent = parentNode;
    }

    /**
     * Sets the parent node of this node.
     *
     * @param parent
     */
    public void setParent(final SidebarNode parent) {
        this.parent = parent;
    }
}

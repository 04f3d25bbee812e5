/*
 * Collapses a regular menu item's children into the bottom container, scaling both durations with
 * the child count.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.Collections;

public abstract class CollapseItemViewAnimator extends BaseCollapseItemAnimator<SidebarMenuItem> {
    public CollapseItemViewAnimator(SidebarMenuItem item, SidebarMenuAdapter adapter) {
        super(item, adapter);
    }

    @Override
    protected final void animateView(View view) {
        // Children go in the bottom container using the expandable sub-item layout.
        animateCollapse(
                Collections.unmodifiableList(item.children),
                view, true, R.layout.sidebar_expandable_subitem);
    }

    @Override
    protected final void configureAnimator(ValueAnimator animator) {
        // Duration is children times unit, capped at the max: with a unit of 50 and a max of 300,
        // four children give 200 and ten give 300; no children give 0.
        int maxDuration = getMaxDuration();
        int duration = getUnitDuration();
        duration = Math.min(maxDuration,
                Collections.unmodifiableList(item.children).size() * duration);
        animator.setDuration(duration);
    }

    @Override
    protected final void configureRotationAnimator(ValueAnimator animator) {
        // The rotation uses the same capped value, so the icon and height animations finish
        // together.
        int maxDuration = getMaxDuration();
        int duration = getUnitDuration();
        duration = Math.min(maxDuration,
                Collections.unmodifiableList(item.children).size() * duration);
        animator.setDuration(duration);
    }
}

/*
 * Task that shows the navigation icon in gradient transparent mode for the top fragment of the
 * button's container fragment.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseTabContainerFragment;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;

public class ECMainCategoryButton$2 implements Runnable {

    final ECMainCategoryButton button;

    public ECMainCategoryButton$2(ECMainCategoryButton arg1) {
        button = arg1;
    }

    @Override
    public void run() {
        // The button's fragment must be an ECBaseTabContainerFragment, or this cast throws.
        ActionbarUtils.showNavigationIconWithTransparentMode(button.getContext(),
            ActionbarUtils.ActionbarStyle.NAVIGATION_GRADIENT,
            ((ECBaseTabContainerFragment) button.fragment).getTopFragment());
    }
}

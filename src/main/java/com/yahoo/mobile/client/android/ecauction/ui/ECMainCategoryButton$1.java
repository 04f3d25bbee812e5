/*
 * Shader callback for a category button: when the shader finishes, it posts a task that pushes a
 * second-level category fragment for the button's category. The push goes to the hosting activity
 * in REPLACE mode under the tag "L2_CATEGORY".
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseTabContainerFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECSecondCategoryFragment;

public class ECMainCategoryButton$1 implements BitmapShaderView.OnBitmapShaderListener {

    final ECMainCategoryButton button;

    public ECMainCategoryButton$1(ECMainCategoryButton arg1) {
        button = arg1;
    }

    @Override
    public final void onFinished() {
        // The no-argument Handler binds to the calling thread's looper, so the fragment push runs
        // after onFinished has returned.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // The button's context must be the auction activity, or this cast throws.
                ECAuctionActivity activity = (ECAuctionActivity) button.getContext();

                activity.pushFragment(
                    ECSecondCategoryFragment.newInstance(button.category, button.category.getId()), 
                    R.anim.noanim, 
                    R.anim.exit, 
                    R.anim.enter, 
                    R.anim.fade_out_scale_full_to_small,
                    "L2_CATEGORY", 
                    ECBaseTabContainerFragment.FRAG_PUSH_MODE.REPLACE);
            }
        });
    }
}

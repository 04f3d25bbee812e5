/*
 * Fragment base that turns on live promotion in its constructor, before any lifecycle callback.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment;

public class StoFragment extends ECSuperFragment {
    public StoFragment() {
        setIsAllowLivePromotion(true);
    }
}

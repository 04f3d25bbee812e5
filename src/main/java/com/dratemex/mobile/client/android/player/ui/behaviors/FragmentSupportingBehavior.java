package com.dratemex.mobile.client.android.player.ui.behaviors;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A player view behavior that follows the lifecycle of the fragment hosting its player view.
 */
public interface FragmentSupportingBehavior {

    void setFragmentRef(@Nullable WeakReference<Fragment> fragmentRef);

    void fragmentPaused();

    void fragmentResumed();
}

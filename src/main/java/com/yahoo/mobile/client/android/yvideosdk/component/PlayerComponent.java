/*
 * Dependency-injection component that fills VDMSPlayerImpl's injectable members from the bindings
 * in PlayerModule.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.yahoo.mobile.client.android.yvideosdk.modules.PlayerModule;

import dagger.Component;

@Component(modules = PlayerModule.class)
public interface PlayerComponent {

    void inject(VDMSPlayerImpl vdmsPlayer);
}

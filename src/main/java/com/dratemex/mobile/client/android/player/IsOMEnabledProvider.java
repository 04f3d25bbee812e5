package com.dratemex.mobile.client.android.player;

/**
 * Tells the player whether open measurement of ads is on; asked each time it is needed.
 */
public interface IsOMEnabledProvider {
    boolean isOMEnabled();
}

package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.Player;

/**
 * A player event listener whose callbacks all do nothing; subclasses override the ones they need.
 */
public abstract class AbstractEventListener implements Player.EventListener {
}

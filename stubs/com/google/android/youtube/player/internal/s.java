// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, not served by Maven Central):
// the library's player class (obfuscated name s), whose h() returns the player's state for later
// restoring. The stand-in never sets a player up, so no instance is made.
package com.google.android.youtube.player.internal;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;

public abstract class s implements YouTubePlayer {

    public abstract Bundle h();
}

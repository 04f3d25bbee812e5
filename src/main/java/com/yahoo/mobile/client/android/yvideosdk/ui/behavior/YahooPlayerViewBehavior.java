/*
 * Gives a player view's behavior a rule that keeps the screen on during playback. The rule is
 * added only when an Activity can be found from the view's context.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.behavior;

import android.app.Activity;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior;
import com.yahoo.mobile.client.android.yvideosdk.ui.rule.KeepScreenOnRule;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

public class YahooPlayerViewBehavior extends BasicPlayerViewBehavior {

    @Nullable
    protected KeepScreenOnRule keepScreenOnRule = null;

    public YahooPlayerViewBehavior(PlayerView playerView, AttributeSet attrs) {
        super(playerView, attrs);

        // The rule needs an Activity to change the screen-on state. When none is found, nothing is
        // registered and keepScreenOnRule stays null, so subclasses must null-check it.
        Activity activity = ActivityUtil.scanForActivity(playerView.getContext());
        if (activity != null) {
            keepScreenOnRule = new KeepScreenOnRule(activity);
            registerRule(keepScreenOnRule);
        }
    }
}

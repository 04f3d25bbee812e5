/*
 * Plays a heart animation on the given view, exposed via StoController.
 */
package com.yahoo.mobile.client.android.ecstore.controller;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface StoHeartAnimationController {

    void showHeartAnimation(@NotNull View view);
}
